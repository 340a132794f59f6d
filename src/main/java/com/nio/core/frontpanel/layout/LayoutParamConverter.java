/*
 * Copies layout parameters between Android LayoutParams objects and the serializable
 * LayoutParamSerialize and UILayoutParams records. fillFromParams is the core reader: it copies
 * width and height, then adds fields by the runtime type of the params, so one record can collect
 * linear, frame, margin and constraint values. fillFromView and fillFromViewWithIds add the view's
 * id, position and frame and section ids before reading its params. The to*Params methods go the
 * other way, each building a fresh params object for one layout type from a record.
 */
package com.nio.core.frontpanel.layout;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.nio.xcore.frontpanel.params.LayoutParamSerialize;
import com.nio.xcore.frontpanel.params.UILayoutParams;

public class LayoutParamConverter {



    /**
     * UILayoutParams is filled through the LayoutParamSerialize reader; null params give a default
     * record, never null.
     */
    public static UILayoutParams toUILayoutParams(ViewGroup.LayoutParams p) {
        UILayoutParams to = new UILayoutParams();
        if ( p != null ) {
            LayoutParamConverter.fillFromParams( to, p );
        }
        return to;

    }

    /**
     * Null params give a default record instead of null, so callers can always read fields from
     * the result.
     */
    public static LayoutParamSerialize toSerialize(ViewGroup.LayoutParams p) {
        LayoutParamSerialize to = new LayoutParamSerialize();
        if ( p != null ) {
            fillFromParams( to, p );
        }
        return to;
    }

    public static void fillFromView(LayoutParamSerialize ps, View v) {
        // Uses the fixed values -3 for FrameID and -2 for SectionID.
        fillFromViewWithIds( ps, v, -3, -2 );
    }

    public static void fillFromViewWithIds(LayoutParamSerialize ps, View v, int FrameID, int SectionID) {
        ps.ViewID = v.getId();
        ps.FrameID = FrameID;
        ps.SectionID = SectionID;
        // View.getX includes translation, and the cast truncates toward zero, so 12.7 is stored as
        // 12. For ConstraintLayout params, fillFromParams then overwrites both editor values with
        // the ones held by the params.
        ps.editorAbsoluteX = (int) v.getX();
        ps.editorAbsoluteY = (int) v.getY();
        fillFromParams( ps, v.getLayoutParams() );
    }

