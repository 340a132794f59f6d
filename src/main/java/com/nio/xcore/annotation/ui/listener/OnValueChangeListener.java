/*
 * Generic single-method listener that receives each new value of type ValueType.
 */
package com.nio.xcore.annotation.ui.listener;

public interface OnValueChangeListener<ValueType>
{
    void OnValueChange(ValueType newValue);
}
