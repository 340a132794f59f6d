/*
 * Renders a menu row that edits a number as text in an EditText, with the number held in the
 * inherited VALUE. createView fills the title, hint, icon and current text. getNumberValue
 * re-reads the text on every call and parses it as a Float, so VALUE changes type after the first
 * read. createFromField builds an item from a UI_EditText field whose current value is a Number.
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

public class NumberEditItem extends AbstractMenuItem {

    @Override
    public Object getValue() {
        return getNumberValue();
    }

    @Override
    public void setValue(Object value) {
        // Any non-null value that is not a Number throws ClassCastException here.
        setValue((Number) value);
    }

    public NumberEditItem(String title, String icon_string, Number value, String hint) {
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
        // The number is shown through string concatenation. For example, Integer 5 shows "5" and
        // Float 5 shows "5.0".
        editText.setText(VALUE == null ? "" : String.valueOf("" + VALUE));

        editText.setCompoundDrawablesRelativeWithIntrinsicBounds(loadIconDrawable(Icon), null, null, null);
        textView_title.setTextColor(TextColor);
        editText.setTextColor(TextColor);

        return targetView;
    }

    public Number getNumberValue(){
        // Before createView this returns null, even if VALUE holds a number.
        if(editText == null) return null;
        try {
            // The result is always a Float. A field holding int 3 reads back as 3.0f. Text like ""
            // or "abc" fails to parse, the error is printed, and the previous VALUE is returned.
            VALUE = Float.valueOf(editText.getText().toString());
        }catch (Exception ex){
            ex.printStackTrace();
        }
        return (Number) VALUE;
    }

    public void setValue(Number value){
        VALUE = value;
        // editText must exist, so this requires createView to have run.
        editText.setText(VALUE == null ? "" : String.valueOf("" + VALUE));
    }

    public static AbstractMenuItem createFromField(Field field, Object linkObj) {
        com.nio.xcore.annotation.ui.UI_EditText annotation_item = field.getAnnotation(com.nio.xcore.annotation.ui.UI_EditText.class);
        if (annotation_item == null) return null;


        try {
            Object val = field.get(linkObj);

            // The check is on the value, not the declared type, so a null field value yields no
            // item. This check also separates these fields from the String ones that share
            // UI_EditText.
            if (!(val instanceof Number)) return null;

            NumberEditItem item = new NumberEditItem(annotation_item.Title(), annotation_item.IconName(), (Number) val, annotation_item.Hint());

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
