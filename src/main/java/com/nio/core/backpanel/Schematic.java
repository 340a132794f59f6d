/*
 * Hosts module views on a scrollable, zoomable sheet where the user drags modules, draws wires
 * between connector checkboxes, and uses a floating module menu and a wire delete button.
 * onInterceptTouchEvent turns each touch into sheet coordinates and hit-tests it through
 * selectChildAtTouch and findChildViewAt. That hit test sets selected_view and one of three modes:
 * drag a child, draw a path from a connector, or scroll the sheet. onTouchEvent then acts on that
 * mode, moving layout params, scrolling, or previewing and connecting routes through RouteDrawer.
 * Child positions live in Schematic.LayoutParams and are written back into each module's
 * ModuleFormat, and changes go to a BackPanelListener and a ModuleChangeListener history.
 * initSheet has to run before touch handling, since it creates the drawers, menu, delete button
 * and gesture detectors.
 */
package com.nio.core.backpanel;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.util.Pair;
import android.util.SparseArray;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LayoutAnimationController;
import android.view.animation.ScaleAnimation;
import android.widget.CheckBox;
import android.widget.FrameLayout;

import com.nio.core.CoreConfig;
import com.nio.core.backpanel.drawers.RouteDrawer;
import com.nio.core.backpanel.drawers.SelectDrawer;
import com.nio.core.backpanel.listeners.BackPanelListener;
import com.nio.core.backpanel.listeners.ConnectionListener;
import com.nio.core.backpanel.routes.Wire;
import com.nio.core.loger.LogCategory;
import com.nio.core.loger.LogRecord;
import com.nio.core.module2.ModuleSettingDialog;
import com.nio.core.topbar.TopBarHelper;
import com.nio.core.ui.button.CircleButton;
import com.nio.xcore.Module;
import com.nio.xcore.backpanel.BackPanel;
import com.nio.xcore.backpanel.ModuleChangeListener;
import com.nio.xcore.backpanel.interfaces.DebugInterface;
import com.nio.xcore.frontpanel.params.Rotation;
import com.nio.xcore.module.connector.Connector;
import com.nio.xcore.module.format.ModuleFormat;
import com.ui.utils.DisplayUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.LinkedBlockingQueue;

import nio.core_nio.R;

/**
 * A FrameLayout that places children at the absolute left/top held in its own LayoutParams. Views
 * queued with addViewPending are attached during the next onLayout, and routes are drawn by a
 * RouteDrawer placed inside the background layer.
 */
public class Schematic extends FrameLayout implements BackPanel {


    private static final String TAG_LOG = Schematic.class.getSimpleName();
    /**
     * Static, so it is shared by every Schematic. When true, dispatchDraw draws no selection
     * overlay and ACTION_MOVE skips relayout and invalidation of the dragged child.
     */
    public static Boolean FAST_MODE = false;
    /**
     * When true, the block menu follows the dragged view. When false, a visible menu is hidden
     * once the drag passes 10 px on either axis.
     */
    static Boolean SHOW_MENU_IN_MOVE_ENABLE = false;
    /**
     * When true, selecting a module view shows its floating menu.
     */
    static Boolean SHOW_MENU_FLOATING = true;
    /**
     * Sheet-space point of the touch that selected a child. While it is null, ACTION_MOVE starts
     * no drag.
     */
    private PointF start_touch_point;
    /**
     * Inflated menu added as a child with the tag "MENU_BLOCK", which findChildViewAt matches to
     * let the menu keep its touches.
     */
    View block_menu;
    /**
     * View whose menu is currently shown. getSelectedChild and getSelectedModule read it, and
     * showChildMenu uses it to skip rebinding for the same view.
     */
    View current_child_menu_view;
    /**
     * Background layer tagged false, so touching it puts the sheet in scroll mode; the RouteDrawer
     * is added inside it.
     */
    FrameLayout BG_LAYER;
    CircleButton delete_button;
    DebugInterface mDebugInterface;
    LayoutAnimationController mLayoutAnimationController;
    ModuleChangeListener historyInterface;
    ScaleGestureDetector scaleGestureDetector;
    GestureDetector gestureDetector_DoubleTap;
    ScaleChangeListener mScale_Listener;
    SelectDrawer mSelectDrawer_;
    /**
     * Connector where path drawing began, taken from the tag of the touched checkbox.
     */
    Connector NOD_start;
    /**
     * Connector under the finger during path drawing; it is null when none is hit.
     */
    Connector NOD_end;
    /**
     * Sheet-space centres of the start and end connector checkboxes. The end centre is compared
     * with the touch point to decide whether a connection is accepted.
     */
    float x_path_start;
    float x_path_end;
    float y_path_start;
    float y_path_end;
    /**
     * Checkbox currently checked as the active connector. initSheet gives it a detached
     * placeholder, so the setChecked(false) calls always have a target.
     */
    CheckBox selected_connector;
    // View that has been selected by the user
    private android.view.View selected_view;
    /**
     * Receives the start and end hit rects of a dragged child on release; initSheet resets it to
     * null.
     */
    private ChildRectListener mListener;
    /**
     * Hit rect of the child when the gesture started; it is the start rect passed to mListener on
     * release.
     */
    private Rect mChildStartRect;
    private Rect mChildEndRect;
    private Paint mOutlinePaint;
    private Paint mSelectionPaint;
    private RouteDrawer mRouteDrawer;
    private BackPanelListener mChangeListener;
    /**
     * Raw touch of the previous event, from which each scroll step is computed.
     */
    private float x_pre = 0, y_pre = 0;
    private ConnectionListener mRouteDrawerListener;
    /**
     * Menu feature flags checked by bindMenuButtons and the long-press and double-tap handlers;
     * Has_Background is read only by initSheet, so a change shows after the next refresh.
     */
    public Boolean Has_Help = true;
    public Boolean Has_Delete = true;
    public Boolean Has_Setting = true;
    public Boolean Has_COPY = true;
    public Boolean Has_Background = true;

    /**
     * Modules keyed by their UID, the same key used by getModule, removeModuleViews and
     * Child_UIDs.
     */
    public SparseArray<com.nio.xcore.Module> objects_in_Schematic_Page = new SparseArray<>();
    /**
     * UIDs in use; getNewUID hands out the smallest free one and removeModuleViews returns them.
     */
    public ArrayList<Integer> Child_UIDs = new ArrayList<>();
    /**
     * Sheet size used for the layer sizes in initSheet and for scroll limits. setPageSize sets
     * both to -1, which is also the value of LayoutParams.MATCH_PARENT, so scroll limits then come
     * from the content size.
     */
    public int sheet_width = CoreConfig.DEFAULT_WIDTH;
    public int sheet_height = CoreConfig.DEFAULT_HEIGHT;
    /**
     * Mode flags set by findChildViewAt on each hit: MODE_DRAW for a touched child, MODE_SCROLLER
     * for the background, MODE_DRAW_PATH after a connector hit.
     */
    Boolean MODE_DRAW = false;
    Boolean MODE_SCROLLER = false;
    Boolean MODE_DRAW_PATH = false;
    /**
     * Set while the finger rests close enough to a connector; on release the route is connected
     * only when it is true.
     */
    boolean acceptedPath = false;
    /**
     * mPosX/mPosY hold the last scale-gesture focus; mScale is the current zoom, which onMeasure
     * divides into the parent's size.
     */
    float mPosX = 0, mPosY = 0, mScale = 1f;
    /**
     * Concurrent queue so views can be queued from any thread; onLayout attaches and removes them.
     */
    ConcurrentLinkedQueue<View> ListViewsPendingToAdd = new ConcurrentLinkedQueue<>();
    /**
     * Snapshot of the selected view reused by dispatchDraw while LastCatchView stays the selected
     * view.
     */
    View LastCatchView = null;
    Bitmap child_bitmap = null;
    /**
     * Created on the first drag step and completed and reported on release; null while no drag is
     * in progress.
     */
    ModuleChangeListener.MoveInfo CurrentMoveInfo = null;
    /**
     * Whether the last ACTION_DOWN hit a route; if so, a short tap does not cancel the route
     * selection.
     */
    boolean findPathOnLastTouch = false;
    /**
     * 48 dp in pixels, computed at field initialisation, which runs after the super constructor
     * has set the context.
     */
    int delete_button_size = DisplayUtils.dpToPx(getContext(), 48f);
    /**
     * When either flag is true, onInterceptTouchEvent returns false so the menu or delete button
     * gets the touch itself.
     */
    Boolean isMenuTouched = false;
    Boolean isDeleteRouteButtonTouched = false;
    /**
     * Scroll offsets captured before the clamp checks in the scroll, double-tap and pinch
     * handlers.
     */
    private int x_scroll, y_scroll = 0;
    /**
     * Last touch in sheet coordinates, raw touch plus scroll offset, exposed through
     * getRealLastTouchX/Y.
     */
    private float x_real_last_touch = 0;
    private float y_real_last_touch = 0;

    public Schematic(Context context) {
        this(context, null);
    }

