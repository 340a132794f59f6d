package com.nio.xcore.frontpanel.params;

import com.google.b.a.c_2;

/**
 * Flat copy of a child's layout parameters. A value of -1 marks a constraint, guide or gone margin
 * as unset.
 */
public class LayoutParamSerialize {
    /**
     * The sentinels are distinct negatives (-3, -2, -1), so an unset frame, an unset section and
     * the internal-frame section never compare equal.
     */
    public static final int FRAME_ID_INVALID = -3;
    public static final int SECTION_ID_INVALID = -2;
    public static final int SECTION_ID_INTERANL_FRAME = -1;

    /**
     * View id and position use -1 as not set, so -1 cannot also serve as a real id or coordinate.
     */
    public static final int VIEW_ID_INVALID = -1;
    public static final int X_INVALID = -1;
    public static final int Y_INVALID = -1;

    //XY
    @c_2(a = "id")
    public int ViewID = VIEW_ID_INVALID;
    @c_2(a = "fid")
    public int FrameID = FRAME_ID_INVALID;
    @c_2(a = "sid")
    public int SectionID = SECTION_ID_INVALID;
    @c_2(a = "x")
    public int editorAbsoluteX = X_INVALID;
    @c_2(a = "y")
    public int editorAbsoluteY = Y_INVALID;

    //WH
    @c_2(a = "w")
    public int width = 200;
    @c_2(a = "h")
    public int height = 200;

    //Layout param
    @c_2(a = "leftMargin")
    public int leftMargin = 0;
    @c_2(a = "rightMargin")
    public int rightMargin = 0;
    @c_2(a = "topMargin")
    public int topMargin = 0;
    @c_2(a = "bottomMargin")
    public int bottomMargin = 0;
    @c_2(a = "guideBegin")
    public int guideBegin = -1;
    @c_2(a = "guideEnd")
    public int guideEnd = -1;
    @c_2(a = "guidePercent")
    public float guidePercent = -1f;

    //ConstraintLayout param
    @c_2(a = "leftToLeft")
    public int leftToLeft = -1;
    @c_2(a = "leftToRight")
    public int leftToRight = -1;
    @c_2(a = "rightToLeft")
    public int rightToLeft = -1;
    @c_2(a = "rightToRight")
    public int rightToRight = -1;
    @c_2(a = "topToTop")
    public int topToTop = -1;
    @c_2(a = "topToBottom")
    public int topToBottom = -1;
    @c_2(a = "bottomToTop")
    public int bottomToTop = -1;
    @c_2(a = "bottomToBottom")
    public int bottomToBottom = -1;
    @c_2(a = "baselineToBaseline")
    public int baselineToBaseline = -1;
    @c_2(a = "startToEnd")
    public int startToEnd = -1;
    @c_2(a = "startToStart")
    public int startToStart = -1;
    @c_2(a = "endToStart")
    public int endToStart = -1;
    @c_2(a = "endToEnd")
    public int endToEnd = -1;
    @c_2(a = "goneLeftMargin")
    public int goneLeftMargin = -1;
    @c_2(a = "goneTopMargin")
    public int goneTopMargin = -1;
    @c_2(a = "goneRightMargin")
    public int goneRightMargin = -1;
    @c_2(a = "goneBottomMargin")
    public int goneBottomMargin = -1;
    @c_2(a = "goneStartMargin")
    public int goneStartMargin = -1;
    @c_2(a = "goneEndMargin")
    public int goneEndMargin = -1;
    @c_2(a = "horizontalBias")
    public float horizontalBias = 0.5f;
    @c_2(a = "verticalBias")
    public float verticalBias = 0.5f;
    @c_2(a = "dimensionRatio")
    public String dimensionRatio = null;
    @c_2(a = "horizontalWeight")
    public float horizontalWeight = 0f;
    @c_2(a = "verticalWeight")
    public float verticalWeight = 0f;
    @c_2(a = "horizontalChainStyle")
    public int horizontalChainStyle = 0;
    @c_2(a = "verticalChainStyle")
    public int verticalChainStyle = 0;

    //MatchConstraint
    @c_2(a = "matchConstraintDefaultWidth")
    public int matchConstraintDefaultWidth = 0;
    @c_2(a = "matchConstraintDefaultHeight")
    public int matchConstraintDefaultHeight = 0;
    @c_2(a = "matchConstraintMinWidth")
    public int matchConstraintMinWidth = 0;
    @c_2(a = "matchConstraintMinHeight")
    public int matchConstraintMinHeight = 0;
    @c_2(a = "matchConstraintMaxWidth")
    public int matchConstraintMaxWidth = 0;
    @c_2(a = "matchConstraintMaxHeight")
    public int matchConstraintMaxHeight = 0;
    @c_2(a = "matchConstraintPercentWidth")
    public float matchConstraintPercentWidth = 1f;
    @c_2(a = "matchConstraintPercentHeight")
    public float matchConstraintPercentHeight = 1f;
    @c_2(a = "orientation")
    public int orientation = -1;
    @c_2(a = "constrainedWidth")
    public boolean constrainedWidth = false;
    @c_2(a = "constrainedHeight")
    public boolean constrainedHeight = false;

    //helped
    @c_2(a = "helped")
    public boolean helped = false;
    //gravity
    @c_2(a = "weight")
    public float weight;
    @c_2(a = "gravity")
    public int gravity;
}
