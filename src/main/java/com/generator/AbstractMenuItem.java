/*
 * Base class for menu rows that are bound by reflection to a field of a settings object. A factory
 * creates each item with a start value and a link. buildView stores the context, resources and
 * colors, then asks the subclass for its view, so createView can localize text and load icons.
 * User edits call commitValue, which reads the value from the subclass, writes it into the linked
 * field and then tells the item's own listener and the master listener. pullValueFromField goes
 * the other way, from field to view, and items sort by POSITION.
 */
package com.generator;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.Log;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;

import com.generator.core.MasterValueChangeListener;
import com.generator.core.MenuItem2;
import com.miretec.StringResolver;
import com.mikepenz.iconics.IconicsDrawable;
import com.nio.xcore.annotation.ui.LinkedField;
import com.nio.xcore.annotation.ui.listener.AutoCompleteListInterface;
import com.nio.xcore.annotation.ui.listener.OnValueChangeListener;
import com.ui.drawable.DrawableTinter;

import java.lang.reflect.Field;

import ui.uicore.R;

public abstract class AbstractMenuItem<ValueType, ViewType extends View> implements MenuItem2<ValueType, ViewType>, Comparable {
	public String Title, Icon = null;
	/**
	 * Last value read from the subclass or from the linked field; commitValue passes it to the
	 * listeners.
	 */
	public ValueType VALUE;
	protected OnValueChangeListener<ValueType> valueChange;
	protected MasterValueChangeListener menuMasterValueChange;

	/**
	 * Field and owning object that pushValueToField writes and pullValueFromField reads; both must
	 * be set for a write to happen.
	 */
	Field LinkField;
	Object LinkObject;
	protected int TextColor = Color.DKGRAY, TextDescriptionColor = 0xff2196f3;
	protected int ItemBackground;
	Context context;
	String packageName;
	Resources resources;

	public AbstractMenuItem(String title, String icon) {
		this.Title = title;
		this.Icon = icon;
	}

	/**
	 * While this is false, commitValue still writes the linked field but notifies no listener;
	 * buildView keeps it false for the whole of createView.
	 */
	boolean EnableValueChangeListenerInternal = true;

	public ViewType buildView(Context context, final Resources resources, String packageName, int TextColor, int TextDescriptionColor, int itemBackground) {
		EnableValueChangeListenerInternal = false;

		// These fields are set before createView because localize and loadIconDrawable read them
		// while the view is built.
		this.context = context;
		this.packageName = packageName;
		this.resources = resources;
		this.TextColor = TextColor;
		this.TextDescriptionColor = TextDescriptionColor;
		this.ItemBackground = itemBackground;
		ViewType tmp = createView(context, resources);
		tmp.setBackgroundResource(itemBackground);
		// View.setForeground exists only from API 23, so older devices get the background without
		// the ripple overlay.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
			tmp.setForeground(ContextCompat.getDrawable(context, R.drawable.ripple));
		EnableValueChangeListenerInternal = true;
		return tmp;
	}

	protected abstract ViewType createView(Context context, Resources resources);

	public abstract ValueType getValue();

	public abstract void setValue(final ValueType value);


	public void setValueChange(OnValueChangeListener<ValueType> valueChange) {
		this.valueChange = valueChange;
	}

	public void setMasterValueChange(MasterValueChangeListener menuMasterValueChange) {
		this.menuMasterValueChange = menuMasterValueChange;
	}

	public void setLink(Field field, Object object) {
		LinkField = field;
		LinkObject = object;
	}

	public void commitValue() {
		pushValueToField();
		if (!EnableValueChangeListenerInternal)
			return;
		if (valueChange != null)
			valueChange.OnValueChange(VALUE);
		if (menuMasterValueChange != null)
			menuMasterValueChange.onValueChanged(this, VALUE);
	}

	public void pushValueToField() {
		// VALUE is refreshed from the subclass's getValue before the write, so the field gets what
		// the item currently holds.
		VALUE = getValue();
		// No setAccessible call is made here, so the linked field must already be accessible;
		// otherwise the exception is printed and the field keeps its old value.
		if (LinkField != null && LinkObject != null) {
			try {
				LinkField.set(LinkObject, VALUE);
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			}
		}
	}

