/*
 * Hosts a pannable editing page: frames (each with a container, an optional blueprint copy, three
 * ruler strips and a move-handle icon), loose draggable views, and a drawer view that fills the
 * page. layoutAllFrames puts unlinked frames in a row and stacks each frame's linked children to
 * its right, and updateContentBounds then grows the page's minimum size to fit. Pressing a move
 * handle records the frame in DraggedItem; later touch events move a captured bitmap that
 * dispatchDraw paints, scroll the enclosing TwoDScrollView near its edges, and on release write
 * the new spot into the frame's rect. showInRunFrame and exitRunFrame move one frame's container
 * into the runFrameLayout and back. While Mode_Runtime is set, every addView overload drops its
 * child.
 */
package com.nio.core.frontpanel.mega.mother;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.constraintlayout.widget.Guideline;
import androidx.core.view.MotionEventCompat;

import com.nio.core.frontpanel.layout.LayoutParamConverter;
import com.nio.core.frontpanel.mega.constraint.ConstraintDrawer;
import com.nio.core.frontpanel.mega.drag.ItemTouchListener;
import com.nio.core.frontpanel.mega.drag.SectionDragListener;
import com.nio.core.frontpanel.mega.frames.FrameInterface;
import com.nio.core.frontpanel.mega.frames.model.FrameProperties;
import com.nio.core.frontpanel.mega.mother.drawer.DrawerMotherPage;
import com.nio.core.frontpanel.mega.mother.listener.FrameListener;
import com.nio.core.frontpanel.mega.mother.listener.SectionViewListener;
import com.nio.core.frontpanel.mega.mother.properties.PageSize;
import com.nio.core.frontpanel.mega.mother.tools.FlipAnimator;
import com.nio.core.frontpanel.mega.runframe.RunFrameModeListener;
import com.nio.core.frontpanel.mega.runframe.runFrameLayout;
import com.nio.core.frontpanel.mega.sections.SectionInterface;
import com.nio.core.frontpanel.mega.tools.MotherPageTools;
import com.nio.core.frontpanel.mega.tools.ToolsLinkHelper;
import com.nio.core.vibration.Vibration;
import com.nio.xcore.backpanel.BackPanel;
import com.nio.xcore.backpanel.ModuleChangeListener;
import com.nio.xcore.frontpanel.FrontPanel;
import com.nio.xcore.frontpanel.ModuleSelectListener;
import com.nio.xcore.frontpanel.params.LayoutParamSerialize;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;

import nio.core_nio.R;

public class MotherPage extends FrameLayout implements MotherInterface {
    /**
     * Spacing values are converted from dp as the instance is built; field initializers run after
     * the FrameLayout constructor returns, so getResources is usable here. space_between_frames is
     * the least horizontal step before each frame in layoutFrameRow and layoutChildRow.
     */
    final int space_between_frames = dpToPx(250);
    /**
     * Gap between a frame's right edge and its blueprint's left edge, used by
     * updateBluePrintPosition and both row layouts.
     */
    final int space_between_blueprint_in_frame = dpToPx(16);
    /**
     * Extra horizontal offset of a child frame from its parent's right edge in layoutChildRow.
     */
    final int space_between_child_parent_horizontally = dpToPx(50);
    /**
     * Vertical step added before each child frame in layoutChildRow.
     */
    final int space_between_child_parent_vertically = dpToPx(180);
    // Logger
    private static final String TAG_LOG = MotherPage.class.getSimpleName();

    /**
     * Largest scroll step, in pixels per move event, that autoScrollContainer applies; smoothstep
     * scales it between zero and this value.
     */
    private final int MAX_DRAG_SCROLL_SPEED = dpToPx(16);

    /**
     * Checked first by onInterceptTouchEvent and onTouchEvent; when false, neither of them starts,
     * moves or ends a handle drag.
     */
    public Boolean Enable_Draggable = true;
    // Panels
    BackPanel mBackPanel;
    FrontPanel mFrontPanel;
    /**
     * When true, all addView overloads return without adding, addDraggableView and
     * addViewFromSerialize skip the touch listener, and placeView returns at once. This flag is
     * separate from RunMode.
     */
    boolean Mode_Runtime=false;


    // Interfaces & Listeners
    SectionViewListener mChangeInViewParamInterface;
    FrameListener motherPageChangeListener;
    ModuleSelectListener mModuleSelectListener;
    ModuleChangeListener moduleChangeListener;
    RunFrameModeListener mRunFrameModeInterface;
    //interfaces
    ToolsLinkHelper mMainTools;
    DrawerMotherPage mDrawerMotherPage;
    // View properties
    public static int SIZE_TOP_TOOLS = 100;
    PageSize motherProperties = new PageSize();
    /**
     * enterShape and normalShape are handed to every SectionDragListener this class installs;
     * normalShape is also the page background.
     */
    Drawable enterShape = getResources().getDrawable(R.drawable.bg_mother_entershape);
    Drawable normalShape = getResources().getDrawable(R.drawable.bg_mother_normal);
    boolean DispatchedChild=false;
    /**
     * One listener instance is shared by every loose view; setRunMode turns it off while RunMode
     * is true.
     */
    ItemTouchListener itemTouchListener= new ItemTouchListener();
    // Frame properties
    ConcurrentLinkedQueue<FrameInterface> frames = new ConcurrentLinkedQueue<>();
    /**
     * Maps each frame to its move-handle icon; finishDrag finds the dragged frame by searching
     * this map for the handle that was pressed.
     */
    ConcurrentHashMap<FrameInterface,View> map_frame_moveHandler=new ConcurrentHashMap<>();


    // Frame & Draggable View Stuff

    private static float smoothstep(float edge0, float edge1, float x) {
        float t = Math.max(0.0f, Math.min((x - edge0) / (edge1 - edge0), 1.0f));
        return t * t * t * (t * (t * 6 - 15) + 10);
    }

    /**
     * Renders the view into a new ARGB bitmap of its own size; an unmeasured view gets a 10 by 10
     * bitmap instead, since Bitmap.createBitmap rejects a zero width or height.
     */
    private static Bitmap captureViewBitmap(View view) {
        Bitmap bitmap;

        if (view.getWidth() > 0 && view.getHeight() > 0) {
            bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        } else {
            bitmap = Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888);
        }

