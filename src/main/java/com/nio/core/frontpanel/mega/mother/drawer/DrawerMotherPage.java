/*
 * Draws a link diagram over the mother page and turns touches on it into linking and frame
 * actions. refresh() rebuilds shared state from the MotherPage: one Toolbar2 per frame, a Circle
 * left of each frame (position 0), a Circle right of each section (position 1), and, for every
 * frame linked to a section, a Connection holding a drawn curve and a touch Region. onDraw paints
 * those lists, the current child/parent pair and its hint labels, and records the label rectangles
 * into two ActionButtons. onTouchEvent hit-tests circles, those buttons, connections and toolbars
 * on ACTION_DOWN, then acts on ACTION_UP depending on how long the press lasted. setMotherPage
 * must be called before refresh() or a touch on a circle, because both use mMotherInterface
 * directly.
 */
package com.nio.core.frontpanel.mega.mother.drawer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;

import androidx.drawerlayout.widget.DrawerLayout;

import com.nio.core.frontpanel.mega.frames.FrameInterface;
import com.nio.core.frontpanel.mega.frames.model.FrameProperties;
import com.nio.core.frontpanel.mega.frames.tools.FrameToolsHelper;
import com.nio.core.frontpanel.mega.mother.MotherPage;
import com.nio.core.frontpanel.mega.sections.SectionInterface;
import com.nio.core.ui.BitmapUtils;
import com.nio.core.ui.ContrastColor;
import com.nio.core.vibration.Vibration;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.ConcurrentLinkedQueue;

import nio.core_nio.R;

public class DrawerMotherPage extends View {

