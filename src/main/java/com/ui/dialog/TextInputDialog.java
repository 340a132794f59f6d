/*
 * Shows an EditTextAdvanced in a material dialog and passes its text to the callback when OK is
 * pressed. The shorter overload calls the longer one with a null filter. A non-null filter is
 * passed to setDigits to restrict the accepted characters, as the color picker's hex field does
 * with hex digits.
 */
package com.ui.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.nio.xcore.types.Callbacks.ResponseCallback;
import com.ui.gradient.GradientColors;
import com.ui.widget.EditTextAdvanced;

import ui.uicore.R;

public class TextInputDialog {

    public static void showTextInputDialog(Context context, String title, String value, boolean need_lock, boolean showValue, boolean copy_btn, boolean paste_btn, int inputType, ResponseCallback<String> callback) {
        showTextInputDialog(context, title, value, need_lock, showValue, copy_btn, paste_btn, inputType, callback, null);
    }

    public static void showTextInputDialog(Context context, String title, String value, boolean need_lock, boolean showValue, boolean copy_btn, boolean paste_btn, int inputType, ResponseCallback<String> callback, final String allowedCharsDigits) {
        final EditTextAdvanced editTextAdvanced = new EditTextAdvanced(context);
        editTextAdvanced.setText(value);
        editTextAdvanced.setHAVE_LOCK(need_lock);
        editTextAdvanced.setHAVE_SHOW(showValue);
        editTextAdvanced.setInputType(inputType);
        editTextAdvanced.setMaxLines(6);
        editTextAdvanced.setCopyButtonVisible(copy_btn);
        editTextAdvanced.setPasteButtonVisible(paste_btn);

        // The text-format icon is used only when the title is null or empty; with a title, 0 is
        // passed instead.
        final MaterialDialog materialDialog = new MaterialDialog(context, title, TextUtils.isEmpty(title) ? R.drawable.ic_text_format_white_24dp : 0,
                "OK", 0xFF2196F3, GradientColors.dialog_BLUE, editTextAdvanced);
        materialDialog.setPositiveListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The callback gets the field's text at the moment OK is tapped; the dialog closes
                // whether or not a callback was given.
                if (callback != null)
                    callback.NewValue(editTextAdvanced.getText());
                materialDialog.dismiss();
            }
        });
        // A null filter skips setDigits, leaving only the input type's own rules.
        if (allowedCharsDigits != null)
            editTextAdvanced.setDigits(allowedCharsDigits);
        materialDialog.show();
    }
}
