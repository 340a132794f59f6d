/*
 * Gson-serialized placement of a module view. It holds the view, frame and section IDs, editor
 * coordinates, size, margins, guideline values, constraint anchors, match-constraint settings, and
 * weight and gravity. @SerializedName fixes the JSON keys, so renaming a Java field keeps stored
 * data readable, but changing an annotation value breaks old JSON. The class has an implicit
 * no-arg constructor, so Gson runs the field initializers and any key missing from the JSON keeps
 * the default shown here.
 */
package com.nio.xcore.frontpanel.params;

import com.google.gson.annotations.SerializedName;

public class LayoutParamSerialize {
    /**
     * The sentinels are kept distinct: a frame ID of -3 and a section ID of -2 mean invalid, while
     * a section ID of -1 is a real value, the internal frame.
     */
    public static final int FRAME_ID_INVALID = -3;
    public static final int SECTION_ID_INVALID = -2;
    public static final int SECTION_ID_INTERANL_FRAME = -1;

    /**
     * The view ID, x and y all use -1 to mean unset, so a stored coordinate of -1 is read as "no
     * position" rather than as a location.
     */
    public static final int VIEW_ID_INVALID = -1;
    public static final int X_INVALID = -1;
    public static final int Y_INVALID = -1;

    //XY
    @SerializedName(value = "id")
    public int ViewID = VIEW_ID_INVALID;
    @SerializedName(value = "fid")
    public int FrameID = FRAME_ID_INVALID;
    @SerializedName(value = "sid")
    public int SectionID = SECTION_ID_INVALID;
    @SerializedName(value = "x")
    public int editorAbsoluteX = X_INVALID;
    @SerializedName(value = "y")
    public int editorAbsoluteY = Y_INVALID;

    //WH
    @SerializedName(value = "w")
    public int width = 200;
    @SerializedName(value = "h")
    public int height = 200;

    //Layout param
    @SerializedName(value = "leftMargin")
    public int leftMargin = 0;
    @SerializedName(value = "rightMargin")
    public int rightMargin = 0;
    @SerializedName(value = "topMargin")
    public int topMargin = 0;
    @SerializedName(value = "bottomMargin")
    public int bottomMargin = 0;
    /**
     * -1 marks the guideline begin, end and percent as unset. This is needed for guidePercent too,
     * because 0f would be a real value.
     */
    @SerializedName(value = "guideBegin")
    public int guideBegin = -1;
    @SerializedName(value = "guideEnd")
    public int guideEnd = -1;
    @SerializedName(value = "guidePercent")
    public float guidePercent = -1f;

    //ConstraintLayout param
    @SerializedName(value = "leftToLeft")
    public int leftToLeft = -1;
    @SerializedName(value = "leftToRight")
    public int leftToRight = -1;
    @SerializedName(value = "rightToLeft")
    public int rightToLeft = -1;
    @SerializedName(value = "rightToRight")
    public int rightToRight = -1;
    @SerializedName(value = "topToTop")
    public int topToTop = -1;
    @SerializedName(value = "topToBottom")
    public int topToBottom = -1;
    @SerializedName(value = "bottomToTop")
    public int bottomToTop = -1;
    @SerializedName(value = "bottomToBottom")
    public int bottomToBottom = -1;
    @SerializedName(value = "baselineToBaseline")
    public int baselineToBaseline = -1;
    @SerializedName(value = "startToEnd")
    public int startToEnd = -1;
    @SerializedName(value = "startToStart")
    public int startToStart = -1;
    @SerializedName(value = "endToStart")
    public int endToStart = -1;
    @SerializedName(value = "endToEnd")
    public int endToEnd = -1;
    /**
     * The gone margins default to -1 instead of 0, unlike the plain margins above.
     */
    @SerializedName(value = "goneLeftMargin")
    public int goneLeftMargin = -1;
    @SerializedName(value = "goneTopMargin")
    public int goneTopMargin = -1;
    @SerializedName(value = "goneRightMargin")
    public int goneRightMargin = -1;
    @SerializedName(value = "goneBottomMargin")
    public int goneBottomMargin = -1;
    @SerializedName(value = "goneStartMargin")
    public int goneStartMargin = -1;
    @SerializedName(value = "goneEndMargin")
    public int goneEndMargin = -1;
    /**
     * A bias of 0.5 places the view midway between its two anchors.
     */
    @SerializedName(value = "horizontalBias")
    public float horizontalBias = 0.5f;
    @SerializedName(value = "verticalBias")
    public float verticalBias = 0.5f;
    /**
     * Null by default. Gson leaves out null fields when writing unless serializeNulls is enabled,
     * so the key appears only once a ratio is set.
     */
    @SerializedName(value = "dimensionRatio")
    public String dimensionRatio = null;
    @SerializedName(value = "horizontalWeight")
    public float horizontalWeight = 0f;
    @SerializedName(value = "verticalWeight")
    public float verticalWeight = 0f;
    @SerializedName(value = "horizontalChainStyle")
    public int horizontalChainStyle = 0;
    @SerializedName(value = "verticalChainStyle")
    public int verticalChainStyle = 0;

    //MatchConstraint
    @SerializedName(value = "matchConstraintDefaultWidth")
    public int matchConstraintDefaultWidth = 0;
    @SerializedName(value = "matchConstraintDefaultHeight")
    public int matchConstraintDefaultHeight = 0;
    @SerializedName(value = "matchConstraintMinWidth")
    public int matchConstraintMinWidth = 0;
    @SerializedName(value = "matchConstraintMinHeight")
    public int matchConstraintMinHeight = 0;
    @SerializedName(value = "matchConstraintMaxWidth")
    public int matchConstraintMaxWidth = 0;
    @SerializedName(value = "matchConstraintMaxHeight")
    public int matchConstraintMaxHeight = 0;
    /**
     * The percent sizes default to 1f, while every other match-constraint field defaults to 0.
     */
    @SerializedName(value = "matchConstraintPercentWidth")
    public float matchConstraintPercentWidth = 1f;
    @SerializedName(value = "matchConstraintPercentHeight")
    public float matchConstraintPercentHeight = 1f;
    @SerializedName(value = "orientation")
    public int orientation = -1;
    @SerializedName(value = "constrainedWidth")
    public boolean constrainedWidth = false;
    @SerializedName(value = "constrainedHeight")
    public boolean constrainedHeight = false;

    //helped
    @SerializedName(value = "helped")
    public boolean helped = false;
    //gravity
    @SerializedName(value = "weight")
    public float weight;
    @SerializedName(value = "gravity")
    public int gravity;
}
