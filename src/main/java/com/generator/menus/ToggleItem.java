/*
 * Shows a Boolean field as a menu row with a title, an icon, a toggle switch and a trailing image
 * picked by type. buildFromField reads the annotated field and its listener key, then creates the
 * item. createView sets the toggle from VALUE and calls the inherited commitValue on every toggle.
 * getValue reads the live toggle state, and setValue stores a Boolean and mirrors it on the
 * button.
 */
package com.generator.menus;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.generator.AbstractMenuItem;
import com.nio.xcore.annotation.ui.UI_ToggleButton;
import com.nio.xcore.annotation.ui.listener.OnValueChangeListener;
import com.zcw.togglebutton.ToggleButton;

import java.lang.reflect.Field;

import ui.uicore.R;

public class ToggleItem extends AbstractMenuItem {
    ToggleButton togglebutton;
    TextView textview_title;
    ImageView imageView;

    @Override
    public Object getValue() {
        return getToggleValue();
    }

    @Override
    public void setValue(Object value) {
        setToggleValue((Boolean) value);
    }

    public ToggleItem(String title, String icon, Boolean Value, int type, OnValueChangeListener<Boolean> valueListener) {
        super(title, icon);
        VALUE = Value;
        setValueChange(valueListener);
        this.type = type;
    }

    /**
     * 1 selects the three-points icon, 2 the gray right arrow, and any other value leaves the
     * image unset. The constructor always overwrites this default.
     */
    int type = 1;

    /**
     * Controls whether the button accepts input. A null here disables it, as the check in
     * createView shows.
     */
    Boolean Enable = true;

    @Override
    public View createView(Context context, Resources MyResource) {
        View rootview = LayoutInflater.from(context).inflate(R.layout.ui_togglebutton, null);

        togglebutton = (ToggleButton) rootview.findViewById(R.id.togglebutton);
        textview_title = (TextView) rootview.findViewById(R.id.textview_title);

        imageView = (ImageView) rootview.findViewById(R.id.imageView);

        textview_title.setText(Title == null ? "" : localize(Title));
        if ((Boolean) VALUE)
            togglebutton.setToggleOn(false);
        else
            togglebutton.setToggleOff(false);
        togglebutton.setEnabled(Enable != null ? Enable : false);
        togglebutton.setOnToggleChanged(new ToggleButton.OnToggleChanged() {
            @Override
            public void onToggle(boolean on) {
                commitValue();
            }
        });
        // Types other than 1 and 2 leave the layout's own image in place.
        if (type == 1)
            imageView.setImageResource(R.drawable.icon_3points_64);
        else if (type == 2)
            imageView.setImageResource(R.drawable.icon_arrow_right_48_gray);

        textview_title.setCompoundDrawablesRelativeWithIntrinsicBounds(loadIconDrawable(Icon), null, null, null);
        textview_title.setTextColor(TextColor);
        return rootview;
    }

    public Boolean getToggleValue() {
        // Returns null until createView has created the button.
        if (togglebutton == null) return null;
        return togglebutton.getToggle();
    }

    public void setToggleValue(Boolean value) {
        VALUE = value;
        if ((Boolean) VALUE)
            togglebutton.setToggleOn(false);
        else
            togglebutton.setToggleOff(false);
    }

    public static AbstractMenuItem buildFromField(final Field field, Object root) {
        UI_ToggleButton toggle = field.getAnnotation(UI_ToggleButton.class);
        if (toggle == null)
            return null;

        try {
            OnValueChangeListener onValueChangeListener = findValueChangeListener(toggle.KEY_LISTENER(), root);

            Object value = field.get(root);
            // A primitive boolean field comes back boxed from Field.get and passes. A null value
            // fails and yields no item.
            if (!(value instanceof Boolean)) return null;

            ToggleItem out = new ToggleItem(toggle.Title(), toggle.IconName(), (Boolean) value, toggle.Type(), onValueChangeListener);
            out.setLink(field, root);
            out.POSITION = toggle.Pos();
            return out;
        } catch (IllegalAccessException | IllegalArgumentException e) {
            e.printStackTrace();
        }
        return null;
    }

}
