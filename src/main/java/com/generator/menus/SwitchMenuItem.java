/*
 * Builds a settings row with a title and a large ToggleButton that can be restyled with a drawable
 * named by ButtonDrawable. VALUE holds the starting Boolean, which createView pushes into the
 * toggle. getValue reads the toggle's live state and returns null before the view exists. Each
 * checked change calls commitValue, and setChecked writes both VALUE and the toggle, so it needs
 * createView first. fromField builds an item from a Boolean field carrying UI_BigSwitch, and takes
 * the enabled state from the annotation.
 */
package com.generator.menus;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.generator.AbstractMenuItem;
import com.nio.xcore.annotation.ui.UI_BigSwitch;
import com.nio.xcore.annotation.ui.listener.OnValueChangeListener;

import java.lang.reflect.Field;

import ui.uicore.R;

public class SwitchMenuItem extends AbstractMenuItem {

    TextView textView_title;
    ToggleButton aSwitch;
    View rootview;

    String ButtonDrawable;
    Boolean Enable = true;

    @Override
    public Object getValue() {
        return getChecked();
    }

    @Override
    public void setValue(Object v) {
        setChecked( (Boolean) v);
    }

    public SwitchMenuItem(String Title, String ButtonDrawable, String IconName, Boolean Swiched, Boolean Enable, OnValueChangeListener<Boolean> callback) {
        super(Title, IconName);
        this.VALUE = Swiched;
        this.Enable = Enable;
        this.ButtonDrawable = ButtonDrawable;
        setValueChange( callback );
    }

    @Override
    public View createView(Context context, Resources theme) {
        LayoutInflater inflater = LayoutInflater.from(context);
        rootview = inflater.inflate(R.layout.ui_indicator_bigswitch, null);
        aSwitch = rootview.findViewById(R.id.switch_big);
        aSwitch.setOnCheckedChangeListener(null);
        textView_title = rootview.findViewById(R.id.textView_title);
        textView_title.setText(this.Title == null ? "" : localize(this.Title));
        // A null VALUE shows unchecked, and a null Enable disables the toggle.
        aSwitch.setChecked(this.VALUE == null ? false : (boolean) this.VALUE);
        aSwitch.setEnabled(this.Enable == null ? false: (boolean)this.Enable );
        // The listener is attached only after the initial state is set, so restoring the value
        // does not trigger a commit.
        aSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // VALUE is logged before and after commitValue, alongside the new checked state.
                Log.v("Big Switch", "VALUE="+String.valueOf(VALUE));
                Log.v("Big Switch", "isChecked="+b);
                commitValue();
                Log.v("Big Switch", "VALUE="+String.valueOf(VALUE));
            }
        });

        textView_title.setCompoundDrawablesRelativeWithIntrinsicBounds(this.loadIconDrawable(Icon), null, null, null);
        // A custom drawable replaces the toggle's own look
        if (ButtonDrawable != null && !ButtonDrawable.isEmpty()) {
            Drawable d = this.loadIconDrawable(ButtonDrawable);
            // If the named drawable cannot be loaded, the toggle keeps its default look.
            if (d != null) {
                aSwitch.setBackground(d);
                // A transparent button drawable hides the built-in indicator, leaving the
                // background drawable as the only visual.
                aSwitch.setButtonDrawable(android.R.color.transparent);
            }
        }

        return rootview;
    }

    public Boolean getChecked() {
        if (aSwitch == null) { return null; }
        return aSwitch.isChecked();
    }

    public void setChecked(Boolean v) {
        this.VALUE = v;
        // This needs createView to have run and a non-null v; unboxing null throws.
        aSwitch.setChecked(v);
    }

    public static AbstractMenuItem fromField(Field field, Object data) {
        UI_BigSwitch meta = field.getAnnotation(UI_BigSwitch.class);

        if (meta == null) { return null; }

        OnValueChangeListener callback = null;
        try {

            callback =  findValueChangeListener(meta.KEY_LISTENER(), data);
            Object fieldValue = field.get(data);
            // Field.get boxes a primitive boolean, so both boolean and Boolean fields pass; a null
            // field value is rejected.
            if (!(fieldValue instanceof Boolean)) { return null; }

            SwitchMenuItem mi = new SwitchMenuItem(meta.Title(), meta.ButtonDrawable(), meta.IconName(), (Boolean) fieldValue, meta.Enable(), callback);
            mi.setLink(field, data);
            mi.POSITION = meta.Pos();
            return mi;
        } catch (IllegalAccessException | IllegalArgumentException e) {
            e.printStackTrace();
        }
        return null;
    }

}
