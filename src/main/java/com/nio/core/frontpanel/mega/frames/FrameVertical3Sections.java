/*
 * Builds a frame with three vertically stacked sections from a FrameProperties object. create
 * forces the properties' type to 1, turns each SectionProperties into a section view through
 * SectionFactory, and adds it with constraint layout params when the section has a param. The
 * frame's two layouts differ for the normal view and the blueprint view.
 */
package com.nio.core.frontpanel.mega.frames;

import android.content.Context;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.nio.core.frontpanel.layout.LayoutParamConverter;
import com.nio.core.frontpanel.mega.frames.model.FrameProperties;
import com.nio.core.frontpanel.mega.sections.SectionInterface;
import com.nio.core.frontpanel.mega.sections.factory.SectionFactory;
import com.nio.core.frontpanel.mega.sections.properties.SectionProperties;

import java.util.ArrayList;

import nio.core_nio.R;

public class FrameVertical3Sections extends BaseFrame implements FrameInterface {


    public static FrameVertical3Sections create(Context context, FrameProperties properties, boolean IsParent_In_ScrollView) {
        FrameVertical3Sections frame = new FrameVertical3Sections(context);

        frame.setFrameProperties(properties);
        // Type 1 is the value FrameFactory routes to this class, so the stored properties point
        // back here whatever type they held before.
        properties.type = 1;

        // Loops over a copy of the sections list, so the loop is not disturbed if the list is
        // changed while sections are added.
        for (SectionProperties sectionProperties : new ArrayList<>(properties.getSections()) ) {

            SectionInterface view = SectionFactory.createSection(context, sectionProperties, IsParent_In_ScrollView);
            // A section with no param is added with null params.
            ConstraintLayout.LayoutParams iLayoutParams = sectionProperties.param != null ? LayoutParamConverter.toConstraintParams(sectionProperties.param) : null;
            frame.addSection(view, iLayoutParams);
        }

        // Passes the properties again after the sections are added, so the frame holds them in
        // their final state.
        frame.setFrameProperties(properties);
        return frame;
    }

    private FrameVertical3Sections(Context context){
        // Passes 1, the same value written to properties.type in create.
        super(context, 1);
    }

    @Override
    int getLayoutId() {
        return R.layout.frame_vertical_3sections;
    }

    @Override
    int getBluePrintLayoutId() {
        return R.layout.frame_vertical_3sections_run;
    }
}
