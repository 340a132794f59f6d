/*
 * Binds a boolean field to an on/off switch with a title, an optional icon and background, and
 * colors taken from TextColor. fromField takes a Boolean field value and the UI_Switch annotation
 * settings, looks up the value-change listener and links the item to the field. createSwitch
 * inflates a fresh switch and seeds it from the previous switch if one exists. It also attaches a
 * listener that triggers commitValue and recolors the track on each toggle. getValue reads the
 * live switch and setValue drives it.
 */
package com.generator.menus;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.PorterDuff;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.Switch;

import com.generator.AbstractMenuItem;
import com.nio.xcore.annotation.ui.UI_Switch;
import com.nio.xcore.annotation.ui.listener.OnValueChangeListener;
import com.nio.xcore.material.COLOR;

import java.lang.reflect.Field;

public class SwitchItem extends AbstractMenuItem<Boolean, View> {
    Switch aSwitch;
    /**
     * Initial checked state from the constructor, used by createSwitch only while no switch exists
     * yet; setValue changes VALUE, not this field.
     */
    Boolean Value = false;
    /**
     * A null Enable leaves the switch disabled.
     */
    Boolean Enable = true;
    String ButtonDrawable;

    public SwitchItem(String title, String ButtonDrawable, String IconName , Boolean Value, Boolean Enable, OnValueChangeListener<Boolean> OnValueChangeListener) {
        super(title, IconName);
        this.Value    = Value;
        this.Enable   = Enable;
        this.ButtonDrawable   = ButtonDrawable;
        this.setValueChange(OnValueChangeListener);
    }

    public Switch createSwitch(Context ctx, Resources resources) {
        // When a switch already exists, its live state wins, so rebuilding the view keeps what the
        // user toggled instead of resetting to Value.
        Boolean current = aSwitch != null ? (Boolean) aSwitch.isChecked() : Value;
        aSwitch = (Switch)LayoutInflater.from(ctx).inflate(ui.uicore.R.layout.ui_indicator_switch, null);
        aSwitch.setText(Title == null ? "" : localize(Title));
        aSwitch.setChecked(current == null ? false : current);
        aSwitch.setEnabled(Enable == null ? false : Enable);
        aSwitch.setCompoundDrawablesRelativeWithIntrinsicBounds(loadIconDrawable(Icon), null, null, null);

        // Attached after setChecked above, so seeding the initial state does not trigger
        // commitValue.
        aSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        commitValue();
                        // The track tint is recomputed on every toggle, choosing the blend mode
                        // from the new checked state the same way as the initial setup below.
                        int trackColor = COLOR.darker(TextColor, 0.9f);
                        aSwitch.getTrackDrawable().setColorFilter(trackColor, isChecked ? PorterDuff.Mode.SRC_OVER : PorterDuff.Mode.SRC_IN);
            }
        });

        if(Icon != null) aSwitch.setCompoundDrawablesRelativeWithIntrinsicBounds(loadIconDrawable(Icon), null, null, null);
        // An empty ButtonDrawable name is treated like null and keeps the inflated background.
        if(ButtonDrawable != null && !ButtonDrawable.isEmpty()) { aSwitch.setBackground(loadIconDrawable(ButtonDrawable)); }

        int trackColor = COLOR.darker(TextColor, 0.9f);
        aSwitch.getTrackDrawable().setColorFilter(trackColor,aSwitch.isChecked() ? PorterDuff.Mode.SRC_OVER : PorterDuff.Mode.SRC_IN);

        // The thumb takes TextColor itself, and SRC_IN replaces its color while keeping the
        // drawable's shape.
        aSwitch.getThumbDrawable().setColorFilter(TextColor, PorterDuff.Mode.SRC_IN);
        aSwitch.setTextColor(TextColor);
        return aSwitch;
    }

    @Override
    public View createView(Context ctx, Resources resources) {
        return createSwitch(ctx,resources);
    }



    /**
     * Null until a switch has been created.
     */
    @Override
    public Boolean getValue() {
        if(aSwitch == null) return null;
        else return aSwitch.isChecked();
    }

    /**
     * setChecked fires the listener when the state actually changes, so commitValue runs; aSwitch
     * must already exist from createSwitch.
     */
    public void setValue(Boolean Value){
        VALUE = Value;
        aSwitch.setChecked(VALUE);
    }

    public static AbstractMenuItem fromField(Field mField, Object Instance) {
        UI_Switch UI_Switch = mField.getAnnotation(UI_Switch.class);
        if (UI_Switch == null) return null;
        try {
            OnValueChangeListener OnValueChangeListener = findValueChangeListener(UI_Switch.KEY_LISTENER(),Instance);
            Object VALUE = mField.get(Instance);
            // A primitive boolean field is boxed to Boolean; a null Boolean field yields no item.
            if (!(VALUE instanceof Boolean)) return null;
            SwitchItem SwitchItem = new SwitchItem(UI_Switch.Title(),UI_Switch.ButtonDrawable(),UI_Switch.IconName() , (Boolean)VALUE,UI_Switch.Enable(),OnValueChangeListener);
            SwitchItem.setLink(mField,Instance);
            SwitchItem.POSITION = UI_Switch.Pos();
            return SwitchItem;
        } catch ( IllegalAccessException | IllegalArgumentException e) {
            e.printStackTrace();
        }
        return null;
    }
}
