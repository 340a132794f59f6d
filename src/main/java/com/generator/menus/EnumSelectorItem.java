/*
 * Builds a horizontal, scrollable selector row for an enum field whose constants implement
 * MegaImageListItem. fromField reads the annotated field reflectively, collects every constant of
 * the field's enum type and links the item to that field. createView inflates the layout, fills a
 * MegaMenuAdapter with those constants and highlights the current value. A tap stores the tapped
 * constant in Value_selected and triggers commitValue. setValue moves the selection from code and
 * needs the adapter that createView builds.
 */
package com.generator.menus;

import android.content.Context;
import android.content.res.Resources;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.generator.AbstractMenuItem;
import com.generator.menus.megamenu.MegaMenuAdapter;
import com.nio.xcore.annotation.ui.UI_List_Selector;
import com.nio.xcore.annotation.ui.listener.MegaImageListItem;
import com.nio.xcore.annotation.ui.listener.OnValueChangeListener;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;

public class EnumSelectorItem<T extends Enum<T>> extends AbstractMenuItem<T, View> {
    RecyclerView recyclerView;
    TextView textView_title;
    MegaMenuAdapter adapter;
    /**
     * Constants shown in the list, in declaration order; the click handler uses an adapter
     * position directly as an index into this list.
     */
    List<MegaImageListItem> Enum_list;
    /**
     * Stays null until the user taps an item or setValue finds its argument in Enum_list; getValue
     * returns this field, not VALUE.
     */
    T Value_selected;

    public EnumSelectorItem(String title, String IconName , T Value,MegaImageListItem[] Enum_list,OnValueChangeListener<T> OnValueChangeListener) {
        super(title,IconName);
        this.VALUE = Value;
        // Arrays.asList gives a fixed-size view of the constants array, and indexOf on it compares
        // enum constants through equals.
        this.Enum_list= Arrays.asList(Enum_list);
        this.VALUE = Value;
        this.setValueChange(OnValueChangeListener);
    }

    @Override
    public View createView(Context ctx, Resources resources) {
        View view = LayoutInflater.from(ctx).inflate(ui.uicore.R.layout.ui_list_selector_horizontal, null);
        textView_title   =  view.findViewById(ui.uicore.R.id.textView_title);
        recyclerView = view.findViewById(ui.uicore.R.id.list_recycle);
        LinearLayoutManager layoutManager = new LinearLayoutManager(ctx, RecyclerView.HORIZONTAL,false);
        recyclerView.setLayoutManager(layoutManager);
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(recyclerView.getContext(),layoutManager.getOrientation());
        recyclerView.addItemDecoration(dividerItemDecoration);
        adapter = new MegaMenuAdapter (ctx, Enum_list,TextColor);
        recyclerView.setAdapter(adapter);
        // The highlight is set only when the current value's runtime class implements
        // MegaImageListItem, which is what makes the cast in this line valid.
        if(MegaImageListItem.class.isAssignableFrom(((Enum)VALUE).getClass())) adapter.setSelectedItem((MegaImageListItem)VALUE);
        adapter.notifyItemChanged(Enum_list.indexOf(VALUE));

        // Each tap maps the adapter position back to a constant and hands off to commitValue.
        adapter.setClickListener(new MegaMenuAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // If the position lookup throws, the exception is printed and commitValue still
                // runs with the previously selected constant.
                try {
                    Value_selected = (T)Enum_list.get(position);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                commitValue();
            }
        });

        textView_title.setText(Title == null ? "" :  localize(Title));
        textView_title.setCompoundDrawablesRelativeWithIntrinsicBounds(loadIconDrawable(Icon), null, null, null);
        textView_title.setTextColor(TextColor);

        return view;
    }


    /**
     * Returns null until a selection is made, even though VALUE already holds the field's initial
     * constant.
     */
    @Override
    public T getValue() {
        return Value_selected == null ? null : Value_selected;
    }

    /**
     * VALUE always changes, but the selection and redraw happen only when Value is one of the
     * listed constants, so a null or foreign value leaves the highlight unchanged. adapter is only
     * assigned in createView, so this must be called after it.
     */
    public void setValue(T Value){
        VALUE = Value;
        if(Enum_list.indexOf(Value) >= 0) {
            Value_selected = Value;
            adapter.setSelectedItem((MegaImageListItem) VALUE);
            adapter.notifyItemChanged(Enum_list.indexOf(VALUE));
        }
    }

    /**
     * Returns null when the annotation is absent, the value is not an enum, the enum does not
     * implement MegaImageListItem, or anything throws.
     */
    public static AbstractMenuItem fromField(Field mField, Object Instance) {
        UI_List_Selector UI_List_Selector = mField.getAnnotation(UI_List_Selector.class);
        if (UI_List_Selector == null) return null;
        try {
            OnValueChangeListener OnValueChangeListener = findValueChangeListener(UI_List_Selector.KEY_LISTENER(),Instance);
            Object VALUE = mField.get(Instance);

            // A null field value also fails instanceof, so an unset enum field produces no item.
            if (!(VALUE instanceof Enum)) return null;
            Log.v("-----------","field : "+mField);
            Log.v("-----------","field getType : "+mField.getType());
            Log.v("-----------","getEnumConstants : "+mField.getType().getEnumConstants());
            Log.v("Annotation","MegaImageListItem.class.isAssignableFrom(field.getType())  > "+MegaImageListItem.class.isAssignableFrom(mField.getType()));
            // Enums that do not implement MegaImageListItem skip this block and fall through to
            // return null.
            if(MegaImageListItem.class.isAssignableFrom(mField.getType())) {
                MegaImageListItem[] Enum_v = (MegaImageListItem[])(mField.getType()).getEnumConstants();
                Log.v("-----------",""+Enum_v.length);
                EnumSelectorItem EnumSelectorItem = new EnumSelectorItem(UI_List_Selector.Title(), UI_List_Selector.IconName(), (Enum) VALUE, Enum_v, OnValueChangeListener);
                EnumSelectorItem.setLink(mField, Instance);
                EnumSelectorItem.POSITION = UI_List_Selector.Pos();
                return EnumSelectorItem;
            }
        } catch ( IllegalAccessException | IllegalArgumentException e) {
            e.printStackTrace();
        }catch (Exception e){e.printStackTrace();}
        // Every exception above is printed and swallowed, so a failing field yields null instead
        // of aborting the caller.
        return null;
    }
}
