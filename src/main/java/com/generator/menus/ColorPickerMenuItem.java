/*
 * Menu row that edits an int color with a color wheel plus SV, opacity, saturation and value bars.
 * The starting color sits in VALUE and is shown as both the old and the current center color.
 * getValue reads the picker's current color, and setValue writes a color back into it. The factory
 * builds the item only for a field that holds an Integer.
 */
package com.generator.menus;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.generator.AbstractMenuItem;
import com.larswerkman.holocolorpicker.ColorPicker;
import com.larswerkman.holocolorpicker.OpacityBar;
import com.larswerkman.holocolorpicker.SVBar;
import com.larswerkman.holocolorpicker.SaturationBar;
import com.larswerkman.holocolorpicker.ValueBar;
import com.nio.xcore.annotation.ui.UI_ColorPicker;
import com.nio.xcore.annotation.ui.listener.OnValueChangeListener;

import java.lang.reflect.Field;

import ui.uicore.R;

public class ColorPickerMenuItem extends AbstractMenuItem {

	Boolean Enable = true;

	ColorPicker picker_color;
	TextView textView_title;

	@Override
	public Integer getValue() {
		return getPickedColor();
	}

	@Override
	public void setValue(Object value) {
		setColor((Integer) value);
	}

	public ColorPickerMenuItem(String title, final int defColor, final OnValueChangeListener<Boolean> valueChange) {
		super(title, null);
		// VALUE holds the starting color until the view is built.
		this.VALUE = defColor;
	}

	@Override
	public View createView(Context context, Resources resources) {
		LayoutInflater inflator = LayoutInflater.from(context);
		View view = inflator.inflate(R.layout.colorpicker_layout, null);

		textView_title = (TextView) view.findViewById(R.id.textView_title);

		textView_title.setText(localize(Title));
		picker_color = (ColorPicker) view.findViewById(R.id.picker);

		SVBar svBar = (SVBar) view.findViewById(R.id.svbar);
		OpacityBar opacityBar = (OpacityBar) view.findViewById(R.id.opacitybar);
		SaturationBar saturationBar = (SaturationBar) view.findViewById(R.id.saturationbar);
		ValueBar valueBar = (ValueBar) view.findViewById(R.id.valuebar);

		// Each bar is attached to the picker so that all of them work on one color.
		picker_color.addSVBar(svBar);
		picker_color.addOpacityBar(opacityBar);
		picker_color.addSaturationBar(saturationBar);
		picker_color.addValueBar(valueBar);

		// VALUE is unboxed here, so it must hold a color; the factory creates items only from
		// Integer field values.
		picker_color.setOldCenterColor((int) VALUE);
		picker_color.setColor((int) VALUE);

		textView_title.setTextColor(TextColor);
		((TextView) view.findViewById(R.id.label1)).setTextColor(TextColor);
		((TextView) view.findViewById(R.id.label2)).setTextColor(TextColor);
		((TextView) view.findViewById(R.id.label3)).setTextColor(TextColor);
		((TextView) view.findViewById(R.id.label4)).setTextColor(TextColor);

		return view;
	}

	public Integer getPickedColor() {
		// Stays null until createView has found the picker.
		if (picker_color == null)
			return null;
		else
			return picker_color.getColor();
	}

	public void setColor(Integer color) {
		this.VALUE = color;
		// The picker must already be built.
		picker_color.setColor((int) VALUE);
	}

	public static AbstractMenuItem createColorPickerItem(Field f, Object instance) {
		UI_ColorPicker ann = f.getAnnotation(UI_ColorPicker.class);
		if (ann == null)
			return null;
		Object value = null;
		try {
			value = f.get(instance);
			// A null or non-Integer field value gives no item.
			if (value instanceof Integer) {
				ColorPickerMenuItem item = new ColorPickerMenuItem(ann.Title(), (int) value, null);
				item.setLink(f, instance);
				item.POSITION = ann.Pos();
				return item;
			}
		} catch (IllegalAccessException | IllegalArgumentException e) {
			e.printStackTrace();
		}
		return null;
	}
}
