package com.nio.xcore.ui;

import android.content.Context;

import com.nio.xcore.types.Callbacks.ResponseCallback;

/**
 * DialogHelper calls this through Module.sDialogInterface after checking it and the context.
 */
public interface DialogInterface {

    void ShowTextInputDialog(Context context, String title, String description, boolean isPassword, boolean acceptDecimal, boolean isMultiline, boolean required, int timeOut, ResponseCallback<String> callback, String tag);

    void ShowSelectColor(Context context, String title, int timeOut, ResponseCallback<Integer> callback);

}
