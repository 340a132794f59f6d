package com.generator.menus.editors;

import android.content.Context;
import android.content.res.Resources;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.generator.AbstractMenuItem;
import com.generator.menus.views.FillGradientColor;
import com.nio.xcore.annotation.ui.UI_Mini_ColorGradientPicker;
import com.nio.xcore.annotation.ui.listener.OnValueChangeListener;
import com.nio.xcore.types.AppearanceTypes.GradientSetting;
import com.nio.xcore.types.Callbacks.ResponseCallback;
import com.ui.dialog.GradientDialog;

import java.lang.reflect.Field;
import java.util.ArrayList;

import ui.uicore.R;

public class GradientPickerItem extends AbstractMenuItem {
    static final String TAG_LOG = "";
    FillGradientColor FillColor_inputs;
    TextView textview_title;
    boolean hasAngleOption = true;
    boolean hasTypeOption = true;
    boolean hasDirection = false;

    @Override
    public Object getValue() {
        return getGradientSetting();
    }

    @Override
    public void setValue(Object p) {
        setGradientSetting((GradientSetting) p);

    }

    public GradientPickerItem(String title, String icon, GradientSetting value, boolean hasAngleOption, boolean hasTypeOption,boolean hasDirection, OnValueChangeListener<GradientSetting> valueChange) {
        super(title, icon);
        VALUE = value;
        setValueChange(valueChange);
        this.hasAngleOption = hasAngleOption;
        this.hasTypeOption = hasTypeOption;
        this.hasDirection= hasDirection;
    }

    @Override
    public View createView(final Context context, Resources resources){
        final View root = LayoutInflater.from(context).inflate(R.layout.ui_mini_color_gradient_picker, null);
        FillColor_inputs = root.findViewById(R.id.GradientColor_inputs);
        textview_title = root.findViewById(R.id.textview_title);
        textview_title.setTextColor(TextColor);
        textview_title.setText(Title == null ? "" : localize(Title));
        if (((GradientSetting) VALUE).getColors() == null)
            ((GradientSetting) VALUE).setColors(new ArrayList<Integer>());
        refreshColors();
        root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                GradientDialog.showGradientDialog(v.getContext(),
                        context.getString(R.string.MenuItem_GradientPiker_Dialog_Title),
                        (GradientSetting) VALUE,hasAngleOption, hasTypeOption,hasDirection,  new ResponseCallback() {
                            @Override
                            public void NewValue(Object new_value) {
                                applySetting((GradientSetting)new_value);
                            }

                            public void applySetting(GradientSetting value){

                                Log.v(TAG_LOG, "value = " + value);
                                VALUE=value;
                                refreshColors();

                                commitValue();

                            }

                        });

            }
        });




        textview_title.setCompoundDrawablesRelativeWithIntrinsicBounds(loadIconDrawable(Icon), null, null, null);
        return root;
    }

    private void refreshColors() {
        if (FillColor_inputs == null)
            return;
        FillColor_inputs.setColors(((GradientSetting) VALUE).getColors());
        FillColor_inputs.setAngle(((GradientSetting) VALUE).getAngle());
        FillColor_inputs.setGradientType(((GradientSetting) VALUE).getGradient_type());

    }


    public GradientSetting getGradientSetting() {
        return (GradientSetting) VALUE;
    }


    public void setGradientSetting(GradientSetting value) {
        VALUE = value;
        refreshColors();
    }


    public static AbstractMenuItem create(Field field,Object o){

        UI_Mini_ColorGradientPicker property=field.getAnnotation(UI_Mini_ColorGradientPicker.class);
        if(property==null)return null;
        try {
            OnValueChangeListener valueChangeListener =findValueChangeListener(property.KEY_LISTENER(),o);
            Object value=field.get(o);
            if (!GradientSetting.class.isAssignableFrom(field.getType())) {
                return null;
            }

            GradientPickerItem item = new GradientPickerItem(property.Title(), null, (GradientSetting)value,
                    property.hasAngleOption(),property.hasTypeOption(),property.hasDirectionOption(),valueChangeListener);
            item.setLink(field,o);
            item.POSITION=property.Pos();
            return item;
        } catch (IllegalAccessException | IllegalArgumentException e) {
            e.printStackTrace();
        }
        return null;
    }
}
