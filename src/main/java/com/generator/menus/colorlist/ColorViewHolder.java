package com.generator.menus.colorlist;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.generator.menus.views.FillColor;
import com.nio.xcore.types.Callbacks.ResponseCallback;
import com.ui.dialog.ColorPickerDialog;

import ui.uicore.R;

public class ColorViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    FillColor mFillColor;
    ColorListAdapter.ValueChangeListener2 changeValue;

    public ColorViewHolder(FillColor fillColor, ColorListAdapter.ValueChangeListener2 changeValue) {
        super(fillColor);
        mFillColor=fillColor;
        this.changeValue = changeValue;
        mFillColor.setOnClickListener(this);
    }

    public void setColor(int color) {
        mFillColor.setColor(color);
    }

    @Override
    public void onClick(View v) {

        if (!(v instanceof FillColor))
            return;

        final FillColor fillColor = (FillColor) v;

        ColorPickerDialog.showColorPickerDialog(v.getContext(),
                v.getContext().getString(R.string.MenuItem_ColorPiker_Dialog_Title),
                fillColor.getColor(),
                new ResponseCallback() {

                    @Override
                    public void NewValue(Object new_value) {
                        onColorPicked((Integer) new_value);
                    }

                    public void onColorPicked(Integer value) {
                        fillColor.setColor(value);
                        if (changeValue != null)
                            changeValue.onValueChanged(getAdapterPosition(), value);
                    }


                });

    }
}
