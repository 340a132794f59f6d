/*
 * Shows an integer field as a titled NumberPicker bounded by a minimum and maximum. fromField
 * accepts only fields holding an Integer, takes title, icon, bounds and position from the
 * UI_NumberPicker annotation, and links the item to the field. createView applies the bounds
 * before the initial value and triggers commitValue on every change. getValue reads the live
 * picker, and setValue needs the picker that createView creates.
 */
package com.generator.menus;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.generator.AbstractMenuItem;
import com.nio.xcore.annotation.ui.UI_NumberPicker;
import com.ui.widget.NumberPicker;

import java.lang.reflect.Field;

public class NumberPickerItem extends AbstractMenuItem<Integer, View> {
     NumberPicker numberpicker;
     TextView textView_title;
     /**
      * These defaults, 0 up to Integer.MAX_VALUE, are always overwritten by the constructor.
      */
     int minValue=0;
     int maxValue=Integer.MAX_VALUE;

    public NumberPickerItem(String title, String IconName , int Value, int minValue,int maxValue) {
        super(title, IconName);
        this.VALUE = Value;
        this.minValue=minValue;
        this.maxValue=maxValue;
    }

    @Override
    public View createView(Context ctx, Resources resources) {
        View view = LayoutInflater.from(ctx).inflate(ui.uicore.R.layout.ui_numberpicker, null);
        textView_title = (TextView) view.findViewById(ui.uicore.R.id.textView_title);
        numberpicker  = (NumberPicker)  view.findViewById(ui.uicore.R.id.numberpicker);
        // The range is applied before setValue below, so the initial value is set against the
        // annotation's bounds rather than the widget's own.
        numberpicker.setMinValue(minValue);
        numberpicker.setMaxValue(maxValue);

        textView_title.setText(Title == null ? "" : localize(Title));
        numberpicker.setValue(VALUE);
        // newValue is not forwarded; the callback only triggers commitValue.
        numberpicker.setmNumberPickerInterface(new NumberPicker.ValueChangeListener() {
            @Override
            public void onValueChanged(int newValue) {
                   commitValue();
            }
        });

        textView_title.setCompoundDrawablesRelativeWithIntrinsicBounds(loadIconDrawable(Icon), null, null, null);
        textView_title.setTextColor(TextColor);
        numberpicker.setTextColor(TextColor);
        return view;
    }

    /**
     * Returns 0, not VALUE, while no picker has been created.
     */
    @Override
    public Integer getValue() {
        if(numberpicker == null) return 0;
        else return numberpicker.getValue();
    }

    /**
     * Updates VALUE and the picker; numberpicker is only assigned in createView, so this must run
     * after it.
     */
    public void setValue(Integer Value){
        VALUE = Value;
        numberpicker.setValue(Value);
    }

    public static AbstractMenuItem fromField(Field mField, Object Instance) {
        UI_NumberPicker UI_NumberPicker = mField.getAnnotation(UI_NumberPicker.class);
        if (UI_NumberPicker == null) return null;
        try {
            Object VALUE = mField.get(Instance);

            // A primitive int field comes back boxed as Integer; a null Integer field is rejected
            // here.
            if (!(VALUE instanceof Integer)) return null;
            // No value-change listener is looked up for this item type.
            NumberPickerItem NumberPickerItem = new NumberPickerItem(UI_NumberPicker.Title(), UI_NumberPicker.IconName(), (int)VALUE,UI_NumberPicker.MinValue(),UI_NumberPicker.MaxValue());
            NumberPickerItem.setLink(mField, Instance);
            NumberPickerItem.POSITION = UI_NumberPicker.Pos();
            return NumberPickerItem;
        } catch ( IllegalAccessException | IllegalArgumentException e) {
            e.printStackTrace();
        }
        return null;
    }
}
