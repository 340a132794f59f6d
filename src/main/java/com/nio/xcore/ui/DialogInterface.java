/*
 * Dialog operations that DialogHelper forwards to, receiving the module's context first and every
 * other argument unchanged.
 */
package com.nio.xcore.ui;

import android.content.Context;

import com.nio.xcore.types.Callbacks.ResponseCallback;

public interface DialogInterface {

    void ShowTextInputDialog(Context context, String title, String value, boolean needLock, boolean showValue, boolean copyButton, boolean pasteButton, int inputType, ResponseCallback<String> callback, String allowedChars);

    void ShowSelectColor(Context context, String title, int previousColor, ResponseCallback<Integer> callback);

}
