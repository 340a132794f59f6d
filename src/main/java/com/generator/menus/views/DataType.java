/*
 * Shows a port type's name as a small padded label on a rounded gradient in that type's colour,
 * with text colour picked by COLOR.ContrastColor for legibility. It also holds an array of
 * acceptable types, which it only stores and returns.
 */
package com.generator.menus.views;

import android.content.Context;
import android.graphics.Color;

import androidx.appcompat.widget.AppCompatTextView;

import com.nio.xcore.material.COLOR;
import com.nio.xcore.module.connector.tags.PortType;
import com.nio.xcore.module.connector.tags.PortTypeInterface;
import com.ui.utils.DisplayUtils;

public class DataType extends AppCompatTextView {

    /**
     * This defaults to OBJECT, but the label text stays empty until setDataType is called.
     */
    PortTypeInterface tag_super = PortType.OBJECT;

    public DataType(Context context) {
        super(context);
        int pad= DisplayUtils.dpToPx(context,4);
        setPadding(pad,pad,pad,pad);
        setTextColor(Color.WHITE);
    }

    public void setDataType(PortTypeInterface t) {
        this.tag_super = t;
        this.setText(tag_super.getName());
        setTextColor(COLOR.ContrastColor(tag_super.getColor()));

        // A 4 dp corner radius is converted to pixels for the gradient background.
        int radios=DisplayUtils.dpToPx(getContext(),4);
        setBackgroundDrawable(
                COLOR.CreateGradient(tag_super.getColor(),0.85f,radios)
        );
    }

    public PortTypeInterface getDataType() {
        return tag_super;
    }

    PortTypeInterface[] acceptableTags;

    public void setAcceptableTags(PortTypeInterface[] acceptableTags) {
        this.acceptableTags = acceptableTags;
    }

    public PortTypeInterface[] getAcceptableTags() {
        return acceptableTags;
    }
}