        Canvas c = new Canvas(bitmap);
        view.draw(c);
        return bitmap;
    }

    /**
     * Both shorter constructors chain into the three-argument one, so init runs exactly once per
     * construction.
     */
    public MotherPage(final Context context) {
        this(context, null);
    }

    public MotherPage(final Context context, final AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public MotherPage(final Context context, final AttributeSet attrs,
                      final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @Override
    public BackPanel getBackPanel() {
        return mBackPanel;
    }

    public void setBackPanel(BackPanel backPanel) {
        this.mBackPanel = backPanel;
    }

    @Override
    public FrontPanel getFrontPanel() {
        return mFrontPanel;
    }

    public void setFrontPanel(FrontPanel frontPanel) {
        this.mFrontPanel = frontPanel;
    }



    public void setChangeInViewParamInterface(SectionViewListener mChangeInViewParamInterface) {
        this.mChangeInViewParamInterface = mChangeInViewParamInterface;
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

    }

    /**
     * isInEditMode is overridden below to return true, so the first branch runs for every event:
     * gestures with two or more pointers are dropped with false and never reach children or
     * onTouchEvent.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (isInEditMode()) {
            // Multi-touch gestures are not passed to the children in edit mode
            if (event.getPointerCount() < 2) {
                return super.dispatchTouchEvent(event);
            }
            return false;
        }
        return super.dispatchTouchEvent(event);
    }








    // Frame
    @Override
    public void notifyViewParamChanged(View v, SectionInterface section) {
        // Loose views placed by addDraggableView arrive here with a null section.
        if (mChangeInViewParamInterface == null) return;
            mChangeInViewParamInterface.onViewAdded(v, section);
    }

    public void setMotherPageChangeListener(FrameListener motherPageChangeListener) {
        this.motherPageChangeListener = motherPageChangeListener;
    }

    /**
     * Ids currently in use; addFrame adds one per frame and removeFrame removes it, and
     * nextFrameId scans this list.
     */
    ArrayList<Integer> FrameIDs=new ArrayList<>();

    /**
     * Adds a frame's views to the page and registers it. An id that is negative or already taken
     * is replaced by nextFrameId before being recorded. Rulers are added before the container, so,
     * as child order is drawing order, they draw beneath it. setViewDraggable must follow the
     * container's addView, because it only wires the handle when the container's parent is this
     * page.
     */
    public void addFrame(FrameInterface frame) {
        FrameProperties fp=frame.getFrameProperties();
        if (FrameIDs.contains(fp.FrameID))
            fp.FrameID=nextFrameId();
        if (fp.FrameID<0)
            fp.FrameID=nextFrameId();
        FrameIDs.add(fp.FrameID);
        // The same LayoutParams object, sized from the frame properties, is given to both the
        // container and the blueprint.
        LayoutParams layoutParams = new LayoutParams(
                fp.getWidth(), fp.getHeight()
        );
        frame.setMotherParent(this);
        frames.add(frame);
        addRulerViews(frame);
        addView(frame.getViewGroup(), layoutParams);
        if (frame.hasBluePrint())
            addView(frame.getViewGroupBlueprint(), layoutParams);
        AppCompatImageView view_handler=new AppCompatImageView(getContext());
        view_handler.setImageResource(R.drawable.ic_zoom_out_map_black_24dp);
        view_handler.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN);
        setViewDraggable(frame.getViewGroup(),view_handler);
        map_frame_moveHandler.put(frame,view_handler);
        addView(view_handler,dpToPx(48),dpToPx(48));
        // Provisional spot for the handle; updateBluePrintPosition calls recalculateFramePosition,
        // whose posted runnable moves the handle to the frame's top-right corner.
        view_handler.setX(100);
        view_handler.setY(getChildCount()*50);
        updateBluePrintPosition(frame);
        if (mOnPageChangeListener != null)
            mOnPageChangeListener.onFrameAdded(frame);
        // Posted so the bounds are computed on a later pass of the message loop rather than inside
        // this call.
        post(this::updateContentBounds);
        // Brings the new frame into the page's current run-time mode.
        frame.setRunTimeMode(Mode_Runtime);
    }

    /**
     * Undoes addFrame: section views are synced first, then the frame leaves the queue, the id
     * list, and the page's children. With detachAll, each section child other than
     * ConstraintDrawer, Guideline and Barrier is moved onto the page as a loose draggable view at
     * the same page position. Frames linked to a section of this frame lose that link, and the
     * container is removed last, after the detached views have used the frame's rect.
     */
    @Override
    public void removeFrame(FrameInterface frame, boolean detachAll) {

        frame.syncSectionViews();
        frames.remove(frame);
        FrameIDs.remove(Integer.valueOf(frame.getFrameProperties().FrameID));
        removeRulerViews(frame);
        if (frame.hasBluePrint())
            removeView(frame.getViewGroupBlueprint());
        removeView(map_frame_moveHandler.get(frame));
        map_frame_moveHandler.remove(frame);
        if (detachAll) {
            for (int i = 0; i < frame.getSections().size(); i++) {
                SectionInterface section = frame.getSections().valueAt(i);
                // The slot view gives the section's offset inside the frame; the page position of
                // a detached view is frame left + slot X + view X, so with 400, 20 and 10 the view
                // lands at X = 430.
                View slotView = frame.getCurrentPositionSectionMap().get(
                        section.getSectionID());
                // Walks children backwards so removing one does not shift those still to visit.
                // The loop runs down to and including index 0.
                for (int j = section.getViewGroup().getChildCount() - 1; j >= 0; j--) {
                    View v = section.getViewGroup().getChildAt(j);
                    if (v instanceof ConstraintDrawer)
                        continue;
                    if (v instanceof Guideline || v instanceof Barrier)// ignore guideline/barrier helpers
                        continue;
                    // Removed from the section before addDraggableView because a view with a
                    // parent cannot be added to another ViewGroup; Android throws
                    // IllegalStateException in that case.
                    section.getViewGroup().removeView(v);

                    // A width or height of 0 or MATCH_PARENT is replaced by 128dp so the detached
                    // view stays visible and can be grabbed.
                    addDraggableView(v,
                            frame.getRectPositionInMotherPage().left + slotView.getX()
                                    + v.getX(),
                            frame.getRectPositionInMotherPage().top + slotView.getY()
                                    + v.getY(),
                            (v.getWidth() == LayoutParams.MATCH_PARENT || v.getWidth() == 0) ? dpToPx(128) : v.getWidth(),
                            (v.getHeight() == LayoutParams.MATCH_PARENT || v.getHeight() == 0) ? dpToPx(128) : v.getHeight()
                            );
                }
            }
        }
        // Clears links that point into the removed frame so no frame keeps a section whose parent
        // is gone.
        for (FrameInterface f : frames) {
            if (f.getLinkToSection() != null && f.getLinkToSection().getFrameParent() == frame) {
                f.setLinkSection(null);
            }
        }
        removeView(frame.getViewGroup());
        mDrawerMotherPage.refresh();
        if (mOnPageChangeListener != null)
            mOnPageChangeListener.onFrameRemoved(frame);
        if (frame.getFrameLifecycleInterface()!=null)
        frame.getFrameLifecycleInterface().onFrameRemoved(frame);
        post(this::updateContentBounds);
    }

    // Run Frame layout
    @Override
    public void showInRunFrame(FrameInterface frame, boolean animate) {
        ViewGroup frameContainer = frame.getViewGroup();
        ViewParent parent = frameContainer.getParent();
        Log.v(TAG_LOG,"ShowInRunFrame   parent="+parent+"        frame= "+frame);
        // RunFrame must have been set through setRunFrame; this is an identity check against it.
        if (parent == RunFrame) {
            return;
        }
        if (parent instanceof ViewGroup) {
            frameContainer.animate()
                    .scaleX(0).scaleY(0)
                    .setInterpolator(new AccelerateDecelerateInterpolator())
                    .withEndAction(new Runnable() {
                        @Override
                        public void run() {
                            ((ViewGroup) parent).removeView(frameContainer);
                            enterRunFrame(frame);
                            if (mRunFrameModeInterface != null)
                                mRunFrameModeInterface.onCloseRequested();
                        }
                    })
                    .start();

        } else {
            enterRunFrame(frame);
            if (mRunFrameModeInterface != null)
                mRunFrameModeInterface.onCloseRequested();
        }

    }
    /**
     * hideFrame returns the frame that was on show, or null when there was none, in which case
     * nothing else happens. The container is moved back onto this page and
     * recalculateFramePosition restores its size and position from the frame's stored rect before
     * the sections are synced.
     */
    @Override
    public void exitRunFrame() {
        FrameInterface previousFrame = RunFrame.hideFrame();
        if (previousFrame == null) {
            return;
        }
        Log.v(TAG_LOG, "RunFrameLayout      ExitFromRunFrame");
        ViewGroup frameContainer = previousFrame.getViewGroup();
        ViewParent parent = frameContainer.getParent();
        if (parent instanceof ViewGroup)
            ((ViewGroup) parent).removeView(frameContainer);
        // This addView overload returns without adding while Mode_Runtime is set.
        addView(frameContainer);
        recalculateFramePosition(previousFrame);
        previousFrame.syncSectionViews();
        if (mRunFrameModeInterface != null)
            mRunFrameModeInterface.onRunFrameHidden();
    }

    /**
     * Set by setRunFrame; showInRunFrame, exitRunFrame and enterRunFrame use it.
     */
    runFrameLayout RunFrame;

    /**
     * Adds a loose view of size W by H. Coordinates at or below the threshold on either axis leave
     * the view where layout puts it; otherwise the position is applied in a posted runnable once
     * the view is attached, and the section-view listener is told with a null section.
     */
    @Override
    public void addDraggableView(View v, float X, float Y,int W,int H) {
        if (!Mode_Runtime)
        v.setOnTouchListener(itemTouchListener);
        addView(v, new LayoutParams(
                W, H)       );
        if (X>-2.1474836E9f
                && Y>-2.1474836E9f)
        v.post(() -> {
            v.setX(X);
            v.setY(Y);
            notifyViewParamChanged(v, null);
        });

    }

    /**
     * Restores a saved view. Unless FrameID is -3 or SectionID is -2, the view goes to the first
     * section whose frame id and section id both match, and that section applies the params. If no
     * section matches, or either sentinel is present, the view is placed on the page with
     * converted FrameLayout params, and an absolute coordinate of -1 leaves that axis unchanged.
     */
    public void addViewFromSerialize(View v, LayoutParamSerialize paramS,boolean update_val) {
        if (!Mode_Runtime)
        v.setOnTouchListener(itemTouchListener);
        if (paramS.FrameID != -3) {// with Sections
            for (FrameInterface frame : frames)
                if (frame.getFrameProperties().FrameID == paramS.FrameID
                        && paramS.SectionID!=-2) {
                    for (int i = 0; i < frame.getSections().size(); i++) {
                        SectionInterface section = frame.getSections().valueAt(i);
                        if (section.getSectionProperties().SectionID == paramS.SectionID) {
                            Log.v(TAG_LOG, "AddViewAsDraggable   v=" + v + "   paramS=" + paramS);
                            section.applySerializedParams(v, paramS,update_val);
                            return;
                        }
                    }
                }
        }
        Log.v(TAG_LOG, "AddViewAsDraggable   X_Module=" + paramS.editorAbsoluteX+"   Y_Module="+paramS.editorAbsoluteY);
        this.addView(v, LayoutParamConverter.toFrameParams(paramS));
        v.post(() -> {
            if (paramS.editorAbsoluteX != -1)
                v.setX(paramS.editorAbsoluteX);
            if (paramS.editorAbsoluteY != -1)
                v.setY(paramS.editorAbsoluteY);

        });
    }

    /**
     * @param v draggable view in motherpage
     * @param X X pos relative to mother layout
     * @param Y Y pos relative to mother layout
     * @param W width
     * @param H height
     */
    @Override
    public void placeView(View v, float X, float Y,int W,int H) {
        if (Mode_Runtime)return;
        LayoutParams layoutParams=new LayoutParams(W,H);
        v.setLayoutParams(layoutParams);
        addView(v, layoutParams);
        v.setX(X);
        v.setY(Y);
        v.post(() -> {
            v.setX(X);
            v.setY(Y);
        });
    }

    @Override
    public ToolsLinkHelper getToolsDrawer() {
        return mMainTools;
    }

    /**
     * notifyLink(null, null) is called right away, so the argument must not be null.
     */
    public void setToolsDrawer(ToolsLinkHelper mMainTools) {
        this.mMainTools = mMainTools;
        this.mMainTools.notifyLink(null,null);
    }
    MotherPageTools mMotherPageTools;

    @Override
    public MotherPageTools getMotherTools() {
        return mMotherPageTools;
    }

    /**
     * Gives the tools object a back-reference to this page; the argument must not be null.
     */
    public void setMotherTools(MotherPageTools motherTools) {
        this.mMotherPageTools = motherTools;
        mMotherPageTools.setMotherInterface(this);
    }

    /**
     * Returns the live queue, not a copy; callers that change it change the page's frame list.
     */
    public ConcurrentLinkedQueue<FrameInterface> getFrames() {
        return frames;
    }

    /**
     * Flips every frame whose container's parent is a MotherInterface and skips the others. The
     * drawer is refreshed 800 ms later through EndAction3DRotate.
     */
    public void animateFramesFlip(boolean mode_section) {

        for (FrameInterface frame : frames) {
            if (!(frame.getViewGroup().getParent() instanceof MotherInterface))
                continue;
            FlipAnimator.animateFlip(frame, null, mode_section);
        }
        postDelayed(EndAction3DRotate, 800);
    }

    Runnable EndAction3DRotate = new Runnable() {
        @Override
        public void run() {
            mDrawerMotherPage.refresh();
        }
    };

    /**
     * A null frame is ignored. When the container is not a direct child of this page and the frame
     * already has a link, relinkSection runs on the old link first. A null section clears the
     * link; a section that belongs to the frame itself leaves the link unchanged. The drawer is
     * refreshed after each link change.
     */
    public void assignFrameToSection(FrameInterface frame, SectionInterface section) {
        if (frame == null)
            return;
        if (frame.getViewGroup().getParent() != this && frame.getLinkToSection() != null) {
            relinkSection(frame.getLinkToSection());
        }
        if (section == null) {
            frame.setLinkSection(null);
            mDrawerMotherPage.refresh();
            return;
        }
        if (frame == section.getFrameParent())
            return;
        frame.setLinkSection(section);
        mDrawerMotherPage.refresh();
    }

    Boolean RunMode = false;

    @Override
    public Boolean getRunMode() {
        return RunMode;
    }

    /**
     * runMode must not be null, because the comparison unboxes it. The shared item touch listener
     * is disabled while RunMode is true, and every frame receives the same value.
     */
    public void setRunMode(Boolean runMode) {
        RunMode = runMode;
        itemTouchListener.setEnable(RunMode==true?false:true);
        for (FrameInterface frame : frames) {
            frame.setRunMode(runMode);
        }
        if (mMotherPageTools != null) {
            mMotherPageTools.updateRunModeIcon();
        }
    }

    /**
     * Returns the page-space point at the center of the visible area: (scroll - hit-rect offset) /
     * scale, plus half the visible size / scale. With scrollX 500, hit-rect left 100, scale 2 and
     * visible width 800 this gives 400 / 2 + 800 / 4 = 400. containerScrollView must be set.
     */
    public Point getCenterCurrentView() {
        Point pointCenter = new Point();
        Rect rect = new Rect();
        this.getLocalVisibleRect(rect);
        Rect rectCurrent = new Rect();
        this.getHitRect(rectCurrent);
        float center_x = ((containerScrollView.getScrollX() - rectCurrent.left) / this.getScaleX())
                + rect.width() / (2 * this.getScaleX());
        float center_y = ((containerScrollView.getScrollY() - rectCurrent.top) / this.getScaleY())
                + rect.height() / (2 * this.getScaleY());
        Log.i(TAG_LOG, "getScrollX()=" + containerScrollView.getScrollX()
                + "      getScaleX()=" + getScaleX() + "     getX_Module()=" + this.getX() + "     getPivotX()=" + this.getPivotX() + "   ->" + center_x);
        pointCenter.x = (int) (center_x);
        pointCenter.y = (int) (center_y);
        return pointCenter;
    }

    /**
     * Returns the object this page writes into, not a copy.
     */
    public PageSize getMotherProperties() {
        return motherProperties;
    }

    /**
     * The new size is applied as the page's minimum size at once.
     */
    public void setMotherProperties(PageSize motherProperties) {
        this.motherProperties = motherProperties;
        applyMinimumSize();
    }

    @Override
    public void refreshDrawer() {
        mDrawerMotherPage.refresh();
    }

    @Override
    public void onFrameUpdate(FrameInterface frame) {
        updateBluePrintPosition(frame);
    }

    /**
     * Root frames are those with no link; every frame is first flipped out with no delay and
     * synced. Roots are laid out in one row at y = 300dp starting from x = 0, each followed by its
     * linked children, and then bounds and view positions are refreshed from the new rects.
     */
    public void layoutAllFrames() {
        if (frames.size() == 0)
            return;

        final ArrayList<FrameInterface> sectionInterfaces = new ArrayList<>();
        // Prepare all rects and find root frames
        for (FrameInterface frame : frames) {
            if (frame.getLinkToSection() == null)
                sectionInterfaces.add(frame);
            FlipAnimator.flipOut(frame, null, 0);
            frame.syncSectionViews();
        }
        layoutFrameRow(0, dpToPx(300), sectionInterfaces);
        updateContentBounds();
        repositionAllFrames();
    }

    @Override
    public boolean getRunTimeMode() {
        return Mode_Runtime;
    }

    /**
     * Turning run-time mode on removes every child, including the drawer, frame containers,
     * handles and loose views; turning it off does not add them back here. Frames receive the same
     * value.
     */
    public void setRunTimeMode(boolean runTimeMode) {
        this.Mode_Runtime = runTimeMode;
        if (Mode_Runtime) {
            removeAllViews();
        }
        for (FrameInterface frame : frames)
            frame.setRunTimeMode(runTimeMode);
    }
    /**
     * Only stored here and handed out through the getter.
     */
    View.OnDragListener interceptOnDragListener;
    @Override
    public View.OnDragListener getInterceptOnDragListener() {
        return interceptOnDragListener;
    }

    public void setInterceptOnDragListener(View.OnDragListener interceptOnDragListener) {
        this.interceptOnDragListener = interceptOnDragListener;
    }

    @Override
    public ModuleSelectListener getModuleSelectListener() {
        return mModuleSelectListener;
    }

    public void setModuleSelectListener(ModuleSelectListener moduleSelectListener) {
        this.mModuleSelectListener = moduleSelectListener;
    }

    @Override
    public ModuleChangeListener getModuleChangeListener() {
        return moduleChangeListener;
    }

    /**
     * Applies the frame's stored rect to its views. Size and position are set only when the
     * container is a direct child of this page; the blueprint is moved whenever it exists. The
     * posted part needs measured sizes and places the handle so its right edge meets the frame's
     * right edge and its bottom sits SIZE_TOP_TOOLS above the frame: with right 1200, top 500, a
     * 96 px handle and SIZE_TOP_TOOLS 172, the handle lands at (1104, 232).
     */
    @Override
    public void recalculateFramePosition(FrameInterface frame) {
        Rect rectFrame = frame.getRectPositionInMotherPage();
        Log.v(TAG_LOG, "recalculateFramePosition > frame parent=" + frame.getViewGroup().getParent());
        if (frame.getViewGroup().getParent() == this) {
            frame.getViewGroup().getLayoutParams().width = frame.getFrameProperties().getWidth();
            frame.getViewGroup().getLayoutParams().height = frame.getFrameProperties().getHeight();
            frame.getViewGroup().setX(rectFrame.left);
            frame.getViewGroup().setY(rectFrame.top);
        }
        if (frame.getViewGroupBlueprint() != null) {
            Rect rectBluePrint = frame.getRectBluePrintPositionInMotherPage();
            frame.getViewGroupBlueprint().setX(rectBluePrint.left);
            frame.getViewGroupBlueprint().setY(rectBluePrint.top);
        }
        post(() -> {
            // The frame must still have an entry in map_frame_moveHandler when this runnable runs.
            View handler_icon=map_frame_moveHandler.get(frame);
            handler_icon.setX(rectFrame.right-handler_icon.getMeasuredWidth());
            handler_icon.setY(rectFrame.top-handler_icon.getMeasuredHeight()-SIZE_TOP_TOOLS);
            layoutRulers(frame);
            mDrawerMotherPage.refresh();
            // Cloning the layout's own ConstraintSet and applying it back re-applies the current
            // constraints, which makes the layout lay out again. The blueprint is cast to
            // ConstraintLayout whenever the frame's container is one.
            if (frame.getViewGroup() instanceof ConstraintLayout) {
                ConstraintLayout constraintLayout = (ConstraintLayout) frame.getViewGroup();
                ConstraintSet constraintSet = new ConstraintSet();
                constraintSet.clone(constraintLayout);
                constraintSet.applyTo(constraintLayout);


                if (frame.getViewGroupBlueprint() != null) {
                    constraintLayout = (ConstraintLayout) frame.getViewGroupBlueprint();
                    constraintSet = new ConstraintSet();
                    constraintSet.clone(constraintLayout);
                    constraintSet.applyTo(constraintLayout);
                }
            } else {
                frame.getViewGroup().requestLayout();
                frame.getViewGroup().invalidate();
                if (frame.getViewGroupBlueprint() != null) {
                    frame.getViewGroupBlueprint().requestLayout();
                    frame.getViewGroupBlueprint().invalidate();
                }
            }
        });
    }

    public void notifyFrameChanged(FrameInterface frame) {
        if (motherPageChangeListener == null) return;
        motherPageChangeListener.onFrameChanged(frame);
    }

    /**
     * Walks up the links from the given frame, attaching each frame into the section it is linked
     * to. For C linked into a section of B and B linked into a section of A, C is attached to B's
     * section, B to A's section, and A, the first frame without a link, is shown in the run frame
     * when requested.
     */
    public void showFrameChain(FrameInterface frame, boolean showInRunFrame) {
        FrameInterface tempFrame = frame;
        SectionInterface section = tempFrame.getLinkToSection();
        while (section != null) {
            attachFrameToSection(tempFrame, section);
            tempFrame = section.getFrameParent();
            section = tempFrame.getLinkToSection();
        }
        if (showInRunFrame)
            showInRunFrame(tempFrame, true);
    }

    public runFrameLayout getRunFrame() {
        return RunFrame;
    }

    public void setRunFrame(runFrameLayout runFrame) {
        RunFrame = runFrame;
    }

    /**
     * Exits any frame already on show first, so the run frame holds one frame at a time. It then
     * scales the container back to 1, reversing the shrink in showInRunFrame.
     */
    private void enterRunFrame(FrameInterface frame) {
        exitRunFrame();
        RunFrame.showFrame(frame);
        frame.getViewGroup().animate()
                .scaleX(1)
                .scaleY(1)
                .setInterpolator(new DecelerateInterpolator())
                .start();
    }

    // Helpers & utilities
    public void init() {
        setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
        SIZE_TOP_TOOLS = dpToPx(86);
        draggableChildren = new SparseArray<>();
        draggedItem = new DraggedItem();
        dragTopShadowDrawable = AppCompatResources.getDrawable(getContext(),
                R.drawable.ab_solid_shadow_holo_flipped);
        dragBottomShadowDrawable = AppCompatResources.getDrawable(getContext(),
                R.drawable.ab_solid_shadow_holo);
        dragShadowHeight = getResources().getDimensionPixelSize(R.dimen.downwards_drop_shadow_height);
        setBackground(normalShape);
        mDrawerMotherPage = new DrawerMotherPage(getContext());
        LayoutParams layoutParams = new LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);
        addView(mDrawerMotherPage, layoutParams);
        mDrawerMotherPage.setMotherPage(this);
        // During construction the view has no parent yet, so the scroll view is normally picked up
        // later in onAttachedToWindow.
        if (getParent() instanceof TwoDScrollView) {
            Log.v(TAG_LOG, "getParent()= " + getParent());
            setContainerScrollView((TwoDScrollView) getParent());
        }
        setOnDragListener(
                new SectionDragListener(normalShape, enterShape)
        );
    }

    // Only even ids are handed out
    int nextFrameId() {
        // When an id is taken, the extra increment plus the loop's own step move two ahead, so the
        // id right after a taken one is never examined. With {0, 2} in use, 0 and 2 are skipped
        // and 4 is returned; with none in use, 0 is returned. contains is a linear scan of the
        // list.
        for (int i = 0; i <= Integer.MAX_VALUE - 1; i++) {
            if (FrameIDs.contains(i)) {
                i++;
                continue;
            }
            return i;
        }
        return -1;
    }



    public void setModuleChangeListener(ModuleChangeListener moduleChangeListener) {
        this.moduleChangeListener = moduleChangeListener;
    }



    @Override
    public ViewGroup getViewGroup() {
        return this;
    }

    /**
     * Always true, which makes dispatchTouchEvent drop multi-pointer gestures; any other code that
     * asks this view isInEditMode also sees true.
     */
    @Override
    public boolean isInEditMode() {
        return true;
    }


    /**
     * The drawable's bounds sit at the view's layout position; dispatchDraw moves the canvas
     * further by the drag offset before drawing it.
     */
    private BitmapDrawable createDragDrawable(View view) {
        final int top = view.getTop();
        final int left = view.getLeft();

        final Bitmap bitmap = captureViewBitmap(view);
        final BitmapDrawable drawable = new BitmapDrawable(getResources(), bitmap);

        drawable.setBounds(new Rect(left, top, left + view.getWidth(), top + view.getHeight()));
        return drawable;
    }

    /**
     * -1 is MotionEvent.INVALID_POINTER_ID, so the MOVE cases ignore events until a DOWN records a
     * pointer again.
     */
    private void clearActivePointer() {
        activePointerId = -1;
    }

    /**
     * Adds three empty holders, left strip, top strip and corner, and gives them to the frame's
     * ruler; a frame without a ruler gets none.
     */
    private void addRulerViews(FrameInterface frame) {
        if (frame.getRuler() == null) return;

        FrameLayout ruler_x = new FrameLayout(getContext());
        addView(ruler_x);
        FrameLayout ruler_y = new FrameLayout(getContext());
        addView(ruler_y);
        FrameLayout ruler_z = new FrameLayout(getContext());
        addView(ruler_z);
        frame.getRuler().setLeft(ruler_x);
        frame.getRuler().setTop(ruler_y);
        frame.getRuler().setTopLeft(ruler_z);
    }


    /**
     * Removes the same three holders that addRulerViews handed to the ruler.
     */
    private void removeRulerViews(FrameInterface frame) {
        if (frame.getRuler() == null) return;

        removeView(frame.getRuler().getLeft());
        removeView(frame.getRuler().getTop());
        removeView(frame.getRuler().getTopLeft());
    }

    /**
     * Places the holders around the frame's rect: the left strip is 64dp wide and as tall as the
     * measured container, 72dp to the left, leaving an 8dp gap; the top strip mirrors it above;
     * the corner is a 64dp square diagonally outside. It uses measured sizes, so it is called from
     * the posted part of recalculateFramePosition.
     */
    void layoutRulers(FrameInterface frame) {
        if (frame.getRuler() == null) return;

        Rect frameRect = frame.getRectPositionInMotherPage();

        if (frame.getRuler().getLeft() != null) {
            LayoutParams layoutParams_x = new LayoutParams(
                    dpToPx(64), frame.getViewGroup().getMeasuredHeight());
            frame.getRuler().getLeft().setLayoutParams(layoutParams_x);
            frame.getRuler().getLeft().setX(frameRect.left - dpToPx(72));
            frame.getRuler().getLeft().setY(frameRect.top);
        }


        if (frame.getRuler().getTop() != null) {
            LayoutParams layoutParams_y = new LayoutParams(
                    frame.getViewGroup().getMeasuredWidth(), dpToPx(64));
            frame.getRuler().getTop().setLayoutParams(layoutParams_y);
            frame.getRuler().getTop().setX(frameRect.left);
            frame.getRuler().getTop().setY(frameRect.top - dpToPx(72));
        }
        if (frame.getRuler().getTopLeft() != null) {
            LayoutParams layoutParams_z = new LayoutParams(
                    dpToPx(64), dpToPx(64));
            frame.getRuler().getTopLeft().setLayoutParams(layoutParams_z);
            frame.getRuler().getTopLeft().setX(frameRect.left - dpToPx(72));
            frame.getRuler().getTopLeft().setY(frameRect.top - dpToPx(72));
        }
    }


    /**
     * Returns only direct children, the frames whose linked section belongs to the given frame, in
     * queue order; grandchildren are reached by calling this again for each child.
     */
    public ArrayList<FrameInterface> getLinkedFrames(FrameInterface frame) {

        ArrayList<FrameInterface> sectionInterfaces = new ArrayList<>();
        for (FrameInterface temp : frames) {
            if (temp.getLinkToSection() == null) continue;
            if (temp.getLinkToSection().getFrameParent() == frame) {
                sectionInterfaces.add(temp);
            }
        }
        return sectionInterfaces;
    }



    /**
     * Makes the blueprint rect the same size as the frame and places it to the frame's right past
     * the gap. With frame (100, 200, 500, 600) and a 32 px gap the blueprint becomes (532, 200,
     * 932, 600). The rect is changed in place through set, then recalculateFramePosition moves
     * both views.
     */
    private void updateBluePrintPosition(FrameInterface frame) {

        Rect rectFrame = frame.getRectPositionInMotherPage();

        Rect rectBlueprint = frame.getRectBluePrintPositionInMotherPage();
        rectBlueprint.set(
                rectFrame.left + rectFrame.width() + space_between_blueprint_in_frame,
                rectFrame.top,
                rectFrame.left + rectFrame.width() + space_between_blueprint_in_frame + rectFrame.width(),
                rectFrame.top + rectFrame.height());
        recalculateFramePosition(frame);
    }

    /**
     * Width is the largest of 1000 and every frame's and blueprint's right edge + 100, then +
     * 300dp; height is computed the same way from bottom edges. Blueprint rects count whether or
     * not they are shown. A frame reaching x = 1500 with a blueprint reaching 1932 gives 2032 +
     * 300dp. The result goes to motherProperties, the drawer's minimum size and this page's
     * minimum size.
     */
    public void updateContentBounds() {
        int estimatedNewWidth = 1000;
        int estimatedNewHeight = 1000;

        for (FrameInterface fl : frames) {
            Rect rectFrame = fl.getRectPositionInMotherPage();
            estimatedNewWidth = Math.max(estimatedNewWidth, rectFrame.left + rectFrame.width() + 100);
            estimatedNewHeight = Math.max(estimatedNewHeight, rectFrame.top + rectFrame.height() + 100);
        }
        for (FrameInterface fl : frames) {
            Rect rectBlueprint = fl.getRectBluePrintPositionInMotherPage();
            estimatedNewWidth = Math.max(estimatedNewWidth, rectBlueprint.left + rectBlueprint.width() + 100);
            estimatedNewHeight = Math.max(estimatedNewHeight, rectBlueprint.top + rectBlueprint.height() + 100);
        }

        estimatedNewHeight = estimatedNewHeight + dpToPx(300);
        estimatedNewWidth = estimatedNewWidth + dpToPx(300);
        motherProperties.Width = estimatedNewWidth;
        motherProperties.Height = estimatedNewHeight;
        mDrawerMotherPage.setMinimumWidth(estimatedNewWidth);
        mDrawerMotherPage.setMinimumHeight(estimatedNewHeight);
        applyMinimumSize();

    }

    private void repositionAllFrames() {
        for (FrameInterface fl : frames) {
            recalculateFramePosition(fl);
        }
    }

    /**
     * rowTop is used as the starting X and rowHeight as the row's Y. Before each root, x advances
     * by the larger of space_between_frames and 0.71 times the container's measured height; the
     * rect is moved there, x jumps past it and past a shown blueprint, and then layoutChildRow's
     * furthest right edge becomes the next start. At density 1, a 400 px tall frame starting from
     * 0 is placed at x = max(250, 284) = 284.
     */
    private int layoutFrameRow(int rowTop, int rowHeight, ArrayList<FrameInterface> sectionInterfaces) {

        int currentX = rowTop;
        for (FrameInterface fl : sectionInterfaces) {
            currentX = (int) (currentX + Math.max(space_between_frames, (fl.getViewGroup().getMeasuredHeight() * 0.71f)));
            Rect rect = fl.getRectPositionInMotherPage();
            rect.offsetTo(currentX, rowHeight);
            currentX = rect.right;
            if (fl.getShowBluePrint()) {
                Rect rectBlueprint = fl.getRectBluePrintPositionInMotherPage();
                rectBlueprint.offsetTo(currentX + space_between_blueprint_in_frame, rowHeight);
                currentX = rectBlueprint.right;
            }
            ArrayList<FrameInterface> childFrames = getLinkedFrames(fl);
            if (sectionInterfaces.size() > 0) {
                Point point = layoutChildRow(fl, childFrames);
                currentX = point.x;
            }

        }
        return currentX;
    }

    /**
     * Children are stacked downward starting at the parent's top. Each sits at parentRight + 50dp
     * + max(250dp, 0.71 times its measured height), 180dp below the previous step, and the step
     * then advances by its height + 100. At density 1, parentRight 1000 and a 400 px tall child
     * give x = 1000 + 50 + 284 = 1334. Grandchildren are placed by recursion, and the returned
     * point holds the furthest right edge and the next Y.
     */
    private Point layoutChildRow(FrameInterface parentFrame, ArrayList<FrameInterface> childFrames) {
        Rect rectParent = parentFrame.getRectPositionInMotherPage();
        int parentRight = rectParent.right;
        if (parentFrame.getShowBluePrint()) {
            Rect rectBlueprint = parentFrame.getRectBluePrintPositionInMotherPage();
            if (rectBlueprint != null)
                parentRight = Math.max(parentRight, rectBlueprint.right);
        }
        int currentY = rectParent.top;
        int currentX = parentRight;
        for (FrameInterface fl : childFrames) {
            // Children are stacked below each other, right of their parent
            int childX = (int) (space_between_child_parent_horizontally + parentRight + Math.max(space_between_frames, (fl.getViewGroup().getMeasuredHeight() * 0.71f)));
            currentY = currentY + space_between_child_parent_vertically;
            Rect rectChild = fl.getRectPositionInMotherPage();
            rectChild.offsetTo(childX, currentY);
            currentX = Math.max(currentX, rectChild.right);
            if (fl.getShowBluePrint()) {
                Rect rectBlueprint = fl.getRectBluePrintPositionInMotherPage();
                rectBlueprint.offsetTo(rectChild.right + space_between_blueprint_in_frame, currentY);
                currentX = Math.max(currentX, rectBlueprint.right);
            }

            ArrayList<FrameInterface> childFrames2 = getLinkedFrames(fl);
            if (childFrames.size() > 0) {
                Point point = layoutChildRow(fl, childFrames2);
                currentX = Math.max(currentX, point.x);
            }
            currentY = currentY + fl.getViewGroup().getMeasuredHeight() + 100;
        }
        return new Point(currentX, currentY);
    }

    /**
     * Each frame gets the same value; switching it on installs a new SectionDragListener, while
     * switching it off keeps whichever drag listener is already set.
     */
    public void setDispatchedChild(boolean dispatchedChild) {
        DispatchedChild = dispatchedChild;
        for (FrameInterface fi : frames)
            fi.setDispatchChild(DispatchedChild);
        if (DispatchedChild)
            setOnDragListener(
                    new SectionDragListener(normalShape, enterShape)
            );
    }

    OnPageChangeListener mOnPageChangeListener;

    public void setOnPageChangeListener(OnPageChangeListener onPageChangeListener) {
        this.mOnPageChangeListener = onPageChangeListener;
    }



    /**
     * Set in onAttachedToWindow or through the setter; autoScrollContainer does nothing while it
     * is null, and getCenterCurrentView needs it.
     */
    private TwoDScrollView containerScrollView;

    /**
     * Only acts when the parent is a TwoDScrollView. The laid-out hit rect is used, falling back
     * to the stored rect while the container has no size. The zoom is 0.8 times the tighter of the
     * two fit ratios: a 1000 by 800 view and a 500 by 800 frame give min(2, 1) * 0.8 = 0.8. The
     * scroll target offsets the frame by half the leftover space, so it sits centered.
     */
    public void scrollToFrame(FrameInterface frame) {
        if (frame == null)
            return;
        if (getParent() instanceof TwoDScrollView) {
            TwoDScrollView scrollView = (TwoDScrollView) getParent();
            Rect rectFrame = new Rect();
            frame.getViewGroup().getHitRect(rectFrame);
            if (rectFrame.width() == 0 || rectFrame.height() == 0)
                rectFrame = frame.getRectPositionInMotherPage();
            Rect rectMother = new Rect();
            scrollView.getLocalVisibleRect(rectMother);
            float scaleX = rectMother.width() / (float) rectFrame.width();
            float scaleY = rectMother.height() / (float) rectFrame.height();
            float scale = Math.min(scaleX, scaleY);
            scale = 0.8f * scale;
            float witdDiff = (rectMother.width() - rectFrame.width()) / 2;
            float heightDiff = (rectMother.height() - rectFrame.height()) / 2;
            scrollView.scrollToPosition(
                    (int) (frame.getViewGroup().getX() - witdDiff)
                    , (int) (frame.getViewGroup().getY() - heightDiff));
            Log.v(TAG_LOG, "GoTo:   scale= " + scale + "   getPivotX()= " +
                    getPivotX() + " X_Module=" + frame.getViewGroup().getX() + "     rect_mother.width=" + rectMother.width() + "   dx=" + witdDiff);
            scrollView.setScaleChild(scale, rectFrame.centerX(), rectFrame.centerY());
        }
    }

    /**
     * The frame is flipped out with no delay before the section takes it in.
     */
    public void attachFrameToSection(FrameInterface frame, SectionInterface sectionParent) {
        FlipAnimator.flipOut(frame, null, 0);
		sectionParent.attachToFrame(frame);
    }

    public void relinkSection(SectionInterface sectionInterface) {
        sectionInterface.canLinkSection(sectionInterface);
    }

    public void resetSectionTools() {
        if (mMotherPageTools != null)
            mMotherPageTools.setSectionToolsInterface(null, false);
        for (FrameInterface frame : frames) {
            for (int i = 0; i < frame.getSections().size(); i++) {
                frame.getSections().valueAt(i).refresh();
            }
        }
    }

    /**
     * Truncates toward zero; at density 2.0, 50dp gives 100 px.
     */
    public int dpToPx(float dpValue) {
        return (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, dpValue,
                getResources().getDisplayMetrics());
    }

    public void applyMinimumSize() {
        setMinimumWidth(motherProperties.Width);
        setMinimumHeight(motherProperties.Height);
    }

    /**
     * Each addView overload returns without adding in run-time mode; the overloads that take
     * params still set them on the child first.
     */
    @Override
    public void addView(final View child) {
        if (Mode_Runtime) return;
        super.addView(child);
    }

    @Override
    public void addView(final View child, final int index) {
        if (Mode_Runtime) return;
        super.addView(child, index);
    }

    @Override
    public void addView(final View child, final int width, final int height) {
        if (Mode_Runtime) return;
        super.addView(child, width, height);
    }

    @Override
    public void addView(final View child, final ViewGroup.LayoutParams params) {
        child.setLayoutParams(params);
        if (Mode_Runtime) return;
        super.addView(child, params);
    }

    @Override
    public void addView(final View child, final int index, final ViewGroup.LayoutParams params) {
        child.setLayoutParams(params);
        if (Mode_Runtime) return;
        super.addView(child, index, params);
    }

    /**
     * Children are drawn first, so the dragged bitmap and its shadows appear on top. Nothing extra
     * is drawn unless a drag has been detected and is either dragging or settling. save and
     * restore keep the translation from leaking into later drawing.
     */
    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (!draggedItem.detecting || !(draggedItem.dragging || draggedItem.isSettling())) {
            return;
        }

        // Translate the canvas into position and draw the shadow.
        canvas.save();
        canvas.translate(draggedItem.getLeftPosition(), draggedItem.getTopPosition());
        draggedItem.viewDrawable.draw(canvas);
        final int l = draggedItem.viewDrawable.getBounds().left;
        final int r = draggedItem.viewDrawable.getBounds().right;
        final int t = draggedItem.viewDrawable.getBounds().top;
        final int b = draggedItem.viewDrawable.getBounds().bottom;
        // Draw bottom shadow
        dragBottomShadowDrawable.setBounds(l, b, r, b + dragShadowHeight);
        dragBottomShadowDrawable.draw(canvas);
        // Draw the top shadow when available
        if (dragTopShadowDrawable != null) {
            dragTopShadowDrawable.setBounds(l, t - dragShadowHeight, r, t);
            dragTopShadowDrawable.draw(canvas);
        }
        canvas.restore();
    }

    private DraggedItem draggedItem;
    private int dragShadowHeight;
    private Drawable dragTopShadowDrawable, dragBottomShadowDrawable;
    /**
     * Never intercepts a DOWN. The handle's listener runs during that same DOWN, after this
     * method, and sets detecting, so the first MOVE of the gesture is intercepted here, the view
     * is lifted, and true routes the rest of the gesture to onTouchEvent. A POINTER_UP only falls
     * through to the cleanup when it is the active pointer that went up.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        Log.v(TAG_LOG, "onInterceptTouchEvent > " + event);
        if (!Enable_Draggable)
            return super.onInterceptTouchEvent(event);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                if (draggedItem.detecting) {
                    return false;
                }
                activePointerId = MotionEventCompat.getPointerId(event, 0);

                return false;
            }

            case MotionEvent.ACTION_MOVE: {
                if (!draggedItem.detecting) {
                    return false;
                }
                if (MotionEvent.INVALID_POINTER_ID == activePointerId) {
                    return false;
                }
                beginDragAt((int) event.getX(), (int) event.getY());
                return true;
            }

            case MotionEvent.ACTION_POINTER_UP:
                if (MotionEventCompat.getPointerId(event, MotionEventCompat.getActionIndex(event)) != activePointerId) {
                    break;
                }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
                clearActivePointer();
                if (draggedItem.detecting) {
                    draggedItem.reset();
                }
                break;
            }
        }
        return false;
    }
    /**
     * A DOWN reaches here only if no child consumed it; when a handle has just set detecting, the
     * lift starts right away. UP or CANCEL ends a drag in progress or drops a detection that never
     * lifted, and finishSwap runs on every such event, whether or not a drag happened.
     */
    @Override
    @SuppressLint("ClickableViewAccessibility")
    public boolean onTouchEvent(MotionEvent event) {
        if (!Enable_Draggable)
        return false;
        final int action = MotionEventCompat.getActionMasked(event);

        switch (action) {
            case MotionEvent.ACTION_DOWN: {
                if (!draggedItem.detecting || draggedItem.isSettling()) {
                    return false;
                }
                beginDragAt((int) event.getX(), (int) event.getY());
                return true;
            }

            case MotionEvent.ACTION_POINTER_UP:
                if (MotionEventCompat.getPointerId(event, MotionEventCompat.getActionIndex(event))
                        != activePointerId) {
                    break;
                }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
                clearActivePointer();
                if (draggedItem.dragging) {
                    finishDrag();
                } else if (draggedItem.detecting) {
                    draggedItem.reset();
                }
                if (swapListener!=null)
                swapListener.finishSwap();
                return true;
            }

            case MotionEvent.ACTION_MOVE: {
                if (!draggedItem.dragging) {
                    return false;
                }
                if (MotionEvent.INVALID_POINTER_ID == activePointerId) {
                    return false;
                }
                continueDrag((int) event.getX(), (int) event.getY());
                return true;
            }
        }

        return false;
    }
    /**
     * Picks up the scroll view here, once the page has a parent, and resizes the page to fit its
     * frames.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        if (getParent() instanceof TwoDScrollView) {
            Log.v(TAG_LOG, "onAttachedToWindow > getParent()= " + getParent());
            setContainerScrollView((TwoDScrollView) getParent());
            updateContentBounds();
        }
    }
    /**
     * Throws on null arguments. The child must already be a direct child of this page; otherwise
     * only an error is logged and the handle stays inert. The marker is keyed by the child's index
     * at the moment of the call.
     */
    public void setViewDraggable(View child, View child_dragHandle) {
        if (child == null || child_dragHandle == null) {
            throw new IllegalArgumentException(
                    "Draggable children and their drag handles must not be null.");
        }
        if (this == child.getParent()) {
            child_dragHandle.setOnTouchListener(new DragHandleTouchListener(child));
            draggableChildren.put(indexOfChild(child), new DraggableChild());
        } else {
            Log.e(TAG_LOG, child + " is not a child, cannot make draggable.");
        }
    }
    /**
     * Starts a drag detection on DOWN and returns false, so the event stays unconsumed by this
     * listener and goes on to the handle's own handling and then to the page.
     */
    private class DragHandleTouchListener implements OnTouchListener {
        private final View view;

        DragHandleTouchListener(View v) {
            view = v;
        }

        @Override
        @SuppressLint("ClickableViewAccessibility")
        public boolean onTouch(View v, MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                beginDragHandle(v, view);
            }
            return false;
        }
    }
    /**
     * Empty marker stored in draggableChildren for each registered child.
     */
    private class DraggableChild {
    }
    private SparseArray<DraggableChild> draggableChildren;
    public void setContainerScrollView(TwoDScrollView containerScrollView) {
        this.containerScrollView = containerScrollView;
    }
    /**
     * A second handle press during a detection is ignored. The scroll view is asked not to
     * intercept, so it does not take the gesture for panning instead of the drag.
     */
    private void beginDragHandle(View view_handler, View view) {
        if (draggedItem.detecting)
            return;
        draggedItem.view_handler = view_handler;
        draggedItem.start(view);
         if (containerScrollView != null) {
            containerScrollView.requestDisallowInterceptTouchEvent(true);
        }

    }
    /**
     * Vibrates, records the clamped touch point, hides the real view so only the bitmap shows, and
     * keeps parents from taking the rest of the gesture.
     */
    private void beginDragAt(int x, int y) {
        Vibration.vibrate(getContext());
        draggedItem.setDragX( x );
        draggedItem.setDragY( y );
        // Hide the original view and start dragging.
        draggedItem.liftView();
        requestDisallowInterceptTouchEvent(true);
    }
    /**
     * The frame whose handle was pressed gets its rect moved to the spot where the bitmap was
     * drawn, and updateBluePrintPosition then moves the container and blueprint to match. reset
     * afterwards restores the visibility recorded at the start, overriding the VISIBLE set just
     * before, so a view that started hidden ends hidden.
     */
    private void finishDrag() {
        // Settle dragged view in it's new location.
        draggedItem.stopDragging();
        // The cast changes only the compile-time type, so keySet is linked as Map's Set-returning
        // method; the call still dispatches to ConcurrentHashMap.
        for (FrameInterface frame:((AbstractMap<FrameInterface, View>) map_frame_moveHandler).keySet())
            if (map_frame_moveHandler.get(frame)==draggedItem.view_handler) {
                frame.getRectPositionInMotherPage().offsetTo(draggedItem.getLeftPosition(),draggedItem.getTopPosition());
                updateBluePrintPosition(frame);
            }
        if (draggedItem.view_handler!=null) {
            draggedItem.view_handler.setX(draggedItem.getHandleLeft());
            draggedItem.view_handler.setY(draggedItem.getHandleTop());
        }
        draggedItem.view.setVisibility(View.VISIBLE);
        draggedItem.reset();
        updateContentBounds();
    }
    /**
     * Moves the handle so it is centered on the touch point, invalidates so dispatchDraw repaints
     * the bitmap, then checks for edge scrolling.
     */
    private void continueDrag(int x, int y) {
        draggedItem.setDragX(x);
        draggedItem.setDragY(y);
        if (draggedItem.view_handler!=null) {
            draggedItem.view_handler.setX(draggedItem.getHandleLeft());
            draggedItem.view_handler.setY(draggedItem.getHandleTop());
        }
        invalidate();
        autoScrollContainer();
    }
    /**
     * Measures the handle's screen position relative to the scroll view. Within
     * scrollSensitiveArea of an edge, the step grows toward MAX_DRAG_SCROLL_SPEED as the handle
     * nears it: with a 100 px band, 32 px max and the handle 10 px from the left, smoothstep(100,
     * 0, 10) is about 0.99 and dx is -31. Only one update stays queued, because the old runnable
     * is removed before a new one is posted.
     */
    private void autoScrollContainer() {
        if (containerScrollView == null) {
            return;
        }
        int left[] = new int[2];
        draggedItem.view_handler.getLocationOnScreen(left);
        int right[] = new int[2];
        containerScrollView.getLocationOnScreen(right);
        int top = containerScrollView.getScrollY();
        int dragTop = left[1] - right[1];
        int dragLeft = left[0] - right[0];
        int left2 = containerScrollView.getScrollX();
        int dx = 0;
        int dy = 0;
        final int height = containerScrollView.getMeasuredHeight();
        final int width = containerScrollView.getMeasuredWidth();
        if (dragLeft < scrollSensitiveArea) { // left side
            dx = (int) (-MAX_DRAG_SCROLL_SPEED * smoothstep(scrollSensitiveArea, 0, dragLeft));
        } else if (dragLeft > width - scrollSensitiveArea) { // right side
            dx = (int) (MAX_DRAG_SCROLL_SPEED * smoothstep(width - scrollSensitiveArea, width, dragLeft));
        }
        if (dragTop < scrollSensitiveArea) { // top side
            dy = (int) (-MAX_DRAG_SCROLL_SPEED * smoothstep(scrollSensitiveArea, 0, dragTop));
        } else if (dragTop > height - scrollSensitiveArea) { // bottom side
            dy = (int) (MAX_DRAG_SCROLL_SPEED * smoothstep(height - scrollSensitiveArea, height, dragTop));
        }
        if (dx != 0 || dy != 0) {
            containerScrollView.removeCallbacks(dragUpdater);
            containerScrollView.scrollByDelta(dx, dy);
            // Scroll offsets are captured before scrollByDelta, so the posted check can tell
            // whether the view really moved.
            final int updatedTop = top;
            final int updatedLeft = left2;
            final int updatedDx = dx;
            final int updatedDy = dy;
            dragUpdater = () -> updateDragPosition(updatedTop, updatedLeft, updatedDx, updatedDy);
            containerScrollView.post(dragUpdater);
        }
    }
    private Runnable dragUpdater;
    /**
     * If the scroll view actually moved, the drag is shifted by the same delta through
     * continueDrag, which checks the edges again; this repeats while the finger rests near an edge
     * and stops once dragging ends or the scroll offset no longer changes.
     */
    private void updateDragPosition(int top, int left, int dx, int dy) {
        if (draggedItem.dragging && (top != containerScrollView.getScrollY()
                || left != containerScrollView.getScrollX())) {
            continueDrag(draggedItem.X + dx, draggedItem.Y + dy);
        }
    }