    /**
     * String resource ids for the hint label drawn beside a selected circle; onDraw picks one of
     * them according to whether the pair is incomplete, links a frame to itself, or can be linked.
     */
    final int TEXT_SELECT_PARENT = R.string.DrawerMotherPage_Inform_ThisIsAParentSection;
    final int TEXT_SELECT_CHILD = R.string.DrawerMotherPage_Inform_ThisIsAChildFrame;
    final int TEXT_CLICK_HERE_TO_LINK = R.string.DrawerMotherPage_Inform_ClickHereToLink;
    final int TEXT_ERROR_CANT_CONNECT_TO_SELF = R.string.DrawerMotherPage_Inform_CantConnectToSelf;
    /**
     * The icon bitmaps are static and shared by every instance; each constructor reloads all of
     * them through initResources, so the view built last supplies the bitmaps all instances draw.
     */
    static Bitmap icon_landscape;
    static Bitmap icon_delete;
    static Bitmap icon_screenshot;
    static Bitmap icon_portrait;
    static Bitmap icon_size;
    static Bitmap icon_run_mode_non;
    static Bitmap icon_run_mode_starter;
    static Bitmap icon_run_mode_live_screen;
    static Bitmap icon_showInRunFrame;
    static Bitmap icon_show_scale;
    static Bitmap icon_show_connection;
    static Bitmap icon_show_guideline;
    static Bitmap icon_show_barrier;
    static Bitmap icon_show_blueprint;
    static Bitmap icon_section_show_type_menu;
    static Bitmap icon_section_show_type_parallax;
    static Bitmap icon_left_menu_handler;
    static Bitmap icon_right_menu_handler;
    /**
     * When false, refresh builds no connections, onDraw draws no connection curves or highlight,
     * and ACTION_DOWN does not look for a touched connection.
     */
    boolean ENABLE_DRAW_PATHS = true;
    int corner = dpToPx(8);
    /**
     * Static and reconfigured by every constructor; the SRC_ATOP colour filter with Color.WHITE
     * keeps each icon's alpha but replaces its colour, so every icon is drawn as a white
     * silhouette.
     */
    static Paint paint_bitmap = new Paint(Paint.FILTER_BITMAP_FLAG);
    /**
     * The pair being built: the child is a frame circle (position 0) and the parent a section
     * circle (position 1). When both are set and belong to different frames, onDraw shows a link
     * button and linkCurrentPair joins them.
     */
    private Circle mCurrentPairPointChild;
    private Circle mCurrentPairPointParent;
    private Paint paint_text_black;
    /**
     * Rebuilt by refresh and walked by onDraw and findCircleAt; the iterators of
     * ConcurrentLinkedQueue do not throw ConcurrentModificationException if the queue is cleared
     * while a walk is in progress.
     */
    ConcurrentLinkedQueue<Circle> circles = new ConcurrentLinkedQueue<DrawerMotherPage.Circle>();
    /**
     * Link button found under the finger at ACTION_DOWN; ACTION_UP acts on it, so its hit rect is
     * the one laid out by the previous onDraw.
     */
    ActionButton btn_action;
    /**
     * One entry per frame linked to a section, each holding the curve to draw and the Region used
     * by findConnectionAt.
     */
    ConcurrentLinkedQueue<Connection> RegionConnections = new ConcurrentLinkedQueue<DrawerMotherPage.Connection>();
    ArrayList<Toolbar2> Toolbars = new ArrayList<DrawerMotherPage.Toolbar2>();
    private Paint paint_connection_path_Inactive;
    private Paint paint_connection_path_Error;
    /**
     * Reused on every draw and reset before use, so no Path is allocated per frame.
     */
    Path _path_selected_line = new Path();
    Path _active_line_path = new Path();
    private Paint paint_connection_path_Active;
    private Paint inactivePaint;
    private Paint activePaint;
    /**
     * Half-width of the touch band that buildConnectionPath draws around a connection curve.
     */
    int radius_morph = dpToPx(10);
    TextPaint textPaint_small_white = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);
    TextPaint paint_multi_select_view_text = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);
    Paint TextPaint_Whie_Short_Description;
    Paint TextWhite_small;
    /**
     * Scratch rectangle shared by the section-link pills and both hint labels in onDraw;
     * ActionButton.set copies its values, so reusing it for the next label does not move a button
     * already set.
     */
    RectF TempRectF = new RectF();
    /**
     * Scratch paints recoloured right before each use in onDraw and drawToolbar, so no colour
     * carries over between drawings.
     */
    Paint TempColorBallPaint;
    Paint TempTextPaint;
    /**
     * Set by Toolbar2.hitTest to the exact RectF object under the finger; drawing code compares
     * rectangles with it by reference to pick a focused paint. It is cleared on ACTION_UP and
     * ACTION_CANCEL.
     */
    RectF ActionButtonFocusedRect;
    /**
     * Code returned by Toolbar2.hitTest for the pressed toolbar button (1 to 14, -1 for none) and
     * the toolbar it came from; ACTION_UP dispatches on the pair.
     */
    int ActionKeyCurrent;
    Toolbar2 ActionToolbarCurrent;
    private Paint backgroundBlue;
    private Paint backgroundRed;
    private Paint backgroundYellow;
    private Paint backgroundGray;
    private Paint backgroundGreen;
    private Paint backgroundPink;
    private Paint backgroundBlueFocused;
    private Paint backgroundGreenFocused;
    private Paint backgroundPinkFocused;
    private Paint backgroundGrayFocused;
    /**
     * Radius of every circle; hint labels, show-type icons and hit squares are all placed in
     * multiples of it.
     */
    private int circleRadius;
    private int roundRectLableCircleRadius;
    /**
     * Reset at the start of every onDraw and set to a hint label's rectangle with action 1 only
     * while a linkable pair is shown, so a touch can hit them only while that label is on screen.
     */
    ActionButton button_Click_Here_To_Link_Child = new ActionButton(new RectF(), 0);
    ActionButton button_Click_Here_To_Link_Parent = new ActionButton(new RectF(), 0);
    /**
     * Connection whose touch Region contained the last ACTION_DOWN, or null; every ACTION_DOWN
     * overwrites it.
     */
    Connection selected_connection;
    /**
     * Circle under the last ACTION_DOWN, or null; ACTION_UP uses it to decide whether a tap on
     * empty space clears the selection.
     */
    Circle ball;
    /**
     * Floor for the control-point offsets in both curve builders, so endpoints that nearly share
     * an x or y still get a visible bend.
     */
    int min_distance = dpToPx(10);
    private MotherPage mMotherInterface;

    /**
     * All three constructors repeat the same paint setup before calling initResources. The order
     * is required: initResources copies paint_multi_select_view_text into several paints, and a
     * Paint copy takes the source's settings only as they are at that moment.
     */
    public DrawerMotherPage(Context context) {
        super(context);
        textPaint_small_white.setTypeface(Typeface.DEFAULT);
        textPaint_small_white.setColor(Color.WHITE);
        textPaint_small_white.setTextAlign(Paint.Align.CENTER);
        textPaint_small_white.setTextSize(dpToPx(8));
        paint_bitmap.setTypeface(Typeface.DEFAULT);
        paint_bitmap.setAntiAlias(true);
        paint_bitmap.setFilterBitmap(true);
        paint_bitmap.setDither(true);
        PorterDuffColorFilter colorFilterGrey = new PorterDuffColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);
        paint_bitmap.setColorFilter(colorFilterGrey);


        paint_multi_select_view_text.setDither(true);
        paint_multi_select_view_text.setAntiAlias(true);
        paint_multi_select_view_text.setColor(Color.WHITE);
        paint_multi_select_view_text.setStyle(Paint.Style.FILL);
        paint_multi_select_view_text.setTextSize(dpToPx(16));
        paint_multi_select_view_text.setAlpha(255);
        paint_multi_select_view_text.setTextAlign(Paint.Align.CENTER);
        paint_multi_select_view_text.setTypeface(Typeface.DEFAULT);

        initResources(null);
    }

    public DrawerMotherPage(Context context, AttributeSet attrs) {
        super(context, attrs);

        textPaint_small_white.setTypeface(Typeface.DEFAULT);
        textPaint_small_white.setColor(Color.WHITE);
        textPaint_small_white.setTextAlign(Paint.Align.CENTER);
        textPaint_small_white.setTextSize(dpToPx(8));
        paint_bitmap.setTypeface(Typeface.DEFAULT);
        paint_bitmap.setAntiAlias(true);
        paint_bitmap.setFilterBitmap(true);
        paint_bitmap.setDither(true);
        PorterDuffColorFilter colorFilterGrey = new PorterDuffColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);
        paint_bitmap.setColorFilter(colorFilterGrey);


        paint_multi_select_view_text.setDither(true);
        paint_multi_select_view_text.setAntiAlias(true);
        paint_multi_select_view_text.setColor(Color.WHITE);
        paint_multi_select_view_text.setStyle(Paint.Style.FILL);
        paint_multi_select_view_text.setTextSize(dpToPx(16));
        paint_multi_select_view_text.setAlpha(255);
        paint_multi_select_view_text.setTextAlign(Paint.Align.CENTER);
        paint_multi_select_view_text.setTypeface(Typeface.DEFAULT);

        initResources(attrs);
    }

    public DrawerMotherPage(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);


        textPaint_small_white.setTypeface(Typeface.DEFAULT);
        textPaint_small_white.setColor(Color.WHITE);
        textPaint_small_white.setTextAlign(Paint.Align.CENTER);
        textPaint_small_white.setTextSize(dpToPx(8));
        paint_bitmap.setTypeface(Typeface.DEFAULT);
        paint_bitmap.setAntiAlias(true);
        paint_bitmap.setFilterBitmap(true);
        paint_bitmap.setDither(true);
        PorterDuffColorFilter colorFilterGrey = new PorterDuffColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);
        paint_bitmap.setColorFilter(colorFilterGrey);


        paint_multi_select_view_text.setDither(true);
        paint_multi_select_view_text.setAntiAlias(true);
        paint_multi_select_view_text.setColor(Color.WHITE);
        paint_multi_select_view_text.setStyle(Paint.Style.FILL);
        paint_multi_select_view_text.setTextSize(dpToPx(16));
        paint_multi_select_view_text.setAlpha(255);
        paint_multi_select_view_text.setTextAlign(Paint.Align.CENTER);
        paint_multi_select_view_text.setTypeface(Typeface.DEFAULT);

        initResources(attrs);
    }


    /**
     * Loads the icons and builds every paint. Most paints are created with the Paint copy
     * constructor and then change only their colour or size, so each inherits fill style,
     * anti-alias and dither from its source as they stood when copied; later changes to the source
     * do not reach the copy.
     */
    private void initResources(AttributeSet attrs) {
        icon_portrait = BitmapUtils.resourceToBitmap(getContext(), R.drawable.ic_stay_current_portrait_black_24dp);
        icon_landscape = BitmapUtils.resourceToBitmap(getContext(), R.drawable.ic_stay_current_landscape_black_24dp);
        icon_size = BitmapUtils.resourceToBitmap(getContext(), R.drawable.ic_settings_overscan_black_24dp);
        icon_screenshot = BitmapUtils.resourceToBitmap(getContext(), R.drawable.ic_local_printshop_black_24dp);
        icon_delete = BitmapUtils.resourceToBitmap(getContext(), R.drawable.ic_delete_forever_black_24dp);
        icon_run_mode_non = BitmapUtils.resourceToBitmap(getContext(), R.drawable.ic_star_border_black_24dp);
        icon_run_mode_starter = BitmapUtils.resourceToBitmap(getContext(), R.drawable.ic_star_black_24dp);
        icon_run_mode_live_screen = BitmapUtils.resourceToBitmap(getContext(), R.drawable.ic_star_half_black_24dp);
        icon_showInRunFrame = BitmapUtils.resourceToBitmap(getContext(), R.drawable.ic_aspect_ratio_black_24dp);
        icon_show_scale = BitmapUtils.resourceToBitmap(getContext(), R.drawable.ic_photo_size_select_small_black_24dp);
        icon_show_connection = BitmapUtils.resourceToBitmap(getContext(), R.drawable.ic_all_inclusive_black_24dp);
        icon_show_guideline = BitmapUtils.resourceToBitmap(getContext(), R.drawable.ic_tools_guidline_horizontal);
        icon_show_barrier = BitmapUtils.resourceToBitmap(getContext(), R.drawable.ic_border_outer_black_24dp);
        icon_show_blueprint = BitmapUtils.resourceToBitmap(getContext(), R.drawable.ic_icon_show_blueprint);
        icon_section_show_type_menu = BitmapUtils.resourceToBitmap(getContext(), R.drawable.ic_menu_black_24dp);
        icon_section_show_type_parallax = BitmapUtils.resourceToBitmap(getContext(), R.drawable.ic_blur_on_black_24dp);
        icon_left_menu_handler = BitmapUtils.resourceToBitmap(getContext(), R.drawable.ic_arrow_forward_black_24dp);
        icon_right_menu_handler = BitmapUtils.resourceToBitmap(getContext(), R.drawable.ic_arrow_back_black_24dp);


        // With 16dp circles the touch square in findCircleAt extends 2 radii (32dp) from the
        // centre, and selected circles are redrawn at that same 2-radius size.
        circleRadius = dpToPx(16);

        // Half-height and corner radius of the pill label drawn left of a linked frame's circle.
        roundRectLableCircleRadius = dpToPx(20);

        activePaint = new Paint();
        activePaint.setStyle(Paint.Style.FILL);
        activePaint.setColor(0xFF2196F3);
        activePaint.setAntiAlias(true);
        activePaint.setDither(true);

        inactivePaint = new Paint(activePaint);
        inactivePaint.setColor(Color.GRAY);

        paint_connection_path_Active = new Paint();
        paint_connection_path_Active.setColor(0xFF2196F3);
        paint_connection_path_Active.setStyle(Paint.Style.STROKE);
        paint_connection_path_Active.setStrokeWidth(dpToPx(5));
        paint_connection_path_Active.setAntiAlias(true);
        paint_connection_path_Active.setDither(true);

        paint_connection_path_Error = new Paint(paint_connection_path_Active);
        paint_connection_path_Error.setColor(0xFFF44336);

        paint_connection_path_Inactive = new Paint(paint_connection_path_Active);
        paint_connection_path_Inactive.setColor(0xFFFFC107);

        // Used only to measure the width of the parent-frame name inside that pill.
        paint_text_black = new Paint(paint_multi_select_view_text);
        paint_text_black.setColor(Color.DKGRAY);

        // Same settings as the 16dp hint text, but 12dp; used for section short descriptions and
        // the size readout.
        TextWhite_small = new Paint(paint_multi_select_view_text);
        TextWhite_small.setTextSize(dpToPx(12));
        TextPaint_Whie_Short_Description = new Paint(TextWhite_small);
        TextPaint_Whie_Short_Description.setTextAlign(Paint.Align.LEFT);


        // Button backgrounds come in plain and focused pairs; which one is drawn depends on
        // whether the button's rect is ActionButtonFocusedRect.
        backgroundBlue = new Paint();

        backgroundBlue.setStyle(Paint.Style.FILL);
        backgroundBlue.setColor(0xFF2196F3);
        backgroundBlue.setAntiAlias(true);
        backgroundBlue.setDither(true);
        backgroundBlueFocused = new Paint(backgroundBlue);
        backgroundBlueFocused.setColor(0xFF1F87D9);


        backgroundRed = new Paint();

        backgroundRed.setStyle(Paint.Style.FILL);
        backgroundRed.setColor(0xFFF44336);
        backgroundRed.setAntiAlias(true);
        backgroundRed.setDither(true);

        backgroundYellow = new Paint();

        backgroundYellow.setStyle(Paint.Style.FILL);
        backgroundYellow.setColor(0xFFFFC107);
        backgroundYellow.setAntiAlias(true);
        backgroundYellow.setDither(true);
        // Gray, green and pink are copied from backgroundYellow to inherit its fill style and
        // anti-alias settings, then recoloured.
        backgroundGray = new Paint(backgroundYellow);

        backgroundGray.setColor(0xFFCCCCCC);
        backgroundGrayFocused = new Paint(backgroundGray);
        backgroundGrayFocused.setColor(Color.GRAY);


        backgroundGreen = new Paint(backgroundYellow);

        backgroundGreen.setColor(0xFF8BC34A);
        backgroundGreenFocused = new Paint(backgroundGreen);
        backgroundGreenFocused.setColor(0xFF689F38);


        backgroundPink = new Paint(backgroundYellow);

        backgroundPink.setColor(0xFFE91E63);
        backgroundPinkFocused = new Paint(backgroundYellow);
        backgroundPinkFocused.setColor(0xFFAD1457);


        // Scratch paints: TempColorBallPaint starts as a copy of inactivePaint, and TempTextPaint
        // keeps the 16dp centred text settings.
        TempColorBallPaint = new Paint(inactivePaint);
        TempTextPaint = new Paint(paint_multi_select_view_text);
    }

    /**
     * Assigning the same page again does nothing. A new page only triggers a redraw; the circles,
     * toolbars and connections still describe the old page until refresh() runs.
     */
    public void setMotherPage(MotherPage motherInterface) {
        if (mMotherInterface == motherInterface) return;
        mMotherInterface = motherInterface;
        invalidate();
    }


    /**
     * Drawing order sets the layering: connection curves lie under the circles, then come the
     * selected-connection highlight, the pair curve, the hint labels, and the toolbars on top. The
     * link buttons are reset first so a label drawn in the previous pass no longer catches
     * touches.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        button_Click_Here_To_Link_Child.reset();
        button_Click_Here_To_Link_Parent.reset();
        Log.v("DrawViewHierarchy", "onDraw");

        // The inactive connection curves are drawn only while a circle or connection is selected,
        // so an idle page shows circles and toolbars alone.
        boolean isAnyCircleSelected = mCurrentPairPointParent != null || mCurrentPairPointChild != null || selected_connection != null;

        if (ENABLE_DRAW_PATHS && isAnyCircleSelected) {
            for (Connection con : RegionConnections) {
                canvas.drawPath(con.path_connection, paint_connection_path_Inactive);
            }
        }

        // The loop variable hides the field of the same name; the field is not touched while
        // drawing.
        for (Circle ball : circles) {
            Point p = ball.center;
            // A section circle is filled with its frame's ColorIndicator and shows the section id
            // in a contrasting colour. Below it goes the short description, 2 radii lower, and an
            // icon 2 radii to the right when SectionShowType is 1, 2 or 3.
            if (ball.position == 1) {

                TempColorBallPaint.setColor(ball.frame.getFrameProperties().ColorIndicator);
                canvas.drawCircle(p.x, p.y, circleRadius, TempColorBallPaint);
                TempTextPaint.setColor(ContrastColor.getContrastColor(TempColorBallPaint.getColor()));
                // Adding descent() to y gives approximate vertical centring for the centre-aligned
                // id text.
                canvas.drawText(String.valueOf(ball.section.getSectionID()), p.x, p.y + TempTextPaint.descent(), TempTextPaint);

                String desc = ball.section.getSectionProperties().SectionShortDescription;
                if (desc != null) {
                    canvas.drawText(desc, p.x, p.y + TextWhite_small.descent() + circleRadius * 2, TextWhite_small);
                }

                //DRAW SHOW MODE ICON
                int show_type = ball.section.getSectionProperties().SectionShowType;
                // The icon's left edge sits 2 radii right of the centre, and it is raised by half
                // an icon height to line up with the circle.
                if (show_type == 3) {
                    canvas.drawBitmap(icon_section_show_type_parallax, p.x + circleRadius * 2, p.y - (icon_section_show_type_parallax.getHeight() / 2), paint_bitmap);
                } else if (show_type == 1) {
                    canvas.drawBitmap(icon_section_show_type_menu, p.x + circleRadius * 2, p.y - (icon_section_show_type_parallax.getHeight() / 2), paint_bitmap);
                } else if (show_type == 2) {
                    canvas.drawBitmap(icon_section_show_type_menu, p.x + circleRadius * 2, p.y - (icon_section_show_type_parallax.getHeight() / 2), paint_bitmap);
                }
            } else {
                // A frame that is linked to a section gets a pill reaching left from its circle,
                // holding the parent frame's NamePage, and a gray circle showing the linked
                // section id. At density 1 with a 60px name, the pill spans p.x-112 to p.x+20 (20
                // + 60 + 32 on the left) and the name is centred at p.x-62.
                if (ball.frame.getLinkToSection() != null) {
                    //DRAWING CIRCLE BALL FOR LABEL SHOW IN ANOTHER PARENT FRAME
                    TempColorBallPaint.setColor(ball.frame.getLinkToSection().getFrameParent().getFrameProperties().ColorIndicator);
                    String desc = ball.frame.getLinkToSection().getFrameParent().getFrameProperties().NamePage;
                    float _descwidth = paint_text_black.measureText(desc);

                    TempRectF.set(p.x - roundRectLableCircleRadius - _descwidth - circleRadius * 2, p.y - roundRectLableCircleRadius, p.x + roundRectLableCircleRadius, p.y + roundRectLableCircleRadius);
                    canvas.drawRoundRect(TempRectF, roundRectLableCircleRadius, roundRectLableCircleRadius, TempColorBallPaint);
                    TempTextPaint.setColor(ContrastColor.getContrastColor(TempColorBallPaint.getColor()));
                    canvas.drawText(desc, p.x - _descwidth / 2 - circleRadius * 2, p.y + TempTextPaint.descent(), TempTextPaint);
                    canvas.drawCircle(p.x, p.y, circleRadius, inactivePaint);
                    TempTextPaint.setColor(Color.WHITE);
                    canvas.drawText(String.valueOf(ball.frame.getLinkToSection().getSectionID()), p.x, p.y + TempTextPaint.descent(), TempTextPaint);
                } else {
                    // An unlinked frame circle is drawn plain, with no label.
                    canvas.drawCircle(p.x, p.y, circleRadius, inactivePaint);
                }
            }
        }


        if (ENABLE_DRAW_PATHS) {
            // The touched connection is highlighted by filling the outline of its touch Region and
            // drawing both end points at twice the circle radius.
            if (selected_connection != null) {
                _path_selected_line.reset();
                selected_connection.region.getBoundaryPath(_path_selected_line);
                canvas.drawPath(_path_selected_line, activePaint);
                canvas.drawCircle(selected_connection.StartCenter.x, selected_connection.StartCenter.y, circleRadius * 2, activePaint);
                canvas.drawCircle(selected_connection.EndCenter.x, selected_connection.EndCenter.y, circleRadius * 2, activePaint);
            }
        }

        // Draws the curve for the pair being built, using the error paint when both circles belong
        // to the same frame. Parent arc 2 (angle 0) pushes the first control point right and child
        // arc 1 (angle pi) pushes the second left. For example, parent (500,300) and child
        // (100,400) give control points (900,300) and (-300,400).
        if (mCurrentPairPointParent != null && mCurrentPairPointChild != null) {
            boolean isError = mCurrentPairPointParent.frame == mCurrentPairPointChild.frame;
            _active_line_path.reset();
            buildCurvePath(_active_line_path, mCurrentPairPointParent.center.x, mCurrentPairPointParent.center.y, 2, mCurrentPairPointChild.center.x, mCurrentPairPointChild.center.y, 1, false);
            canvas.drawPath(_active_line_path, isError ? paint_connection_path_Error : paint_connection_path_Active);
        }

        // The parent label reads TEXT_SELECT_PARENT until a child is chosen; after that it reads
        // the self-link error when both circles share a frame, or the link prompt otherwise. The
        // two flags are exact opposites once a child exists.
        if (mCurrentPairPointParent != null) {
            String text_for_parent = getResources().getString(TEXT_SELECT_PARENT);
            boolean isError = false, isClickHereToLink = false;
            if (mCurrentPairPointChild != null) {
                isError = mCurrentPairPointParent.frame == mCurrentPairPointChild.frame;
                isClickHereToLink = mCurrentPairPointParent.frame != mCurrentPairPointChild.frame;
                if (isError) {
                    text_for_parent = getResources().getString(TEXT_ERROR_CANT_CONNECT_TO_SELF);
                } else if (isClickHereToLink) {
                    text_for_parent = getResources().getString(TEXT_CLICK_HERE_TO_LINK);
                }
            }

            Point p = mCurrentPairPointParent.center;
            canvas.drawCircle(p.x, p.y, circleRadius * 2, activePaint);
            RectF rect = TempRectF;
            float _descwidth = paint_multi_select_view_text.measureText(text_for_parent);
            float _desc_height = paint_multi_select_view_text.getTextSize();
            // The label starts 3 radii right of the centre and is text width plus 32dp wide and 2
            // text sizes plus 16dp tall. With 16dp text, a 100px label and density 1, it spans x
            // from p.x+48 to p.x+180 and y from p.y-24 to p.y+24.
            rect.left = p.x + circleRadius * 3;
            rect.right = p.x + _descwidth + dpToPx(32) + circleRadius * 3;
            rect.top = p.y - _desc_height - dpToPx(8);
            rect.bottom = p.y + _desc_height + dpToPx(8);
            canvas.drawRoundRect(rect, dpToPx(4), dpToPx(4), isError ? backgroundRed : backgroundBlue);
            // Adding half the text size to centerY places the baseline so the centre-aligned text
            // sits roughly in the middle of the box.
            canvas.drawText(text_for_parent, rect.centerX(), rect.centerY() + _desc_height / 2, paint_multi_select_view_text);
            // Only a linkable pair turns the label into a button; set copies the rect, so the
            // child label reusing TempRectF below leaves this button where it is.
            if (isClickHereToLink) {
                button_Click_Here_To_Link_Parent.set(rect, 1);
            }
        }
        // Mirror of the parent label: same text rules, but the box ends 3 radii left of the child
        // circle, so it grows leftward.
        if (mCurrentPairPointChild != null) {
            String text_for_child = getResources().getString(TEXT_SELECT_CHILD);
            boolean isError = false, isClickHereToLink = false;
            if (mCurrentPairPointParent != null) {
                isError = mCurrentPairPointParent.frame == mCurrentPairPointChild.frame;
                isClickHereToLink = mCurrentPairPointParent.frame != mCurrentPairPointChild.frame;
                if (isError) {
                    text_for_child = getResources().getString(TEXT_ERROR_CANT_CONNECT_TO_SELF);
                } else if (isClickHereToLink) {
                    text_for_child = getResources().getString(TEXT_CLICK_HERE_TO_LINK);
                }
            }

            Point p = mCurrentPairPointChild.center;
            canvas.drawCircle(p.x, p.y, circleRadius * 2, activePaint);
            RectF rect = TempRectF;
            float _descwidth = paint_multi_select_view_text.measureText(text_for_child);
            float _desc_height = paint_multi_select_view_text.getTextSize();
            rect.left = p.x - _descwidth - dpToPx(32) - circleRadius * 3;
            rect.right = p.x - circleRadius * 3;
            rect.top = p.y - _desc_height - dpToPx(8);
            rect.bottom = p.y + _desc_height + dpToPx(8);
            canvas.drawRoundRect(rect, dpToPx(4), dpToPx(4), isError ? backgroundRed : backgroundBlue);
            canvas.drawText(text_for_child, rect.centerX(), rect.centerY() + _desc_height / 2, paint_multi_select_view_text);
            if (isClickHereToLink) {
                button_Click_Here_To_Link_Child.set(rect, 1);
            }

        }


        int ll = dpToPx(8);
        float _desc_height = paint_multi_select_view_text.descent();
        // Each toolbar draws from its own stored layout and the live properties of its frame, on
        // top of everything else.
        for (Toolbar2 tb : Toolbars) {
            tb.drawToolbar(canvas, tb.frame.getFrameProperties());
        }


    }


    /**
     * ACTION_DOWN records what lies under the finger and returns true so the view keeps getting
     * the gesture. ACTION_UP acts on what was recorded, gated by the press duration, and
     * ACTION_CANCEL only clears toolbar focus. Every other event, and the end of UP and CANCEL,
     * goes to View.onTouchEvent.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {

        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // All three hit results are overwritten on every ACTION_DOWN, so pressing on empty
            // space clears selected_connection.
            ball = findCircleAt(event);
            btn_action = findActionButtonAt(event);
            if (ENABLE_DRAW_PATHS) {
                selected_connection = findConnectionAt((int) event.getX(), (int) event.getY());
            }

            // A touched circle fills only the slot that matches its position and leaves the other
            // slot alone. Touching a frame circle and then a section circle builds a pair;
            // touching another circle of the same kind replaces that side.
            if (ball != null) {
                if (ball.position == 0) {
                    mCurrentPairPointChild = ball;

                } else if (ball.position == 1) {
                    mCurrentPairPointParent = ball;
                }

                // Reached with mMotherInterface used directly, so setMotherPage must already have
                // been called. The tools receive the child's frame and the parent's section, or
                // null for an empty side.
                if (mMotherInterface.getMotherTools() != null) {
                    mMotherInterface.getMotherTools().setSelectedCircle(mCurrentPairPointChild != null ? mCurrentPairPointChild.frame : null, mCurrentPairPointParent != null ? mCurrentPairPointParent.section : null);
                }
            }

            // Stops at the first toolbar whose hitTest is positive, and hitTest has already set
            // ActionButtonFocusedRect. On a miss, ActionKeyCurrent ends as the last toolbar's -1,
            // or 0 when there are no toolbars; either way it fails the "> 0" test on ACTION_UP.
            ActionToolbarCurrent = null;
            ActionKeyCurrent = 0;
            for (Toolbar2 tb : Toolbars) {
                ActionKeyCurrent = tb.hitTest((int) event.getX(), (int) event.getY());
                if (ActionKeyCurrent > 0) {
                    Vibration.vibrate(getContext());
                    ActionToolbarCurrent = tb;
                    invalidate();
                    break;
                }
            }

            // Haptic feedback and a redraw are given for a circle or connection hit, separately
            // from the toolbar feedback above.
            if (ball != null || selected_connection != null) {
                Vibration.vibrate(getContext());
                invalidate();
            }


            return true;
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            // Press duration in milliseconds, from the gesture's down time to this event.
            long dt = event.getEventTime() - event.getDownTime();
            Log.v("onTouchEvent", "ACTION_UP   dt=" + dt);

            // The link button fires only if released within 2000 ms; action 1 is the only action
            // any button is set with.
            if (btn_action != null && dt < 2000) {
                if (btn_action.action == 1) {
                    linkCurrentPair();
                }
            }


            //reset
            if (ball == null && btn_action == null && ActionToolbarCurrent == null && dt < 1000) {
                // Reached only on a tap shorter than 1000 ms that hit no circle, link button or
                // toolbar button. It clears both sides of the pair, tells the tools that nothing
                // is selected, and resets the section tools.
                mCurrentPairPointChild = null;
                mCurrentPairPointParent = null;
                if (mMotherInterface != null) {
                    if (mMotherInterface.getMotherTools() != null) {
                        mMotherInterface.getMotherTools().setSelectedCircle(null, null);
                    }
                    mMotherInterface.resetSectionTools();
                }
                invalidate();
            }

            // Focus is cleared on every toolbar release. The action runs only if the press lasted
            // under 1500 ms, so a long press just removes the highlight.
            if (ActionKeyCurrent > 0 && ActionToolbarCurrent != null) {
                ActionButtonFocusedRect = null;
                invalidate();

                //没长按之前
                if (dt < 1500) {

                    //  换尺寸
                    if (ActionKeyCurrent == 1) {
                        // Key 1, the size button: opens the size dialog at the raw screen
                        // coordinates of the release.
                        FrameToolsHelper.showPageSizeDialog(getContext(), ActionToolbarCurrent.frame, (int) event.getRawX(), (int) event.getRawY());
                    }
                    //  横竖切换
                    else if (ActionKeyCurrent == 2) {
                        // Key 2 flips the frame's orientation flag and notifies the frame's mother
                        // parent. The toolbar and circle positions held here are recomputed only
                        // when refresh() runs.
                        ActionToolbarCurrent.frame.getFrameProperties().setVertical(!ActionToolbarCurrent.frame.getFrameProperties().isVertical());
                        ActionToolbarCurrent.frame.getMotherParent().notifyFrameChanged(ActionToolbarCurrent.frame);
                    }
                    //  截图
                    else if (ActionKeyCurrent == 3) {
                        // Key 3 captures a screenshot of the frame's view group.
                        FrameToolsHelper.captureViewScreenshot(ActionToolbarCurrent.frame.getViewGroup());
                    }
                    //  删除
                    else if (ActionKeyCurrent == 4) {
                        // Keys 4, 5 and 6 (delete, run mode, name label) each open a dialog for
                        // the frame at the release point.
                        FrameToolsHelper.showDeleteFrameDialog(getContext(), ActionToolbarCurrent.frame, (int) event.getRawX(), (int) event.getRawY());
                    }
                    //  模式
                    else if (ActionKeyCurrent == 5) {
                        FrameToolsHelper.showRunModeDialog(getContext(), ActionToolbarCurrent.frame, (int) event.getRawX(), (int) event.getRawY());
                    }
                    else if (ActionKeyCurrent == 6) {
                        FrameToolsHelper.showFramePropertiesDialog(getContext(), ActionToolbarCurrent.frame, (int) event.getRawX(), (int) event.getRawY());
                    }

                    //  大小球
                    else if (ActionKeyCurrent == 7) {
                        // Keys 7 to 10 each toggle one drawer flag on every section of the frame.
                        // The new value is the negation of the first section's flag, so mixed
                        // states become uniform: flags true, false, true all become false. A frame
                        // with no sections is left unchanged.
                        if (ActionToolbarCurrent.frame.getSections().size() > 0) {
                            boolean currentState = !ActionToolbarCurrent.frame.getSections().valueAt(0).getSectionDrawerInterface().isShowSizeBall();
                            for (int i = 0; i < ActionToolbarCurrent.frame.getSections().size(); i++) {
                                ActionToolbarCurrent.frame.getSections().valueAt(i).getSectionDrawerInterface().setShowSizeBall(currentState);
                            }

                        }
                    }
                    //  连接球
                    else if (ActionKeyCurrent == 8) {
                        if (ActionToolbarCurrent.frame.getSections().size() > 0) {
                            boolean currentState = !ActionToolbarCurrent.frame.getSections().valueAt(0).getSectionDrawerInterface().isShowConnectionBall();
                            for (int i = 0; i < ActionToolbarCurrent.frame.getSections().size(); i++) {
                                ActionToolbarCurrent.frame.getSections().valueAt(i).getSectionDrawerInterface().setShowConnectionBall(currentState);
                            }

                        }
                    }
                    //  参考线
                    else if (ActionKeyCurrent == 9) {
                        if (ActionToolbarCurrent.frame.getSections().size() > 0) {
                            boolean currentState = !ActionToolbarCurrent.frame.getSections().valueAt(0).getSectionDrawerInterface().isShowGuideLine();
                            for (int i = 0; i < ActionToolbarCurrent.frame.getSections().size(); i++) {
                                ActionToolbarCurrent.frame.getSections().valueAt(i).getSectionDrawerInterface().setShowGuideLine(currentState);
                            }

                        }
                    }
                    //  路障
                    else if (ActionKeyCurrent == 10) {
                        if (ActionToolbarCurrent.frame.getSections().size() > 0) {
                            boolean currentState = !ActionToolbarCurrent.frame.getSections().valueAt(0).getSectionDrawerInterface().isShowBarrier();
                            for (int i = 0; i < ActionToolbarCurrent.frame.getSections().size(); i++) {
                                ActionToolbarCurrent.frame.getSections().valueAt(i).getSectionDrawerInterface().setShowBarrier(currentState);
                            }
                        }
                    }
                    //  显示模式
                    else if (ActionKeyCurrent == 11) {
                        // Key 11 asks the frame's mother parent to show this frame in the run
                        // frame.
                        ActionToolbarCurrent.frame.getMotherParent().showInRunFrame(ActionToolbarCurrent.frame, true);
                    } else if (ActionKeyCurrent == 14) {
                        // Key 14 toggles the blueprint view. Section circles move to the
                        // blueprint's right edge on the next refresh.
                        ActionToolbarCurrent.frame.setShowBluePrint(!ActionToolbarCurrent.frame.getShowBluePrint());
                    }
                    else if (ActionKeyCurrent == 12 && ActionToolbarCurrent.last_section_interested != null) {
                        // Key 12 relies on last_section_interested, which findLeftMenuAt set
                        // during hitTest. It looks up that section's view by id, climbs to a
                        // DrawerLayout and toggles the left drawer; DrawerLayout throws
                        // IllegalArgumentException when it holds no drawer with that gravity,
                        // which is why the call is wrapped.
                        View gv = ActionToolbarCurrent.frame.getCurrentPositionSectionMap().get(ActionToolbarCurrent.last_section_interested.getSectionID());
                        DrawerLayout dv = findDrawerLayout(gv);
                        if (dv != null) {
                            try {
                                if (dv.isDrawerOpen(Gravity.LEFT)) {
                                    dv.closeDrawer(Gravity.LEFT);
                                } else {
                                    dv.openDrawer(Gravity.LEFT);
                                }
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }


                    } else if (ActionKeyCurrent == 13 && ActionToolbarCurrent.last_section_interested != null) {
                        // Key 13 does the same as key 12 for the right drawer, using sections
                        // recorded by findRightMenuAt.
                        View gv = ActionToolbarCurrent.frame.getCurrentPositionSectionMap().get(ActionToolbarCurrent.last_section_interested.getSectionID());
                        DrawerLayout dv = findDrawerLayout(gv);
                        if (dv != null) {
                            try {
                                if (dv.isDrawerOpen(Gravity.RIGHT)) {
                                    dv.closeDrawer(Gravity.RIGHT);
                                } else {
                                    dv.openDrawer(Gravity.RIGHT);
                                }
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }

                    }

                }


            }

        } else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
            // A cancelled gesture only drops the toolbar highlight; the pair selection and
            // connection stay as they were.
            if (ActionButtonFocusedRect != null) {
                ActionButtonFocusedRect = null;
                invalidate();
            }
        }


        return super.onTouchEvent(event);
    }

    /**
     * Climbs at most 5 parent levels and returns the first DrawerLayout found; the starting view
     * itself is not tested. A null view, or no DrawerLayout within 5 levels, yields null.
     */
    private DrawerLayout findDrawerLayout(View gv) {
        if (gv == null) return null;
        int maximumSteps = 5;

        for (int step = 0; gv != null && !(gv instanceof DrawerLayout) && step < maximumSteps; step++) {
            gv = (View) gv.getParent();

            if (gv instanceof DrawerLayout) {
                return (DrawerLayout) gv;
            }
        }

        return null;
    }

    /**
     * Does nothing unless both sides are set. Otherwise it asks the mother page to assign the
     * child's frame to the parent's section, clears the pair and redraws.
     */
    void linkCurrentPair() {
        if (mCurrentPairPointChild == null || mCurrentPairPointParent == null) return;

        mMotherInterface.assignFrameToSection(mCurrentPairPointChild.frame, mCurrentPairPointParent.section);
        mCurrentPairPointChild = null;
        mCurrentPairPointParent = null;
        invalidate();
    }


    /**
     * Returns the first connection, in queue order, whose Region contains the integer point, so
     * where bands overlap the one added first by refresh wins.
     */
    Connection findConnectionAt(int x, int y) {
        for (Connection rc : RegionConnections) {
            if (rc.region.contains(x, y)) {
                return rc;
            }
        }


        return null;
    }


    /**
     * Clears and rebuilds the circles, toolbars and (when enabled) connections from
     * mMotherInterface.getFrames(). For each frame it adds a toolbar, then the frame circle, then
     * one circle per section, then the connection if the frame is linked. Redraws at the end.
     */
    public void refresh() {
        circles.clear();
        if (ENABLE_DRAW_PATHS) {
            RegionConnections.clear();
        }
        Log.v("DrawViewHierarchy", "Refresh");
        Toolbars.clear();
        for (FrameInterface frame : mMotherInterface.getFrames()) {

            Toolbars.add(new Toolbar2(frame));

            //LEFT BUTTON
            Rect r_frame = frame.getRectPositionInMotherPage();
            Point centerFrame;
            Point center;


            // The frame circle sits 3 radii left of the frame's left edge, at its vertical centre:
            // 48dp left with 16dp circles.
            centerFrame = new Point(r_frame.left - circleRadius * 3, r_frame.centerY());
            circles.add(new Circle(centerFrame, frame, null, 0));

            // With the blueprint shown, section circles line up 3 radii right of the blueprint
            // instead of the frame. The y is the frame's top plus the centre of the section view's
            // hit rect. Entry i of the position map is paired with section i, so both collections
            // must list sections in the same order.
            if (frame.getShowBluePrint()) {
                Rect rect_blueprint = frame.getRectBluePrintPositionInMotherPage();
                for (int i = 0; i < frame.getCurrentPositionSectionMap().size(); i++) {
                    View v = frame.getCurrentPositionSectionMap().valueAt(i);
                    SectionInterface section = frame.getSections().valueAt(i);
                    Rect rect = new Rect();
                    v.getHitRect(rect);
                    center = new Point(rect_blueprint.right + circleRadius * 3, r_frame.top + rect.centerY());
                    int st = section.getSectionProperties().SectionShowType;
                    // SectionShowType 1 moves the circle up 4 radii and type 2 moves it down 4
                    // radii (64dp each with 16dp circles).
                    if (st == 1) {
                        center.y -= circleRadius * 4;
                    } else if (st == 2) {
                        center.y += circleRadius * 4;
                    }
                    Circle circle = new Circle(center, frame, section, 1);
                    circles.add(circle);
                }
            } else {
                for (int i = 0; i < frame.getCurrentPositionSectionMap().size(); i++) {
                    View v = frame.getCurrentPositionSectionMap().valueAt(i);
                    SectionInterface section = frame.getSections().valueAt(i);
                    Rect rect = new Rect();
                    v.getHitRect(rect);
                    center = new Point(r_frame.right + circleRadius * 3, r_frame.top + rect.centerY());
                    int st = section.getSectionProperties().SectionShowType;
                    if (st == 1) {
                        center.y -= circleRadius * 4;
                    } else if (st == 2) {
                        center.y += circleRadius * 4;
                    }
                    Circle circle = new Circle(center, frame, section, 1);
                    circles.add(circle);
                }
            }


            // Builds the visual curve from this frame's circle to where the linked section's
            // circle is drawn on its parent frame. The y is the parent's top (blueprint or frame)
            // plus the centre of the section's hit rect. Start arc 1 sends the curve out to the
            // left and end arc 2 brings it in from the right.
            if (ENABLE_DRAW_PATHS && frame.getLinkToSection() != null) {
                Rect rect_parent_section = new Rect();

                frame.getLinkToSection().getFrameParent().getViewGroup().getHitRect(rect_parent_section);

                Rect rect_child = new Rect();
                frame.getLinkToSection().getViewGroup().getHitRect(rect_child);


                Point p_p = null;
                Point p_c;

                Path path_visual_connect = new Path();
                if (frame.getLinkToSection().getFrameParent().getShowBluePrint()) {
                    Rect rect_blueprint_Parent = frame.getLinkToSection().getFrameParent().getRectBluePrintPositionInMotherPage();
                    buildCurvePath(path_visual_connect, r_frame.left - circleRadius * 3, r_frame.centerY(), 1, rect_blueprint_Parent.right + circleRadius * 3, rect_blueprint_Parent.top + rect_child.centerY(), 2, false);
                    p_p = new Point(r_frame.left - circleRadius * 3, r_frame.centerY());
                    p_c = new Point(rect_blueprint_Parent.right + circleRadius * 3, rect_blueprint_Parent.top + rect_child.centerY());
                } else {
                    buildCurvePath(path_visual_connect, r_frame.left - circleRadius * 3, r_frame.centerY(), 1, rect_parent_section.right + circleRadius * 3, rect_parent_section.top + rect_child.centerY(), 2, false);
                    p_p = new Point(r_frame.left - circleRadius * 3, r_frame.centerY());
                    p_c = new Point(rect_parent_section.right + circleRadius * 3, rect_parent_section.top + rect_child.centerY());
                }


                // The touch Region is set from the closed band around the same end points, clipped
                // to the band's bounds truncated to ints, so the Region covers the whole band.
                Path region_path = buildConnectionPath(p_p, p_c);
                Region region = new Region();
                RectF regionBoundsInfo = new RectF();
                region_path.computeBounds(regionBoundsInfo, true);
                region.setPath(region_path, new Region((int) regionBoundsInfo.left, (int) regionBoundsInfo.top, (int) regionBoundsInfo.right, (int) regionBoundsInfo.bottom));
                // StartCenter is the frame-side point and EndCenter the section-side point; onDraw
                // draws both when the connection is selected.
                Connection rc = new Connection(path_visual_connect, region, p_p, p_c, frame, frame.getLinkToSection());
                RegionConnections.add(rc);

            }


        }

        Log.v("DrawViewHierarchy", "Refresh Invalidate");
        invalidate();
        Log.v("DrawViewHierarchy", "Refresh End");
    }


    /**
     * The child button is checked first. A reset button's rect (-1,-1,-1,-1) has zero width, and
     * RectF.contains is false for an empty rect, so an inactive button is never hit.
     */
    private ActionButton findActionButtonAt(MotionEvent event) {


        if (button_Click_Here_To_Link_Child.hitRect.contains(event.getX(), event.getY())) {
            return button_Click_Here_To_Link_Child;
        } else if (button_Click_Here_To_Link_Parent.hitRect.contains(event.getX(), event.getY())) {
            return button_Click_Here_To_Link_Parent;
        }

        return null;
    }

    /**
     * Hit area is a square 4 radii wide (64dp with 16dp circles) centred on each circle. The first
     * circle in queue order wins, so where squares overlap the one added first by refresh is
     * chosen.
     */
    private Circle findCircleAt(MotionEvent event) {
        for (Circle ball : circles) {
            RectF equivalentCircle = new RectF(ball.center.x - circleRadius * 2, ball.center.y - circleRadius * 2, ball.center.x + circleRadius * 2, ball.center.y + circleRadius * 2);
            if (equivalentCircle.contains(event.getX(), event.getY())) {
                return ball;
            }
        }
        return null;
    }


    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    /**
     * The cast truncates: at density 2.625, 8dp gives 21.0 and 10dp gives 26.25, which becomes 26.
     * Field initializers call this safely, because they run after the View constructor has set the
     * context.
     */
    public int dpToPx(float dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getContext().getResources().getDisplayMetrics());
    }


    /**
     * Builds a cubic Bézier from parent to child. Each control point is offset from its end by
     * (rx*cos, -ry*sin) of the angle its arc code maps to; y is negated because screen y grows
     * downward, so angles turn counter-clockwise on screen. rx and ry are the absolute x and y
     * distances between the ends. FLIP_XY adds pi to the end angle, reversing the direction of the
     * end control point.
     */
    private void buildCurvePath(
            Path path,
            int parent_x, int parent_y, int parent_arc,
            int child_x, int child_y, int child_arc,
            Boolean FLIP_XY) {

        float rx = (float) Math.abs(child_x - parent_x);
        float ry = (float) Math.abs(child_y - parent_y);

        // Floors both offsets. At density 1, ends (100,200) and (105,200) give rx 5 and ry 0, both
        // raised to 10.
        if (rx < min_distance) rx = min_distance;
        if (ry < min_distance) ry = min_distance;

        double start_rotation = startAngle(parent_arc);
        double end_rotation = FLIP_XY ? 3.1415926535897931 + endAngle(child_arc) : endAngle(child_arc);


        float cc1_x = (float) (parent_x + rx * Math.cos(start_rotation));
        float cc1_y = (float) (parent_y - ry * Math.sin(start_rotation));
        float cc2_x = (float) (child_x + rx * Math.cos(end_rotation));
        float cc2_y = (float) (child_y - ry * Math.sin(end_rotation));


        path.moveTo(parent_x, parent_y);
        path.cubicTo(cc1_x, cc1_y, cc2_x, cc2_y, child_x, child_y);

    }


    // Closed outline around the connection curve between p1 and p2, used as its touch region
    private Path buildConnectionPath(Point p1, Point p2) {
        // The band uses four corners: pt1 and pt2 are offset from p1 on either side, perpendicular
        // to the chord p1 to p2, and pt3 and pt4 likewise around p2. The outer cubic runs pt1 to
        // pt3, a straight edge joins pt4, the inner cubic runs back to pt2, and a line closes the
        // shape at pt1.
        Path path = new Path();

        float dx = p2.x - p1.x;
        // A vertical chord (dx 0) would divide by zero, so dx is replaced by 0.001. tau then nears
        // pi/2, making the offsets about (radius_morph, 0), a horizontal width. The int dy divided
        // by the float gives float division.
        float dx_between_p1_p2 = dx == 0 ? 0.001f : dx;
        double tau = Math.atan((p2.y - p1.y) / dx_between_p1_p2);
        double alpha = startAngle(1);
        double beta = endAngle(1);
        // At density 1 with p1 (100,100) and p2 (400,400), tau is pi/4 and both offsets are about
        // 7.07. That gives pt1 about (92.9,107.1) and pt2 about (107.1,92.9).
        float ddcc1dx = (float) (radius_morph * Math.sin(tau));
        float ddcc1dy = (float) (radius_morph * Math.cos(tau));
        float ddcc2dx = (float) (radius_morph * Math.sin(tau));
        float ddcc2dy = (float) (radius_morph * Math.cos(tau));

        float rx = (float) Math.abs(p2.x - p1.x);
        float ry = (float) Math.abs(p2.y - p1.y);

        if (rx < min_distance) rx = min_distance;
        if (ry < min_distance) ry = min_distance;

        float pt1x = p1.x - ddcc1dx;
        float pt1y = p1.y + ddcc1dy;
        // alpha is pi, so the control points near p1 lie rx to the left. beta is also pi, and
        // since they are subtracted, the control points near p2 lie rx to the right. This matches
        // the arc 1 / arc 2 shape of the visual curve built in refresh.
        float pt1cc1_x = (float) (pt1x + rx * Math.cos(alpha));
        float pt1cc1_y = (float) (pt1y - ry * Math.sin(alpha));

        float pt2x = p1.x + ddcc1dx;
        float pt2y = p1.y - ddcc1dy;
        float pt2cc2_x = (float) (pt2x + rx * Math.cos(alpha));
        float pt2cc2_y = (float) (pt2y - ry * Math.sin(alpha));

        float pt3x = p2.x - ddcc2dx;
        float pt3y = p2.y + ddcc2dy;
        float pt3cc1_x = (float) (pt3x - rx * Math.cos(beta));
        float pt3cc1_y = (float) (pt3y - ry * Math.sin(beta));

        float pt4x = p2.x + ddcc2dx;
        float pt4y = p2.y - ddcc2dy;
        float pt4cc2_x = (float) (pt4x - rx * Math.cos(beta));
        float pt4cc2_y = (float) (pt4y - ry * Math.sin(beta));

        path.reset();

        path.moveTo(pt1x, pt1y); //PT1

        path.cubicTo(pt1cc1_x, pt1cc1_y, pt3cc1_x, pt3cc1_y, pt3x, pt3y);
        path.lineTo(pt4x, pt4y); // PT4

        path.cubicTo(pt4cc2_x, pt4cc2_y, pt2cc2_x, pt2cc2_y, pt2x, pt2y);
        path.lineTo(pt1x, pt1y);

        return path;
    }

    /**
     * Maps an arc code to the direction of the start control point: 2 and 7 give 0 (right), 4
     * gives -pi/2, 3 gives pi/2, 1 and 6 give pi (left), and any other code gives 0. After the y
     * negation in buildCurvePath, 3 points up on screen and 4 points down.
     */
    private static double startAngle(int arc) {
        if (arc == 2 || arc == 7) {
            return 0.0D;
        } else if (arc == 4) {
            return -1.5707963267948966D;
        } else if (arc != 1 && arc != 6) {
            return arc == 3 ? 1.5707963267948966D : 0.0D;
        } else {
            return 3.141592653589793D;
        }
    }

    /**
     * Same mapping as startAngle, applied to the end control point. buildCurvePath may add pi to
     * it, and buildConnectionPath subtracts its offset.
     */
    private static double endAngle(int arc) {
        if (arc == 2 || arc == 7) {
            return 0.0D;
        } else if (arc == 4) {
            return -1.5707963267948966D;
        } else if (arc != 1 && arc != 6) {
            return arc == 3 ? 1.5707963267948966D : 0.0D;
        } else {
            return 3.141592653589793D;
        }
    }

    /**
     * One linked frame: the frame (child) and the section it is attached to (parent), its drawn
     * curve, its touch Region, and the two end points highlighted on selection.
     */
    public class Connection {

        Region region;
        FrameInterface child;
        SectionInterface parent;
        Point StartCenter;
        Point EndCenter;
        Path path_connection;

        public Connection(Path path, Region region, Point p1, Point p2, FrameInterface child, SectionInterface parent) {
            this.region = region;
            this.child = child;
            this.parent = parent;
            StartCenter = p1;
            EndCenter = p2;
            path_connection = path;
        }

    }

    /**
     * Hit target laid out by onDraw. Action 0 means inactive; 1 means link the current pair on
     * release.
     */
    public class ActionButton {

        public int action = 0;
        public RectF hitRect;

        public ActionButton(RectF hitRect, int action) {
            this.action = action;
            this.hitRect = hitRect;
        }

        /**
         * Copies the rect's values into this button's own RectF, so the caller may keep reusing
         * the rect it passed in.
         */
        public void set(RectF rect, int action) {
            this.hitRect.set(rect);
            this.action = action;
        }

        /**
         * Collapses the rect to an empty point so contains() is false until the next set.
         */
        public void reset() {
            hitRect.set(-1, -1, -1, -1);
            this.action = 0;
        }
    }


    /**
     * A touchable circle. Position 0 belongs to a frame and has a null section; position 1 belongs
     * to a section of that frame.
     */
    public class Circle {
        Point center;
        FrameInterface frame;
        SectionInterface section;
        int position = 0;

        public Circle(Point center, FrameInterface frame, SectionInterface section, int position) { // 0 is location of frame ,1 is locations of sections
            this.center = center;
            this.frame = frame;
            this.position = position;
            this.section = section;
        }


    }

    /**
     * Toolbar for one frame, laid out once in the constructor from the frame's position. hitTest
     * maps a touch to an action code and drawToolbar paints the same rectangles, so the two stay
     * in step. The layout does not follow later frame moves; refresh() replaces every toolbar.
     */
    public class Toolbar2 {
        public RectF RectName = new RectF();
        RectF _temp_rect = new RectF();
        RectF RectChangeSize = new RectF();
        RectF RectShowInRunFrame = new RectF();
        RectF RectOrientationChange = new RectF();
        RectF RectScreenshot = new RectF();
        RectF RectSetting = new RectF();
        RectF RectDelete = new RectF();
        RectF RectShowSizeBall = new RectF();
        RectF RectShowConnectionBall = new RectF();
        RectF RectShowGuideline = new RectF();
        RectF RectShowBarrier = new RectF();
        RectF RectShowBluePrint = new RectF();
        /**
         * One handler button per section with SectionShowType 1 (left) or 2 (right); the draw
         * order of these buttons follows HashMap iteration order.
         */
        HashMap<SectionInterface, RectF> Rect_Section_Handler_SideMenus_left = new HashMap<>();
        HashMap<SectionInterface, RectF> Rect_Section_Handler_SideMenus_Right = new HashMap<>();


        //  Click 查看尺寸
        Rect RectIconSize = new Rect(0, 0, dpToPx(24), dpToPx(24));
        //  Click 切换横纵
        Rect RectIcon_Orientation = new Rect(0, 0, dpToPx(24), dpToPx(24));
        //  Click 截图
        RectF RectIcon_Screenshot = new RectF(0, 0, dpToPx(24), dpToPx(24));
        //  Click 设置运行模式
        RectF RectIcon_Setting = new RectF(0, 0, dpToPx(24), dpToPx(24));
        //  Click 删除
        RectF RectIcon_Delete = new RectF(0, 0, dpToPx(24), dpToPx(24));
        RectF RectIcon_ShowInRunFrame = new RectF(0, 0, dpToPx(24), dpToPx(24));
        //  Click 显示小球
        RectF RectIconShowSizeBall = new RectF(0, 0, dpToPx(24), dpToPx(24));
        //  Click 显示连接
        RectF RectIconShowConnectionBall = new RectF(0, 0, dpToPx(24), dpToPx(24));
        //  Click 显示辅助线
        RectF RectIconShowGuideline = new RectF(0, 0, dpToPx(24), dpToPx(24));
        //  Click 显示路障
        RectF RectIconShowBarrier = new RectF(0, 0, dpToPx(24), dpToPx(24));
        RectF RectIconShowBluePrint = new RectF(0, 0, dpToPx(24), dpToPx(24));
        /**
         * Large buttons are 48dp tall (120dp wide when they carry text) and small toggles are 36dp
         * squares; buttons are separated by 16dp.
         */
        int size_button_h = dpToPx(48);
        int size_button_h_mall = dpToPx(36);
        int margin_button_small_bottom = dpToPx(16);
        int size_button_w = dpToPx(120);
        int margin_button = dpToPx(16);
        /**
         * The large row sits this far above the frame's top edge.
         */
        int offset_top = MotherPage.SIZE_TOP_TOOLS;
        int padding_icon = dpToPx(4);
        int corner = dpToPx(8);
        int offset_icon_text = dpToPx(14);
        int radius_color_indicator = dpToPx(16);
        FrameInterface frame;
        SectionInterface last_section_interested;


        /**
         * Lays out two rows above the frame. Just above it sits the small toggle row: size ball,
         * connection, guideline, barrier, blueprint, then the side-menu handlers. Higher up sits
         * the large row: delete, size, run frame, orientation, screenshot, setting, each wrapped
         * by clampRect. The name label goes above wherever the setting button ends up.
         */
        public Toolbar2(FrameInterface frame) {
            this.frame = frame;

            Rect rect = frame.getRectPositionInMotherPage();
            int topToolMax = rect.top - offset_top - size_button_h;
            int topToolMin = rect.top - offset_top;

            // At density 1 with frame left 100 and top 500, the size-ball toggle spans (100,448)
            // to (136,484). The connection toggle follows 16px later, from (152,448) to (188,484).
            RectShowSizeBall.set(rect.left, rect.top - size_button_h_mall - margin_button_small_bottom, rect.left + size_button_h_mall, rect.top - margin_button_small_bottom);
            //FIELD SHOW CONNECTION
            RectShowConnectionBall.set(RectShowSizeBall.right + margin_button, RectShowSizeBall.top, RectShowSizeBall.right + margin_button + size_button_h_mall, RectShowSizeBall.bottom);
            RectShowGuideline.set(RectShowConnectionBall.right + margin_button, RectShowConnectionBall.top, RectShowConnectionBall.right + margin_button + size_button_h_mall, RectShowConnectionBall.bottom);
            RectShowBarrier.set(RectShowGuideline.right + margin_button, RectShowGuideline.top, RectShowGuideline.right + margin_button + size_button_h_mall, RectShowGuideline.bottom);
            RectShowBluePrint.set(RectShowBarrier.right + margin_button, RectShowBarrier.top, RectShowBarrier.right + margin_button + size_button_h_mall, RectShowBarrier.bottom);


            // Handler buttons are chained one after another to the right of the blueprint toggle,
            // in section order; sections of any other show type get no handler.
            RectF _previous_location = RectShowBluePrint;
            for (int i = 0; i < frame.getSections().size(); i++) {
                SectionInterface section = frame.getSections().valueAt(i);
                if (section.getSectionProperties().SectionShowType == 1) {
                    if (!Rect_Section_Handler_SideMenus_left.containsKey(section)) {
                        Rect_Section_Handler_SideMenus_left.put(section, new RectF());
                    }
                    Rect_Section_Handler_SideMenus_left.get(section).set(_previous_location.right + margin_button, _previous_location.top, _previous_location.right + margin_button + size_button_h_mall, _previous_location.bottom);
                    _previous_location = Rect_Section_Handler_SideMenus_left.get(section);
                } else if (section.getSectionProperties().SectionShowType == 2) {
                    if (!Rect_Section_Handler_SideMenus_Right.containsKey(section)) {
                        Rect_Section_Handler_SideMenus_Right.put(section, new RectF());
                    }
                    Rect_Section_Handler_SideMenus_Right.get(section).set(_previous_location.right + margin_button, _previous_location.top, _previous_location.right + margin_button + size_button_h_mall, _previous_location.bottom);
                    _previous_location = Rect_Section_Handler_SideMenus_Right.get(section);
                }
            }

            //删除
            RectDelete.set(rect.left, topToolMax, rect.left + size_button_h, topToolMin);
            clampRect(rect, RectDelete);

            //大小
            RectChangeSize.set(RectDelete.right + margin_button, RectDelete.top, RectDelete.right + margin_button + size_button_w, RectDelete.bottom);
            clampRect(rect, RectChangeSize);

            RectShowInRunFrame.set(RectChangeSize.right + margin_button, RectChangeSize.top, RectChangeSize.right + margin_button + size_button_h, RectChangeSize.bottom);
            clampRect(rect, RectShowInRunFrame);

            //宽高切换
            RectOrientationChange.set(RectShowInRunFrame.right + margin_button, RectShowInRunFrame.top, RectShowInRunFrame.right + margin_button + size_button_w, RectShowInRunFrame.bottom);
            clampRect(rect, RectOrientationChange);

            //截图
            RectScreenshot.set(RectOrientationChange.right + margin_button, RectOrientationChange.top, RectOrientationChange.right + margin_button + size_button_h, RectOrientationChange.bottom);
            clampRect(rect, RectScreenshot);


            // Run modes 1 and 2 draw a mode name, so the setting button gets the wide 120dp size;
            // any other mode gets a 48dp square with a centred icon.
            int de = frame.getFrameProperties().getRunMode();
            int ww = (de == 2 || de == 1) ? size_button_w : size_button_h;


            RectSetting.set(RectScreenshot.right + margin_button, RectScreenshot.top, RectScreenshot.right + margin_button + ww, RectScreenshot.bottom);
            clampRect(rect, RectSetting);


            // Icons on text buttons sit at the left edge plus padding, vertically centred (24dp
            // icon, so centre minus 12dp).
            RectIconSize.offsetTo((int) RectChangeSize.left + padding_icon, (int) (RectChangeSize.centerY() - dpToPx(12)));
            RectIcon_Orientation.offsetTo((int) RectOrientationChange.left + padding_icon, (int) (RectOrientationChange.centerY() - dpToPx(12)));
            if (de == 2 || de == 1) {
                RectIcon_Setting.set((int) RectSetting.left + padding_icon, (int) (RectSetting.centerY() - dpToPx(12)), (int) RectSetting.left + padding_icon + dpToPx(24), (int) (RectSetting.centerY() + dpToPx(12)));
            } else {
                RectIcon_Setting.set(RectSetting);
                RectIcon_Setting.inset(dpToPx(12), dpToPx(12));
            }


            //Label NAME
            RectName.set(rect.left, RectSetting.top - size_button_h - margin_button, rect.right, RectSetting.top - margin_button);


            // Icon-only buttons draw their icon inset 12dp on every side: a 48dp button keeps a
            // 24dp icon and a 36dp toggle a 12dp icon.
            RectIcon_Screenshot.set(RectScreenshot);
            RectIcon_Screenshot.inset(dpToPx(12), dpToPx(12));
            RectIcon_Delete.set(RectDelete);
            RectIcon_Delete.inset(dpToPx(12), dpToPx(12));
            RectIcon_ShowInRunFrame.set(RectShowInRunFrame);
            RectIcon_ShowInRunFrame.inset(dpToPx(12), dpToPx(12));


            RectIconShowSizeBall.set(RectShowSizeBall);
            RectIconShowSizeBall.inset(dpToPx(12), dpToPx(12));

            RectIconShowConnectionBall.set(RectShowConnectionBall);
            RectIconShowConnectionBall.inset(dpToPx(12), dpToPx(12));

            RectIconShowGuideline.set(RectShowGuideline);
            RectIconShowGuideline.inset(dpToPx(12), dpToPx(12));

            RectIconShowBarrier.set(RectShowBarrier);
            RectIconShowBarrier.inset(dpToPx(12), dpToPx(12));

            RectIconShowBluePrint.set(RectShowBluePrint);
            RectIconShowBluePrint.inset(dpToPx(12), dpToPx(12));
        }

        // Moves a button that would overflow the frame's right edge to a new row above
        private void clampRect(Rect rect, RectF RectChangeSize2) {
            // Wraps when the right edge passes 64dp inside the frame's right edge. The button
            // keeps its width, moves to the frame's left and rises one row (48dp + 16dp). At
            // density 1 with a frame spanning 100 to 400, a right edge at 380 exceeds 336, so the
            // button moves to x 100, 64px higher. It wraps once per call, so a button wider than
            // the frame still overflows.
            if (RectChangeSize2.right > rect.right - dpToPx(64)) {
                RectChangeSize2.offsetTo(rect.left, RectChangeSize2.top - size_button_h - margin_button);
            }
        }

        /**
         * Checks rectangles in a fixed order, so the first match wins where rectangles overlap. A
         * hit stores the matched rect in ActionButtonFocusedRect; a miss returns -1 and leaves it
         * untouched. The side-menu lookups also record last_section_interested, which ACTION_UP
         * needs for keys 12 and 13.
         */
        public int hitTest(int x, int y) {
            if (RectChangeSize.contains(x, y)) {
                ActionButtonFocusedRect = RectChangeSize;
                return 1;
            } else if (RectOrientationChange.contains(x, y)) {
                ActionButtonFocusedRect = RectOrientationChange;
                return 2;
            } else if (RectScreenshot.contains(x, y)) {
                ActionButtonFocusedRect = RectScreenshot;
                return 3;
            } else if (RectDelete.contains(x, y)) {
                ActionButtonFocusedRect = RectDelete;
                return 4;
            } else if (RectSetting.contains(x, y)) {
                ActionButtonFocusedRect = RectSetting;
                return 5;
            } else if (RectName.contains(x, y)) {
                ActionButtonFocusedRect = RectName;
                return 6;
            }
            //大小球
            else if (RectShowSizeBall.contains(x, y)) {
                ActionButtonFocusedRect = RectShowSizeBall;
                return 7;
            }
            //连接球
            else if (RectShowConnectionBall.contains(x, y)) {
                ActionButtonFocusedRect = RectShowConnectionBall;
                return 8;
            }
            //参考线辅助线
            else if (RectShowGuideline.contains(x, y)) {
                ActionButtonFocusedRect = RectShowGuideline;
                return 9;
            }
            //路障辅助块
            else if (RectShowBarrier.contains(x, y)) {
                ActionButtonFocusedRect = RectShowBarrier;
                return 10;
            }
            //显示方式 全屏
            else if (RectShowInRunFrame.contains(x, y)) {
                ActionButtonFocusedRect = RectShowInRunFrame;
                return 11;
            }
            //这个是 蓝图按钮
            else if (RectShowBluePrint.contains(x, y)) {
                ActionButtonFocusedRect = RectShowBluePrint;
                return 14;
            }
            //打开/关闭，左侧栏
            else if (findLeftMenuAt(x, y) != null) {
                ActionButtonFocusedRect = findLeftMenuAt(x, y);
                return 12;
            } else if (findRightMenuAt(x, y) != null) {
                ActionButtonFocusedRect = findRightMenuAt(x, y);
                return 13;
            }


            return -1;
        }

        /**
         * Returns the handler rect containing the point and remembers its section; iteration order
         * over the map decides between overlapping handlers.
         */
        private RectF findLeftMenuAt(int x, int y) {
            for (SectionInterface section : Rect_Section_Handler_SideMenus_left.keySet()) {
                RectF value = Rect_Section_Handler_SideMenus_left.get(section);
                if (value.contains(x, y)) {
                    last_section_interested = section;
                    return value;
                }
            }
            return null;
        }

        private RectF findRightMenuAt(int x, int y) {
            for (SectionInterface section : Rect_Section_Handler_SideMenus_Right.keySet()) {
                RectF value = Rect_Section_Handler_SideMenus_Right.get(section);
                if (value.contains(x, y)) {
                    last_section_interested = section;
                    return value;
                }
            }
            return null;
        }

        /**
         * Toggle buttons use the "on" paint when their flag is set; for sections the flag is read
         * from the first section, or counts as off when there are none. A button whose rect is
         * ActionButtonFocusedRect gets the focused paint. The name label is widened here to fit
         * its text, which also widens its hit area in hitTest.
         */
        public void drawToolbar(Canvas canvas, FrameProperties properties) {
            boolean isDeviceMode = frame.getSections().size() > 0 ? frame.getSections().valueAt(0).getSectionDrawerInterface().isShowSizeBall() : false;
            canvas.drawRoundRect(RectShowSizeBall, corner, corner, pickButtonPaint(isDeviceMode, RectShowSizeBall));

            //ICON
            canvas.drawBitmap(icon_show_scale, null, RectIconShowSizeBall, paint_bitmap);
            //TEXT
            canvas.drawText(getContext().getString(R.string.DrawerMotherPage_Button_Size), RectShowSizeBall.centerX(), RectShowSizeBall.bottom + textPaint_small_white.getTextSize() * 1.1f, textPaint_small_white);


            boolean isFieldShowConnection = frame.getSections().size() > 0 ? frame.getSections().valueAt(0).getSectionDrawerInterface().isShowConnectionBall() : false;
            canvas.drawRoundRect(RectShowConnectionBall, corner, corner, pickButtonPaint(isFieldShowConnection, RectShowConnectionBall));

            //ICON
            canvas.drawBitmap(icon_show_connection, null, RectIconShowConnectionBall, paint_bitmap);
            //TEXT
            canvas.drawText(getContext().getString(R.string.DrawerMotherPage_Button_ShowConnection), RectShowConnectionBall.centerX(), RectShowConnectionBall.bottom + textPaint_small_white.getTextSize() * 1.1f, textPaint_small_white);

            boolean isFieldShowTracks = frame.getSections().size() > 0 ? frame.getSections().valueAt(0).getSectionDrawerInterface().isShowGuideLine() : false;
            canvas.drawRoundRect(RectShowGuideline, corner, corner, pickButtonPaint(isFieldShowTracks, RectShowGuideline));

            //ICON
            canvas.drawBitmap(icon_show_guideline, null, RectIconShowGuideline, paint_bitmap);
            //TEXT
            canvas.drawText(getContext().getString(R.string.DrawerMotherPage_Button_Guide), RectShowGuideline.centerX(), RectShowGuideline.bottom + textPaint_small_white.getTextSize() * 1.1f, textPaint_small_white);

            boolean isFieldShowBarrier = frame.getSections().size() > 0 ? frame.getSections().valueAt(0).getSectionDrawerInterface().isShowBarrier() : false;
            canvas.drawRoundRect(RectShowBarrier, corner, corner, pickButtonPaint(isFieldShowBarrier, RectShowBarrier));

            //ICON
            canvas.drawBitmap(icon_show_barrier, null, RectIconShowBarrier, paint_bitmap);
            //TEXT
            canvas.drawText(getContext().getString(R.string.DrawerMotherPage_Button_Barrier), RectShowBarrier.centerX(), RectShowBarrier.bottom + textPaint_small_white.getTextSize() * 1.1f, textPaint_small_white);


            // The blueprint toggle reads the frame's own flag rather than a section flag.
            boolean isFieldShowBluePrint = frame.getShowBluePrint() ? frame.getShowBluePrint() : false;
            canvas.drawRoundRect(RectShowBluePrint, corner, corner, pickButtonPaint(isFieldShowBluePrint, RectShowBluePrint));

            //ICON
            canvas.drawBitmap(icon_show_blueprint, null, RectIconShowBluePrint, paint_bitmap);
            //TEXT
            canvas.drawText(getContext().getString(R.string.DrawerMotherPage_Button_BluePrint), RectShowBluePrint.centerX(), RectShowBluePrint.bottom + textPaint_small_white.getTextSize() * 1.1f, textPaint_small_white);


            //  Left menu handler
            for (RectF rect : Rect_Section_Handler_SideMenus_left.values()) {
                canvas.drawRoundRect(rect, corner, corner, pickMenuPaint(true, rect));

                _temp_rect.set(rect);
                _temp_rect.inset(dpToPx(12), dpToPx(12));
                canvas.drawBitmap(icon_left_menu_handler, null, _temp_rect, paint_bitmap);
            }

            for (RectF rect : Rect_Section_Handler_SideMenus_Right.values()) {
                canvas.drawRoundRect(rect, corner, corner, pickMenuPaint(true, rect));

                _temp_rect.set(rect);
                _temp_rect.inset(dpToPx(12), dpToPx(12));
                canvas.drawBitmap(icon_right_menu_handler, null, _temp_rect, paint_bitmap);
            }


            //  控制尺寸的按钮
            canvas.drawRoundRect(RectChangeSize, corner, corner, RectChangeSize == ActionButtonFocusedRect ? backgroundBlueFocused : backgroundBlue);
            canvas.drawText(getContext().getString(R.string.DrawerMotherPage_Button_ChangeViewSize), RectChangeSize.centerX() + offset_icon_text, RectChangeSize.centerY(), paint_multi_select_view_text);
            // The size readout shows the stored width and height in smaller text one text-size
            // below the button label.
            canvas.drawText(properties.getWidth() + "x" + properties.getHeight(), RectChangeSize.centerX() + offset_icon_text, RectChangeSize.centerY() + paint_multi_select_view_text.getTextSize(), TextWhite_small);
            canvas.drawBitmap(icon_size, null, RectIconSize, paint_bitmap);


            canvas.drawRoundRect(RectShowInRunFrame, corner, corner, RectShowInRunFrame == ActionButtonFocusedRect ? backgroundBlueFocused : backgroundBlue);
            canvas.drawBitmap(icon_showInRunFrame, null, RectIcon_ShowInRunFrame, paint_bitmap);
            canvas.drawText(getContext().getString(R.string.DrawerMotherPage_Button_Fullscreen), RectIcon_ShowInRunFrame.centerX(), RectIcon_ShowInRunFrame.bottom + textPaint_small_white.getTextSize() * 1f, textPaint_small_white);


            //  垂直
            canvas.drawRoundRect(RectOrientationChange, corner, corner, RectOrientationChange == ActionButtonFocusedRect ? backgroundBlueFocused : backgroundBlue);
            canvas.drawText(frame.getFrameProperties().isVertical() ? getContext().getString(R.string.DrawerMotherPage_Button_Portrait) : getContext().getString(R.string.DrawerMotherPage_Button_Landscape), RectOrientationChange.centerX() + offset_icon_text, RectOrientationChange.centerY() + paint_multi_select_view_text.getTextSize() / 2, paint_multi_select_view_text);
            canvas.drawBitmap(properties.isVertical() ? icon_portrait : icon_landscape, null, RectIcon_Orientation, paint_bitmap);


            //截图
            canvas.drawRoundRect(RectScreenshot, corner, corner, RectScreenshot == ActionButtonFocusedRect ? backgroundBlueFocused : backgroundBlue);
            canvas.drawBitmap(icon_screenshot, null, RectIcon_Screenshot, paint_bitmap);
            canvas.drawText(getContext().getString(R.string.DrawerMotherPage_Button_PrintScreen), RectIcon_Screenshot.centerX(), RectIcon_Screenshot.bottom + textPaint_small_white.getTextSize() * 1f, textPaint_small_white);


            //  运行模式
            canvas.drawRoundRect(RectSetting, corner, corner, RectSetting == ActionButtonFocusedRect ? backgroundBlueFocused : backgroundBlue);
            // The run-mode icon is chosen by mode: 2 and 1 get their own icons and any other value
            // gets the third; modes 1 and 2 also get a name to the right of the icon.
            Bitmap icon_setting = properties.getRunMode() == 2 ? icon_run_mode_live_screen : (properties.getRunMode() == 1 ? icon_run_mode_starter : icon_run_mode_non);
            canvas.drawBitmap(icon_setting, null, RectIcon_Setting, paint_bitmap);
            if (properties.getRunMode() == 2) {
                canvas.drawText(getContext().getString(R.string.RunTimeMode_LiveScreen), RectSetting.centerX() + offset_icon_text, RectSetting.centerY() + paint_multi_select_view_text.getTextSize() / 2, paint_multi_select_view_text);
            } else if (properties.getRunMode() == 1) {
                canvas.drawText(getContext().getString(R.string.RunTimeMode_Startup), RectSetting.centerX() + offset_icon_text, RectSetting.centerY() + paint_multi_select_view_text.getTextSize() / 2, paint_multi_select_view_text);
            }

            canvas.drawText(getContext().getString(R.string.DrawerMotherPage_Button_RuntimeMode), RectIcon_Setting.centerX(), RectIcon_Setting.bottom + textPaint_small_white.getTextSize() * 1f, textPaint_small_white);


            //  删除
            canvas.drawRoundRect(RectDelete, corner, corner, RectDelete == ActionButtonFocusedRect ? backgroundBlueFocused : backgroundBlue);
            canvas.drawBitmap(icon_delete, null, RectIcon_Delete, paint_bitmap);
            canvas.drawText(getContext().getString(R.string.DrawerMotherPage_Button_Delete), RectIcon_Delete.centerX(), RectIcon_Delete.bottom + textPaint_small_white.getTextSize() * 1f, textPaint_small_white);


            // Measured with TempTextPaint's 16dp text. If the name is wider than the frame-wide
            // label, the label is stretched to the text width plus padding on both sides, and the
            // stretch stays until the toolbar is rebuilt.
            float _descwidth = TempTextPaint.measureText(frame.getFrameProperties().NamePage);
            if (_descwidth > RectName.width()) {
                RectName.right = RectName.left + _descwidth + padding_icon * 2;
            }

            // A fixed background colour for the label, then the name centred in white, then a dot
            // in the frame's ColorIndicator at the label's left end.
            TempColorBallPaint.setColor(0xFF555555);
            canvas.drawRoundRect(RectName, corner, corner, TempColorBallPaint);
            TempTextPaint.setColor(Color.WHITE);
            canvas.drawText(frame.getFrameProperties().NamePage, RectName.centerX(), RectName.centerY() + TempTextPaint.getTextSize() / 2, TempTextPaint);
            TempColorBallPaint.setColor(frame.getFrameProperties().ColorIndicator);
            canvas.drawCircle(RectName.left + radius_color_indicator + padding_icon, RectName.centerY(), radius_color_indicator, TempColorBallPaint);

        }


        /**
         * The boolean means "this toggle is on", whichever toggle calls it: on gives the green
         * pair and off the gray pair, with the focused variant when rect is
         * ActionButtonFocusedRect.
         */
        private Paint pickButtonPaint(boolean isFieldShowSizeBall, RectF rect) {
            if (isFieldShowSizeBall) {
                return rect == ActionButtonFocusedRect ? backgroundGreenFocused : backgroundGreen;
            } else {
                return rect == ActionButtonFocusedRect ? backgroundGrayFocused : backgroundGray;
            }
        }

        /**
         * Same choice as pickButtonPaint but with pink for "on"; every call in drawToolbar passes
         * true.
         */
        private Paint pickMenuPaint(boolean isFieldShowSizeBall, RectF rect) {
            if (isFieldShowSizeBall) {
                return rect == ActionButtonFocusedRect ? backgroundPinkFocused : backgroundPink;
            } else {
                return rect == ActionButtonFocusedRect ? backgroundGrayFocused : backgroundGray;
            }
        }
    }
}
