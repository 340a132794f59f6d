/*
 * Gson-mapped description of a ConstraintLayout Guideline that holds only serialized layout
 * params. createGuideline turns them into a Guideline whose ID comes from param.ViewID.
 */
package com.nio.core.frontpanel.mega.mother.builder.model;

import android.content.Context;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;

import com.google.gson.annotations.SerializedName;
import com.nio.core.frontpanel.layout.LayoutParamConverter;
import com.nio.xcore.frontpanel.params.LayoutParamSerialize;

public class GuidelineConfig {



    @SerializedName("param")
    public LayoutParamSerialize param;

    public static Guideline createGuideline(Context context,GuidelineConfig config) {

        Guideline barrier = new Guideline(context);
        ConstraintLayout.LayoutParams params = LayoutParamConverter.toConstraintParams(config.param);
        // Width and height are forced to WRAP_CONTENT, whatever the serialized params held.
        params.width=ConstraintLayout.LayoutParams.WRAP_CONTENT;
        params.height=ConstraintLayout.LayoutParams.WRAP_CONTENT;

        barrier.setLayoutParams(params);
        barrier.setId(config.param.ViewID);

        return barrier;

    }
}