    public Schematic(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * All constructors end here, so every instance builds its layers, menu, delete button and
     * detectors in initSheet.
     */
    public Schematic(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initSheet();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {

        // The held view is made invisible so the normal child pass skips it and only the enlarged
        // overlay below shows it; release sets it VISIBLE again, and a GONE view is left GONE.
        if (selected_view != null) {
            if (selected_view.getVisibility() != GONE) {
                selected_view.setVisibility(INVISIBLE);
            }
        }

        // Children are drawn first so the overlay lies on top of them; in FAST_MODE the method
        // returns here, so the held view is not drawn at all.
        super.dispatchDraw(canvas);
        if (FAST_MODE) return;
        if (selected_view != null) {
            Rect clipBounds = new Rect();
            // The hit-rect centre is the pivot, so the overlay grows evenly: a 100×40 view grows
            // by 7.5 px on each side and 3 px above and below.
            selected_view.getHitRect(clipBounds);
            int count = canvas.save();
            // Scale outline
            canvas.scale(1.15f, 1.15f, clipBounds.centerX(), clipBounds.centerY());
            // The bitmap is reused while the same view stays selected; a new selection falls
            // through and takes a fresh snapshot.
            if (LastCatchView == selected_view && child_bitmap != null) {
                Schematic.LayoutParams layoutParams = (Schematic.LayoutParams) selected_view.getLayoutParams();
                canvas.drawBitmap(child_bitmap, layoutParams.left, layoutParams.top, mSelectionPaint);
            } else {
                LastCatchView = selected_view;
                // The cache is rebuilt and then turned off again at the end, and the bitmap made
                // from it is kept in child_bitmap for later frames.
                selected_view.destroyDrawingCache();
                selected_view.setDrawingCacheEnabled(true);
                Bitmap drawingCache = selected_view.getDrawingCache();
                // Drawn at the child's params position, which is already in sheet space because
                // the canvas carries the scroll offset; mSelectionPaint applies the 70% alpha.
                child_bitmap = drawingCache != null ? Bitmap.createBitmap(drawingCache) : null;
                if (child_bitmap != null) {
                    // Draw cache
                    Schematic.LayoutParams layoutParams = (Schematic.LayoutParams) selected_view.getLayoutParams();
                    canvas.drawBitmap(child_bitmap, layoutParams.left, layoutParams.top, mSelectionPaint);
                } else {
                    // Without a cache the view is drawn straight onto the scaled canvas, without
                    // the alpha filter.
                    LogRecord.info(LogCategory.CORE, TAG_LOG, "drawingCache not found! Maybe because of hardware acceleration");
                    selected_view.draw(canvas);
                }
                selected_view.setDrawingCacheEnabled(false);
            }
            canvas.restoreToCount(count);
        } else {
            // No selection, so the cached snapshot is dropped and the next selection starts from
            // scratch.
            LastCatchView = null;
            child_bitmap = null;
        }

    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Runs for each event on its way to the children and repeats the hit test every time,
        // which sets the mode flags and selected_view before onTouchEvent sees the event.
        Log.d(TAG_LOG, "onInterceptTouchEvent");
        float xTouch = ev.getX();
        float yTouch = ev.getY();
        // Raw touch plus scroll offset gives sheet coordinates, e.g. touch (100, 50) with scroll
        // (300, 0) gives (400, 50).
        x_real_last_touch = getScrollX() + xTouch;
        y_real_last_touch = getScrollY() + yTouch;
        selectChildAtTouch(x_real_last_touch, y_real_last_touch);
        // Seeds the previous point so the first scroll step is measured from this touch and does
        // not jump.
        if (MODE_SCROLLER) {
            x_pre = xTouch;
            y_pre = yTouch;
        }
        // Steals the gesture for onTouchEvent unless the menu or delete button was hit, which lets
        // those buttons take their clicks.
        return !isMenuTouched && !isDeleteRouteButtonTouched;
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    public boolean onTouchEvent(MotionEvent event) {
        // Let the ScaleGestureDetector inspect all events.
        scaleGestureDetector.onTouchEvent(event);
        // A two-finger pinch in progress is consumed here so it neither drags nor scrolls.
        if (event.getPointerCount() == 2 && scaleGestureDetector.isInProgress()) {
            return true;
        }
        // A double tap is fully handled by DoubleTapListener.
        if ((Boolean) gestureDetector_DoubleTap.onTouchEvent(event)) {
            return true;
        }
        float xTouch = event.getX();
        float yTouch = event.getY();
        // Touch in sheet coordinates as ints, used for route hit tests, drag deltas and connector
        // search.
        int x = (int) (getScrollX() + xTouch);
        int y = (int) (getScrollY() + yTouch);
        x_real_last_touch = x;
        y_real_last_touch = y;

        // ACTION_UP and ACTION_CANCEL fall through into default, which releases the held view;
        // ACTION_MOVE is placed after default and ends with its own break.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Remembers whether the press landed on a route, so the short-tap check on release
                // can keep that route selected.
                findPathOnLastTouch = mRouteDrawer.selectAt(x, y);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mRouteDrawer.setLinkView(null, mOutlinePaint,
                        mSelectionPaint);
                // Ends a drag by reading the final position from the params, writing it into the
                // module format, reporting the move to history and linking the selection drawer to
                // the view.
                if (CurrentMoveInfo != null && selected_view != null) {
                    Log.v(getClass().getSimpleName(), "triggerSave    MOVE");

                    LayoutParams layoutParams = (LayoutParams) selected_view.getLayoutParams();
                    CurrentMoveInfo.xEnd = layoutParams.left;
                    CurrentMoveInfo.yEnd = layoutParams.top;
                    saveModulePosition(selected_view, layoutParams.left, layoutParams.top);
                    notifyChildMoved(CurrentMoveInfo);
                    CurrentMoveInfo = null;
                    mSelectDrawer_.setLinkedView(selected_view);
                }
                // A tap shorter than 500 ms on nothing draggable hides the menu and deselects; a
                // route selected by this press is kept.
                if (selected_view == null) {
                    if (event.getEventTime() - event.getDownTime() < 500) {
                        hideMenu();
                        notifyChildDeselected();
                        if (!findPathOnLastTouch) mRouteDrawer.cancelSelection();
                    }
                }
                // The active connector is unchecked on every release, whether or not a path was
                // drawn.
                selected_connector.setChecked(false);
                // A drawn path connects only when the last move left it accepted; otherwise the
                // preview line is removed.
                if (MODE_DRAW_PATH) {
                    if (acceptedPath) {
                        mRouteDrawer.connectPins(NOD_start, NOD_end);
                        acceptedPath = false;
                    } else
                        mRouteDrawer.hidePreview();
                }
                TopBarHelper.hide();
            // Reached by ACTION_UP/CANCEL through fall-through and by any other action code. It
            // reports the start and end rects, makes the view visible again and clears
            // selected_view, which lets onLayout lay out all children again.
            default:
                // Release the selected view
                if (selected_view != null) {
                    if (mListener != null && mChildStartRect != null) {
                        mChildEndRect = new Rect();
                        selected_view.getHitRect(mChildEndRect);
                        mListener.onChildRectChanged(selected_view, mChildStartRect, mChildEndRect);
                    }
                    selected_view.setVisibility(View.VISIBLE);
                    selected_view = null;
                }
                break;
            // Handles a drag when a child was selected, and otherwise scrolling or path drawing
            // depending on the mode flags.
            case MotionEvent.ACTION_MOVE:
                // Check if we are actively dragging a view
                if (selected_view != null && start_touch_point != null && !MODE_SCROLLER) {
                    LayoutParams layoutParams = (LayoutParams) selected_view.getLayoutParams();
                    Module Module = (Module) selected_view.getTag();
                    // On the first drag step the start and end positions are both the current
                    // position; the end is filled in on release.
                    if (CurrentMoveInfo == null)
                        CurrentMoveInfo = new ModuleChangeListener.MoveInfo(
                                layoutParams.left, layoutParams.top,
                                layoutParams.left, layoutParams.top, Module.getUUID());
                    // The position is the start position plus the finger delta, clamped at 0.
                    // Example: start (120, 80), touch (200, 150) → (170, 260) gives dx −30, dy
                    // 110, so left 90, top 190; a dx of −150 would clamp left to 0.
                    float dx = x - start_touch_point.x;
                    float dy = y - start_touch_point.y;
                    layoutParams.left = layoutParams.initial.x + dx;
                    if (layoutParams.left < 0) layoutParams.left = 0;
                    layoutParams.top = layoutParams.initial.y + dy;
                    if (layoutParams.top < 0) layoutParams.top = 0;
                    // Position the child Module
                    if (!FAST_MODE) {
                        // Only the held view is laid out, because onLayout skips layoutChildren
                        // while selected_view is set; the route drawer is redrawn so wires follow
                        // the module.
                        layoutSelectedView(layoutParams);
                        invalidate();
                        mRouteDrawer.invalidate();
                    }
                    if (SHOW_MENU_IN_MOVE_ENABLE) {
                        positionBlockMenu(selected_view);
                    } else if (block_menu.getVisibility() == VISIBLE) {
                        // More than 10 px on either axis counts as a drag and hides the menu. A
                        // press held longer than 1000 ms with less motion shows help and ends the
                        // press with a synthetic ACTION_UP, even when Has_Help is false.
                        if (Math.abs(dx) > 10.0f || Math.abs(dy) > 10.0f)
                            hideMenu();
                        else {
                            mSelectDrawer_.setBounds(selected_view);
                            if (event.getEventTime() - event.getDownTime() > 1000) {
                                if (selected_view.getTag() != null && selected_view.getTag() instanceof Module) {
                                    Module Module2 = (Module) selected_view.getTag();
                                    if (Has_Help) Module.sModuleInterface.showHelp(Module2);
                                    event.setAction(MotionEvent.ACTION_UP);
                                    onTouchEvent(event);
                                    return true;
                                }
                            }
                        }
                    }
                } else {
                    // Scrolling uses one finger in scroll mode. The scroll moves against the
                    // finger: a finger moving right by 30 px gives dx −30, which scrolls left.
                    if (MODE_SCROLLER && !MODE_DRAW && event.getPointerCount() == 1) {
                        Log.i(TAG_LOG, "getScrollX--->" + getScrollX() + "    " + getScrollY());
                        Log.i(TAG_LOG, "getHeight--->" + getWidth() + "    " + getHeight());
                        int dx = (int) -(xTouch - x_pre);
                        int dy = (int) -(yTouch - y_pre);
                        x_scroll = getScrollX();
                        y_scroll = getScrollY();
                        // mScale cancels out of the formula, so the maximum is sheet_width minus
                        // measured width. When the sheet size is not positive it is content width
                        // minus measured width, e.g. 1600 − 1080 = 520.
                        int x_scroll_max = (int) (sheet_width - (getMeasuredWidth() * mScale) / mScale);
                        if (sheet_width <= 0) x_scroll_max = getContentWidth() - getMeasuredWidth();

                        int y_scroll_max = (int) (sheet_height - (getMeasuredHeight() * mScale) / mScale);
                        if (sheet_height <= 0) y_scroll_max = getContentHeight() - getMeasuredHeight();

                        Log.v(TAG_LOG, "x_scroll_max = " + x_scroll_max + "    x_scroll = " + x_scroll);

                        // These checks pin the scroll at 0 when moving toward an edge that is
                        // already reached. The checks below stop at the computed maximum. A scrollBy
                        // that would end below 0 stops at 0 through scrollTo.
                        if (y_scroll <= 0 && x_scroll <= 0) {
                            scrollTo(0, 0);
                        } else if (dx < 0 && x_scroll <= 0) {
                            dx = 0;
                            scrollTo(0, y_scroll);
                        } else if (dy < 0 && y_scroll <= 0) {
                            dy = 0;
                            scrollTo(x_scroll, 0);
                        }

                        // Moving further right at or past the maximum snaps to the maximum;
                        // clampScroll keeps that value from going negative when the content is
                        // narrower than the view.
                        if (dx > 0 && getScrollX() >= x_scroll_max) {
                            dx = 0;
                            scrollTo(clampScroll(x_scroll_max), y_scroll);
                        }
                        if (dy > 0 && getScrollY() >= y_scroll_max) {
                            dy = 0;
                            scrollTo(x_scroll, y_scroll_max);
                        }
                        scrollBy(dx, 0);
                        scrollBy(0, dy);
                    } else if (MODE_DRAW_PATH) {
                        // findConnectorAt also sets x_path_end/y_path_end to the centre of the
                        // connector it finds.
                        NOD_end = findConnectorAt(x, y);
                        // The end is accepted only within 40 px horizontally and 20 px vertically
                        // of that centre. With a centre of (500, 300), a touch at (530, 315)
                        // connects, while (545, 300) only draws a preview line to the finger.
                        if (NOD_end != null && Math.abs(x - x_path_end) < 40 && Math.abs(y - y_path_end) < 20) {
                            mRouteDrawer.showConnectionPreview(NOD_start, NOD_end);
                            acceptedPath = true;
                        } else {
                            mRouteDrawer.showPreviewTo(NOD_start, x, y);
                            acceptedPath = false;
                        }
                    }
                }
                break;
        }
        // Stored after every event so the next scroll step is a per-event delta.
        x_pre = xTouch;
        y_pre = yTouch;
        return true;
    }

    @Override
    public void scrollTo(int x, int y) {
        // Clamps negative offsets to 0. View.scrollBy goes through scrollTo, so the scroll steps
        // in this class are clamped here too; there is no upper clamp in this method.
        super.scrollTo(x < 0 ? 0 : x, y < 0 ? 0 : y);
    }

    @Override
    public boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        // onMeasure, layoutChildren and the touch code cast every child's params to
        // Schematic.LayoutParams, so only that type is accepted as valid.
        return super.checkLayoutParams(p) && p instanceof Schematic.LayoutParams;
    }

    @Override
    public FrameLayout.LayoutParams generateLayoutParams(AttributeSet attrs) {
        // Params inflated from XML start with left/top −1 and moved false, so layoutChildren
        // places those children in its flow layout.
        return new Schematic.LayoutParams(getContext(), attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The parent's size is divided by the zoom: at scale 0.5 a 1080 px spec gives 2160, so
        // after setScaleX shrinks the view it still covers the parent.
        int selfWidth = View.MeasureSpec.getSize(widthMeasureSpec);
        int selfHeight = View.MeasureSpec.getSize(heightMeasureSpec);
        selfWidth = (int) (selfWidth / mScale);
        selfHeight = (int) (selfHeight / mScale);
        int width = Math.max(selfWidth, getMinimumWidth());
        int height = Math.max(selfHeight, getMinimumHeight());
        Log.d(TAG_LOG, "onMeasure > " + String.format("onMeasure: (%d, %d)", width, height));
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            LayoutParams layoutParams = (LayoutParams) child.getLayoutParams();
            int widthSpec;
            int heightSpec;
            // Each child's width and height params are overwritten to WRAP_CONTENT and measured
            // unbounded, so children take their natural size whatever params they were added with.
            layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            widthSpec = View.MeasureSpec.makeMeasureSpec(layoutParams.width, View.MeasureSpec.UNSPECIFIED);
            heightSpec = View.MeasureSpec.makeMeasureSpec(layoutParams.height, View.MeasureSpec.UNSPECIFIED);
            measureChild(child, widthSpec, heightSpec);
        }
        setMeasuredDimension(width, height);
    }


    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Attaches queued views without a separate layout request; removing while iterating is
        // allowed because ConcurrentLinkedQueue iterators tolerate changes.
        for (View view : ListViewsPendingToAdd) {
            addViewInLayout(view, -1, view.getLayoutParams(), true);
            ListViewsPendingToAdd.remove(view);
        }
        // During a drag only the held view is positioned, through layoutSelectedView, so the other
        // children are not laid out again.
        if (selected_view == null) {
            layoutChildren(l, t, r, b, getChildCount());
        }
    }

