/*
 * Shows the color picker panel in a blue material dialog. On OK, the chosen color goes to the
 * callback, is saved to the shared recent-colors list, and the dialog closes. Closing the dialog
 * without OK neither reports nor saves a color.
 */
package com.ui.dialog;

import android.content.Context;
import android.view.View;

import com.nio.xcore.types.Callbacks.ResponseCallback;
import com.ui.colorpicker.ColorPickerHelper;
import com.ui.gradient.GradientColors;

import ui.uicore.R;

public class ColorPickerDialog {

    public static void showColorPickerDialog(Context context, String title, int previousColor, ResponseCallback<Integer> callback) {

        final ColorPickerHelper.ColorPickerLayout colorpicker = new ColorPickerHelper.ColorPickerLayout(context);
        // The old and new colors both start at previousColor. The panel's own title is left blank
        // because the dialog shows the title.
        View colorPickerUI = colorpicker.createView("", previousColor, previousColor);

        final com.ui.dialog.MaterialDialog materialDialog = new com.ui.dialog.MaterialDialog(context, title,
                R.drawable.ic_color_lens_white_24dp, context.getString(R.string.Button_OK),
                0xFF2196F3, GradientColors.dialog_BLUE, colorPickerUI);

        materialDialog.setPositiveListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null)
                    callback.NewValue(colorpicker.getPicker().getColor());
                // saveColor reads the picker that createView assigned; the callback has already
                // received the same color.
                colorpicker.saveColor(v.getContext());
                materialDialog.dismiss();
            }
        });
        materialDialog.show();
    }
}
