/*
 * Callback reporting either a success value of type T or an error of type E.
 */
package com.nio.xcore.types.Callbacks;

public interface CustomCallback<T,E>  {
    void onSuccess(T Value);
    void onError(E Value);
}
