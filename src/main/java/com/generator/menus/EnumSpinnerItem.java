/*
 * Shows an enum-valued field as a menu row with a title, an icon and a spinner listing the enum's
 * constant names. buildFromField reads the annotated field reflectively and passes its current
 * constant and all constants of its enum to the constructor. createView then builds the spinner
 * and preselects the stored VALUE. Selecting an entry calls the inherited commitValue. getValue
 * reads the choice from the spinner's position, and setValue moves the spinner to a given
 * constant.
 */
package com.generator.menus;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import com.generator.AbstractMenuItem;
import com.nio.xcore.annotation.ui.UI_Spinner_Enum;
import com.nio.xcore.annotation.ui.listener.OnValueChangeListener;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;

import ui.uicore.R;

public class EnumSpinnerItem<T extends Enum<T>> extends AbstractMenuItem {
    Spinner spinner;
    TextView textView_title;
    /**
     * Holds the constants in the same order as the spinner's adapter, so an adapter position is
     * also an index into this list.
     */
    List<T> Enum_list;

    @Override
    public Object getValue() {
        return getSelectedEnum();
    }

    @Override
    public void setValue(Object value) {
        setEnumValue((T) value);
    }

    public EnumSpinnerItem(String title, String icon, T Value, T[] array, OnValueChangeListener<T> listener) {
        super(title, icon);
        VALUE = Value;
        Enum_list = Arrays.asList(array);
        VALUE = Value;
        setValueChange(listener);
    }

    @Override
    public View createView(Context context, Resources MyResource) {
        View rootview = LayoutInflater.from(context).inflate(R.layout.ui_spinner, null);
        textView_title = (TextView) rootview.findViewById(R.id.textView_title);
        spinner = (Spinner) rootview.findViewById(R.id.spinner);

        // Each row shows name(), not toString(), so constants with custom toString still show
        // their declared names.
        CharSequence[] names = new CharSequence[Enum_list.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = Enum_list.get(i).name();
        }

        ArrayAdapter<CharSequence> sadapter = new ArrayAdapter<>(context, android.R.layout.simple_spinner_dropdown_item, names);
        sadapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(sadapter);
        // indexOf gives -1 when VALUE is null or not in the list, and the check then falls back to
        // the first entry.
        int pos = Enum_list.indexOf(VALUE);
        if (pos < 0 || pos >= Enum_list.size()) {
            pos = 0;
        }
        // The initial selection is set before the listener is attached below.
        spinner.setSelection(pos, false);
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View v,
                                       int position, long id) {
                // With no rendered child there is no TextView to style, so the event is ignored
                // and commitValue is skipped too.
                if (parent.getChildAt(0) == null) return;
                commitValue();
                Log.v("onItemSelected","VALUE = " + VALUE);

                ((TextView) parent.getChildAt(0)).setTextColor(TextColor);
                ((TextView) parent.getChildAt(0)).setTypeface(Typeface.DEFAULT_BOLD);
                ((TextView) parent.getChildAt(0)).setGravity(Gravity.CENTER_VERTICAL | Gravity.CENTER_HORIZONTAL);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        // Styles the shown item now if the spinner already has a child. Otherwise the styling is
        // applied when onItemSelected runs.
        if (spinner.getChildCount() > 0) {
            ((TextView) spinner.getChildAt(0)).setTextColor(TextColor);
            ((TextView) spinner.getChildAt(0)).setTypeface(Typeface.DEFAULT_BOLD);
            ((TextView) spinner.getChildAt(0)).setGravity(Gravity.CENTER_VERTICAL | Gravity.CENTER_HORIZONTAL);
        }
        textView_title.setText(Title == null ? "" : localize(Title));
        textView_title.setCompoundDrawablesRelativeWithIntrinsicBounds(loadIconDrawable(Icon), null, null, null);
        textView_title.setTextColor(TextColor);
        return rootview;
    }

    /**
     * Returns null until createView has built the spinner. After that it looks up the selected
     * position in Enum_list.
     */
    public T getSelectedEnum() {
        if (spinner == null) return null;
        return Enum_list.get(spinner.getSelectedItemPosition());
    }

    /**
     * VALUE is always stored, so a later createView preselects it. The spinner moves only if it
     * exists and the value is in the list; an unknown or null value leaves the spinner where it
     * is.
     */
    public void setEnumValue(T value) {
        VALUE = value;
        int pos = Enum_list.indexOf(value);
        if (pos >= 0 && spinner != null) {
            spinner.setSelection(pos);
        }
    }

    public static AbstractMenuItem buildFromField(final Field field, Object root) {
        UI_Spinner_Enum spinner = field.getAnnotation(UI_Spinner_Enum.class);
        if (spinner == null)
            return null;

        try {
            OnValueChangeListener onValueChangeListener = findValueChangeListener(spinner.KEY_LISTENER(), root);

            Object value = field.get(root);

            // A null field value fails this test, so no item is built for it.
            if (!(value instanceof Enum)) return null;

            Log.v("-----------", "" + String.valueOf(spinner.getClass()));
            // A constant with its own class body has an anonymous subclass whose isEnum() is
            // false, so such a value also yields null here.
            if (!value.getClass().isEnum()) return null;

            // Constants come in declaration order. For example, enum {LOW, MID, HIGH} with the
            // field at MID gives the list [LOW, MID, HIGH] and preselects index 1.
            Object[] options = value.getClass().getEnumConstants();

            Log.v("-----------", "" + options.length);
            EnumSpinnerItem out = new EnumSpinnerItem(spinner.Title(), spinner.IconName(), (Enum) value, (Enum[]) options, onValueChangeListener);
            out.setLink(field, root);
            out.POSITION = spinner.Pos();

            return out;
        } catch (IllegalAccessException | IllegalArgumentException e) {
            e.printStackTrace();
        }
        return null;
    }


}