    @Override
    public ViewGroup.LayoutParams createLayoutParam(ModuleFormat moduleFormat) {

        // The two-int constructor leaves moved true, so the module is placed at its saved x/y and
        // not in the flow layout.
        Schematic.LayoutParams layoutParams = new Schematic.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams.left = moduleFormat.getX();
        layoutParams.top = moduleFormat.getY();
        return layoutParams;
    }

    @Override
    public com.nio.xcore.Module getModule(int childAtIndex) {
        // childAtIndex is used as the key into objects_in_Schematic_Page, that is the module UID,
        // not a child index.
        return objects_in_Schematic_Page.get(childAtIndex);
    }

    @Override
    public Connector getConnector(int childAtIndex, int connectionIdAtChildCanvas) {
        // Returns null when no module has this key or none of its connectors has this unique ID.
        com.nio.xcore.Module r = getModule(childAtIndex);
        if (r == null) return null;
        for (Connector connector : r.getConnectors())
            if (connector.getConnectorUniqueID() == connectionIdAtChildCanvas) return connector;
        return null;
    }

    @Override
    public Boolean addRoute(Connector output, Connector input) {
        return mRouteDrawer.connectPins(output, input);
    }

    @Override
    public Boolean removeRoute(Connector NOD_start, Connector NOD_end) {
        return mRouteDrawer.disconnectPins(NOD_start, NOD_end);
    }

    @Override
    public void notifyModuleRemoved(com.nio.xcore.Module module) {
        // Passes the removed module to mChangeListener.bindModule, then asks history to save a
        // temporary state.
        if (mChangeListener != null)
            mChangeListener.bindModule(module);
        if (historyInterface != null) historyInterface.callSaveTemp();
    }

    @Override
    public void removeModule(Integer childModuleId, View childModuleView, Boolean readdChildToBackPanel) {
        removeModuleViews(childModuleId, childModuleView, readdChildToBackPanel);
    }

    /** Hide the context menu */
    @Override
    public void hideMenu() {
        // Clearing the current menu view makes the next showChildMenu rebind the buttons. The
        // early return covers the case where clearAll has set block_menu to null.
        current_child_menu_view = null;
        mSelectDrawer_.clear();
        if (block_menu == null) return;
        this.block_menu.setVisibility(GONE);
        this.block_menu.setX(0);
        this.block_menu.setY(0);
    }

