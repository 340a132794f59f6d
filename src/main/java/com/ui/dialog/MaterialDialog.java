package com.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.ui.utils.DisplayUtils;

/**
 * A dialog with a header in a gradient (icon and title), an optional message, a content view and a
 * row of buttons in the given colour. The positive button closes the dialog unless a listener is
 * set; a null positive text leaves it out.
 */
public class MaterialDialog {

    public final Dialog dialog;
    private final Context context;
    private final int color;
    private final LinearLayout buttons;
    private Button positiveButton;

    public MaterialDialog(Context context, String title, int color, View content) {
        this(context, title, null, 0, "OK", color, null, content);
    }

    public MaterialDialog(Context context, int title, int icon, GradientDrawable header, View content) {
        this(context, context.getString(title), null, icon, null, Color.DKGRAY, header, content);
    }

    public MaterialDialog(Context context, String title, int icon, String positiveText, int color, GradientDrawable header, View content) {
        this(context, title, null, icon, positiveText, color, header, content);
    }

    public MaterialDialog(Context context, String title, String message, int icon, String positiveText, int color, GradientDrawable header, View content) {
        this.context = context;
        this.color = color;
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        int pad = DisplayUtils.dpToPx(context, 16);

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);

        LinearLayout head = new LinearLayout(context);
        head.setOrientation(LinearLayout.HORIZONTAL);
        head.setGravity(Gravity.CENTER_VERTICAL);
        head.setPadding(pad, pad, pad, pad);
        if (header != null)
            head.setBackground(header);
        else
            head.setBackgroundColor(color);
        if (icon != 0) {
            ImageView iv = new ImageView(context);
            iv.setImageResource(icon);
            int s = DisplayUtils.dpToPx(context, 32);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(s, s);
            lp.rightMargin = pad / 2;
            head.addView(iv, lp);
        }
        TextView tvTitle = new TextView(context);
        tvTitle.setTextColor(Color.WHITE);
        tvTitle.setTextSize(18);
        tvTitle.setText(title == null ? "" : title);
        head.addView(tvTitle);
        if (icon != 0 || !TextUtils.isEmpty(title))
            root.addView(head);

        LinearLayout body = new LinearLayout(context);
        body.setOrientation(LinearLayout.VERTICAL);
        body.setPadding(pad, pad, pad, 0);
        if (!TextUtils.isEmpty(message)) {
            TextView tvMessage = new TextView(context);
            tvMessage.setTextColor(Color.DKGRAY);
            tvMessage.setText(message);
            body.addView(tvMessage);
        }
        if (content != null) {
            if (content.getParent() instanceof ViewGroup)
                ((ViewGroup) content.getParent()).removeView(content);
            body.addView(content, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        ScrollView scroll = new ScrollView(context);
        scroll.addView(body);
        root.addView(scroll, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));

        buttons = new LinearLayout(context);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        buttons.setGravity(Gravity.END);
        buttons.setPadding(pad / 2, pad / 2, pad / 2, pad / 2);
        root.addView(buttons, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        if (positiveText != null)
            positiveButton = addButton(positiveText, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });

        FrameLayout frame = new FrameLayout(context);
        frame.addView(root);
        dialog.setContentView(frame);
        if (dialog.getWindow() != null)
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    /**
     * Adds a text button in the dialog's colour, before the positive button.
     */
    public Button addButton(String text, View.OnClickListener listener) {
        Button button = new Button(context, null, android.R.attr.borderlessButtonStyle);
        button.setText(text);
        button.setTextColor(color == 0 ? Color.DKGRAY : color);
        button.setOnClickListener(listener);
        buttons.addView(button, positiveButton == null ? buttons.getChildCount() : buttons.indexOfChild(positiveButton));
        return button;
    }

    public void setPositiveListener(View.OnClickListener listener) {
        if (positiveButton == null)
            positiveButton = addButton("OK", listener);
        else
            positiveButton.setOnClickListener(listener);
    }

    public void setPositiveButtonListener(View.OnClickListener listener) {
        setPositiveListener(listener);
    }

    public void setOnPositiveClickListener(View.OnClickListener listener) {
        setPositiveListener(listener);
    }

    public void setNegativeButton(String text, final View.OnClickListener listener) {
        addButton(text, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (listener != null)
                    listener.onClick(v);
            }
        });
    }

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        if (dialog.isShowing())
            dialog.dismiss();
    }

    public boolean isShowing() {
        return dialog.isShowing();
    }
}
