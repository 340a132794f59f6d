/*
 * Shows a NumberPicker preset to the given value in a dialog; OK passes the picker's current value
 * to the callback and closes the dialog.
 */
package com.ui.dialog;

import android.content.Context;
import android.view.View;

import com.nio.xcore.types.Callbacks.ResponseCallback;
import com.ui.gradient.GradientColors;
import com.ui.widget.NumberPicker;

import ui.uicore.R;

public class NumberPickerDialog
{
	static public void showNumberPicker(Context context, String title, int value, final ResponseCallback<Integer> callback)
	{
		final NumberPicker numberPicker = new NumberPicker(context, null);
		
		numberPicker.setValue(value);
		
		final MaterialDialog materialDialog = new MaterialDialog(context, title, R.drawable.ic_line_weight_white_24dp, "OK", -14575885, GradientColors.dialog_BLUE, numberPicker);
		
		materialDialog.setPositiveListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// The value is read when OK is clicked, so edits made in the picker are included.
				if (callback != null)
					callback.NewValue(numberPicker.getValue());
				
				materialDialog.dismiss();
			}
		});
		
		materialDialog.show();
	}
}