    @Override
    public int getNewUID(int UID) {
        // With −1 it scans 0..size; size entries cannot fill size+1 candidates, so a free UID is
        // always found. Example: [0, 1, 3] gives 2.
        if (UID == -1) {
            for (int u = 0; u <= Child_UIDs.size(); u++) {
                if (!Child_UIDs.contains(u)) {
                    Child_UIDs.add(u);
                    return u;
                }
            }
        } else if (UID != -1) {
            // A requested UID is kept if free; if taken it falls back to the smallest free one,
            // e.g. asking for 1 with [0, 1, 3] gives 2.
            if (!Child_UIDs.contains(UID)) {
                Child_UIDs.add(UID);
                return UID;
            }
        }
        return getNewUID(-1);
    }

    // region BackPanel Delegation

    @Override
    /** Register a new module to the module manager */
    public void addModule(Integer childPinMenuId, com.nio.xcore.Module module) {

        // Replaces any module already stored under the same UID.
        objects_in_Schematic_Page.put(childPinMenuId, module);
    }

    @Override
    public void addViewPending(View view) {
        // The view is attached in the next onLayout, not immediately.
        ListViewsPendingToAdd.add(view);
    }

    @Override
    public void addView(View view) {
        super.addView(view);
    }

    @Override
    public void moveChild(float x, float y, View view) {
        // Replaces the params with new ones at the view's current size. The position is clamped at
        // 0, and moved is set so layoutChildren puts the view at left/top. setLayoutParams
        // requests the layout that applies it.
        if (view == null) return;
        LayoutParams layoutParams = new LayoutParams(view.getWidth(), view.getHeight());
        if (x < 0) x = 0;
        if (y < 0) y = 0;
        layoutParams.moved = true;
        layoutParams.left = x;
        layoutParams.top = y;
        view.setLayoutParams(layoutParams);
        saveModulePosition(view, x, y);
    }

    @Override
    public void rotateView(View view, Rotation direction_up) {
        Log.v(TAG_LOG, "Rotate view > CW    view= " + view + "     rotation= " + direction_up);
        // Does nothing unless the view's tag is a Module that has a back panel view.
        if (view == null) return;
        Module module2 = null;
        if (view.getTag() != null && view.getTag() instanceof Module) {
            module2 = (Module) view.getTag();
        }
        if (module2 == null) return;
        if (module2.getBackPanelView() == null) return;

        // After rotating, the route drawer is redrawn and layout requested so wires and size match
        // the new orientation; the resulting rotation is then written into the module format for
        // saving.
        module2.getBackPanelView().rotate(direction_up);
        getRouteDrawer().invalidate();
        this.requestLayout();

        module2.getModuleFormat().rotation = module2.getBackPanelView().getRotation();
        if (historyInterface != null) historyInterface.callSaveTemp();
    }

    @Override
    public void setModuleBackpanelChangeListener(ModuleChangeListener changeListener) {
        historyInterface = changeListener;
    }

    @Override
    public ConcurrentHashMap<Connector, LinkedBlockingQueue<Connector>> getRoutes() {
        return mRouteDrawer.getRoutes();
    }

    @Override
    public void setRoutes(ConcurrentHashMap<Connector, LinkedBlockingQueue<Connector>> routes) {
        mRouteDrawer.setRoutes(routes);
        // postInvalidate allows routes to be set from a thread other than the UI thread.
        mRouteDrawer.postInvalidate();
    }

    @Override
    public SparseArray<com.nio.xcore.Module> getAllModules() {
        // Returns the live map itself, so changes by the caller affect this sheet.
        return objects_in_Schematic_Page;
    }

    @Override
    public void removeAllViews() {
        // Pending views are dropped too, so onLayout does not attach them after the sheet was
        // emptied.
        ListViewsPendingToAdd.clear();
        super.removeAllViews();
    }

    @Override
    public void clearAll() {
        // Order matters: the menu reference is dropped, all views are removed, and refresh
        // rebuilds the layers before the modules' output triggers are cleared and the map emptied.
        block_menu = null;
        ListViewsPendingToAdd.clear();
        removeAllViews();
        refresh();

        for (int i = 0; i < objects_in_Schematic_Page.size(); i++) {
            int key = objects_in_Schematic_Page.keyAt(i);
            com.nio.xcore.Module module = objects_in_Schematic_Page.get(key);
            module.clearOutputTriggers();
        }

        objects_in_Schematic_Page.clear();
        // initBlockMenu also runs inside refresh, so block_menu ends up pointing at the menu
        // inflated here.
        initBlockMenu();
    }

    @Override
    public void refresh() {
        initSheet();
    }

    @Override
    public void refreshRoutes() {
        mRouteDrawer.invalidate();
    }

    @Override
    public void requestLayout() {
        super.requestLayout();
    }

    @Override
    public boolean post(Runnable runnable) {

        return super.post(runnable);
    }

    @Override
    public int getChildCount() {
        return super.getChildCount();
    }

    @Override
    public View getChildAt(int i) {
        return super.getChildAt(i);
    }

    @Override
    public ArrayList<View> getAllChildren(View childTagsMenu) {
        // A leaf returns a list with just itself.
        if (!(childTagsMenu instanceof ViewGroup)) {
            ArrayList<View> viewArrayList = new ArrayList<View>();
            viewArrayList.add(childTagsMenu);
            return viewArrayList;
        }
        ArrayList<View> result = new ArrayList<>();
        ViewGroup viewGroup = (ViewGroup) childTagsMenu;

        // For each child the group itself is added again before that child's descendants. A group
        // with leaves a and b gives [G, a, G, b], and an empty group gives an empty list.
        for (int i = 0; i < viewGroup.getChildCount(); i++) {
            View child = viewGroup.getChildAt(i);

            ArrayList<View> viewArrayList = new ArrayList<>();
            viewArrayList.add(childTagsMenu);
            viewArrayList.addAll(getAllChildren(child));

            result.addAll(viewArrayList);
        }
        return result;
    }

    @Override
    public ConcurrentLinkedQueue<View> getAllPendingViews() {
        return ListViewsPendingToAdd;
    }

    @Override
    public void RequestReCalculateHarnessPaths() {
        mRouteDrawer.rebuildHarnesses();
    }

    @Override
    public void HighlightModules(com.nio.xcore.Module... modules) {
        mSelectDrawer_.highlightViews(modules);
    }

    @Override
    public DebugInterface getDebugInterface() {
        return mDebugInterface;
    }

    @Override
    public void setDebugInterface(DebugInterface debugInterface) {
        this.mDebugInterface = debugInterface;
    }

    @Override
    public void setSelectedModule(com.nio.xcore.Module module) {
        // Posting to the module's view delays the selection-drawer link until that view's pending
        // work, such as layout, has run.
        if (module != null) {
            View menuView = module.getViewInBackpanel();
            if (menuView != null) {
                menuView.post(() -> linkModuleView(module));
            }
        }
    }

    private void linkModuleView(com.nio.xcore.Module module) {

        mSelectDrawer_.setLinkedView(module.getViewInBackpanel());
    }

    // endregion

    /** Make the sheet, the route drawer and the selection drawer fill the parent. */
    public void setPageSize() {

        // −1 makes the scroll code fall back to content-based limits and equals MATCH_PARENT for
        // the sizes below.
        sheet_width = -1;
        sheet_height = -1;


        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        // moved keeps the background at left/top 0 and out of the flow layout.
        layoutParams.moved = true;

        BG_LAYER.setLayoutParams(layoutParams);

        // Minimum sizes of −1 and MATCH_PARENT params let the route and selection drawers follow
        // the parent; forceLayout marks them for the next layout pass.
        mRouteDrawer.setMinimumHeight(sheet_height);
        mRouteDrawer.setMinimumWidth(sheet_width);
        mRouteDrawer.getLayoutParams().height = LayoutParams.MATCH_PARENT;
        mRouteDrawer.getLayoutParams().width = LayoutParams.MATCH_PARENT;
        mRouteDrawer.invalidate();
        mRouteDrawer.forceLayout();
        BG_LAYER.invalidate();

        mSelectDrawer_.getLayoutParams().height = LayoutParams.MATCH_PARENT;
        mSelectDrawer_.getLayoutParams().width = LayoutParams.MATCH_PARENT;
        mSelectDrawer_.setMinimumWidth(sheet_width);
        mSelectDrawer_.setMinimumHeight(sheet_height);
        mSelectDrawer_.forceLayout();
        mSelectDrawer_.invalidate();
    }

    public void notifyChildMoved(ModuleChangeListener.MoveInfo moveInfo) {
        // The move is recorded in history before the temporary save is requested.
        if (historyInterface != null) {
            historyInterface.onBackpanelChildMove(moveInfo);
        }
        if (historyInterface != null) historyInterface.callSaveTemp();
    }

    public void notifyRouteAdded(Connector NOD_start, Connector NOD_end) {
        // The route listener is cleared first; then history saves and records the added route.
        if (mChangeListener != null) mChangeListener.clearState();
        if (historyInterface != null) historyInterface.callSaveTemp();
        if (historyInterface != null)
            historyInterface.onBackpanelAddRoute(NOD_start, NOD_end);
    }

