/*
 * Shows a string field as a read-only row with a title and a value, built from a UI_TextView
 * annotation. fromField accepts fields whose type can hold a String, converts the value with
 * toString and links the item to the field. createView inflates the indicator layout, localizes
 * only the title and colors both texts with TextColor. setValue updates the shown text and needs
 * the view that createView builds.
 */
package com.generator.menus;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.generator.AbstractMenuItem;
import com.nio.xcore.annotation.ui.UI_TextView;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;

public class TextItem extends AbstractMenuItem<String, View> {
    TextView textView_value;
    WeakReference<View> WeakViewWeakReference;

    public TextItem(String title, String IconName , String Value) {
        super(title,IconName);
        this.VALUE = Value;
    }

    @Override
    public View createView(Context ctx, Resources resources) {
        View view = LayoutInflater.from(ctx).inflate(ui.uicore.R.layout.ui_indicator_text, null);
        WeakViewWeakReference = new WeakReference<View>(view);
        TextView  textView_title = (TextView) view.findViewById(ui.uicore.R.id.textView_title);
        textView_value = (TextView) view.findViewById(ui.uicore.R.id.textView_value);
        textView_title.setText(Title == null ? "" :  localize(Title));
        // The value is shown as is, without localize; null shows as an empty string.
        textView_value.setText(VALUE == null ? "" :  VALUE);
        textView_title.setCompoundDrawablesRelativeWithIntrinsicBounds(loadIconDrawable(Icon), null, null, null);
        textView_value.setTextColor(TextColor);
        textView_title.setTextColor(TextColor);
        return view;
    }

    @Override
    public String getValue() {
        // Returns the stored VALUE, not text read back from the view.
        return VALUE;
    }

    /**
     * textView_value is only assigned in createView, so this must run after it.
     */
    public void setValue(String Value){
        VALUE = Value;
        textView_value.setText(VALUE == null ? "" :  VALUE);
    }

    public static AbstractMenuItem fromField(Field mField, Object Instance) {
        UI_TextView UI_TextView = mField.getAnnotation(UI_TextView.class);
        if (UI_TextView == null) return null;
        try {
            Object VALUE = mField.get(Instance);
            // Accepts String and its supertypes, for example Object or CharSequence.
            if(!mField.getType().isAssignableFrom(String.class)) return null;
            // Example: an Object field holding the Integer 7 becomes "7"; a null field stays null
            // and displays as empty.
            TextItem TextItem = new TextItem(UI_TextView.Title(),UI_TextView.IconName() , VALUE == null ? null : VALUE.toString());
            TextItem.setLink(mField,Instance);
            TextItem.POSITION = UI_TextView.Pos();
            return TextItem;
        } catch ( IllegalAccessException | IllegalArgumentException e) {
            e.printStackTrace();
        }
        return null;
    }

}
