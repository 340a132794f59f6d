/*
 * Shows a string field as a read-only row with a title and a text value. fromField builds the item
 * from a UI_Space annotation when the field's type can hold a String, converts the value with
 * toString and links the item to the field. createView localizes both the title and the value,
 * while setValue shows its argument unchanged.
 */
package com.generator.menus;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.generator.AbstractMenuItem;
import com.nio.xcore.annotation.ui.UI_Space;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;

public class SpaceItem extends AbstractMenuItem<String, View> {
    TextView textView_value;
    WeakReference<View> WeakViewWeakReference;
    public SpaceItem(String title, String IconName , String Value) {
        super(title,IconName);
        VALUE = Value;
    }

    @Override
    public View createView(Context ctx, Resources resources) {
        View view = LayoutInflater.from(ctx).inflate(ui.uicore.R.layout.ui_space, null);
        WeakViewWeakReference = new WeakReference<View>(view);
        TextView  textView_title = (TextView) view.findViewById(ui.uicore.R.id.textView_title);
                  textView_value = (TextView) view.findViewById(ui.uicore.R.id.textView_value);
        textView_title.setText(Title == null ? "" :  localize(Title));
        // The value passes through localize here, but not in setValue.
        textView_value.setText(VALUE == null ? "" :  localize(VALUE));
        textView_title.setCompoundDrawablesRelativeWithIntrinsicBounds(loadIconDrawable(Icon), null, null, null);
        textView_title.setTextColor(TextColor);
        textView_value.setTextColor(TextColor);
        return view;
    }

    /**
     * Returns the stored VALUE, never text read back from the view.
     */
    @Override
    public String getValue() {
        return VALUE;
    }

    /**
     * textView_value is only assigned in createView, so this must run after it; a null value shows
     * as an empty string.
     */
    public void setValue(String Value){
        VALUE = Value;
        textView_value.setText(VALUE == null ? "" :  VALUE);
    }


    public static AbstractMenuItem fromField(Field mField, Object Instance) {
        UI_Space UI_Space = mField.getAnnotation(UI_Space.class);
        if (UI_Space == null) return null;
        try {
            Object VALUE = mField.get(Instance);
            // Passes when the field type is String or a supertype of it, such as Object or
            // CharSequence.
            if(!mField.getType().isAssignableFrom(String.class)) return null;
            // Example: an Object field holding the Integer 5 becomes the text "5"; a null field
            // stays null and later shows as an empty string.
            SpaceItem TextItem = new SpaceItem(UI_Space.Title(),UI_Space.IconName() , VALUE == null ? null : VALUE.toString());
            TextItem.setLink(mField,Instance);
            TextItem.POSITION = UI_Space.Pos();
            return TextItem;
        } catch ( IllegalAccessException | IllegalArgumentException e) {
            e.printStackTrace();
        }
        return null;
    }

}