    public static void fillFromParams(LayoutParamSerialize ps, ViewGroup.LayoutParams p) {
        // Null params leave the record as it was, including the id and position fields
        // fillFromViewWithIds just set.
        if ( p == null ) {
            return;
        }

        // MATCH_PARENT and WRAP_CONTENT are stored as their negative constants, unchanged.
        ps.width = p.width;
        ps.height = p.height;

        // These type checks are not exclusive: LinearLayout, FrameLayout and ConstraintLayout
        // params all extend MarginLayoutParams, so each also picks up its margins from the block
        // below.
        if ( p instanceof LinearLayout.LayoutParams ) {
            ps.weight = ((LinearLayout.LayoutParams) p).weight;
            ps.gravity = ((LinearLayout.LayoutParams) p).gravity;
        }

        // Gravity is read only from linear or frame params; any other type leaves the record's
        // gravity at its previous value.
        if ( p instanceof FrameLayout.LayoutParams ) {
            ps.gravity = ((FrameLayout.LayoutParams) p).gravity;
        }

        if ( p instanceof ViewGroup.MarginLayoutParams ) {
            ps.leftMargin = ((ViewGroup.MarginLayoutParams) p).leftMargin;
            ps.rightMargin = ((ViewGroup.MarginLayoutParams) p).rightMargin;
            ps.topMargin = ((ViewGroup.MarginLayoutParams) p).topMargin;
            ps.bottomMargin = ((ViewGroup.MarginLayoutParams) p).bottomMargin;
        }

        // Constraint fields hold view ids and constraint constants as raw ints, so restoring them
        // only makes sense where the same view ids exist.
        if ( p instanceof ConstraintLayout.LayoutParams ) {
            ps.guideBegin = ((ConstraintLayout.LayoutParams) p).guideBegin;
            ps.guideEnd = ((ConstraintLayout.LayoutParams) p).guideEnd;
            ps.guidePercent = ((ConstraintLayout.LayoutParams) p).guidePercent;
            ps.leftToLeft = ((ConstraintLayout.LayoutParams) p).leftToLeft;
            ps.leftToRight = ((ConstraintLayout.LayoutParams) p).leftToRight;
            ps.rightToLeft = ((ConstraintLayout.LayoutParams) p).rightToLeft;
            ps.rightToRight = ((ConstraintLayout.LayoutParams) p).rightToRight;
            ps.topToTop = ((ConstraintLayout.LayoutParams) p).topToTop;
            ps.topToBottom = ((ConstraintLayout.LayoutParams) p).topToBottom;
            ps.bottomToTop = ((ConstraintLayout.LayoutParams) p).bottomToTop;
            ps.bottomToBottom = ((ConstraintLayout.LayoutParams) p).bottomToBottom;
            ps.baselineToBaseline = ((ConstraintLayout.LayoutParams) p).baselineToBaseline;
            ps.startToEnd = ((ConstraintLayout.LayoutParams) p).startToEnd;
            ps.startToStart = ((ConstraintLayout.LayoutParams) p).startToStart;
            ps.endToStart = ((ConstraintLayout.LayoutParams) p).endToStart;
            ps.endToEnd = ((ConstraintLayout.LayoutParams) p).endToEnd;
            ps.goneLeftMargin = ((ConstraintLayout.LayoutParams) p).goneLeftMargin;
            ps.goneTopMargin = ((ConstraintLayout.LayoutParams) p).goneTopMargin;
            ps.goneRightMargin = ((ConstraintLayout.LayoutParams) p).goneRightMargin;
            ps.goneBottomMargin = ((ConstraintLayout.LayoutParams) p).goneBottomMargin;
            ps.goneStartMargin = ((ConstraintLayout.LayoutParams) p).goneStartMargin;
            ps.goneEndMargin = ((ConstraintLayout.LayoutParams) p).goneEndMargin;
            ps.horizontalBias = ((ConstraintLayout.LayoutParams) p).horizontalBias;
            ps.verticalBias = ((ConstraintLayout.LayoutParams) p).verticalBias;
            ps.dimensionRatio = ((ConstraintLayout.LayoutParams) p).dimensionRatio;
            ps.horizontalWeight = ((ConstraintLayout.LayoutParams) p).horizontalWeight;
            ps.verticalWeight = ((ConstraintLayout.LayoutParams) p).verticalWeight;
            ps.horizontalChainStyle = ((ConstraintLayout.LayoutParams) p).horizontalChainStyle;
            ps.verticalChainStyle = ((ConstraintLayout.LayoutParams) p).verticalChainStyle;
            ps.constrainedWidth = ((ConstraintLayout.LayoutParams) p).constrainedWidth;
            ps.constrainedHeight = ((ConstraintLayout.LayoutParams) p).constrainedHeight;
            ps.matchConstraintDefaultWidth = ((ConstraintLayout.LayoutParams) p).matchConstraintDefaultWidth;
            ps.matchConstraintDefaultHeight = ((ConstraintLayout.LayoutParams) p).matchConstraintDefaultHeight;
            ps.matchConstraintMinWidth = ((ConstraintLayout.LayoutParams) p).matchConstraintMinWidth;
            ps.matchConstraintMaxWidth = ((ConstraintLayout.LayoutParams) p).matchConstraintMaxWidth;
            ps.matchConstraintMinHeight = ((ConstraintLayout.LayoutParams) p).matchConstraintMinHeight;
            ps.matchConstraintMaxHeight = ((ConstraintLayout.LayoutParams) p).matchConstraintMaxHeight;
            ps.matchConstraintPercentHeight = ((ConstraintLayout.LayoutParams) p).matchConstraintPercentHeight;
            ps.matchConstraintPercentWidth = ((ConstraintLayout.LayoutParams) p).matchConstraintPercentWidth;
            ps.editorAbsoluteX = ((ConstraintLayout.LayoutParams) p).editorAbsoluteX;
            ps.editorAbsoluteY = ((ConstraintLayout.LayoutParams) p).editorAbsoluteY;
            ps.orientation = ((ConstraintLayout.LayoutParams) p).orientation;
            ps.helped = ((ConstraintLayout.LayoutParams) p).helped;
        }

    }

