/*
 * Menu row for picking one of nine gravity values from a grid of radio buttons. Each button's tag
 * holds its gravity. A click stores that gravity and commits, which writes it to the linked int
 * field and notifies listeners. setValue and the factory set the starting gravity, with CENTER
 * when the field holds null.
 */
package com.generator.menus;

import android.content.Context;
import android.content.res.Resources;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.generator.AbstractMenuItem;
import com.nio.xcore.annotation.ui.UI_Alignment;
import com.nio.xcore.annotation.ui.listener.OnValueChangeListener;

import java.lang.reflect.Field;

import ui.uicore.R;

public class AlignmentMenuItem extends AbstractMenuItem {

	TextView textView_title;
	/**
	 * getValue reports this field. The constructor, setValue and radio clicks change it.
	 */
	int gravity = Gravity.CENTER;


	@Override
	public Integer getValue() {
		return getSelectedGravity();
	}

	@Override
	public void setValue(Object value) {
		setGravity((Integer) value);
	}

	public AlignmentMenuItem(final String title, String icon, final int defValueGRAVITY, final OnValueChangeListener<Integer> valueChange) {
		super(title, icon);
		// VALUE and gravity start equal; the listener is the one the factory found through
		// KEY_LISTENER.
		this.VALUE = defValueGRAVITY;
		this.gravity = defValueGRAVITY;
		setValueChange(valueChange);
	}

	@Override
	public View createView(Context context, Resources resources) {

		LayoutInflater inflator = LayoutInflater.from(context);
		final View view = inflator.inflate(R.layout.ui_alignment, null);

		textView_title = (TextView) view.findViewById(R.id.textView_title);

		// Only views whose tag is an Integer change the gravity, so a click on an untagged view
		// does nothing.
		View.OnClickListener radio_select_listener = new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (view != null) {
					if (view.getTag() != null && view.getTag() instanceof Integer) {
						AlignmentMenuItem.this.gravity = (int) view.getTag();
						// For example, a tap on radio_right_bottom sets gravity to RIGHT | BOTTOM,
						// and commitValue writes that into the linked field.
						commitValue();
					}
				}
			}
		};
		bindRadioButton(view, R.id.radio_left_top, Gravity.LEFT | Gravity.TOP, radio_select_listener);
		bindRadioButton(view, R.id.radio_center_top, Gravity.CENTER_HORIZONTAL | Gravity.TOP, radio_select_listener);
		bindRadioButton(view, R.id.radio_right_top, Gravity.RIGHT | Gravity.TOP, radio_select_listener);
		bindRadioButton(view, R.id.radio_left_center, Gravity.LEFT | Gravity.CENTER_VERTICAL, radio_select_listener);
		bindRadioButton(view, R.id.radio_center_center, Gravity.CENTER, radio_select_listener);
		bindRadioButton(view, R.id.radio_right_center, Gravity.RIGHT | Gravity.CENTER_VERTICAL, radio_select_listener);
		bindRadioButton(view, R.id.radio_left_bottom, Gravity.LEFT | Gravity.BOTTOM, radio_select_listener);
		bindRadioButton(view, R.id.radio_center_bottom, Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM, radio_select_listener);
		bindRadioButton(view, R.id.radio_right_bottom, Gravity.RIGHT | Gravity.BOTTOM, radio_select_listener);

		textView_title.setText(Title == null ? "" : localize(Title));
		// The icon goes at the start of the title; a null icon leaves that spot blank.
		textView_title.setCompoundDrawablesRelativeWithIntrinsicBounds(loadIconDrawable(Icon), null, null, null);

		textView_title.setTextColor(TextColor);

		return view;
	}

	public Integer getSelectedGravity() {
		return gravity;
	}

	public void setGravity(Integer value) {
		// VALUE follows the argument even when it is null, but gravity then keeps its previous
		// int, so getValue never returns null.
		this.VALUE = value;
		if (value != null)
			this.gravity = value;
	}

	private void bindRadioButton(View view, int resourceID, int gravity, final View.OnClickListener radio_select_listener) {
		// The tag is how the shared click listener knows which gravity each button stands for.
		view.findViewById(resourceID).setTag(gravity);
		view.findViewById(resourceID).setOnClickListener(radio_select_listener);
	}

	private static final String _TAG = AlignmentMenuItem.class.getSimpleName();

	public static AbstractMenuItem createAlignmentItem(Field f, Object instance) {
		UI_Alignment ann = f.getAnnotation(UI_Alignment.class);
		if (ann == null)
			return null;
		try {
			// Only int or Integer fields are accepted; other field types are logged and give null.
			if (f.getType().isAssignableFrom(int.class) || f.getType().isAssignableFrom(Integer.class)) {
				OnValueChangeListener<Integer> valueChangeListener = findValueChangeListener(ann.KEY_LISTENER(), instance);
				Object v = f.get(instance);
				// A null Integer field starts the item at CENTER.
				AlignmentMenuItem item = new AlignmentMenuItem(ann.Title(), ann.IconName(), v == null ? Gravity.CENTER : (int) v, valueChangeListener);
				item.setLink(f, instance);
				item.POSITION = ann.Pos();
				return item;
			} else {
				Log.e(_TAG, "Annotation > field not compatible! field= " + f);
			}
		} catch (IllegalAccessException | IllegalArgumentException e) {
			e.printStackTrace();
		}
		return null;
	}
}
