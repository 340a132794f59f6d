package com.generator.menus.editors;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.generator.AbstractMenuItem;
import com.generator.menus.views.FillColor;
import com.nio.xcore.annotation.ui.UI_Mini_ColorPicker_Fill;
import com.nio.xcore.annotation.ui.listener.OnValueChangeListener;
import com.nio.xcore.types.Callbacks.ResponseCallback;
import com.ui.dialog.ColorPickerDialog;

import java.lang.reflect.Field;

import ui.uicore.R;

public class ColorPickerItem extends AbstractMenuItem {
    FillColor FillColor_inputs;
    ImageView imageView;
    TextView textview_title;

    @Override
    public Object getValue() {
        return getColorValue();
    }

    @Override
    public void setValue(Object o) {
        setColorValue((Integer) o);
    }

    public ColorPickerItem(String title, String icon, int value, OnValueChangeListener<Integer>  valueChange) {
        super(title, icon);
        VALUE = value;
        setValueChange(valueChange);
    }

    @Override
    public View createView(final Context context,Resources resources){
        View root=LayoutInflater.from(context).inflate(R.layout.ui_mini_colorpicker_fill,null);
        FillColor_inputs=root.findViewById(R.id.FillColor_inputs);
        textview_title=root.findViewById(R.id.textview_title);
        imageView = root.findViewById(R.id.imageView);

        textview_title.setTextColor(TextColor);
        textview_title.setText(Title==null?"":localize(Title));
        FillColor_inputs.setColor((int)VALUE);
        root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                ColorPickerDialog.showColorPickerDialog(v.getContext(),
                        context.getString(R.string.MenuItem_ColorPiker_Dialog_Title),
                        (int)VALUE,
                        new ResponseCallback() {

                            @Override
                            public void NewValue(Object new_value) {
                                onColorPicked((Integer) new_value);
                            }

                            public void onColorPicked(Integer value) {
                               FillColor_inputs.setColor(value);
                                commitValue();
                            }
                        });
            }
        });

        textview_title.setCompoundDrawablesRelativeWithIntrinsicBounds(loadIconDrawable(Icon), null, null, null);
        return root;
    }

    public Integer getColorValue() {
        return (Integer) FillColor_inputs.getColor();
    }


    public void setColorValue(Integer value) {
        VALUE = value;
        FillColor_inputs.setColor((int)VALUE);
    }




    public static AbstractMenuItem create(Field field,Object o){
        UI_Mini_ColorPicker_Fill property=field.getAnnotation(UI_Mini_ColorPicker_Fill.class);
        if(property==null)return null;
        try {
            OnValueChangeListener valueChangeListener =findValueChangeListener(property.KEY_LISTENER(),o);
            Object value=field.get(o);
            if (value instanceof Integer) {
            } else {

                return null;
            }
            ColorPickerItem item = new ColorPickerItem(property.Title(),null,(Integer)value,valueChangeListener);
            item.setLink(field,o);
            item.POSITION=property.Pos();
            return item;
        } catch (IllegalAccessException | IllegalArgumentException e) {
            e.printStackTrace();
        }
        return null;
    }

}