    /**
     * Restores size, margins and every constraint field copied by fillFromParams except helped;
     * weight and gravity are not used by this type and are dropped.
     */
    public static ConstraintLayout.LayoutParams toConstraintParams(LayoutParamSerialize ps) {
        ConstraintLayout.LayoutParams p = new ConstraintLayout.LayoutParams( ps.width, ps.height );
        p.width = ps.width;
        p.height = ps.height;
        p.leftMargin = ps.leftMargin;
        p.rightMargin = ps.rightMargin;
        p.bottomMargin = ps.bottomMargin;
        p.topMargin = ps.topMargin;

        // Ids are copied as stored; an id whose view is not in the target ConstraintLayout is not
        // checked here.
        p.guideBegin = ps.guideBegin;
        p.guideEnd = ps.guideEnd;
        p.guidePercent = ps.guidePercent;
        p.leftToLeft = ps.leftToLeft;
        p.leftToRight = ps.leftToRight;
        p.rightToLeft = ps.rightToLeft;
        p.rightToRight = ps.rightToRight;
        p.topToTop = ps.topToTop;
        p.topToBottom = ps.topToBottom;
        p.bottomToTop = ps.bottomToTop;
        p.bottomToBottom = ps.bottomToBottom;
        p.baselineToBaseline = ps.baselineToBaseline;
        p.startToEnd = ps.startToEnd;
        p.startToStart = ps.startToStart;
        p.endToStart = ps.endToStart;
        p.endToEnd = ps.endToEnd;
        p.goneLeftMargin = ps.goneLeftMargin;
        p.goneTopMargin = ps.goneTopMargin;
        p.goneRightMargin = ps.goneRightMargin;
        p.goneBottomMargin = ps.goneBottomMargin;
        p.goneStartMargin = ps.goneStartMargin;
        p.goneEndMargin = ps.goneEndMargin;
        p.horizontalBias = ps.horizontalBias;
        p.verticalBias = ps.verticalBias;
        p.dimensionRatio = ps.dimensionRatio;
        p.horizontalWeight = ps.horizontalWeight;
        p.verticalWeight = ps.verticalWeight;
        p.horizontalChainStyle = ps.horizontalChainStyle;
        p.verticalChainStyle = ps.verticalChainStyle;
        p.constrainedWidth = ps.constrainedWidth;
        p.constrainedHeight = ps.constrainedHeight;
        p.matchConstraintDefaultWidth = ps.matchConstraintDefaultWidth;
        p.matchConstraintDefaultHeight = ps.matchConstraintDefaultHeight;
        p.matchConstraintMinWidth = ps.matchConstraintMinWidth;
        p.matchConstraintMaxWidth = ps.matchConstraintMaxWidth;
        p.matchConstraintMinHeight = ps.matchConstraintMinHeight;
        p.matchConstraintMaxHeight = ps.matchConstraintMaxHeight;
        p.matchConstraintPercentHeight = ps.matchConstraintPercentHeight;
        p.matchConstraintPercentWidth = ps.matchConstraintPercentWidth;
        p.editorAbsoluteX = ps.editorAbsoluteX;
        p.editorAbsoluteY = ps.editorAbsoluteY;
        p.orientation = ps.orientation;
        return p;
    }

    /**
     * Restores size, gravity and the four margins; constraint and weight fields in the record are
     * ignored.
     */
    public static FrameLayout.LayoutParams toFrameParams(LayoutParamSerialize ps) {
        FrameLayout.LayoutParams p = new FrameLayout.LayoutParams( ps.width, ps.height );
        p.gravity = ps.gravity;
        p.leftMargin = ps.leftMargin;
        p.rightMargin = ps.rightMargin;
        p.topMargin = ps.topMargin;
        p.bottomMargin = ps.bottomMargin;
        return p;
    }

    /**
     * Only size, weight and gravity are restored; margins held in the record are not applied to
     * LinearLayout params.
     */
    public static LinearLayout.LayoutParams toLinearParams(LayoutParamSerialize ps) {
        LinearLayout.LayoutParams p = new LinearLayout.LayoutParams( ps.width, ps.height );
        p.weight = ps.weight;

        p.gravity = ps.gravity;
        return p;
    }


}
