/*
 * Single-method callback that receives each new value of type ValueType.
 */
package com.nio.xcore.types.Callbacks;

public interface ResponseCallback<ValueType>  {
    void NewValue(ValueType value);
}
