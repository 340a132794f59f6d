/*
 * Builds an editor for a GradientSetting and shows it in a material dialog. The editor has a
 * horizontal, touch-enabled list of colors, an orientation spinner, a circular angle bar and
 * linear/circular/sweep radio buttons, and the last three are each hidden by their show flag.
 * Angle, type and orientation are copied into current_value only when OK is pressed, and that same
 * mutated object is then passed to the callback. The add button writes to current_value's color
 * list at once. The preview redraws only when tapped.
 */
package com.ui.dialog;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.generator.menus.colorlist.ColorItemTouchCallback;
import com.generator.menus.colorlist.ColorListAdapter;
import com.generator.menus.views.FillGradientColor;
import com.nio.xcore.types.AppearanceTypes.GradientSetting;
import com.nio.xcore.types.Callbacks.ResponseCallback;
import com.ui.gradient.GradientColors;
import com.ui.dialog.IconPickerDialog.SpaceItemDecoration;
import com.ui.utils.DisplayUtils;
import com.ui.widget.CircularSeekBar;

import ui.uicore.R;

public class GradientDialog {

    public static void showGradientDialog(Context context, String title, GradientSetting current_value, boolean showAngle, boolean showType, boolean showDirection, ResponseCallback<GradientSetting> callback) {
        // Inflated without a parent; MaterialDialog receives this view as its content at the end.
        final View root_view = LayoutInflater.from(context).inflate(R.layout.color_grdient_dialog, null);
        final ColorListAdapter colorAdapter = new ColorListAdapter(context, current_value.colors);
        final RecyclerView recyclerView = (RecyclerView) root_view.findViewById(R.id.recycleview_colors);
        // add new color
        root_view.findViewById(R.id.button_add_new).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Appends a fixed default color to the end of the list, then reports the insert at
                // the last index so the adapter updates only that row. requestLayout forces a
                // re-measure, which setHasFixedSize would otherwise skip on adapter changes.
                current_value.getColors().add(0xFF8BC34A);
                recyclerView.getAdapter().notifyItemInserted(current_value.getColors().size() - 1);
                recyclerView.requestLayout();
            }
        });
        // Rotate Gradient
        final Spinner spinner_gradient_direction = (Spinner) root_view.findViewById(R.id.spinner_gradient_direction);
        spinner_gradient_direction.setVisibility(showDirection  ? View.VISIBLE : View.GONE);
        // Spinner position i maps to VALUES[i], in the enum's declaration order; both the initial
        // selection and the OK handler rely on this.
        final GradientDrawable.Orientation[] VALUES = GradientDrawable.Orientation.values();
        // Falls back to index 0 when the orientation is null or its ordinal is not below the number of
        // orientations.
        int spinner_senter = 0;
        if (current_value.getOrientation() != null)
            spinner_senter = current_value.getOrientation().ordinal();
        // Initialize a new string array
        CharSequence[] myArray = new CharSequence[VALUES.length];
        for (int i = 0; i < myArray.length; i++) {
            myArray[i] = VALUES[i].name();
        }
        // Initialize a new array adapter
        ArrayAdapter adapter = new ArrayAdapter(context, android.R.layout.simple_spinner_dropdown_item, myArray);
        // Specify the layout to use when the list of choices appears
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        // Apply the adapter to the spinner
        spinner_gradient_direction.setAdapter(adapter);
        spinner_gradient_direction.setSelection(spinner_senter < VALUES.length ? spinner_senter : 0);
        spinner_gradient_direction.setOnItemSelectedListener(new android.widget.AdapterView.OnItemSelectedListener() {
            // The spinner's selected-item view is its child 0; recoloring it on each selection
            // keeps the shown text blue.
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                ((TextView) parent.getChildAt(0)).setTextColor(0xFF2196F3);
            }

            public void onNothingSelected(AdapterView<?> arg0) {
            }

        });


        // Angle Seek Bar
        CircularSeekBar circularProgressBar = (CircularSeekBar) root_view.findViewById(R.id.circularProgressBar);
        // The stored angle is truncated to an int for the bar; for example, 45.7 shows as 45, and
        // OK writes that whole number back.
        circularProgressBar.setProgress((int) current_value.angle);
        circularProgressBar.setVisibility(showAngle ? View.VISIBLE : View.GONE);

        // Gradient type (Linear, Circular,...)
        RadioGroup radioGroupType = (RadioGroup) root_view.findViewById(R.id.radioGroupType);
        radioGroupType.setVisibility(showType ? View.VISIBLE : View.GONE);
        RadioButton radioButton_linear = (RadioButton) root_view.findViewById(R.id.radioButton_linear);
        RadioButton radioButton_circular = (RadioButton) root_view.findViewById(R.id.radioButton_circular);
        RadioButton radioButton_sweep = (RadioButton) root_view.findViewById(R.id.radioButton_sweep);
        // If the type matches none of the three buttons, all stay unchecked, and OK then keeps the
        // old type.
        if (current_value.getGradient_type() == GradientSetting.GRADIENT_TYPE.LINEAR)
            radioButton_linear.setChecked(true);
        else if (current_value.getGradient_type() == GradientSetting.GRADIENT_TYPE.CIRCULAR)
            radioButton_circular.setChecked(true);
        else if (current_value.getGradient_type() == GradientSetting.GRADIENT_TYPE.SWEEP)
            radioButton_sweep.setChecked(true);

        // Colors List
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(colorAdapter);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.addItemDecoration(new DividerItemDecoration(recyclerView.getContext(), linearLayoutManager.getOrientation()));
        recyclerView.addItemDecoration(new SpaceItemDecoration(DisplayUtils.dpToPx(context, 12)));
        // ColorItemTouchCallback, attached through an ItemTouchHelper, handles touch gestures on
        // the adapter's color items.
        ColorItemTouchCallback touchCallback = new ColorItemTouchCallback(colorAdapter);
        ItemTouchHelper helper = new ItemTouchHelper(touchCallback);
        helper.attachToRecyclerView(recyclerView);


        // Dialog
        final com.ui.dialog.MaterialDialog materialDialog = new com.ui.dialog.MaterialDialog(context, title, 0,
                context.getString(R.string.Button_OK), 0xFFE91E63, GradientColors.dialog_PINK, root_view);
        materialDialog.setPositiveListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The bar's progress becomes the angle directly, with no conversion.
                current_value.setAngle(circularProgressBar.getProgress());
                if (radioButton_linear.isChecked())
                    current_value.setGradient_type(GradientSetting.GRADIENT_TYPE.LINEAR);
                else if (radioButton_circular.isChecked())
                    current_value.setGradient_type(GradientSetting.GRADIENT_TYPE.CIRCULAR);
                else if (radioButton_sweep.isChecked())
                    current_value.setGradient_type(GradientSetting.GRADIENT_TYPE.SWEEP);

                // getSelectedItemPosition returns -1 when nothing is selected. The resulting index
                // exception is caught and printed, and the old orientation is kept.
                try {
                    current_value.setOrientation(VALUES[spinner_gradient_direction.getSelectedItemPosition()]);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                // The callback receives current_value itself, already changed, not a copy.
                if (callback != null)
                    callback.NewValue(current_value);
                materialDialog.dismiss();
            }
        });

        // fill gradient preview view
        final FillGradientColor fillGradientColorPreview = root_view.findViewById(R.id.fillGradientColor);
        // The first preview uses the stored values; later taps read the unsaved angle and type
        // controls instead.
        fillGradientColorPreview.setColors(current_value.getColors());
        fillGradientColorPreview.setAngle(current_value.getAngle());
        fillGradientColorPreview.setGradientType(current_value.getGradient_type());
        fillGradientColorPreview.setType(1);
        fillGradientColorPreview.setText("Tap here to update!");
        fillGradientColorPreview.setAbstractMode(false);
        fillGradientColorPreview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Colors come from current_value, which the add button has already changed, while
                // angle and type come from the controls. So the preview can show choices that OK
                // has not saved yet.
                fillGradientColorPreview.setColors(current_value.getColors());
                fillGradientColorPreview.setAngle(circularProgressBar.getProgress());
                if (radioButton_linear.isChecked())
                    fillGradientColorPreview.setGradientType(GradientSetting.GRADIENT_TYPE.LINEAR);
                else if (radioButton_circular.isChecked())
                    fillGradientColorPreview.setGradientType(GradientSetting.GRADIENT_TYPE.CIRCULAR);
                else if (radioButton_sweep.isChecked())
                    fillGradientColorPreview.setGradientType(GradientSetting.GRADIENT_TYPE.SWEEP);
            }
        });
        materialDialog.show();
    }
}
