/*
 * Shows a field as a menu row whose spinner lists the items of a List held in another field of the
 * same object. buildFromField links the two through the ListResource value of their annotations.
 * It reads that list reflectively and passes it, together with the field's current value, to the
 * constructor. createView fills an ArrayAdapter from the list, preselects VALUE and calls the
 * inherited commitValue on each selection. getValue reads the chosen item by spinner position, and
 * setValue moves the spinner to a given item.
 */
package com.generator.menus;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import com.generator.AbstractMenuItem;
import com.nio.xcore.annotation.ui.UI_Spinner;
import com.nio.xcore.annotation.ui.UI_Spinner_ListResource;
import com.nio.xcore.annotation.ui.listener.OnValueChangeListener;

import java.lang.reflect.Field;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.List;

import ui.uicore.R;

public class SpinnerItem<T> extends AbstractMenuItem<T, View> {
    Spinner spinner;
    TextView textView_title;
    /**
     * Adapter positions index this list directly, so getValue and setValue both depend on it
     * keeping the adapter's order.
     */
    List<T> Spinner_list;

    public SpinnerItem(String title, String icon, T Value, List<T> list, OnValueChangeListener<T> listener) {
        super(title, icon);
        VALUE = Value;
        Spinner_list = list;
        VALUE = Value;
        setValueChange(listener);
    }

    @Override
    public View createView(Context context, Resources MyResource) {
        View rootview = LayoutInflater.from(context).inflate(R.layout.ui_spinner, null);

        textView_title = (TextView) rootview.findViewById(R.id.textView_title);
        spinner = (Spinner) rootview.findViewById(R.id.spinner);

        // ArrayAdapter shows each item through its toString().
        ArrayAdapter<T> sadapter = new ArrayAdapter<T>(context,
                android.R.layout.simple_spinner_dropdown_item, Spinner_list);
        sadapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(sadapter);
        // SRC_IN keeps the background's shape and alpha but paints it entirely in TextColor, which
        // tints the dropdown arrow to match the title.
        spinner.getBackground().setColorFilter(TextColor, PorterDuff.Mode.SRC_IN);
        // A null VALUE, or one that is not in the list, gives -1 and falls back to the first item.
        int pos = Spinner_list.indexOf(VALUE);
        if (pos < 0 || pos >= Spinner_list.size())
            pos = 0;
        spinner.setSelection(pos,false);
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View v,
                                       int position, long id) {
                // Without a rendered child nothing can be styled, so the event is dropped and
                // commitValue is skipped too.
                if (parent.getChildAt(0) == null) return;
                commitValue();
                ((TextView) parent.getChildAt(0)).setTextColor(TextColor);
                ((TextView) parent.getChildAt(0)).setTypeface(Typeface.DEFAULT_BOLD);
                ((TextView) parent.getChildAt(0)).setGravity(Gravity.CENTER_VERTICAL | Gravity.CENTER_HORIZONTAL);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        // Styles the visible item if it already exists. Otherwise onItemSelected does it later.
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

    @Override
    public T getValue() {
        // Returns null before createView, and also when the spinner reports no valid selection,
        // such as -1 for an empty list.
        if (spinner == null) return null;
        int pos = spinner.getSelectedItemPosition();
        if (pos < 0 || pos >= Spinner_list.size())
            return null;
        return Spinner_list.get(spinner.getSelectedItemPosition());
    }

    @Override
    public void setValue(T value) {
        // The stored VALUE is what a later createView preselects. The spinner moves only if it
        // exists and contains the value.
        VALUE = value;
        int pos = Spinner_list.indexOf(value);
        if (pos >= 0 && spinner != null) {
            spinner.setSelection(pos);
        }
    }

    public static AbstractMenuItem buildFromField(final Field field, Object root) {
        UI_Spinner spinner = field.getAnnotation(UI_Spinner.class);
        if (spinner == null)
            return null;

        try {
            // find the field holding the list whose resource id matches this spinner
            Field[] fields = root.getClass().getDeclaredFields();
            Field finder = null;
            // getDeclaredFields covers only fields declared in root's own class, not inherited
            // ones. The first field whose ListResource matches wins, and later matches are
            // ignored.
            for (Field f : fields) {
                UI_Spinner_ListResource lr = f.getAnnotation(UI_Spinner_ListResource.class);
                if (lr == null)
                    continue;
                if (lr.ListResource() != spinner.ListResource())
                    continue;
                finder = f;
                break;
            }
            if (finder == null) {
                return null;
            }
            finder.setAccessible(true);
            // This passes when the field's declared type is List itself or a supertype of it. A
            // field declared as a concrete list class returns null.
            if (!finder.getType().isAssignableFrom(List.class))
                return null;

            List list = null;
            Class<?> LISTTYPE = null;
            // A raw List field has no type arguments, so list stays null and the method returns
            // null below.
            if (finder.getGenericType() instanceof ParameterizedType) {
                ParameterizedType listGenericType = (ParameterizedType) finder.getGenericType();
                if (listGenericType.getActualTypeArguments().length == 0)
                    return null;
                Type type = listGenericType.getActualTypeArguments()[0];
                LISTTYPE = (Class<?>) type;
                list = (List) finder.get(root);
            }

            // A matching field that still holds null also yields no item.
            if (list == null)
                return null;
            finder.setAccessible(false);

            OnValueChangeListener onValueChangeListener = findValueChangeListener(spinner.KEY_LISTENER(), root);

            Object value = field.get(root);
            // The value is not checked against the list. If it is absent, createView preselects
            // the first entry.
            SpinnerItem out = new SpinnerItem(spinner.Title(), spinner.IconName(), value, list, onValueChangeListener);
            out.setLink(field, root);
            out.POSITION = spinner.Pos();
            return out;
        } catch (IllegalAccessException | IllegalArgumentException e) {
            e.printStackTrace();
        }
        return null;
    }


}
