/*
 * Callback that signals success or failure without carrying any value.
 */
package com.nio.xcore.types.Callbacks;

public interface SimpleCallback  {
    void onSuccess();
    void onError();
}
