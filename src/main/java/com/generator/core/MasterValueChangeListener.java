/*
 * Receives each committed change, along with the item, from any item that uses it as its master
 * listener.
 */
package com.generator.core;

@SuppressWarnings({"rawtypes", "unchecked"})
public interface MasterValueChangeListener {
	void onValueChanged(MenuItem2 item, Object value);
}
