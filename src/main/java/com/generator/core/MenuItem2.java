/*
 * Marker type that carries an item's value and view types and declares no methods.
 */
package com.generator.core;

import android.view.View;

public interface MenuItem2<ValueType,ViewType extends View> {

}
