package com.github.javiersantos.materialstyleddialogs;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;

/**
 * Stand-in for MaterialStyledDialogs (not served by any registry): a material-dialogs dialog
 * whose custom view has a coloured (or image) header with an icon, a title, and the description
 * or a custom view. Only the members the embedded-dialog block calls.
 */
public class MaterialStyledDialog {

    private final MaterialDialog dialog;

    private MaterialStyledDialog(MaterialDialog dialog) {
        this.dialog = dialog;
    }

    public void show() {
        dialog.show();
    }

    public MaterialDialog getDialog() {
        return dialog;
    }

    public static class Builder {
        private final Context context;
        private final MaterialDialog.Builder builder;
        private CharSequence title = "", description;
        private Drawable icon, header;
        private int headerColor = 0xFF2196F3;
        private View customView;
        private int[] customPadding = new int[4];

        public Builder(Context context) {
            this.context = context;
            this.builder = new MaterialDialog.Builder(context);
        }

        public Builder setTitle(CharSequence title) { this.title = title; return this; }
        public Builder setDescription(CharSequence description) { this.description = description; return this; }
        public Builder setIcon(Drawable icon) { this.icon = icon; return this; }
        public Builder setHeaderDrawable(Drawable header) { this.header = header; return this; }
        public Builder setHeaderColorInt(int color) { this.headerColor = color; return this; }
        public Builder setPositiveText(CharSequence text) { builder.positiveText(text); return this; }
        public Builder setNegativeText(CharSequence text) { builder.negativeText(text); return this; }
        public Builder onPositive(MaterialDialog.SingleButtonCallback callback) { builder.onPositive(callback); return this; }
        public Builder onNegative(MaterialDialog.SingleButtonCallback callback) { builder.onNegative(callback); return this; }

        public Builder setCustomView(View view, int left, int top, int right, int bottom) {
            this.customView = view;
            this.customPadding = new int[]{left, top, right, bottom};
            return this;
        }

        public MaterialStyledDialog build() {
            float d = context.getResources().getDisplayMetrics().density;
            LinearLayout root = new LinearLayout(context);
            root.setOrientation(LinearLayout.VERTICAL);
            FrameLayout headerView = new FrameLayout(context);
            headerView.setBackground(header != null ? header : new ColorDrawable(headerColor));
            if (icon != null) {
                ImageView iconView = new ImageView(context);
                iconView.setImageDrawable(icon);
                headerView.addView(iconView, new FrameLayout.LayoutParams((int) (64 * d), (int) (64 * d), android.view.Gravity.CENTER));
            }
            root.addView(headerView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (120 * d)));
            TextView titleView = new TextView(context);
            titleView.setText(title);
            titleView.setTextSize(20);
            titleView.setPadding((int) (24 * d), (int) (16 * d), (int) (24 * d), 0);
            root.addView(titleView);
            if (customView != null) {
                if (customView.getParent() instanceof ViewGroup) ((ViewGroup) customView.getParent()).removeView(customView);
                customView.setPadding((int) (customPadding[0] * d), (int) (customPadding[1] * d), (int) (customPadding[2] * d), (int) (customPadding[3] * d));
                root.addView(customView);
            } else if (description != null) {
                TextView text = new TextView(context);
                text.setText(description);
                text.setPadding((int) (24 * d), (int) (8 * d), (int) (24 * d), (int) (8 * d));
                root.addView(text);
            }
            builder.customView(root, false);
            return new MaterialStyledDialog(builder.build());
        }

        public MaterialStyledDialog show() {
            MaterialStyledDialog dialog = build();
            dialog.show();
            return dialog;
        }
    }
}
