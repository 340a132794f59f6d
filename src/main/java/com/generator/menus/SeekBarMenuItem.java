/*
 * Builds a settings row with a title, a seek bar running from 0 to MaxValue, and optional icons at
 * both ends. The starting position is kept in the int field Value and applied in createView, while
 * getValue reads the live seek bar progress and returns 0 before the view exists. Every progress
 * change, whether from the user or from code, calls commitValue. setProgress writes both VALUE and
 * the seek bar, so it needs createView first. fromField builds an item from an Integer field
 * carrying UI_SeekBar.
 */
package com.generator.menus;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.PorterDuff;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.generator.AbstractMenuItem;
import com.nio.xcore.annotation.ui.UI_SeekBar;
import com.nio.xcore.annotation.ui.listener.OnValueChangeListener;

import java.lang.reflect.Field;

import ui.uicore.R;

public class SeekBarMenuItem extends AbstractMenuItem {

    TextView textview_title;
    View rootview;
    SeekBar seekBar;

    /**
     * Starting progress, separate from the inherited VALUE, which only setProgress writes.
     */
    int Value = 0;
    int MaxValue = 100;
    String icon_left;
    String icon_right;
    Boolean Enable = true;


    @Override
    public Object getValue() {
        return getProgress();
    }

    @Override
    public void setValue(Object v) {
        setProgress( (Integer) v);
    }

    public SeekBarMenuItem(String Title,
                           int Value, int MaxValue,
                           String icon_left, String icon_right,
                           OnValueChangeListener<Integer> callback
    ){
        // The title has no icon; the two side icons are shown instead.
        super(Title, null);
        this.Value = Value;
        this.MaxValue = MaxValue;
        setValueChange(callback);
        this.icon_right = icon_right;
        this.icon_left = icon_left;
    }

    @Override
    public View createView(Context context, Resources theme) {
        LayoutInflater inflater = LayoutInflater.from(context);
        rootview = inflater.inflate(R.layout.ui_indicator_seekbar, null);
        seekBar = (SeekBar)rootview.findViewById(R.id.seekBar);
        textview_title = (TextView) rootview.findViewById(R.id.textview_title);

        // The maximum is set before the progress, because SeekBar clamps progress to its current
        // max (100 by default): a start of 150 with MaxValue 200 would otherwise become 100.
        seekBar.setMax(MaxValue);
        textview_title.setText(this.Title == null ? "" : localize(this.Title));
        seekBar.setProgress(this.Value);
        // A null Enable disables the bar.
        seekBar.setEnabled( this.Enable == null ? false : this.Enable );

        ImageView imageView_icon_left = (ImageView)rootview.findViewById(R.id.imageView_icon_left);
        ImageView imageView_icon_right = (ImageView)rootview.findViewById(R.id.imageView_icon_right);

        imageView_icon_left.setImageDrawable(loadIconDrawable(icon_left));
        imageView_icon_right.setImageDrawable(loadIconDrawable(icon_right));

        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                // The fromUser flag is ignored, so setProgress also triggers a commit.
                commitValue();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        seekBar.getProgressDrawable().setColorFilter(TextColor, PorterDuff.Mode.SRC_IN);
        seekBar.getThumb().setColorFilter(TextColor, PorterDuff.Mode.SRC_IN);
        textview_title.setTextColor(TextColor);


        return rootview;
    }

    public Integer getProgress() {
        if (seekBar == null) { return 0; }
        return seekBar.getProgress();
    }

    public void setProgress(Integer v) {
        VALUE = v;
        // This needs createView to have run and a non-null v; unboxing null throws.
        seekBar.setProgress(v);
    }

    public static AbstractMenuItem fromField(Field field, Object data) {
        UI_SeekBar meta = field.getAnnotation(UI_SeekBar.class);

        if (meta == null) { return null; }

        OnValueChangeListener callback = null;
        try {

            // The listener is looked up before the field is checked, so a failing lookup exception
            // also returns null through the catch.
            callback =  findValueChangeListener(meta.KEY_LISTENER(), data);

            Object fieldValue = field.get(data);
            // Field.get boxes a primitive int, so both int and Integer fields pass; a null field
            // value is rejected.
            if (!(fieldValue instanceof Integer)) { return null; }

            SeekBarMenuItem mi = new SeekBarMenuItem(
                    meta.Title(),
                    (Integer)fieldValue,
                    meta.Max(),
                    meta.IconLeftName(),
                    meta.IconRightName(),
                    callback
            );

            mi.setLink(field, data);
            mi.POSITION = meta.Pos();
            return mi;
        } catch (IllegalAccessException | IllegalArgumentException e) {
            e.printStackTrace();
        }
        return null;

    }

}