	@SuppressWarnings("unchecked")
	public void pullValueFromField() {
		try {
			VALUE = (ValueType) LinkField.get(LinkObject);
			Log.v("Refresh", "VALUE:" + VALUE);
			// setValue hands the value to the subclass; the color, animation and file items write
			// it into their views, so for them this must run after buildView.
			setValue(VALUE);
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}
	}

	protected String localize(String s) {
		if (s == null)
			return "";
		return StringResolver.lookupResourceString(resources, packageName, s);
	}

	@Override
	public int compareTo(Object object) {
		// The argument must be an AbstractMenuItem; the cast fails for any other type.
		AbstractMenuItem other = (AbstractMenuItem) object;
		return comparePosition(other);
	}

	public int comparePosition(AbstractMenuItem other) {
		// Orders items by ascending POSITION: comparing an item at 2 with one at 5 returns -1, so
		// the first sorts earlier.
		if (this.POSITION > other.POSITION)
			return 1;
		else if (this.POSITION < other.POSITION)
			return -1;
		else
			return 0;
	}

	@SuppressWarnings("deprecation")
	private Drawable loadDrawable(Resources Resources, int res) {
		// getIdentifier yields 0 for an unknown name, so ids of 0 or below skip the lookup and
		// give null.
		if (res > 0) {
			try {
				return Resources.getDrawable(res);
			} catch (android.content.res.Resources.NotFoundException ex) {
				return null;
			}
		}
		return null;
	}

	/**
	 * Returns null for a null or empty name, or when any step throws. It relies on context,
	 * resources and packageName, which buildView sets.
	 */
	public Drawable loadIconDrawable(String name) {
		if (name == null)
			return null;
		if (name.isEmpty())
			return null;
		try {
			Drawable drawable = null;
			// Names containing a dash are resolved through Iconics
			if (name.contains("-")) {
				// Iconics icons are drawn at 24dp in the item's text color.
				IconicsDrawable iconDrawable = new IconicsDrawable(context).icon(name).color(TextColor).sizeDp(24);
				if (iconDrawable != null)
					return iconDrawable.getCurrent();
			}
			// Other names are looked up as drawable resources in packageName, then wrapped and
			// tinted with the text color.
			int res = resources.getIdentifier(name, "drawable", packageName);
			drawable = loadDrawable(resources, res);
			drawable = DrawableCompat.wrap(drawable);
			DrawableTinter.tint(drawable, TextColor);
			return drawable;
		} catch (Exception e) {
			// an icon that cannot be resolved yields no drawable
		}
		return null;
	}

	public static OnValueChangeListener findValueChangeListener(int KEY, Object instance) {
		return findLinkedValue(KEY, instance, OnValueChangeListener.class);
	}

	public static AutoCompleteListInterface findAutoCompleteList(int KEY, Object instance) {
		return findLinkedValue(KEY, instance, AutoCompleteListInterface.class);
	}

	// Returns the value of the field of the given type whose LinkedField annotation carries KEY
	public static <E> E findLinkedValue(int KEY, Object instance, Class<E> cls) {
		// A KEY of 0 or less matches nothing and returns null. Only fields declared on the
		// instance's own class are searched, and if several match, the last one read wins. Each
		// matching field is made accessible just for the read.
		E ret = null;
		if (KEY > 0) {
			Field fields[] = instance.getClass().getDeclaredFields();
			for (Field field : fields) {
				if (cls.isAssignableFrom(field.getType())) {
					LinkedField ann = field.getAnnotation(LinkedField.class);
					if (ann != null && ann.KEY() == KEY) {
						field.setAccessible(true);
						try {
							ret = (E) field.get(instance);
						} catch (IllegalAccessException e) {
							e.printStackTrace();
						}
						field.setAccessible(false);
					}
				}
			}
		}
		return ret;
	}

	/**
	 * Sort key for compareTo; the factories copy it from the annotation's Pos.
	 */
	public int POSITION = 0;
}