    public void notifyRouteRemoved(Connector inPin, Connector outPin) {
        if (mChangeListener != null) mChangeListener.release();
        if (historyInterface != null) historyInterface.callSaveTemp();
        if (historyInterface != null)
            historyInterface.onBackpanelRemoveRoute(inPin, outPin);
    }

    public void notifyChildSelected(View view) {
        // Only views tagged with a Module are reported, bound together with their module.
        Object childView = view.getTag();
        if (mChangeListener != null && childView instanceof Module)
            mChangeListener.bindView(view, (Module) childView);
    }

    public void notifyChildDeselected() {

        if (mChangeListener != null)
            mChangeListener.refresh();
    }

    /** Set a listener which will be informed about module selection and route changes */
    public void setChildChangeListener(BackPanelListener childChangeListener) {
        this.mChangeListener = childChangeListener;
    }

    /** Returns current selected child view */
    public View getSelectedChild() {
        // Returns the view whose menu is shown, not the view currently being dragged.
        return current_child_menu_view;
    }

    public Pair<Connector, Connector> getPathSelected() {
        return mRouteDrawer.getSelectedPath();
    }

    public Module getSelectedModule() {
        if (current_child_menu_view == null) return null;
        Object v = current_child_menu_view.getTag();
        if (v instanceof Module) return (Module) v;
        return null;
    }

    private void initSheet() {
        // Also called from refresh, so it first removes all children and then builds the sheet
        // again.
        setLayoutDirection(LAYOUT_DIRECTION_LTR);
        removeAllViewsInLayout();

        // Do not generate runtime objects if inside the IDE editor.
        if (isInEditMode()) return;

        // Selection and drag state is reset so a rebuilt sheet starts with no held view, no start
        // point and no start rect.
        selected_connector = new CheckBox(getContext());
        start_touch_point = null;
        selected_view = null;
        mListener = null;
        mChildStartRect = null;
        mChildEndRect = null;

        BG_LAYER = new FrameLayout(getContext());
        // The background layer is tagged false; findChildViewAt treats a child tagged false as
        // background and switches to scroll mode.
        if (Has_Background) BG_LAYER.setBackgroundResource(R.drawable.lib_sheet_sheet_bg);
        // This params object is shared by BG_LAYER and the selection drawer until setPageSize
        // gives BG_LAYER its own.
        Schematic.LayoutParams layoutParams = new Schematic.LayoutParams(sheet_width, sheet_height);
        layoutParams.moved = true;
        BG_LAYER.setLayoutParams(layoutParams);
        BG_LAYER.setTag(false);
        addView(BG_LAYER);

        FrameLayout.LayoutParams routeLayoutParams = new FrameLayout.LayoutParams(sheet_width, sheet_height);
        mRouteDrawer = new RouteDrawer(getContext());
        mRouteDrawer.setLayoutParams(routeLayoutParams);
        mRouteDrawer.setTag(false);
        // The route drawer sits inside the background layer, so it is drawn beneath the module
        // views, which are later children of this view.
        BG_LAYER.addView(mRouteDrawer);

        // The selection drawer is also tagged false, so a touch on its area that hits no module
        // scrolls.
        mSelectDrawer_ = new SelectDrawer(getContext());
        mSelectDrawer_.setLayoutParams(layoutParams);
        mSelectDrawer_.setTag(false);
        mSelectDrawer_.setMinimumWidth(sheet_width);
        mSelectDrawer_.setMinimumHeight(sheet_height);
        addView(mSelectDrawer_, layoutParams);


        // Filter that draws at 70% alpha
        ColorMatrix colorMatrix = new ColorMatrix(new float[]{
                1, 0, 0, 0, 0,
                0, 1, 0, 0, 0,
                0, 0, 1, 0, 0,
                0, 0, 0, .7f, 0
        });
        ColorMatrixColorFilter cmColorFilter = new ColorMatrixColorFilter(colorMatrix);
        // Dashed grey outline: 2 px stroke, 5 px dash and 4 px gap, with the alpha filter.
        mOutlinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mOutlinePaint.setStyle(Paint.Style.STROKE);
        mOutlinePaint.setStrokeWidth(2);
        mOutlinePaint.setColor(0xff888888);
        mOutlinePaint.setColorFilter(cmColorFilter);
        float[] intervals = new float[]{5.0f, 4.0f};
        DashPathEffect dashPathEffect = new DashPathEffect(intervals, 0);
        mOutlinePaint.setPathEffect(dashPathEffect);
        // The selection paint carries only the alpha filter, so the drag snapshot in dispatchDraw
        // appears at 70% opacity.
        mSelectionPaint = new Paint();
        mSelectionPaint.setColorFilter(cmColorFilter);
        mRouteDrawer.setVisibility(View.VISIBLE);
        // The menu and delete button are created after the route drawer, because initDeleteButton
        // registers the route listener on it.
        initBlockMenu();
        initDeleteButton();

        scaleGestureDetector = new ScaleGestureDetector(getContext(), new ScaleListener());
        gestureDetector_DoubleTap = new GestureDetector(getContext(), new DoubleTapListener());

        // setPageSize needs BG_LAYER and both drawers, so it runs last.
        setPageSize();
    }

    /** Get maximum available horizontal pixels */
    private int getContentWidth() {
        // Starts at 1000 or the parent's measured width, then widens to the rightmost module edge
        // plus 380 dp. With a parent of 1080, a module right edge of 1500 and 380 dp = 760 px, the
        // result is 2260.
        int w = 1000;
        if (this.getParent() != null && getParent() instanceof View) {
            w = ((View) getParent()).getMeasuredWidth();
        }
        Rect bounds = new Rect();
        for (int i = 0; i < getChildCount(); i++) {
            // Only children tagged with a Module count, so layers, menu and delete button do not
            // widen the content.
            if ((getChildAt(i).getTag() != null) && (getChildAt(i).getTag() instanceof com.nio.xcore.Module)) {
                getChildAt(i).getHitRect(bounds);
                w = Math.max(w, bounds.right + DisplayUtils.dpToPx(getContext(), 380));
            }
        }
        return w;
    }

    /** Get maximum available vertical pixels */
    private int getContentHeight() {
        // Same as getContentWidth, using the parent's height and module bottom edges plus 380 dp.
        int h = 1000;
        if (this.getParent() != null && getParent() instanceof View) {
            h = ((View) getParent()).getMeasuredHeight();
        }
        Rect bounds = new Rect();
        for (int i = 0; i < getChildCount(); i++) {
            if ((getChildAt(i).getTag() != null) && (getChildAt(i).getTag() instanceof com.nio.xcore.Module)) {
                getChildAt(i).getHitRect(bounds);
                h = Math.max(h, bounds.bottom + DisplayUtils.dpToPx(getContext(), 380));
            }
        }
        return h;
    }

    /**
     * Places children in rows, left to right, starting at the left bound passed by onLayout. A
     * child that would pass the right edge starts a new row at the bottom of the previous child.
     * Children with moved set are placed at their left/top instead.
     */
    private void layoutChildren(int horizontalPadding, int vertivalPadding,
                                int right, int bottom, int childCount) {

        int paddingX = horizontalPadding;
        int paddingY = -1;

        for (int i = 0; i < childCount; i++) {

            View child = getChildAt(i);
            LayoutParams layoutParams = (LayoutParams) child.getLayoutParams();
            int childWidth = child.getMeasuredWidth();
            int childHeight = child.getMeasuredHeight();
            if (child.getVisibility() == GONE || layoutParams.moved) {
                // The held view is skipped so a layout pass during a drag does not move it; GONE
                // children are not placed.
                if (layoutParams.moved && (child != selected_view)) {
                    child.layout(Math.round(layoutParams.left),
                            Math.round(layoutParams.top),
                            Math.round(layoutParams.left) + childWidth,
                            Math.round(layoutParams.top) + childHeight);
                }
                continue;
            }


            // A child that cannot fit within the bounds at the current row is left unplaced and
            // logged.
            if ((vertivalPadding + childHeight) > bottom ||
                    (horizontalPadding + childWidth) > right) {
                LogRecord.info(LogCategory.CORE, TAG_LOG, "Couldn't fit a child View, skipping it");
                continue;
            }
            int left, top;
            // Row wrap: with right 1000, a first child 400 wide ends the row at 400, and a next
            // child 700 wide passes 1000, so it starts at the left bound on the row below.
            if ((paddingX + childWidth) > right) {
                left = horizontalPadding + layoutParams.leftMargin;
                vertivalPadding = paddingY;
            } else {
                left = paddingX + layoutParams.leftMargin;
            }
            top = vertivalPadding + layoutParams.topMargin;

            int layoutRight = left + childWidth;
            int layoutBottom = top + childHeight;
            // The computed place is stored in left/top, so the drag code starts from where the
            // child actually is.
            layoutParams.left = left;
            layoutParams.top = top;
            child.layout(left, top, layoutRight, layoutBottom);
            paddingX = layoutRight + layoutParams.rightMargin;
            paddingY = layoutBottom + layoutParams.bottomMargin;
        }
    }

