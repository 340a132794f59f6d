package com.ui.dialog;

import android.content.Context;

import androidx.appcompat.app.AlertDialog;

/**
 * Shows a message with a title and an OK button.
 */
public class MessageDialog {

    public static AlertDialog show(Context context, String message, String title) {
        return new AlertDialog.Builder(context).setTitle(title).setMessage(message).setPositiveButton(android.R.string.ok, null).show();
    }
}
