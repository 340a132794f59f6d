/*
 * Callback contract for supplying an auto-complete list: the implementer receives a CustomCallback
 * typed with a list of T and an Exception.
 */
package com.nio.xcore.annotation.ui.listener;

import com.nio.xcore.types.Callbacks.CustomCallback;

import java.util.List;

public interface AutoCompleteListInterface<T>
{
    void AutoCompleteList(CustomCallback<List<T>, Exception> callback);
}