    private void layoutSelectedView(LayoutParams layoutParams) {
        int left = Math.round(layoutParams.left);
        int top = Math.round(layoutParams.top);
        int right = left + selected_view.getMeasuredWidth();
        int bottom = top + selected_view.getMeasuredHeight();
        // moved is set so later layout passes keep the dragged position and do not flow the child.
        layoutParams.moved = true;
        selected_view.layout(left, top, right, bottom);
    }

    /** Store the view's position in the format of its module */
    private void saveModulePosition(View view, float x, float y) {

        // Does nothing for views not tagged with a Module.
        if (view == null || view.getTag() == null || !(view.getTag() instanceof com.nio.xcore.Module))
            return;
        com.nio.xcore.Module relatedModule = (Module) view.getTag();


        relatedModule.getModuleFormat().setX(x);
        relatedModule.getModuleFormat().setY(y);
    }

    /** Select the child under the touch point */
    private void selectChildAtTouch(float xTouch, float yTouch) {

        // Cleared first so a touch that misses every child cannot start a drag.
        start_touch_point = null;

        int x = Math.round(xTouch);
        int y = Math.round(yTouch);

        // Try to find a child view that is being touched/clicked. Check children in reverse draw
        // order and return the first child that is under the touch of the user.
        selected_view = findChildViewAt(x, y);
        Log.d(TAG_LOG, "findChildViewInsideTouch  =  " + selected_view);
        if (selected_view != null) {
            // The hit view joins the selection drawer's set of selected children.
            mSelectDrawer_.getSelectedChildes().add(selected_view);
            /// Tell parent that this is the last view in the hierarchy
            bringChildToFront(selected_view);
            LayoutParams layoutParams = (LayoutParams) selected_view.getLayoutParams();
            // The current position becomes the drag origin that ACTION_MOVE adds the finger delta
            // to.
            layoutParams.initial = new PointF(layoutParams.left, layoutParams.top);
            start_touch_point = new PointF(xTouch, yTouch);
            // The start rect is taken only when none is set, so later hits in the same gesture
            // keep the first one.
            if (mChildStartRect == null) {
                mChildStartRect = new Rect();
                selected_view.getHitRect(mChildStartRect);
            }
            if (SHOW_MENU_FLOATING) showChildMenu(selected_view);
            mSelectDrawer_.setLinkedView(selected_view);
            notifyChildSelected(selected_view);
        } else {
            // A miss empties the selection set and reports deselection to the listener.
            mSelectDrawer_.getSelectedChildes().clear();
            notifyChildDeselected();
        }
    }

    public Set<View> getSelectedChildes() {
        return mSelectDrawer_.getSelectedChildes();
    }

    private void initDeleteButton() {
        // The delete button is a child with the tag "TAG_PATH_MENU", which findChildViewAt matches
        // to let the button take its click.
        delete_button = new CircleButton(getContext());

        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.moved = true;
        addView(delete_button, params);
        delete_button.setTag("TAG_PATH_MENU");
        delete_button.setImageResource(R.drawable.delete_48_w);
        delete_button.setColor(Color.RED);
        delete_button.getLayoutParams().height = delete_button_size;
        delete_button.getLayoutParams().width = delete_button_size;

        delete_button.setMinimumWidth(delete_button_size);
        delete_button.setMinimumHeight(delete_button_size);
        delete_button.forceLayout();
        delete_button.setVisibility(GONE);
        delete_button.setOnClickListener(this::onDeleteButtonClick);
        // Route events go to the outside listener first. A null wire hides the button, and an
        // ungrouped wire shows it at the wire. Connect and disconnect are passed on to history
        // through notifyRouteAdded/notifyRouteRemoved.
        mRouteDrawer.setPathDrawerListener(new ConnectionListener() {
            @Override
            public void onWireAdded(Wire w) {
                if (mRouteDrawerListener != null) mRouteDrawerListener.onWireAdded(w);
                if (w == null) {
                    hideDeleteButton();
                } else {
                    if (!w.isGrouped())
                        showDeleteButtonAt(w);
                }
            }

            @Override
            public void onConnected(Connector NOD_start, Connector NOD_end) {
                if (mRouteDrawerListener != null)
                    mRouteDrawerListener.onConnected(NOD_start, NOD_end);
                notifyRouteAdded(NOD_start, NOD_end);
            }

            @Override
            public void onDisconnected(Connector NOD_start, Connector NOD_end) {
                if (mRouteDrawerListener != null)
                    mRouteDrawerListener.onDisconnected(NOD_start, NOD_end);
                notifyRouteRemoved(NOD_start, NOD_end);
            }
        });
    }

    private void onDeleteButtonClick(View view) {
        delete_button.setVisibility(GONE);
        // The button is hidden before the selected path is removed through the route drawer.
        mRouteDrawer.removeSelectedPath();
    }

    public void setRouteDrawerListener(ConnectionListener listener) {
        mRouteDrawerListener = listener;
    }

    public void hideDeleteButton() {
        delete_button.setVisibility(GONE);
    }

    private void showDeleteButtonAt(Wire w) {
        delete_button.bringToFront();
        // Centres the button on the wire's region bounds: with centre (400, 250) and size 96, it
        // goes to (352, 202).
        int x = w.getRegion().getBounds().centerX() - delete_button_size / 2;
        int y = w.getRegion().getBounds().centerY() - delete_button_size / 2;

        delete_button.setVisibility(VISIBLE);
        // The button takes the colour of the input pin's tag when one is set, and otherwise keeps
        // its current colour.
        if (w.getInputPin().getTAG() != null) {
            delete_button.setColor(w.getInputPin().getTAG().getColor());
        }
        delete_button.setX(x);
        delete_button.setY(y);
    }

