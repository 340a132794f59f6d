package com.generator.menus.editors;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.generator.AbstractMenuItem;
import com.generator.menus.views.StrokeColor;
import com.nio.xcore.annotation.ui.UI_Mini_ColorPicker_Stroke;
import com.nio.xcore.annotation.ui.listener.OnValueChangeListener;
import com.nio.xcore.types.Callbacks.ResponseCallback;
import com.ui.dialog.ColorPickerDialog;

import java.lang.reflect.Field;

import ui.uicore.R;

public class StrokeColorPickerItem extends AbstractMenuItem {
    StrokeColor StrockColor_inputs;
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

    public StrokeColorPickerItem(String title,String icon,int value,OnValueChangeListener<Integer>  valueChange){
        super(title,icon);
        VALUE=value;
        setValueChange(valueChange);
    }

    public static AbstractMenuItem create(Field fieldField,Object o){

        UI_Mini_ColorPicker_Stroke property=fieldField.getAnnotation(UI_Mini_ColorPicker_Stroke.class);
        if(property==null)return null;

        try {
            OnValueChangeListener valueChangeListener=findValueChangeListener(property.KEY_LISTENER(),o);
            Object value=fieldField.get(o);
            if (value instanceof Integer) {
            } else {

                return null;
            }
            StrokeColorPickerItem item = new StrokeColorPickerItem(property.Title(), null, (Integer) value,valueChangeListener);
            item.setLink(fieldField,o);
            item.POSITION=property.Pos();
            return item;
        } catch (IllegalAccessException | IllegalArgumentException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public View createView(final Context context, Resources resources){
        View root= LayoutInflater.from(context).inflate(R.layout.ui_mini_colorpicker_strock,null);
        StrockColor_inputs=root.findViewById(R.id.StrockColor_inputs);
        textview_title=root.findViewById(R.id.textview_title);
        imageView = root.findViewById(R.id.imageView);

        textview_title.setTextColor(TextColor);
        textview_title.setText(Title==null?"":localize(Title));
        StrockColor_inputs.setColor((int)VALUE);
        root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ColorPickerDialog.showColorPickerDialog(v.getContext(),
                        context.getString(R.string.MenuItem_Mini_ColorPicker_Stroke_Dialog_Title),
                        (int)VALUE,
                        new ResponseCallback() {

                            @Override
                            public void NewValue(Object new_value) {
                                onColorPicked((Integer) new_value);
                            }

                            public void onColorPicked(Integer value) {
                               StrockColor_inputs.setColor((int)value);
                                commitValue();
                            }
                        });
            }
        });

        textview_title.setCompoundDrawablesRelativeWithIntrinsicBounds(loadIconDrawable(Icon), null, null, null);
        return root;
    }

    public Integer getColorValue(){
        return (Integer) StrockColor_inputs.getColor();
    }


    public void setColorValue(Integer value) {
        VALUE = value;
        StrockColor_inputs.setColor((int)VALUE);
    }
}