/**
 * State of the single drag in progress: start sets detecting when a handle is pressed, liftView
 * sets dragging, stopDragging clears dragging, and reset clears everything else. X and Y hold the
 * last touch point in page coordinates.
 */
private class DraggedItem {

    boolean dragging;
    boolean detecting;
    View view;
    private BitmapDrawable viewDrawable;
    private int startVisibility;
    private int X;
    private int Y;
    private ValueAnimator settleAnimation;
    View view_handler;
    DraggedItem() {
        reset();
    }
    /**
     * The bitmap is captured at this moment, so changes to the view during the drag do not show
     * until it is visible again.
     */
    void start(View v) {
        view = v;
        startVisibility = v.getVisibility();
        viewDrawable = createDragDrawable(v);
        X = 0;
        Y = 0;
        settleAnimation =  null;
        detecting = true;
    }
    void liftView() {
        if (MotherPage.this.swapListener!=null)
            MotherPage.this.swapListener.beginSwap(view);
        view.setVisibility(View.INVISIBLE);
        dragging = true;
    }
    /**
     * Keeps X at least the handle's width, so the centered handle's left edge stays at least half
     * a handle inside the page; setDragY does the same for Y. view_handler must be set before
     * either is called.
     */
    public void setDragX(int x) {
        if (x < view_handler.getMeasuredWidth())
            x=view_handler.getMeasuredWidth();
        this.X = x;
    }
    public void setDragY(int y) {
        if (y < view_handler.getMeasuredHeight())
            y=view_handler.getMeasuredHeight();
        this.Y = y;
    }

