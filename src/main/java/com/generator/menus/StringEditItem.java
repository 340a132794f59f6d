/*
 * Renders a menu row that edits a String in an EditText, with the text held in the inherited
 * VALUE. createView fills the title, hint, icon and current text. getStringValue copies the
 * field's text back into VALUE on each call. createFromField builds an item from a UI_EditText
 * field whose declared type can hold a String.
 */
package com.generator.menus;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.generator.AbstractMenuItem;

import java.lang.reflect.Field;

import ui.uicore.R;

public class StringEditItem extends AbstractMenuItem {

    @Override
    public Object getValue() {
        return getStringValue();
    }

    @Override
    public void setValue(Object value) {
        // Any non-null value that is not a String throws ClassCastException here.
        setValue((String) value);
    }

    public StringEditItem(String title, String icon_string, String value, String hint) {
        super(title, icon_string);
        super.VALUE = value;
        this.Hint = hint;
    }

    EditText editText;
    String Hint;
    TextView textView_title;

    @Override
    public View createView(Context context, Resources res) {
        View targetView = LayoutInflater.from(context).inflate(R.layout.ui_edittext, null);

        textView_title = targetView.findViewById(R.id.textview_title);
        editText = targetView.findViewById(R.id.editText);

        textView_title.setText(Title == null ? "" : localize(Title));
        editText.setHint(Hint == null ? "" : localize(Hint));
        // VALUE is assumed to be a CharSequence. Any other non-null object would throw
        // ClassCastException.
        editText.setText(VALUE == null ? "" : (CharSequence) VALUE);

        editText.setCompoundDrawablesRelativeWithIntrinsicBounds(loadIconDrawable(Icon), null, null, null);
        textView_title.setTextColor(TextColor);
        editText.setTextColor(TextColor);

        return targetView;
    }


    public String getStringValue(){
        // Before createView this returns null, not the stored VALUE.
        if(editText == null) return null;

        // An emptied field stores "" rather than null, so a null value does not survive a read.
        VALUE = editText.getText().toString();

        return (String)VALUE;
    }

    public void setValue(String value){
        VALUE = value;
        // editText must exist, so this requires createView to have run.
        editText.setText(VALUE == null ? "" : (CharSequence) VALUE);
    }

    public static AbstractMenuItem createFromField(Field field, Object linkObj) {
        com.nio.xcore.annotation.ui.UI_EditText annotation_item = field.getAnnotation(com.nio.xcore.annotation.ui.UI_EditText.class);
        if (annotation_item == null) return null;


        try {
            Object val = field.get(linkObj);

            // The check is on the declared type, so a null String field still yields an item.
            // NumberEditItem, by contrast, needs a non-null Number.
            if (!field.getType().isAssignableFrom(String.class)) return null;

            // A null field value stays null, and anything else is stored through toString.
            StringEditItem item = new StringEditItem(annotation_item.Title(), annotation_item.IconName(), val == null ? null : val.toString(), annotation_item.Hint());

            item.setLink(field, linkObj);
            // The item's position comes from the annotation's Pos value.
            item.POSITION = annotation_item.Pos();

            return item;
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }

        return null;
    }
}
