/*
 * Presents an integer field as a row of radio buttons, one per value listed in the UI_RadioGroup
 * annotation, with optional captions. fromField checks that the field is int or Integer, looks up
 * the value-change listener and links the item to the field. createView builds the buttons, tags
 * each with its integer and checks the one equal to VALUE. Only then does it attach the group
 * listener that triggers commitValue. getValue and setValue both work through the button tags, so
 * they depend on the buttons createView created.
 */
package com.generator.menus;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.generator.AbstractMenuItem;
import com.nio.xcore.annotation.ui.UI_RadioGroup;
import com.nio.xcore.annotation.ui.listener.OnValueChangeListener;
import com.ui.utils.DisplayUtils;

import java.lang.reflect.Field;
import java.util.Objects;

public class RadioGroupItem<T extends Integer> extends AbstractMenuItem<T, View> {
     RadioGroup radioGroup_container;
     TextView textView_title;
    /**
     * Captions pair with list_objects by index; this array may be shorter, and then the number
     * itself is shown.
     */
    String[] list_caption;
    /**
     * The selectable integers in display order; each becomes exactly one button and that button's
     * tag.
     */
    int[] list_objects;


    public RadioGroupItem(String title, String IconName , T Value,String[] list_caption, int[] list_objects,OnValueChangeListener<T> OnValueChangeListener) {
        super(title, IconName);
        this.VALUE = Value;
        this.list_caption= list_caption;
        this.list_objects= list_objects;
        this.VALUE = Value;
        this.setValueChange(OnValueChangeListener);
    }

    @Override
    public View createView(Context ctx, Resources resources) {
        View view = LayoutInflater.from(ctx).inflate(ui.uicore.R.layout.ui_radiogroup, null);
        textView_title = (TextView) view.findViewById(ui.uicore.R.id.textView_title);
        radioGroup_container = (RadioGroup) view.findViewById(ui.uicore.R.id.radioGroup_container);

        // i is the button index used for the caption lookup and the background choice; p is 8dp
        // converted to pixels for the padding.
        int i = 0 ,p = DisplayUtils.dpToPx(ctx, 8.0F);
        for (int value : list_objects) {
            RadioButton radioButton = new RadioButton(ctx);
            // Example: values {1,2,3} with captions {"Low","High"} give the labels Low, High and
            // 3.
            radioButton.setText(i < list_caption.length ? list_caption[i] : String.valueOf(value));
            // The tag, not the view id, carries the value that getValue returns and setValue
            // matches.
            radioButton.setTag((Integer) value);
            radioButton.setPadding(p, p, p, p);
            radioGroup_container.addView(radioButton);
            // A null VALUE checks no button.
            if(VALUE != null && value == (int)VALUE){
                radioButton.setChecked(true);
            }
            // Three values get start, mid and end backgrounds; a single value gets the mid
            // background, because both edge branches require more than one button.
            if(i == 0 && list_objects.length > 1) radioButton.setBackgroundResource(ui.uicore.R.drawable.start_radio_ui_selector);
            else if (i == list_objects.length - 1 && list_objects.length > 1) radioButton.setBackgroundResource(ui.uicore.R.drawable.end_radio_ui_selector);
            else radioButton.setBackgroundResource(ui.uicore.R.drawable.mid_radio_ui_selector);
            i++;
        }

        textView_title.setText(Title == null ? "" : localize(Title));
        textView_title.setCompoundDrawablesRelativeWithIntrinsicBounds(loadIconDrawable(Icon), null, null, null);
        textView_title.setTextColor(TextColor);
        // Attached after the loop, so checking the initial button does not trigger commitValue;
        // any later change, including one made by setValue, does.
        radioGroup_container.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                commitValue();
            }
        });
        return view;
    }

    /**
     * Returns the tag of the first checked button, or null when no view exists or nothing is
     * checked, as happens when VALUE matched none of the listed values.
     */
    @Override
    public T getValue() {
        if(radioGroup_container == null) return null;
        for (int i=0; i< radioGroup_container.getChildCount();i++){
            try {
                RadioButton radioButton = (RadioButton) radioGroup_container.getChildAt(i);
                if(radioButton.isChecked()) return (T)radioButton.getTag();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Objects.equals compares the boxed Integer tag with Value numerically. Checking a button
     * makes the RadioGroup uncheck the others and fire its listener, so commitValue runs; with no
     * match only VALUE changes. radioGroup_container must already exist from createView.
     */
    public void setValue(T Value){
        VALUE = Value;
        for (int i=0; i< radioGroup_container.getChildCount();i++){
            try {
                RadioButton radioButton = (RadioButton) radioGroup_container.getChildAt(i);
                if(Objects.equals(radioButton.getTag(), Value)) {
                    radioButton.setChecked(true);
                    return;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static AbstractMenuItem fromField(Field mField, Object Instance) {
        UI_RadioGroup UI_RadioGroup = mField.getAnnotation(UI_RadioGroup.class);
        if (UI_RadioGroup == null) return null;
        try {
            OnValueChangeListener OnValueChangeListener = findValueChangeListener(UI_RadioGroup.KEY_LISTENER(),Instance);
            Object VALUE = mField.get(Instance);
            // The check is on the declared type, so a null Integer field passes and reaches the
            // constructor as null, which leaves every button unchecked.
            if (!(Integer.class.isAssignableFrom(mField.getType()) || int.class.isAssignableFrom(mField.getType()))) return null;
            RadioGroupItem RadioGroupItem = new RadioGroupItem(UI_RadioGroup.Title(), UI_RadioGroup.IconName(), (Integer)VALUE,UI_RadioGroup.ListCaptions(), UI_RadioGroup.ListValues(),OnValueChangeListener);
            RadioGroupItem.setLink(mField, Instance);
            RadioGroupItem.POSITION = UI_RadioGroup.Pos();
            return RadioGroupItem;
        } catch ( IllegalAccessException | IllegalArgumentException e) {
            e.printStackTrace();
        }
        return null;
    }
}
