/*
 * Menu row that edits an AnimationSetting through an inflated interpolator view. The constructor
 * keeps the starting setting in VALUE. buildInterpolatorView hands that setting to the view, or a
 * new default when it is null, and getValue then reads the setting back from the view. The factory
 * links the item to an AnimationSetting field.
 */
package com.generator.menus;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;

import com.generator.AbstractMenuItem;
import com.generator.menus.views.animationview.AnimationInterpolatorView;
import com.nio.xcore.annotation.ui.UI_Animation;
import com.nio.xcore.annotation.ui.listener.OnValueChangeListener;
import com.nio.xcore.types.animation.AnimationSetting;

import java.lang.reflect.Field;

import ui.uicore.R;

public class AnimationMenuItem extends AbstractMenuItem {

	AnimationInterpolatorView mAnimationInterpolatorView;

	@Override
	public AnimationSetting getValue() {
		return getAnimationSetting();
	}

	@Override
	public void setValue(Object value) {
		setAnimationSetting((AnimationSetting) value);
	}

	public AnimationMenuItem(final String title, final AnimationSetting defValue, final OnValueChangeListener<AnimationSetting> valueChange) {
		// This item uses no icon.
		super(title, null);
		this.VALUE = defValue;
		setValueChange(valueChange);
	}

	@Override
	public View createView(Context context, Resources resources) {
		return buildInterpolatorView(context, resources);
	}

	public AnimationInterpolatorView buildInterpolatorView(Context context, Resources resources) {
		LayoutInflater inflater = LayoutInflater.from(context);
		mAnimationInterpolatorView = (AnimationInterpolatorView) inflater.inflate(R.layout.ui_indicator_animation, null);
		mAnimationInterpolatorView.setInterpolationSetting(VALUE == null ? new AnimationSetting() : (AnimationSetting) VALUE);
		return mAnimationInterpolatorView;
	}

	public AnimationSetting getAnimationSetting() {
		// Before the view is built there is nothing to read, so this returns null.
		if (mAnimationInterpolatorView == null)
			return null;
		return mAnimationInterpolatorView.getInterpolationSetting();
	}

	public void setAnimationSetting(AnimationSetting setting) {
		this.VALUE = setting;
		// The view must already exist, since the setting is pushed straight into it.
		mAnimationInterpolatorView.setInterpolationSetting(setting);
	}


	public static AbstractMenuItem createAnimationItem(Field f, Object instance) {
		UI_Animation ann = f.getAnnotation(UI_Animation.class);
		if (ann == null)
			return null;
		try {
			OnValueChangeListener<AnimationSetting> valueChangeListener = findValueChangeListener(ann.KEY_LISTENER(), instance);
			// A null field value is passed on, and the view then starts from a new
			// AnimationSetting.
			Object v = f.get(instance);
			// Fields of any other type give no item.
			if (AnimationSetting.class.isAssignableFrom(f.getType())) {
				AnimationMenuItem animItem = new AnimationMenuItem(ann.Title(), (AnimationSetting) v, valueChangeListener);
				animItem.setLink(f, instance);
				animItem.POSITION = ann.Pos();
				return animItem;
			}
		} catch (IllegalAccessException | IllegalArgumentException e) {
			e.printStackTrace();
		}
		return null;
	}
}
