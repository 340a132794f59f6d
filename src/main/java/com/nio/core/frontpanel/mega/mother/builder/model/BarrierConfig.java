/*
 * Gson-mapped description of a ConstraintLayout Barrier: its type, its referenced view IDs and its
 * serialized layout params. createBarrier converts the params through LayoutParamConverter,
 * applies the type and the referenced IDs, and sets the view ID from param.ViewID, so param must
 * be non-null.
 */
package com.nio.core.frontpanel.mega.mother.builder.model;

import android.content.Context;

import androidx.constraintlayout.widget.Barrier;

import com.google.gson.annotations.SerializedName;
import com.nio.core.frontpanel.layout.LayoutParamConverter;
import com.nio.xcore.frontpanel.params.LayoutParamSerialize;

public class BarrierConfig {


    @SerializedName("type")
    public int type; //top,right;left,bottom


    @SerializedName("ids")
    private int[] mIds = new int[32];

    @SerializedName("param")
    public LayoutParamSerialize param;

    public static Barrier createBarrier(Context context,BarrierConfig config) {

        Barrier barrier = new Barrier(context);
        barrier.setLayoutParams(LayoutParamConverter.toConstraintParams(config.param));
        barrier.setType(config.type);
        barrier.setReferencedIds(config.mIds);
        barrier.setId(config.param.ViewID);
        return barrier;

    }
}
