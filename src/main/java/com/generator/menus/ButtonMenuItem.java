/*
 * Menu row that shows a titled button and runs the OnClickListener held in the linked field. It
 * has no edited value of its own: getValue and setValue only read and write VALUE, which the
 * constructor leaves null.
 */
package com.generator.menus;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.generator.AbstractMenuItem;
import com.nio.xcore.annotation.ui.UI_Button_Normal;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;

import ui.uicore.R;

public class ButtonMenuItem extends AbstractMenuItem {
	/**
	 * Refers to the built button without keeping it alive.
	 */
	WeakReference<TextView> WeakViewWeakReference;
	View.OnClickListener onClickListener;

	public ButtonMenuItem(String title, String icon, int type, int gravity, View.OnClickListener valueChange) {
		super(title, icon);
		this.type = type;
		this.onClickListener = valueChange;
		this.gravity = gravity;
	}

	/**
	 * A type of 1 adds a three-dot icon at the end, 2 adds a gray right arrow, and any other value
	 * adds no end icon.
	 */
	int type = 1;
	int gravity;

	@Override
	public View createView(Context context, Resources resources) {
		LayoutInflater inflator = LayoutInflater.from(context);
		TextView normal_button = (TextView) inflator.inflate(R.layout.ui_button_normal, null);
		normal_button.setOnClickListener(onClickListener);
		normal_button.setTextColor(TextColor);
		WeakViewWeakReference = new WeakReference<>(normal_button);
		normal_button.setText(Title == null ? "" : localize(Title));
		normal_button.setGravity(gravity);

		Drawable right = null;
		if (type == 1) {
			right = resources.getDrawable(R.drawable.icon_3points_64);
		} else if (type == 2) {
			right = resources.getDrawable(R.drawable.icon_arrow_right_48_gray);
		}
		normal_button.setCompoundDrawablesRelativeWithIntrinsicBounds(loadIconDrawable(Icon), null, right, null);
		return normal_button;
	}

	@Override
	public Object getValue() {
		return VALUE;
	}

	@Override
	public void setValue(Object value) {
		VALUE = value;
	}

	public static AbstractMenuItem createButtonItem(Field f, Object instance) {
		UI_Button_Normal ann = f.getAnnotation(UI_Button_Normal.class);
		if (ann == null)
			return null;
		Object value = null;
		try {
			value = f.get(instance);
			// A null field, or one that holds anything other than a click listener, fails the
			// instanceof check and gives no item.
			if (value instanceof View.OnClickListener) {
				ButtonMenuItem item = new ButtonMenuItem(ann.Title(), ann.IconName(), ann.Type(), ann.Gravity(), (View.OnClickListener) value);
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
