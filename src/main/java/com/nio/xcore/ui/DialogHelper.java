/*
 * Static entry points that forward dialog requests to the implementation registered in
 * Module.sDialogInterface, passing the module's context in place of the module.
 */
package com.nio.xcore.ui;

import com.nio.xcore.Module;
import com.nio.xcore.types.Callbacks.ResponseCallback;

public class DialogHelper {

    public static void ShowTextInputDialog(Module module, String title, String value, boolean needLock, boolean showValue, boolean copyButton, boolean pasteButton, int inputType, ResponseCallback<String> callback, String allowedChars) {

        // Without a registered interface or a context, the request is dropped silently and this
        // method never invokes the callback; module itself must not be null.
        if (Module.sDialogInterface != null && module.getContext() != null)
            Module.sDialogInterface.ShowTextInputDialog(module.getContext(), title, value, needLock, showValue, copyButton, pasteButton, inputType, callback, allowedChars);

    }

    public static void ShowSelectColor(Module module, String title, int previousColor, ResponseCallback<Integer> callback) {

        if (Module.sDialogInterface != null && module.getContext() != null)
            Module.sDialogInterface.ShowSelectColor(module.getContext(), title, previousColor, callback);

    }

}
