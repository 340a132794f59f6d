package com.nio.xcore.ui;

import com.nio.xcore.Module;
import com.nio.xcore.types.Callbacks.ResponseCallback;

public class DialogHelper {

    /**
     * Does nothing, and never calls back, when no dialog implementation is set or the module has
     * no context. The module itself must not be null.
     */
    public static void ShowTextInputDialog(Module module, String title, String description, boolean isPassword, boolean acceptDecimal, boolean isMultiline, boolean required, int timeOut, ResponseCallback<String> callback, String tag) {

        if (Module.sDialogInterface != null && module.getContext() != null)
            Module.sDialogInterface.ShowTextInputDialog(module.getContext(), title, description, isPassword, acceptDecimal, isMultiline, required, timeOut, callback, tag);

    }

    public static void ShowSelectColor(Module module, String title, int timeOut, ResponseCallback<Integer> callback) {

        if (Module.sDialogInterface != null && module.getContext() != null)
            Module.sDialogInterface.ShowSelectColor(module.getContext(), title, timeOut, callback);

    }

}