    private void initBlockMenu() {
        LayoutInflater layoutInflater = LayoutInflater.from(getContext());
        // Inflated with this as the parent so XML params resolve, but not attached; addView at the
        // end adds it with moved params.
        block_menu = layoutInflater.inflate(R.layout.block_menu, this, false);
        block_menu.setTag("MENU_BLOCK");
        block_menu.setVisibility(GONE);
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.moved = true;

        // Builds a 250 ms scale-from-centre plus fade-in set, with a 0.3 delay per child, and
        // keeps it in mLayoutAnimationController.
        Animation scaleAnimation = new ScaleAnimation(0, 1, 0, 1, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        scaleAnimation.setDuration(250);
        scaleAnimation.setFillAfter(true);

        Animation alpha = new AlphaAnimation(0f, 1);
        alpha.setDuration(250);

        AnimationSet animationSet = new AnimationSet(false);
        animationSet.addAnimation(scaleAnimation);
        animationSet.addAnimation(alpha);

        mLayoutAnimationController = new LayoutAnimationController(animationSet, 0.3f);
        addView(block_menu, params);
    }

    private void positionBlockMenu(View view) {
        // Centres the menu under the view, 20 px below its bottom. A view at x 100 and 200 wide
        // with a menu 120 wide puts the menu at x 140.
        float x = view.getX() + (view.getWidth() / 2) - ((block_menu.getWidth() / 2));
        float y = view.getY() + view.getHeight() + 20;
        block_menu.setX(x);
        block_menu.setY(y);
    }

    private void bindMenuButtons(com.nio.xcore.Module Module) {
        View removeImage = block_menu.findViewById(R.id.bootstrap_menu_remove);
        // Each button is shown and bound to this module only when its flag is set, and hidden
        // otherwise. Rebinding replaces the click handlers from an earlier module.
        if (Has_Delete) {
            removeImage.setVisibility(VISIBLE);
            removeImage.setOnClickListener(v -> Schematic.this.onRemoveClicked(Module, v));
        } else {
            removeImage.setVisibility(GONE);
        }

        View editImage = block_menu.findViewById(R.id.bootstrap_menu_Edit);
        if (Has_Setting) {
            editImage.setVisibility(VISIBLE);
            editImage.setOnClickListener(v -> onEditClicked(Module, v));
        } else {
            editImage.setVisibility(GONE);
        }

        View       helpImage = block_menu.findViewById(R.id.bootstrap_menu_Help);
        if (Has_Help) {
            helpImage.setVisibility(VISIBLE);
            helpImage.setOnClickListener(v -> Schematic.onHelpClicked(Module, v));
        } else {
            helpImage.setVisibility(GONE);
        }

        View       leftImage = block_menu.findViewById(R.id.bootstrap_menu_Copy);
        if (Has_COPY) {
            leftImage.setVisibility(VISIBLE);
            leftImage.setOnClickListener(v -> onCopyClicked(Module, v));
        } else {
            leftImage.setVisibility(GONE);
        }
    }

    private void onRemoveClicked(com.nio.xcore.Module Module, View btn) {
        // After injectRemove the menu is hidden, since its buttons were bound to the removed
        // module.
        Module.injectRemove();
        hideMenu();
    }

    private static void onEditClicked(final com.nio.xcore.Module Module, View btn) {
        ModuleSettingDialog.showSettingDialog(Module);
    }

    private static void onHelpClicked(final com.nio.xcore.Module Module, View btn) {
        Module.sModuleInterface.showHelp(Module);
    }

    private static void onCopyClicked(final com.nio.xcore.Module Module, View btn) {
        Module.injectClone();

    }

    // Show the floating menu of a module view
    private void showChildMenu(View view) {
        // Only views tagged with a Module get a menu; showing it again for the same view returns
        // early.
        if (view.getTag() == null || !(view.getTag() instanceof com.nio.xcore.Module))
            return;
        if (current_child_menu_view == view) return;
        // The menu is inflated again when it is null or no longer a child, for example after
        // removeAllViews.
        if (block_menu == null || findViewWithTag("MENU_BLOCK") == null) {
            initBlockMenu();
        }
        // Brought to the front so it draws above modules and is hit first by the reverse-order
        // search.
        block_menu.bringToFront();
        com.nio.xcore.Module Module = (Module) view.getTag();
        block_menu.setVisibility(VISIBLE);
        bindMenuButtons(Module);
        positionBlockMenu(view);
        current_child_menu_view = view;
    }

    private View findChildViewAt(int x, int y) {
        // Resets the menu and delete-button flags, then decides from the topmost visible child
        // under the point: drag a child, start a path, scroll, or let a menu or button keep the
        // touch.
        isMenuTouched = false;
        isDeleteRouteButtonTouched = false;
        View selectedView = null;
        for (int i = getChildCount() - 1; i >= 0; i--) {
            View child = getChildAt(i);

            if (child.getVisibility() == GONE)
                continue;

            Rect hitRect = new Rect();
            child.getHitRect(hitRect);
            Log.v(TAG_LOG, "ViewInsideTouch > rect = " + hitRect);
            // Any hit first sets draw mode; the checks below switch to scroll or path mode.
            if (hitRect.contains(x, y)) {
                MODE_SCROLLER = false;
                MODE_DRAW = true;
                MODE_DRAW_PATH = false;

                if (child.getTag() != null && child.getTag().toString().contentEquals("MENU_BLOCK")
                ) {
                    isMenuTouched = true;
                } else if (child.getTag() != null
                        && child.getTag().toString().contentEquals("TAG_PATH_MENU")) {
                    isDeleteRouteButtonTouched = true;
                }

                // Scans the child and its descendants for a connector checkbox or a part tagged
                // true under the point.
                ArrayList<View> itemViewArrayList = getAllChildren(child);
                Boolean canDraw = false;
                for (View itemView : itemViewArrayList) {
                    Rect tagRect = new Rect();
                    itemView.getHitRect(tagRect);
                    // Converts the point to coordinates relative to the child's position: a child
                    // at (300, 200) touched at (330, 260) gives (30, 60).
                    int x2 = (int) (x - child.getX());
                    int y2 = (int) (y - child.getY());

                    if (itemView instanceof CheckBox) {
                        int vX = (int) child.getX();
                        int vY = (int) child.getY();
                        x2 = x - vX;
                        y2 = y - vY;

                        // On a connector hit the checkbox centre is recorded in sheet space: a
                        // rect (20, 50, 44, 74) in a child at (300, 200) gives (332, 262).
                        // Returning null means nothing is dragged while the path is drawn.
                        if (tagRect.contains(x2, y2)) {
                            x_path_start = tagRect.centerX() + vX;
                            y_path_start = tagRect.centerY() + vY;
                            NOD_start = (Connector) itemView.getTag();
                            selectedView = null;
                            MODE_SCROLLER = false;
                            MODE_DRAW_PATH = true;


                            //check the view that the mouse hit at
                            CheckBox parentCheckBox = (CheckBox) itemView;
                            // Only one connector is checked at a time; the previous one is
                            // unchecked before the new one is checked.
                            if (parentCheckBox != selected_connector) {
                                selected_connector.setChecked(false);
                                selected_connector = parentCheckBox;
                                selected_connector.setChecked(true);
                            }

                            if (itemView.getTag() instanceof Connector) {
                                Connector connector = (Connector) itemView.getTag();
                                LogRecord.info(LogCategory.CORE, TAG_LOG, "child==>" + connector.getConnectorUniqueID());
                            }
                            return null;
                        }
                    }

                    // A part tagged true marks the child as draggable; the scan goes on so a
                    // connector later in the list can still win.
                    if (tagRect.contains(x2, y2) && itemView.getTag() instanceof Boolean
                            && itemView.getTag().equals(true)) {
                        canDraw = true;
                        continue;
                    }
                }
                // Draggable children are returned and their hit rect stored as the start rect.
                if (canDraw) {
                    selectedView = child;
                    mChildStartRect = hitRect;
                    MODE_SCROLLER = false;
                    MODE_DRAW = true;
                } else if (child.getTag() instanceof Boolean && child.getTag().equals(false)) {
                    MODE_DRAW = false;
                    MODE_SCROLLER = true;
                    return null;
                } else {
                    // Other hits, such as the menu, the delete button or a module with no part
                    // tagged true, select nothing but still record the start rect.
                    mChildStartRect = hitRect;
                    return null;
                }
                break;
            }
        }
        return selectedView;
    }

    private Connector findConnectorAt(int x, int y) {
        // Like the connector check in findChildViewAt, but it fills the end centre and returns the
        // connector found, or null when there is none.
        for (int i = getChildCount() - 1; i >= 0; i--) {
            View child = getChildAt(i);
            Rect hitRect = new Rect();
            child.getHitRect(hitRect);
            if (hitRect.contains(x, y)) {
                ArrayList<View> itemViewArrayList = getAllChildren(child);
                for (View itemView : itemViewArrayList) {
                    Rect tagRect = new Rect();
                    itemView.getHitRect(tagRect);
                    if (itemView instanceof CheckBox) {
                        int vX = (int) child.getX();
                        int vY = (int) child.getY();
                        int x2 = x - vX;
                        int y2 = y - vY;
                        if (tagRect.contains(x2, y2)) {
                            x_path_end = tagRect.centerX() + vX;
                            y_path_end = tagRect.centerY() + vY;
                            CheckBox parentCheckBox = (CheckBox) itemView;
                            if (parentCheckBox != selected_connector) {
                                selected_connector.setChecked(false);
                                selected_connector = parentCheckBox;
                                selected_connector.setChecked(true);
                            }
                            return (Connector) itemView.getTag();
                        }
                    }
                }
            }
        }
        return null;
    }

    public Boolean removeModuleViews(int childPinMenuId, View view, Boolean readdChildToBackPanel) {
        // The view is dropped from the selection set before anything else, so the selection drawer
        // no longer refers to it.
        mSelectDrawer_.getSelectedChildes().remove(view);
        // Route cleanup runs only when readdChildToBackPanel is true. It iterates a snapshot of
        // the routes map and a copy of each target queue, because disconnectPins and removeRoute
        // change the live ones.
        if (readdChildToBackPanel) {
            HashMap<Connector, LinkedBlockingQueue<Connector>> routes =
                    new HashMap<>(mRouteDrawer.getRoutes());
            for (Map.Entry<Connector, LinkedBlockingQueue<Connector>> entry :
                    routes.entrySet()) {
                LinkedBlockingQueue<Connector> connectors = entry.getValue();
                LinkedBlockingQueue<Connector> connectorsCopy =
                        new LinkedBlockingQueue<>(connectors);
                Connector key = entry.getKey();
                // Routes that start at this module are disconnected target by target, then their
                // key is removed.
                if (key.getModuleID() == childPinMenuId) {
                    ArrayList<Connector> values = new ArrayList<>(
                            routes.get(key));
                    for (Connector value : values) {
                        mRouteDrawer.disconnectPins(key, value);
                    }
                    mRouteDrawer.removeRoute(key);
                    continue;
                }
                // Targets on this module are disconnected. The source then keeps its live queue if
                // targets remain, and its key is removed otherwise.
                for (Connector c : connectorsCopy) {
                    if (c.getModuleID() == childPinMenuId)
                        mRouteDrawer.disconnectPins(key, c);
                }
                if (connectors.size() > 0)
                    mRouteDrawer.putRoute(key, connectors);
                else mRouteDrawer.removeRoute(key);
            }
        }
        ListViewsPendingToAdd.remove(view);
        // The UID must still be registered, since its back panel view is looked up without a null
        // check.
        removeView(objects_in_Schematic_Page.get(childPinMenuId).getViewInBackpanel());
        removeView(view);
        objects_in_Schematic_Page.remove(childPinMenuId);
        if (readdChildToBackPanel) {
            mRouteDrawer.invalidate();
        }
        // Removal by Integer value, not by index, so the UID becomes free for getNewUID.
        Child_UIDs.remove(Integer.valueOf(childPinMenuId));
        return true;
    }

    public void set_Scale_Listener(ScaleChangeListener listener) {
        mScale_Listener = listener;
    }


    /** Set the scale (zoom) of the view
     *
     * @param px      the pivot point on the x-axis
     * @param py      the pivot point on the y-axis
     * @param scale the amount of scale
     */
    public void setScale(float px, float py, float scale) {
        // A zoom equal to the current one does nothing, so the listener is not called.
        if (mScale == scale) return;
        Boolean isZoomOut = false;
        if (scale < mScale) isZoomOut = true;
        mScale = scale;

        if (mScale_Listener != null) mScale_Listener.onScaleChanged(scale);
        setPivotX(px);
        setPivotY(py);
        setScaleX(scale);
        setScaleY(scale);
        // Relayout happens only when zooming out, because onMeasure then needs a larger size to
        // keep covering the parent; e.g. going from 1 to 0.5 triggers it, going from 0.5 to 1 does
        // not.
        if (isZoomOut) relayoutAfterScale();
    }

    public void relayoutAfterScale() {
        // Requires an attached parent; the parent is asked to lay out again and this view is
        // marked for measuring.
        getParent().requestLayout();
        this.forceLayout();
    }

    public float getScale() {
        return mScale;
    }

    public void setScale(float scale) {
        // Zooms about the top-left corner.
        setScale(0, 0, scale);
    }


    /** Get the drawer responsible for drawing connection lines */
    public RouteDrawer getRouteDrawer() {
        return mRouteDrawer;
    }

    public float getRealLastTouchX() {
        return x_real_last_touch;
    }

    public float getRealLastTouchY() {
        return y_real_last_touch;
    }

    @Override
    public String toString() {
        StringBuilder retValue = new StringBuilder(128);
        retValue.append(TAG_LOG).append(" mSelectedChild: ");
        if (selected_view != null) {
            retValue.append(selected_view.toString());
        }
        return retValue.toString();
    }

    private int clampScroll(int scroll) {
        // Negative scroll limits, which occur when the content is smaller than the view, become 0.
        return scroll < 0 ? 0 : scroll;
    }

    @Override
    public ViewGroup getViewGroup() {
        return this;
    }

    /** Informed when a moved child is released */
    public interface ChildRectListener {
        /**
         * Called on release of a held child with its hit rect from the start and the end of the
         * gesture.
         */
        void onChildRectChanged(View child, Rect startRect, Rect endRect);
    }

    public interface ScaleChangeListener {
        /**
         * Called from setScale only when the zoom actually changes.
         */
        void onScaleChanged(float new_scale);
    }

    // region Parameters Class

    public static class LayoutParams extends FrameLayout.LayoutParams {
        /**
         * Absolute position in sheet coordinates; layoutChildren and the drag code read and write
         * it.
         */
        public float left;
        public float top;
        /**
         * When true, the child is placed at left/top; when false, it is placed by the flow layout.
         */
        boolean moved = true;
        /**
         * Position at the start of a drag. The code constructor leaves it null, and
         * selectChildAtTouch sets it before any drag step reads it.
         */
        PointF initial;

        public LayoutParams(int w, int h) {
            super(w, h);
        }
        public LayoutParams(Context b, AttributeSet a) {
            super(b, a);
            left = -1;
            top = -1;
            initial = new PointF(0, 0);
            moved = false;
        }
    }

    // endregion

    private class DoubleTapListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onDown(MotionEvent e) {
            // The onDown result is not used by onTouchEvent, which checks only the onTouchEvent
            // return value.
            return false;
        }

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            // Scroll mode is turned off so the second tap does not scroll the sheet.
            MODE_SCROLLER = false;
            float zoomPivotX = e.getX();
            float zoomPivotY = e.getY();

            float pivX_rel = zoomPivotX / getWidth();
            float pivY_rel = zoomPivotY / getHeight();
            float dx = zoomPivotX - getWidth() / 2;
            float dy = zoomPivotY - getHeight() / 2;

            // A double tap on a selected module opens its settings when Has_Setting is set;
            // otherwise the tap toggles the zoom.
            if (selected_view != null && selected_view.getTag() != null && Has_Setting) {
                ModuleSettingDialog.showSettingDialog((Module) selected_view.getTag());
            } else {
                // Toggles the zoom between 2, from any scale below 1.5, and 1 otherwise.
                float scaleV = getScale() < 1.5 ? 2 : 1;
                float zoom_scale = scaleV;
                // The terms multiplied by 0 add nothing, so the shift is (new − old scale) × width
                // × tap fraction ÷ new scale. A tap at the middle of a 1080 px view going from 1
                // to 2 gives 270; going from 2 to 1 gives −540.
                int scrollX = (int) (((scaleV - getScale()) * getWidth()) * pivX_rel / zoom_scale -
                        (dx * 0) / zoom_scale);
                int scrollY = (int) (((scaleV - getScale()) * getHeight()) * pivY_rel / zoom_scale -
                        (dy * 0) / zoom_scale);
                setScale(scaleV);
                x_scroll = getScrollX();
                y_scroll = getScrollY();
                int x_scroll_max = (int) (sheet_width - (getMeasuredWidth() * mScale) / mScale);
                // Here the fallback limit is the full content size, not content minus measured
                // size as in finger scrolling.
                if (sheet_width <= 0) x_scroll_max = getContentWidth();
                int y_scroll_max = (int) (sheet_height - (getMeasuredHeight() * mScale) / mScale);
                if (sheet_height <= 0) y_scroll_max = getContentHeight();
                if (scrollX < 0 && x_scroll <= 0) {
                    scrollX = 0;
                    scrollTo(0, y_scroll);
                }
                if (scrollY < 0 && y_scroll <= 0) {
                    scrollY = 0;
                    scrollTo(x_scroll, 0);
                }
                if (scrollX > 0 && getScrollX() >= x_scroll_max) {
                    scrollX = 0;
                    scrollTo(clampScroll(x_scroll_max), y_scroll);
                }
                if (scrollY > 0 && getScrollY() >= y_scroll_max) {
                    scrollY = 0;
                    scrollTo(x_scroll, y_scroll_max);
                }
                // The shift is applied only when the resulting offset would be positive.
                if (x_scroll + scrollX > 0) scrollBy(scrollX, 0);
                if (y_scroll + scrollY > 0) scrollBy(0, scrollY);
            }

            return true;
        }
    }

    private class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
        /**
         * Pan step of the previous scale event; a pan is applied only while its direction matches
         * this step on both axes.
         */
        int dx_g_pre = 0;
        int dy_g_pre = 0;
        float new_Scale = 1;
        float pre_scale = 1;

        @Override
        public boolean onScaleBegin(ScaleGestureDetector detector) {
            mPosX = detector.getFocusX();
            mPosY = detector.getFocusY();
            return true;
        }

        @Override
        public void onScaleEnd(ScaleGestureDetector detector) {
            relayoutAfterScale();
        }

        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            // The factor minus 1 gives the zoom direction: positive while spreading, negative
            // while pinching.
            float scale_factor = detector.getScaleFactor() - 1;
            // A step whose direction is opposite to the previous one is only recorded and not
            // applied, e.g. +0.02 followed by −0.01, so jitter does not flip the zoom.
            if (pre_scale * scale_factor < 0) {
                pre_scale = scale_factor;
                return true;
            }
            pre_scale = scale_factor;
            new_Scale = mScale + mScale * scale_factor;
            if (new_Scale < 0.1f) new_Scale = 0.1f;
            if (new_Scale > 10.0f) new_Scale = 10.0f;


            // Don't let the object get too small or too large.
            float current_scale = Math.max(0.1f, Math.min(mScale * detector.getScaleFactor(), 10.0f));
            setScale(current_scale);
            // Scroll mode is turned off so the fingers lifting after a pinch do not scroll.
            MODE_SCROLLER = false;
            float fx = detector.getFocusX();
            float fy = detector.getFocusY();
            // The pan moves against the focus: a focus that moved right by 12 px gives −12, which
            // scrolls left.
            int dx_g = (int) -(fx - mPosX);
            int dy_g = (int) -(fy - mPosY);

            // A zero step counts as matching either direction. The clamps below follow the
            // double-tap rules, so the pan never goes below 0 or past the maximum.
            if ((dx_g_pre * dx_g) >= 0 && (dy_g_pre * dy_g) >= 0) {
                dx_g_pre = dx_g;
                dy_g_pre = dy_g;
                x_scroll = getScrollX();
                y_scroll = getScrollY();
                int x_scroll_max = (int) (sheet_width - (getMeasuredWidth() * mScale) / mScale);
                if (sheet_width <= 0) x_scroll_max = getContentWidth();
                int y_scroll_max = (int) (sheet_height - (getMeasuredHeight() * mScale) / mScale);
                if (sheet_height <= 0) y_scroll_max = getContentHeight();
                if (dx_g < 0 && x_scroll <= 0) {
                    dx_g = 0;
                    scrollTo(0, y_scroll);
                }
                if (dy_g < 0 && y_scroll <= 0) {
                    dy_g = 0;
                    scrollTo(x_scroll, 0);
                }
                if (dx_g > 0 && getScrollX() >= x_scroll_max) {
                    dx_g = 0;
                    scrollTo(x_scroll_max, y_scroll);
                }
                if (dy_g > 0 && getScrollY() >= y_scroll_max) {
                    dy_g = 0;
                    scrollTo(x_scroll, y_scroll_max);
                }
                scrollBy(dx_g, 0);
                scrollBy(0, dy_g);
                // Remember the focus point for the next step.
                mPosX = fx;
                mPosY = fy;
                return true;
            }
            // A direction change is only recorded, so the pan resumes on the next step that
            // matches it.
            dx_g_pre = dx_g;
            dy_g_pre = dy_g;
            return true;
        }
    }
}