    /**
     * Places the frame so its right edge meets the handle's right edge. With X = 600, a 96 px
     * handle and an 800 px view, the left is 600 - 800 + 48 = -152, and the right edge is 648, the
     * handle's right edge.
     */
    int getLeftPosition() {

        return X-view.getMeasuredWidth()+view_handler.getMeasuredWidth()/2;
    }

    /**
     * Puts the frame's top SIZE_TOP_TOOLS below the handle's bottom, the same gap
     * recalculateFramePosition uses: Y = 300, a 96 px handle and 172 give 520, while the handle's
     * top is 252.
     */
    int getTopPosition() {
        return Y+SIZE_TOP_TOOLS+view_handler.getMeasuredHeight()/2;
    }

    int getHandleLeft(){
        return X-view_handler.getMeasuredWidth()/2;
    }
    int getHandleTop(){
        return Y-view_handler.getMeasuredHeight()/2;
    }
    void stopDragging() {
        if (MotherPage.this.swapListener!=null)
            MotherPage.this.swapListener.endSwap();
        dragging = false;
    }
    boolean isSettling() {
        return settleAnimation != null;
    }
    /**
     * Restores the view's visibility as recorded in start and ends any settle animation at once.
     * startVisibility -1 marks that no view is held; the constructor calls this while view is
     * still null.
     */
    void reset() {
        detecting = false;
        if (view != null)
            view.setVisibility(startVisibility);
        view = null;
        startVisibility = -1;
        viewDrawable = null;
        if (settleAnimation != null) {
            // Terminate any end-of-drag settle animation immediately.
            settleAnimation.end();
        }
        settleAnimation = null;
    }
}
    /**
     * -1 means no active pointer.
     */
    private int activePointerId = -1;
    /**
     * Width of the band along each edge of the scroll view where a drag scrolls it.
     */
    private int scrollSensitiveArea = dpToPx(50);
    /**
     * Receives beginSwap when a view is lifted, endSwap when the drag stops, and finishSwap on
     * every UP or CANCEL seen by onTouchEvent.
     */
    private SwapListener swapListener;

    public void setSwapListener(SwapListener swapListener) {
        this.swapListener = swapListener;
    }
    public SwapListener getSwapListener() {
        return swapListener;
    }

    /**
     * onFrameAdded is called at the end of addFrame and onFrameRemoved near the end of
     * removeFrame.
     */
    public interface OnPageChangeListener {

        void onFrameAdded(FrameInterface fl);
        void onFrameRemoved(FrameInterface fl);
    }
    public interface SwapListener {
        void beginSwap(View viewSwap);
        void finishSwap();
        void endSwap();
    }
    /**
     * The listener receives onCloseRequested after a frame enters the run frame and
     * onRunFrameHidden after exitRunFrame puts one back.
     */
    public void setRunFrameModeInterface(RunFrameModeListener runFrameModeListener){
        this.mRunFrameModeInterface=runFrameModeListener;
    }
}
