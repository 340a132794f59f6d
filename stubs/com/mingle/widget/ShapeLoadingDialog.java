package com.mingle.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Stand-in for the shape-loading library's ShapeLoadingDialog, which no registry here serves: a
 * plain dialog with a LoadingView and the loading text under it.
 */
public class ShapeLoadingDialog {

    private final Dialog dialog;
    private final TextView text;

    public ShapeLoadingDialog(Context context) {
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        int pad = (int) (24 * context.getResources().getDisplayMetrics().density);
        layout.setPadding(pad, pad, pad, pad);
        layout.addView(new LoadingView(context));
        text = new TextView(context);
        layout.addView(text);
        dialog = new Dialog(context);
        dialog.setCancelable(false);
        dialog.setContentView(layout);
    }

    public void setLoadingText(CharSequence loadingText) {
        text.setText(loadingText);
    }

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }

    public Dialog getDialog() {
        return dialog;
    }
}
