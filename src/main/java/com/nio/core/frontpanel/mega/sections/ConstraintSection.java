/*
 * An editable canvas: a ConstraintLayout whose children are modules that one finger can select,
 * drag, resize and scroll around, with a ConstraintDrawer child (id 1) drawing the selection over
 * them. Touches pass through onInterceptTouchEvent to onTouchEvent. onTouchEvent feeds every event
 * to the drawer, picks a child on press through handleTouchDown and findChildAt, moves it on move
 * by rewriting editorAbsoluteX/Y, and on release records history and saves the child's index and
 * rotation into its Module. The drawer reports handle drags back through mBoundChangeListener,
 * which resizes the linked child. The flags RUN_MODE, Scroll_Mode, MODE_SCROLLER and MODE_RESIZE
 * are set by earlier events and decide which branch each later event takes.
 */
package com.nio.core.frontpanel.mega.sections;

import android.annotation.SuppressLint;
import android.content.ClipData;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.PointF;
import android.graphics.Rect;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LayoutAnimationController;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;

import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.constraintlayout.widget.Guideline;
import androidx.transition.AutoTransition;
import androidx.transition.Transition;
import androidx.transition.TransitionListenerAdapter;
import androidx.transition.TransitionManager;

import com.nio.core.frontpanel.ModulePositioner;
import com.nio.core.frontpanel.layout.LayoutParamConverter;
import com.nio.core.frontpanel.mega.blueprints.BluePrintConstraintDrawerLayout;
import com.nio.core.frontpanel.mega.blueprints.host.SectionHost;
import com.nio.core.frontpanel.mega.constraint.ConstraintDrawer;
import com.nio.core.frontpanel.mega.constraint.ConstraintTransitionHelper;
import com.nio.core.frontpanel.mega.drag.ItemTouchListener;
import com.nio.core.frontpanel.mega.frames.FrameInterface;
import com.nio.core.frontpanel.mega.sections.properties.SectionProperties;
import com.nio.core.frontpanel.mega.sections.tools.SectionToolsInterface;
import com.nio.core.module2.ModuleSettingDialog;
import com.nio.xcore.Module;
import com.nio.xcore.backpanel.BackPanel;
import com.nio.xcore.backpanel.ModuleChangeListener;
import com.nio.xcore.frontpanel.FrontPanel;
import com.nio.xcore.frontpanel.ModuleSelectListener;
import com.nio.xcore.frontpanel.params.LayoutParamSerialize;
import com.nio.xcore.frontpanel.params.UILayoutParams;

import java.util.ArrayList;
import java.util.concurrent.ConcurrentLinkedQueue;

import nio.core_nio.R;

/**
 * Editable section that hosts modules inside a ConstraintLayout.
 */

public class ConstraintSection extends ConstraintLayout implements SectionInterface, SectionToolsInterface, FrontPanel {
    private static final String TAG_LOG = "ConstraintSection";
    /**
     * Fed each event in onTouchEvent; a recognised double tap consumes the event before the drawer
     * or the selection logic sees it.
     */
    GestureDetector gestureDetector_DoubleTap;
    /**
     * Background frame, built in initFromAttributes only while RUN_MODE is false; setRunMode hides
     * it in run mode and changePageSize resizes it to the sheet.
     */
    FrameLayout BG_LAYER;
    ScaleListener mScale_Listener;
    public int Child_UID = 0;
    public Boolean Has_Background = true;
    /**
     * Hit rect of the selected child when the gesture began; together with mChildEndRect it is
     * passed to mListener when the gesture ends.
     */
    private Rect mChildStartRect;
    private Rect mChildEndRect;
    /**
     * Scroll offsets sampled at the start of each scroll step; setPositionChildInScreen adds them
     * to screen coordinates, so they hold the offset seen at the latest scroll move.
     */
    public int x_scroll = 0;
    public int y_scroll = 0;
    /**
     * Sheet size set by changePageSize; -1 means unset, and scrolling then falls back to the
     * measured size.
     */
    public int sheet_width = -1;
    public int sheet_height = -1;
    /**
     * When true and Scroll_Mode is false, touches go to the children and to the base class instead
     * of the editor.
     */
    public Boolean RUN_MODE = false;
    public Boolean Scroll_Mode = false;
    /**
     * Set by createSection; when true, getBluePrintInterface returns null, so every blueprint
     * refresh made through it is skipped.
     */
    boolean isInRunTimeMode = false;
    SectionProperties mSectionProperties = new SectionProperties(1);
    /**
     * Distance past the section's edges at which a held child is handed to platform drag and drop;
     * the 20 is replaced by 12dp in initFromAttributes.
     */
    int BOUND_OFFSET_DRAG_OUT = 20;
    /**
     * Width of the strip at each screen edge, 8dp, in which a press is refused; it is measured on
     * raw screen X.
     */
    int Threshold_Side_Margin_Handle_Touch;
    /**
     * mark for scroll mode on current
     */
    Boolean MODE_SCROLLER = false;
    /**
     * mark for scaling  mode on current
     */
    Boolean MODE_RESIZE = false;
    ModuleChangeListener historyInterface;
    /**
     * History record for the current drag: created with the old params on the first move,
     * completed and sent on release, then cleared. While it is non-null, a release skips the
     * short-tap reselection.
     */
    ModuleChangeListener.ParamInfo paramInfo = null;
    /**
     * This section's own hit rect, refreshed in onSizeChanged; its width and height bound the
     * drag-out test.
     */
    Rect HitRectThis = new Rect();
    /**
     * Visual scale applied by setScale around the top-left corner; the scroll bounds divide the
     * view size by it.
     */
    float mScale = 1.0f;
    SectionHost bluePrintInterface;
    /**
     * Selection overlay child that carries id 1. It is removed and re-added to change its z-order,
     * and each re-add is followed by setId(1) because addView gives it a new id.
     */
    ConstraintDrawer mDrawView;
    ModulePositioner mPositioner_FrontPanel;
    BackPanel mBackPanel;
    /**
     * Child picked by the last press; findChildAt checks it first, so further presses inside it
     * keep it selected.
     */
    View previousSelectedChild;
    FrameInterface frameParent;
    /**
     * Last touch position in view coordinates, without the scroll offset; each scroll step uses
     * the distance from it.
     */
    private float X_pre, Y_pre;
    /**
     * Press position in scrolled coordinates; a drag offsets the child's press-time bounds by the
     * finger's distance from it.
     */
    private PointF mStartTouch;
    private View mSelectedChild;
    private ChildRectListener mListener;
    private ModuleSelectListener mChildSelectListener;
    /**
     * Set by setDispatchChild; while true, onTouchEvent forwards every event to the selected child
     * and handles none itself.
     */
    boolean MOVE_CHILD_TO_OUT = false;

    /**
     * Only the end callback does work here: it redraws the drawer and blueprint. The others are empty.
     */
    Transition.TransitionListener constrain_transition = new TransitionListenerAdapter() {
        @Override
        public void onTransitionEnd(Transition transition) {
            refreshDrawer();
        }

        @Override
        public void onTransitionStart(Transition transition) {
        }

        @Override
        public void onTransitionCancel(Transition transition) {
        }

        @Override
        public void onTransitionPause(Transition transition) {
        }
    };
    /**
     * Replaced by the display width in initFromAttributes; the edge-strip test uses it as the
     * right screen edge.
     */
    int screen_widthPixels = Integer.MAX_VALUE;
    /**
     * Views queued by applySerializedParams with immediate apply. onLayout adds each one with
     * addViewInLayout and drops it from the queue, so they join without a further layout request.
     */
    ConcurrentLinkedQueue<View> linkedDeque_View_Pending_to_Add = new ConcurrentLinkedQueue<>();
    /**
     * Used by setLayoutParamForChild; the listener added in the constructor refreshes the drawer
     * when it ends.
     */
    Transition transition = new AutoTransition();
    ConstraintDrawer.BoundChangeListener mBoundChangeListener = new ConstraintDrawer.BoundChangeListener() {
        @Override
        public void onBoundsChanged(int left, int top, int right, int bottom) {
            Log.d(TAG_LOG, "listener drw Percent > left:" + left + "  top:" + top);

            // The bounds come from the drawer, so the child is taken from its link rather than
            // from the touch state; with no linked view nothing changes.
            mSelectedChild = mDrawView.getLink_view();
            if (mSelectedChild == null) return;
            mSelectedChild.setRotation(mDrawView.angle);
            LayoutParams lp = (LayoutParams) mSelectedChild.getLayoutParams();
            Boolean sizeChanged = false;
            int selectedChildId = mSelectedChild.getId();
            int newheight = bottom - top;
            int newwidth = right - left;
            Log.d(TAG_LOG, "mSelectedChild.getId()= " + selectedChildId + "     bottom-top:" + newheight + "  right-left:" + newwidth);

            // The new top-left corner becomes the child's editor position.
            lp.editorAbsoluteX = left;
            lp.editorAbsoluteY = top;

            // A fixed width (>0) always follows the drawer. A wrap or match-constraint width is
            // kept unless the drawn width differs from the measured one by more than 32dp. At
            // density 2 that is 64px: a child measured at 100px and dragged to 150px keeps its
            // wrap width, while one dragged to 180px gets width 180.
            if (lp.width > 0 || Math.abs(mSelectedChild.getMeasuredWidth() - Math.abs(newwidth)) > dpToPx(32)) {
                lp.width = Math.abs(newwidth);
                // Zero is match-constraint in ConstraintLayout, so a collapsed box is clamped to
                // 1px.
                if (lp.width == 0) lp.width = 1;
            }
            if (lp.height > 0 || Math.abs(mSelectedChild.getMeasuredHeight() - Math.abs(newheight)) > dpToPx(32)) {
                lp.height = Math.abs(newheight);
                if (lp.height == 0) lp.height = 1;
            }
            applyLayoutParams(mSelectedChild, lp);

            // Compared with the current laid-out size rather than the params, so only a real
            // resize triggers the relayout and the listener updates below.
            if (newheight != mSelectedChild.getHeight() || newwidth != mSelectedChild.getWidth()) {
                sizeChanged = true;
            }

            if (sizeChanged) {
                // The params are applied again after the layout request; the tools drawer and the
                // module listener then see the new size.
                mSelectedChild.requestLayout();
                mSelectedChild.invalidate();
                applyLayoutParams(mSelectedChild, lp);
                if (hasToolsDrawer()) {
                    getFrameParent().getMotherParent().getToolsDrawer().onViewSelected(mSelectedChild);
                }
                if (getFrameParent().getMotherParent().getModuleSelectListener() != null) {
                    getFrameParent().getMotherParent().getModuleSelectListener().onChildParamUpdated(mSelectedChild);
                }
            }

            if (getBluePrintInterface() != null) {
                getBluePrintInterface().refresh();
            }
            // Runs for every bounds change, resize or not, so the owner records the new position.
            getFrameParent().getMotherParent().notifyViewParamChanged(mSelectedChild, ConstraintSection.this);
        }
    };

    Context context;

    AttributeSet attrs;
    int defStyleAttr;

    /**
     * Inflated children get the nested LayoutParams, which matches checkLayoutParams, since it
     * rejects any other type.
     */
    @Override
    public ConstraintLayout.LayoutParams generateLayoutParams(AttributeSet attrs) {
        return newConstraintParams(attrs);
    }

    /**
     * The properties passed here replace those the constructor read from XML. The view id comes
     * from properties.ViewID, and type is set to 1 on the same object that is now stored.
     */
    public static ConstraintSection createSection(Context context, SectionProperties properties, boolean isInRunTimeMode) {

        ConstraintSection instance = new ConstraintSection(context);
        instance.setInRunTimeMode(isInRunTimeMode);
        instance.setSectionProperties(properties);
        instance.setId(properties.ViewID);
        properties.type = 1;
        return instance;
    }

    /**
     * Every constructor ends here. The transition listener and the positioner are set up before
     * initFromAttributes adds the drawer child.
     */
    public ConstraintSection(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        transition.addListener(constrain_transition);
        this.context = context;
        this.attrs = attrs;
        this.defStyleAttr = defStyleAttr;
        mPositioner_FrontPanel = new ModulePositioner(this);
        initFromAttributes(context, attrs);
    }

    public ConstraintSection(Context context) {
        this(context, null);
    }

    public ConstraintSection(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Visual bounds: the layout position plus the translation, with the laid-out size. A view at
     * left 40 with translationX 10 and width 100 gives left 50 and right 150.
     */
    private static void copyViewBounds(final View view, final Rect rect) {
        rect.left = (int) (view.getLeft() + view.getTranslationX());
        rect.top = (int) (view.getTop() + view.getTranslationY());
        rect.right = rect.left + view.getWidth();
        rect.bottom = rect.top + view.getHeight();
    }

    /**
     * Builds the editor state. reinitialize runs it again after removeAll, so it adds the drawer
     * child afresh each time. The dp thresholds and the screen width are resolved here because
     * they need resources.
     */
    private void initFromAttributes(Context context, AttributeSet attrs) {

        BOUND_OFFSET_DRAG_OUT = dpToPx(12);
        Threshold_Side_Margin_Handle_Touch = dpToPx(8);
        screen_widthPixels = getResources().getDisplayMetrics().widthPixels;
        //------------get param from xml---------------
        TypedArray ta = context.getTheme().obtainStyledAttributes(attrs, R.styleable.SectionInterface, 0, 0);
        try {
            // Missing attributes fall back to SectionID -1 and type 0; the TypedArray is recycled
            // even if reading fails.
            getSectionProperties().SectionID = ta.getInteger(R.styleable.SectionInterface_SectionID, -1);
            getSectionProperties().SectionShortDescription = ta.getString(R.styleable.SectionInterface_SectionShortDescription);
            getSectionProperties().SectionShowType = ta.getInteger(R.styleable.SectionInterface_SectionType, 0);
        } finally {
            ta.recycle();
        }
        //------------end get prama---------------

        setLayoutDirection(ViewGroup.LAYOUT_DIRECTION_LTR);
        //------------initialize parameters---------
        mStartTouch = null;
        mSelectedChild = null;
        mListener = null;
        mChildStartRect = null;
        mChildEndRect = null;

        //------------settup and add ConstraintDrawer Section background view---------
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

        lp.startToStart = LayoutParams.PARENT_ID;
        lp.topToTop = LayoutParams.PARENT_ID;
        lp.endToEnd = LayoutParams.PARENT_ID;
        lp.bottomToBottom = LayoutParams.PARENT_ID;


        lp.moved = true;

        if (!RUN_MODE) {
            BG_LAYER = new FrameLayout(context);
            BG_LAYER.setLayoutParams(lp);
            // The tag false marks a non-module child; findChildAt skips views tagged false, so the
            // background and the drawer are never picked as a child.
            BG_LAYER.setTag(false);

        }
        mDrawView = new ConstraintDrawer(context);
        mDrawView.setLayoutParams(lp);
        mDrawView.setTag(false);
        mDrawView.setMinimumWidth(sheet_width);
        mDrawView.setMinimumHeight(sheet_height);
        addView(mDrawView, lp);
        // addView gave the drawer a fresh id because 1 is reserved; setting 1 back lets the
        // constraint set below address it.
        mDrawView.setId(1);
        // Applies the sheet size, as last set by changePageSize, to the drawer.
        ConstraintSet set = new ConstraintSet();
        set.clone(this);
        set.constrainHeight(mDrawView.getId(), sheet_height);
        set.constrainWidth(mDrawView.getId(), sheet_width);
        set.applyTo(this);
        // The drawer reports handle drags through mBoundChangeListener and keeps a back-reference
        // to this section.
        mDrawView.setBoundChangeListener(mBoundChangeListener);
        mDrawView.setLinkViewgroup(this);

        //------------default animation---------
        Animation inAnimation = new TranslateAnimation(
                Animation.ABSOLUTE, 0.0f, Animation.ABSOLUTE,
                0.0f, Animation.RELATIVE_TO_PARENT, 1.0f,
                Animation.RELATIVE_TO_PARENT, 0.0f
        );
        inAnimation.setDuration(500);
        inAnimation.setInterpolator(
                new AccelerateInterpolator(1.0f)
        );
        Animation alphaAnim = new AlphaAnimation(0.0f, 1.0f);

        alphaAnim.setDuration(500);
        LayoutAnimationController ctrlr = new LayoutAnimationController(alphaAnim, 0.25f);

        // The fade-in layout animation, with a 0.25 delay per item, is installed only while fewer
        // than five children exist.
        if (getChildCount() < 5) {
            this.setLayoutAnimation(ctrlr);
        }
        gestureDetector_DoubleTap = new GestureDetector(context, new DoubleTapListener());
        // The section tags itself, unlike its children, whose tags are a Module or a Boolean.
        setTag(this);
    }

    /**
     * Chosen whenever the argument's static type is a ConstraintLayout.LayoutParams. It only sets
     * the params, whereas the public ViewGroup.LayoutParams overload below adds the view.
     */
    private void applyLayoutParams(View view, ConstraintLayout.LayoutParams layoutParams) {
        view.setLayoutParams(layoutParams);
    }

    /**
     * Waits for the view's next message-queue turn, so the drawer binds to the bounds produced by
     * the pending layout.
     */
    private void postUpdateChild(View view) {
        view.post(() -> updateChildDrawer(view));
    }

    private void updateChildDrawer(View view) {
        mDrawView.bindToView(view, false);
    }

    /**
     * Coordinates are in scrolled content space. findChildAt also updates MODE_SCROLLER and
     * mChildStartRect as a side effect, so this check changes state.
     */
    private boolean hasChildOrDrawerAt(float x, float y) {
        return mDrawView.isPointInBounds(x, y) || mDrawView.isPointOnControl(x, y) || findChildAt(Math.round(x), Math.round(y), false) != null;
    }

    /**
     * Selection step for a press (remember false) or for a short tap's release (remember true). It
     * resets the resize flag, chooses a child, places the drawer in z-order at that child, and
     * notifies the tools and the listeners. With no child and no control hit, it deselects
     * everything.
     */
    private void handleTouchDown(float x, float y, boolean remember) {
        mStartTouch = null;
        MODE_RESIZE = false;

        // In scroll mode a press only records the start point and turns scrolling on; nothing gets
        // selected.
        if (Scroll_Mode) {
            mStartTouch = new PointF(x, y);
            mSelectedChild = null;
            MODE_SCROLLER = true;
            return;
        }
        //move the drawer back to the bottom of the children
        if (!mDrawView.isPointInBounds(x, y)) {
            // The constraint set is cloned before the drawer is removed and applied once it is
            // back with id 1, so its constraints survive the re-add.
            ConstraintSet set = new ConstraintSet();
            set.clone(this);
            super.removeView(mDrawView);
            addView(mDrawView, 0);
            mDrawView.setId(1);
            set.applyTo(this);
        }
        // A press on a drawer control keeps the current selection, so the handle drag applies to
        // it.
        if (!mDrawView.isPointOnControl(x, y)) {
            mSelectedChild = findChildAt(Math.round(x), Math.round(y), remember);
        }
        previousSelectedChild = mSelectedChild;
        if (mSelectedChild != null) {
            if (hasToolsDrawer()) {
                getFrameParent().getMotherParent().getToolsDrawer().notifyLink(mSelectedChild, this);
            }
            if (getFrameParent().getMotherParent().getModuleSelectListener() != null) {
                getFrameParent().getMotherParent().getModuleSelectListener().onChildSelected(mSelectedChild);
            }
        } else {

            MODE_RESIZE = mDrawView.isPointOnControl(x, y); //<- control being pressed  check
            if (!MODE_RESIZE) {
                if (hasToolsDrawer()) {
                    getFrameParent().getMotherParent().getToolsDrawer().notifyLink(null, null);
                }
                // A press on empty space sends the drawer to the bottom and clears the selection.
                super.removeView(mDrawView);
                addView(mDrawView, 0);
                mDrawView.setId(1);


                mDrawView.clearSelection();
                notifyDeselect();
            }
        }


        if (mSelectedChild != null) {
            // A module marked UI_Locked is reported as selected but cannot be moved: the drawer
            // frame is cleared and mStartTouch stays null, so move events skip the drag branch.
            if (mSelectedChild.getTag() != null && mSelectedChild.getTag() instanceof Module) {
                if (((Module) mSelectedChild.getTag()).getVisualParamsNio().UI_Locked) {
                    mDrawView.clearSelection();
                    notifyChildSelected(mSelectedChild);
                    return;

                }
            }

            // The child's visual bounds at press time become the origin that ACTION_MOVE offsets.
            LayoutParams lp = (LayoutParams) mSelectedChild.getLayoutParams();
            Rect absRect = new Rect();
            copyViewBounds(mSelectedChild, absRect);
            lp.initial = absRect;
            mStartTouch = new PointF(x, y);
            // Kept if findChildAt already set it; otherwise taken from the child's current hit
            // rect.
            if (mChildStartRect == null) {
                mChildStartRect = new Rect();
                mSelectedChild.getHitRect(mChildStartRect);
            }
            //place the drawer at the selected child's index
            super.removeView(mDrawView);
            // After the removal, inserting at the child's index puts the drawer directly below the
            // child.
            addView(mDrawView, indexOfChild(mSelectedChild));
            mDrawView.setId(1);
            //assign selected view to Drawer
            mDrawView.selectView(mSelectedChild);


            notifyChildSelected(mSelectedChild);
        }
    }

    /**
     * Hit test from the top child down. With remember false, a press inside the previous child
     * returns it at once. Views tagged Boolean are skipped when the press is inside the drawer or
     * when the tag is false. With remember true, a hit on the previous child is passed over so
     * that a lower child can be picked.
     */
    private View findChildAt(int x, int y, boolean remember) {
        boolean drawerSelected = mDrawView.isPointInBounds(x, y);
        MODE_SCROLLER = false;
        // pre selectedThrough
        if (!remember && previousSelectedChild != null) {
            Rect tempRect = new Rect();
            previousSelectedChild.getHitRect(tempRect);
            if (tempRect.contains(x, y)) {
                mChildStartRect = tempRect;
                MODE_SCROLLER = false;
                return previousSelectedChild;
            }
        }
        //ready scroll mode while false selected
        boolean mode_scroll = true;
        for (int i = getChildCount() - 1; i >= 0; i--) {
            View child = getChildAt(i);
            Rect tempRect = new Rect();
            child.getHitRect(tempRect);
            if (tempRect.contains(x, y)) {
                //started by selected object
                if (remember && previousSelectedChild == child) {
                    mode_scroll = false;
                } else {
                    //if touch the view under via a mDrawView
                    if ((child.getTag() instanceof Boolean) && (drawerSelected || child.getTag().equals(false))) {
                        continue;
                    }
                    if (remember) previousSelectedChild = child;
                    mChildStartRect = tempRect;
                    MODE_SCROLLER = false;
                    return child;
                }
            }
        }
        // The flag is inverted. No usable hit leaves it true, which yields null with MODE_SCROLLER
        // true. A hit only on the remembered child leaves it false, which yields mSelectedChild
        // with MODE_SCROLLER false.
        if (!mode_scroll) mode_scroll = true;
        else mode_scroll = false;
        MODE_SCROLLER = !mode_scroll;
        return mode_scroll ? mSelectedChild : null;
    }

    /**
     * Returns the nested LayoutParams or null; callers use null to skip views that carry no module
     * data.
     */
    private LayoutParams getConstraintParams(View view) {
        if (view.getLayoutParams() == null) {
            return null;
        }

        if (view.getLayoutParams() instanceof LayoutParams) {
            return (LayoutParams) view.getLayoutParams();
        }
        return null;
    }


    /**
     * Notifies the owner first, even for a null child. Then, for a child whose params carry a
     * Module, it rewrites every child's stored index and copies this child's rotation into its
     * module.
     */
    private void saveChildParam(View child) {
        getFrameParent().getMotherParent().notifyViewParamChanged(child, this);
        if (child == null) {
            Log.e(TAG_LOG, "saveParam > child=null");
            return;
        }
        LayoutParams lp = getConstraintParams(child);
        if (lp == null || lp.mTemplate == null) return;

        updateChildPositions();
        lp.mTemplate.getUILayoutParam().rotation = child.getRotation();
    }

    /**
     * Stores each child's current z-order index in its module; it runs after every reordering so
     * that a saved layout keeps the stacking.
     */
    private void updateChildPositions() {
        for (int i = 0; i < getChildCount(); i++) {
            LayoutParams param = getConstraintParams(getChildAt(i));
            if (param == null || param.mTemplate == null) continue;
            param.mTemplate.getUILayoutParam().index_position = i;
        }
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
    }


    /**
     * Pending views are attached before the base layout, so this pass measures and places them;
     * the concurrent queue allows removal while iterating.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        for (View view : linkedDeque_View_Pending_to_Add) {
            addViewInLayout(view, -1, view.getLayoutParams(), true);
            linkedDeque_View_Pending_to_Add.remove(view);
        }
        super.onLayout(changed, l, t, r, b);
    }

    /**
     * Only the nested LayoutParams pass, so the framework regenerates params of any other type.
     */
    @Override
    public boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        boolean t = super.checkLayoutParams(p);
        t = t && p instanceof LayoutParams;
        return t;
    }

    ModuleChangeListener getHistoryInterfaceFromMother() {
        return getFrameParent().getMotherParent().getModuleChangeListener();
    }


    /**
     * In run mode without scrolling, and for multi-finger gestures, the children keep the events.
     * Otherwise the section takes the gesture whenever the press hits a child or the drawer, a
     * child is selected, or a scroll or resize is active, and it asks its ancestors not to
     * intercept.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {

        if (RUN_MODE && !Scroll_Mode) {
            requestDisallowInterceptTouchEvent(false);
            return false;
        }
        if (event.getPointerCount() > 1) {
            requestDisallowInterceptTouchEvent(false);
            return false;
        }
        float x = event.getX();
        float y = event.getY();
        if (hasChildOrDrawerAt(x + getScrollX(), y + getScrollY()) || mSelectedChild != null || Scroll_Mode || MODE_RESIZE) {
            requestDisallowInterceptTouchEvent(true);


            // During a scroll the current point is recorded, so the first move that onTouchEvent
            // handles steps from here.
            if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {

                if (MODE_SCROLLER) {
                    X_pre = x;
                    Y_pre = y;
                }
                return true;
            }
            return true;
        }
        return false;
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        getHitRect(HitRectThis);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        //only 1-finger touch responsive
        if (event.getPointerCount() > 1) {
            return false;
        }

        if (RUN_MODE && !Scroll_Mode) {
            return super.onTouchEvent(event);
        }
        //transfer to drag&drop listener
        if (mSelectedChild != null && !mDrawView.isBallDragged() && (event.getX() < -BOUND_OFFSET_DRAG_OUT || event.getY() < -BOUND_OFFSET_DRAG_OUT || event.getX() > HitRectThis.width() + BOUND_OFFSET_DRAG_OUT || event.getY() > HitRectThis.height() + BOUND_OFFSET_DRAG_OUT)) {
            ClipData data = ClipData.newPlainText("", "");
            ItemTouchListener.ScaledShadowBuilder shadowBuilder = new ItemTouchListener.ScaledShadowBuilder(mSelectedChild);
            mSelectedChild.startDrag(data, shadowBuilder, mSelectedChild, 0);
            mSelectedChild.setVisibility(INVISIBLE);
            mSelectedChild.dispatchTouchEvent(event);
            return false;
        }

        if (MOVE_CHILD_TO_OUT) {
            if (mSelectedChild != null) {
                mSelectedChild.dispatchTouchEvent(event);
            }
            return false;
        }

        float x = event.getX();
        float y = event.getY();
        // apply the scroll offset, truncated to whole pixels
        float touchX = (int) (getScrollX() + x);
        float touchY = (int) (getScrollY() + y);


        // A recognised double tap consumes the event before the drawer sees it.
        if (Boolean.valueOf(gestureDetector_DoubleTap.onTouchEvent(event))) {
            return true;
        }
        // The drawer gets every remaining event in scrolled coordinates, before the selection
        // logic runs.
        mDrawView.handleTouch(touchX, touchY, event.getAction());
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                // Presses within 8dp of either screen edge are refused. On a 1080px-wide screen at
                // density 2, a raw X below 16 or above 1064 is ignored.
                if (event.getRawX() < Threshold_Side_Margin_Handle_Touch || event.getRawX() > (screen_widthPixels - Threshold_Side_Margin_Handle_Touch)) {
                    return false;
                }
                handleTouchDown(touchX, touchY, false);
                if (MODE_SCROLLER) {
                    X_pre = x;
                    Y_pre = y;
                }
                // The drawer decides whether the press is on a scale handle; X_pre/Y_pre are then
                // set for every press.
                MODE_RESIZE = mDrawView.onScaleTouch(touchX, touchY, event.getAction());
                X_pre = x;
                Y_pre = y;
                return true;
            }
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP: {

                // A release within 500ms of the press, with no drag recorded, runs selection again
                // with remember true. CANCEL also takes this path, so a short tap moves the
                // selection to the next child underneath.
                if (event.getEventTime() - event.getDownTime() < 500 && paramInfo == null) { /*pre- handle touchDown again when it released    ,for multi layers control*/
                    handleTouchDown(touchX, touchY, true);
                }
                // The drawer rebinds once the layout caused by the release has settled.
                if (mSelectedChild != null) {
                    postUpdateChild(mSelectedChild);
                }


                if (paramInfo != null && mSelectedChild != null) /*just saveAs move recognized case*/ {
                    Log.v(this.getClass().getSimpleName(), "triggerSave    MOVE");
                    LayoutParams lp = (LayoutParams) mSelectedChild.getLayoutParams();
                    // The completed before-and-after pair goes to history, followed by a temporary
                    // save.
                    paramInfo.param_new = LayoutParamConverter.toUILayoutParams(lp);
                    notifyParamChanged(paramInfo);
                    paramInfo = null;
                }


                // After a handle drag, the drawer is raised above all children with a high
                // elevation on API 21+, and the linked child's index and rotation are saved.
                if (MODE_RESIZE) {
                    mDrawView.onScaleTouch(touchX, touchY, event.getAction());
                    mDrawView.bringToFront();
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        mDrawView.setElevation(1000);
                    }
                    View linkView = mDrawView.getLink_view();
                    if (linkView != null && getConstraintParams(linkView) != null) {
                        saveChildParam(linkView);
                    }
                }

                // Leaves the switch for the tail below, which saves the child and clears the
                // selection.
                break;
            }

            case MotionEvent.ACTION_MOVE: {
                // A handle drag is driven entirely by the drawer, which reports back through
                // mBoundChangeListener.
                if (MODE_RESIZE) {
                    mDrawView.onScaleTouch(touchX, touchY, event.getAction());
                    X_pre = x;
                    Y_pre = y;
                    return true;
                }
                // Dragging: the history record is taken once with the pre-move params, and the
                // editor position is the press-time bounds plus the finger offset. A child pressed
                // at left 100, with the finger moved from 300 to 340, gets editorAbsoluteX 140.
                if (mSelectedChild != null && mStartTouch != null && !MODE_SCROLLER) {
                    LayoutParams childParams = (LayoutParams) mSelectedChild.getLayoutParams();
                    Module m = ((Module) mSelectedChild.getTag());
                    if (paramInfo == null) {
                        paramInfo = new ModuleChangeListener.ParamInfo(m.getUUID(), LayoutParamConverter.toUILayoutParams(mSelectedChild.getLayoutParams()), null);
                    }
                    float dx = touchX - mStartTouch.x;
                    float dy = touchY - mStartTouch.y;
                    float tx, ty;
                    tx = childParams.initial.left + dx;
                    ty = childParams.initial.top + dy;
                    childParams.editorAbsoluteX = (int) tx;
                    childParams.editorAbsoluteY = (int) ty;

                    if (getBluePrintInterface() != null) {
                        getBluePrintInterface().refresh();
                    }

                    applyLayoutParams(mSelectedChild, childParams);
                    mDrawView.bindToView(mSelectedChild, false);
                    // The drawer is kept above the moved child while dragging.
                    mDrawView.bringToFront();
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        mDrawView.setElevation(1000);
                    }
                    X_pre = x;
                    Y_pre = y;

                    return true;
                }

                // Scrolling: the offset moves opposite to the finger and is held between 0 and the
                // sheet size minus the visible size. With a 2000px sheet, a 1000px-wide view and
                // scale 2, the right bound is 2000 - 500 = 1500.
                if (MODE_SCROLLER) {
                    int dx = (int) (0 - (x - X_pre));
                    int dy = (int) (0 - (y - Y_pre));
                    x_scroll = getScrollX();
                    y_scroll = getScrollY();

                    int mWidth = sheet_width == -1 ? getMeasuredWidth() : sheet_width;
                    int mHeight = sheet_height == -1 ? getMeasuredHeight() : sheet_height;

                    int Bound_Right = (int) (mWidth - getWidth() / mScale);
                    int Bound_Bottom = (int) (mHeight - getHeight() / mScale);


                    // Each edge check zeroes the step when the offset is already at that edge.
                    // clampNonNegative keeps a bound at 0 when the sheet is smaller than the
                    // visible area.
                    if (dx < 0 && x_scroll <= 0) {
                        scrollTo(0, y_scroll);
                        dx = 0;
                    }
                    if (dy < 0 && y_scroll <= 0) {
                        scrollTo(x_scroll, 0);
                        dy = 0;
                    }
                    if (dx > 0 && getScrollX() >= Bound_Right) {
                        scrollTo(clampNonNegative(Bound_Right), y_scroll);
                        dx = 0;
                    }
                    if (dy > 0 && getScrollY() >= Bound_Bottom) {
                        scrollTo(x_scroll, clampNonNegative(Bound_Bottom));
                        dy = 0;
                    }

                    // The step is applied while the resulting offset stays above 0. A step that
                    // would reach 0 or below stops at 0 instead.
                    if (x_scroll + dx > 0) {
                        scrollBy(dx, 0);
                    } else {
                        scrollTo(0, getScrollY());
                    }
                    if (y_scroll + dy > 0) {
                        scrollBy(0, dy);
                    } else {
                        scrollTo(getScrollX(), 0);
                    }
                }
                X_pre = x;
                Y_pre = y;
                return true;//MoveEvent
            }
        }
        // Reached by release, cancel and any action the switch does not handle. It reports the
        // start and end rects, saves the child's index and rotation, makes the child visible again
        // after a drag-out, and ends the selection so the next gesture starts fresh.
        if (mSelectedChild != null) {
            if (mListener != null && mChildStartRect != null) {
                mChildEndRect = new Rect();
                mSelectedChild.getHitRect(mChildEndRect);
                mListener.onChildRectChanged(mSelectedChild, mChildStartRect, mChildEndRect);
            }
            if (mSelectedChild != null && getConstraintParams(mSelectedChild) != null) {
                saveChildParam(mSelectedChild);
            }
            mSelectedChild.setVisibility(View.VISIBLE);
            mSelectedChild = null;
        }
        X_pre = x;
        Y_pre = y;
        return true;
    }

    public ConstraintLayout.LayoutParams newConstraintParams(AttributeSet attrs) {
        return new LayoutParams(getContext(), attrs);
    }


    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder(128);
        sb.append(TAG_LOG);
        sb.append(" mSelectedChild: ");
        if (mSelectedChild != null) {
            sb.append(mSelectedChild.toString());
        }
        return sb.toString();
    }

    /**
     * Stores the sheet size used for the scroll bounds and gives the background and the drawer
     * fixed-size params. Unlike the params from initFromAttributes, these carry no parent
     * constraints.
     */
    @Override
    public void changePageSize(int w, int ht) {
        sheet_width = w;
        sheet_height = ht;

        LayoutParams lp = new LayoutParams(w, ht);
        lp.moved = true;
        BG_LAYER.setLayoutParams(lp);
        BG_LAYER.invalidate();
        mDrawView.setLayoutParams(lp);
    }


    /**
     * Only the drawer's selection is cleared here; unlike refresh, no listener is notified.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        mDrawView.clearSelection();

    }

    /**
     * Stored module params are converted to constraint params and then wrapped in the nested type;
     * the parent argument is not used.
     */
    @Override
    public ViewGroup.LayoutParams getLayoutParamBySection(ViewParent parent, UILayoutParams m) {
        return new LayoutParams(LayoutParamConverter.toConstraintParams(m));
    }

    @Override
    public void setBackPanel(BackPanel backPanel) {
        this.mBackPanel = backPanel;
    }

    @Override
    public BackPanel getBackPanel() {
        return mBackPanel;
    }

    @Override
    public ModulePositioner getFrontPanelPetitioner() {
        return this.mPositioner_FrontPanel;
    }

    /**
     * lock is passed on as immediateApply: true queues the view for the next layout pass, false
     * adds it at once.
     */
    @Override
    public void frontPanelAddView(View child, LayoutParamSerialize paramSerialize, boolean lock) {
        applySerializedParams(child, paramSerialize, lock);
    }


    /**
     * The selection is cleared before removal, so the drawer is not left linked to the removed
     * view.
     */
    @Override
    public void frontPanelRemoveView(View child) {
        refresh();
        super.removeView(child);
        if (bluePrintInterface != null) {
            bluePrintInterface.refresh();
        }
    }

    /**
     * Stored percentages must all be present, with size percents at most 2 and position percents
     * non-negative; otherwise default params are used. Valid values yield wrap-content params
     * linked to the module with its saved index. A width_percent of 2.5, for example, falls back
     * to the default, which has no module link.
     */
    @Override
    public ViewGroup.LayoutParams createParam(Module m) {
        UILayoutParams params = m.getUILayoutParam();
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        if (params.width_percent == null || params.height_percent == null || params.x_percent == null || params.y_percent == null || params.width_percent > 2 || params.height_percent > 2 || params.x_percent < 0 || params.y_percent < 0) {
            return createParamDefault(m);
        }
        lp.mTemplate = m;

        lp.moved = true;
        lp.index_position = params.index_position;
        return lp;
    }

    /**
     * No module is linked here, so saveChildParam and updateChildPositions skip children that
     * carry these params.
     */
    @Override
    public ViewGroup.LayoutParams createParamDefault(Module module) {
        LayoutParams data = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        return data;
    }

    /**
     * removeAllViews also removes the drawer, so reinitialize rebuilds it and resets the
     * thresholds; the child counter restarts at 0.
     */
    @Override
    public void removeAll() {
        removeAllViews();
        reinitialize();
        Child_UID = 0;
    }

    /**
     * The newest child's start and top are pinned to the parent with x and y as margins. A child
     * with id 0 is logged and left in place.
     */
    @Override
    public void moveLastChiledByScreenPosition(int x, int y) {
        View child = getChildAt(getChildCount() - 1);
        if (child.getId() == 0) {
            Log.e(TAG_LOG, "ByScreenPosition child.getId()<0!!!!");
            return;
        }
        ConstraintSet set = new ConstraintSet();
        set.clone(this);
        // connect start (6) and top (3) sides to the parent (0)
        set.connect(child.getId(), 6, 0, 6, x);
        set.connect(child.getId(), 3, 0, 3, y);
        set.applyTo(this);
    }

    /**
     * Deselects and sends the drawer to the bottom. Then, if x and y are both positive, it pins
     * the child with margins equal to the screen point plus the last sampled scroll offset: with
     * x_scroll 300 and x 50, the start margin is 350.
     */
    @Override
    public void setPositionChildInScreen(float x, float y, View child) {
        if (child == null || indexOfChild(child) < 0) {
            return;
        }
        super.removeView(mDrawView);
        addView(mDrawView, 0);
        mDrawView.setId(1);

        mDrawView.clearSelection();
        notifyDeselect();
        float posX = x_scroll + x;
        float posY = y_scroll + y;

        if (x > 0 && y > 0) {
            if (child.getId() == 0) {
                Log.e(TAG_LOG, "setPositionChildInScreen child.getId()<0!!!!");
                return;
            }
            ConstraintSet set = new ConstraintSet();
            set.clone(this);
            // connect start (6) and top (3) sides to the parent (0)
            set.connect(child.getId(), 6, 0, 6, (int) posX);
            set.connect(child.getId(), 3, 0, 3, (int) posY);
            set.applyTo(this);
        }
    }

    @Override
    public void setChildSelectListener(ModuleSelectListener childSelectListener) {
        mChildSelectListener = childSelectListener;
    }

    /**
     * Both the local listener and the owner's listener are told. A frame parent with a mother
     * parent must be set, because getFrameParent() is used without a null check.
     */
    public void notifyDeselect() {
        if (mChildSelectListener != null) {
            mChildSelectListener.onDeselect();

        }
        if (getFrameParent().getMotherParent().getModuleSelectListener() != null) {
            getFrameParent().getMotherParent().getModuleSelectListener().onDeselect();
        }
    }

    private void notifyChildSelected(View child) {
        if (mChildSelectListener != null) {
            mChildSelectListener.onChildSelected(child);
        }
    }

    /**
     * Needs the same frame-parent chain as notifyDeselect.
     */
    private boolean hasToolsDrawer() {
        return getFrameParent().getMotherParent().getToolsDrawer() != null;
    }

    /**
     * Only a linked child whose tag is a Module opens the settings dialog.
     */
    @Override
    public void toolsShowSetting() {

        View child = mDrawView.getLink_view();
        if (child == null) return;
        Object presenter = child.getTag();
        if (!(presenter instanceof Module)) return;
        ModuleSettingDialog.showSettingDialog((Module) presenter);

    }

    public void setInRunTimeMode(boolean inRunTimeMode) {
        isInRunTimeMode = inRunTimeMode;
    }

    public float getScale() {
        return mScale;
    }

    /**
     * An unchanged value returns early without notifying. The pivot at 0,0 scales from the
     * top-left corner; the relayout is posted rather than run inline.
     */
    public void setScale(float mScale) {
        if (this.mScale == mScale) {
            return;
        }
        this.mScale = mScale;
        if (mScale_Listener != null) {
            mScale_Listener.onScaleChanged(mScale);
        }
        setPivotX(0);
        setPivotY(0);
        setScaleX(mScale);
        setScaleY(mScale);
        requestRefresh();
    }

    private void requestRefresh() {
        post(() -> relayout());
    }

    /**
     * Marks this view for layout and asks the parent to relayout, so the scaled size propagates.
     */
    private void relayout() {
        postInvalidate();
        forceLayout();
        getParent().requestLayout();
    }

    @Override
    public void setScrollMode(Boolean mod) {
        Scroll_Mode = mod;
    }

    @Override
    public Boolean getScrollMode() {
        return Scroll_Mode;
    }

    /**
     * The background is hidden in run mode and shown otherwise, if it was built.
     */
    @Override
    public void setRunMode(Boolean mod) {
        RUN_MODE = mod;
        if (BG_LAYER != null) {
            BG_LAYER.setVisibility((RUN_MODE) ? View.INVISIBLE : View.VISIBLE);

        }
    }

    @Override
    public Boolean getRunMode() {

        return RUN_MODE;
    }

    @Override
    public int getSheetWidth() {
        return sheet_width;
    }

    @Override
    public int getSheetHeight() {
        return sheet_height;
    }

    @Override
    public void setBackgroundMode(Boolean mod) {
        Has_Background = mod;

    }

    @Override
    public void setHistoryInterface(ModuleChangeListener history) {
        historyInterface = history;
    }


    /**
     * Each call syncs the stored serialized params with the current layout params (created on the
     * first call, filled in place after that) and with the current view id, then returns the same
     * stored object.
     */
    @Override
    public SectionProperties getSectionProperties() {
        if (mSectionProperties.param == null) {
            mSectionProperties.param = LayoutParamConverter.toSerialize(getLayoutParams());
        } else {
            LayoutParamConverter.fillFromParams(mSectionProperties.param, getLayoutParams());
        }
        mSectionProperties.ViewID = getId();

        return mSectionProperties;
    }

    public void setSectionProperties(SectionProperties sectionProperties) {
        mSectionProperties = sectionProperties;
    }



    /**
     * Delayed transitions start before the params change, so the change animates. The cloned set
     * is applied back unchanged, which re-syncs the constraints. The transition carrying the
     * listener refreshes the drawer when it ends.
     */
    public void setLayoutParamForChild(View child, ConstraintLayout.LayoutParams layoutParams) {

        TransitionManager.beginDelayedTransition(this, transition);
        TransitionManager.beginDelayedTransition(this);

        ConstraintSet set = new ConstraintSet();
        applyLayoutParams(child, layoutParams);
        set.clone(this);
        set.applyTo(this);
    }

    /**
     * Runs again with the arguments the constructor received.
     */
    public void reinitialize() {
        initFromAttributes(context, attrs);
    }

    /**
     * Adds a dropped view at its last drag position. It first appears there through setX/setY over
     * a zero editor position. After it has been laid out, placeChildAtPosition moves that position
     * into editorAbsoluteX/Y and clears the offset, so the final position is held in the params.
     */
    @Override
    public void translateView(View view, float lastMoveX, float lastMoveY) {
        mSelectedChild = null;
        mDrawView.clearSelection();
        LayoutParams lp = new LayoutParams(view.getWidth(), view.getHeight());
        lp.moved = true;
        lp.editorAbsoluteX = 0;
        lp.editorAbsoluteY = 0;
        applyLayoutParams(view, lp);

        //add to container
        addView(view, view.getLayoutParams());
        view.setX(lastMoveX);
        view.setY(lastMoveY);
        view.post(() -> placeChildAtPosition(view, lastMoveX, lastMoveY));
        if (getBluePrintInterface() != null) {
            getBluePrintInterface().refresh();
        }
        if (view.getId() == 0) {
            Log.e(TAG_LOG, "ByScreenPosition child.getId()<0!!!!");
        }

    }

    /**
     * Resets the visual offset and writes the position into the params, then refreshes the
     * blueprint and notifies the owner.
     */
    private void placeChildAtPosition(View view, float lastMoveX, float lastMoveY) {
        view.setX(0);
        view.setY(0);
        LayoutParams lp = (LayoutParams) view.getLayoutParams();
        lp.editorAbsoluteX = (int) lastMoveX;
        lp.editorAbsoluteY = (int) lastMoveY;
        applyLayoutParams(view, lp);
        if (bluePrintInterface != null) {
            bluePrintInterface.refresh();
        }
        getFrameParent().getMotherParent().notifyViewParamChanged(view, this);
    }

    /**
     * Reached only when the argument's static type is not a ConstraintLayout.LayoutParams; it adds
     * the view with those params through the id-assigning addView.
     */
    @Override
    public void applyLayoutParams(View view, ViewGroup.LayoutParams params) {
        addView(view, params);
        view.requestLayout();
        if (getBluePrintInterface() != null) {
            getBluePrintInterface().refresh();
        }
    }


    /**
     * With immediateApply, the params are set on the view and the view is queued for onLayout;
     * otherwise it is added now and the blueprint is refreshed. The converted value has the nested
     * type, so the first branch uses the private, set-only overload.
     */
    @Override
    public void applySerializedParams(View view, LayoutParamSerialize serializedParams, boolean immediateApply) {
        if (immediateApply) {
            applyLayoutParams(view, toConstraintParams(LayoutParamConverter.toConstraintParams(serializedParams)));
            linkedDeque_View_Pending_to_Add.add(view);
        } else {
            addView(view, toConstraintParams(LayoutParamConverter.toConstraintParams(serializedParams)));
            if (getBluePrintInterface() != null) {
                getBluePrintInterface().refresh();
            }
        }
    }


    /**
     * The params are declared as ConstraintLayout.LayoutParams, so the private overload only sets
     * them; the drawer refresh waits for the view's next turn.
     */
    @Override
    public void resizeView(View view, float lastMoveX, float lastMoveY) {
        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) view.getLayoutParams();
        params.editorAbsoluteX = (int) lastMoveX;
        params.editorAbsoluteY = (int) lastMoveY;
        applyLayoutParams(view, params);
        view.post(this::refreshDrawer);
    }

    @Override
    public void detachView(View detachView) {
        frontPanelRemoveView(detachView);
    }

    @Override
    public void setDispatchChild(boolean enable) {
        this.MOVE_CHILD_TO_OUT = enable;
    }

    @Override
    public FrameInterface getFrameParent() {
        return frameParent;
    }

    @Override
    public void setFrameParent(FrameInterface frameInterface) {
        frameParent = frameInterface;
    }

    /**
     * Created lazily and linked both ways. It is null in run-time mode, which is why callers check
     * for null.
     */
    @Override
    public SectionHost getBluePrintInterface() {
        if (isInRunTimeMode) {
            return null;
        }
        if (bluePrintInterface == null) {
            bluePrintInterface = new BluePrintConstraintDrawerLayout(getContext());
            ((BluePrintConstraintDrawerLayout) bluePrintInterface).setLinkViewgroup(this);
            setBluePrintInterface(bluePrintInterface);
        }
        return bluePrintInterface;
    }

    public void setBluePrintInterface(SectionHost bluePrintInterface) {
        this.bluePrintInterface = bluePrintInterface;
        bluePrintInterface.setSectionParent(this);
    }

    /**
     * Uses the field rather than getBluePrintInterface, so this refresh never creates a blueprint.
     */
    public void refreshDrawer() {
        if (mDrawView == null) {
            return;
        }
        mDrawView.refreshBlueprints();
        mDrawView.postInvalidate();
        if (bluePrintInterface != null) {
            bluePrintInterface.refresh();
        }

    }

    public Boolean getRunModeSection() {
        return getRunMode();
    }


    @Override
    public void setRunModeSection(Boolean mod) {
        setRunMode(mod);
    }

    @Override
    public boolean attachToFrame(FrameInterface frame) {
        return getFrameParent().moveSection(this, frame);
    }

    @Override
    public boolean canLinkSection(SectionInterface section) {
        return getFrameParent().moveSection(this, section);
    }

    /**
     * Clears the selection, puts the drawer back at the bottom with id 1, and notifies both
     * listeners.
     */
    @Override
    public void refresh() {
        mSelectedChild = null;
        mDrawView.clearSelection();
        super.removeView(mDrawView);
        addView(mDrawView, 0);
        mDrawView.setId(1);
        notifyDeselect();
    }

    @Override
    public SectionDrawerInterface getSectionDrawerInterface() {
        return mDrawView;
    }

    @Override
    public int getSectionID() {
        return mSectionProperties.SectionID;
    }

    @Override
    public int getFrameID() {
        FrameInterface frameParent = getFrameParent();
        return frameParent.getFrameID();
    }

    /**
     * Method codes select the drawer call: 1 distributeSelectedAuto, 2 alignSelectedAuto, 3
     * stretch, 4 spread, 5 rotate, 6 flip; any other value does nothing.
     */
    @Override
    public void alignSections(int method) {

        if (method == 2) {
            mDrawView.alignSelectedAuto();
        } else if (method == 1) {
            mDrawView.distributeSelectedAuto();
        } else if (method == 3) {
            mDrawView.stretchSelected();
        } else if (method == 4) {
            mDrawView.spreadSelected();
        } else if (method == 5) {
            mDrawView.rotateSelected();
        } else if (method == 6) {
            mDrawView.flipSelected();
        }

    }

    /**
     * Codes 0 to 2 are passed unchanged to distributeSelected; any other value does nothing.
     */
    @Override
    public void distributeSections(int method) {
        if (method == 0) {
            mDrawView.distributeSelected(0);
        } else if (method == 1) {
            mDrawView.distributeSelected(1);
        } else if (method == 2) {
            mDrawView.distributeSelected(2);
        }
    }

    /**
     * Codes 0 to 2 are passed unchanged to alignSelected; any other value does nothing.
     */
    @Override
    public void moveSelectionBy(int param) {
        if (param == 0) {
            mDrawView.alignSelected(0);
        } else if (param == 1) {
            mDrawView.alignSelected(1);
        } else if (param == 2) {
            mDrawView.alignSelected(2);
        }
    }

    @Override
    public void addVerticalGuideline() {
        Guideline g = ConstraintTransitionHelper.createVerticalGuideline(this);

        mDrawView.selectGuideline(g);
    }

    @Override
    public void addHorizontalGuideline() {
        Guideline g = ConstraintTransitionHelper.createHorizontalGuideline(this);
        mDrawView.selectGuideline(g);
    }

    public void resetDrawerSelection() {
        mDrawView.removeSelectedGuideline();
    }


    /**
     * Builds a barrier over the drawer's multi-selection at the given position and selects it in
     * the drawer.
     */
    @Override
    public void setGuidelineOffset(int position) {

        Barrier barr = ConstraintTransitionHelper.createBarrier(this, this.mDrawView.getMultiSelectViewArray(), position);
        mDrawView.selectBarrier(barr);
    }

    public void updateDrawerState() {
        mDrawView.removeSelectedBarrier();
    }

    /**
     * The drawer is pushed back first and the child second, which leaves the child directly above
     * the drawer and below every other view; the indices are then saved.
     */
    @Override
    public void toolsMoveToBack() {

        View child = mDrawView.getLink_view();
        if (child == null) return;

        sendChildToBack(mDrawView);
        sendChildToBack(child);
        updateChildPositions();
    }

    /**
     * Brings every view below the child, except the background and the drawer, to the front in
     * their current order. With children [drawer, A, B, C] and child C, the list is [A, B], and
     * the result is [drawer, C, A, B].
     */
    private void sendChildToBack(View child) {
        // bring every view below the child, except the background and the drawer, to the front
        int Bg_index = indexOfChild(BG_LAYER);
        int mDrawView_index = indexOfChild(mDrawView);
        int child_index = indexOfChild(child);
        if (child_index < 0) {
            return;
        }
        ArrayList<View> viewArrayList = new ArrayList<>();
        for (int i = 0; i < child_index; i++) {
            if (!(i == Bg_index || i == mDrawView_index)) viewArrayList.add(getChildAt(i));
        }
        for (View v : viewArrayList) {
            v.bringToFront();
        }
    }

    /**
     * The drawer is raised first and the child second, so the child ends on top with the drawer
     * directly beneath it.
     */
    @Override
    public void toolsMoveToFront() {

        View child = mDrawView.getLink_view();
        if (child == null) return;

        bringChildToFront(mDrawView);
        bringChildToFront(child);
        updateChildPositions();
    }

    @Override
    public void deleteSelected() {
        toolsRemove();
    }

    /**
     * The selection is cleared before any check, so even a non-module link ends deselected; the
     * view is not removed here but through its module.
     */
    @Override
    public void toolsRemove() {
        View child = mDrawView.getLink_view();
        mDrawView.clearSelection();
        notifyDeselect();
        if (child == null) {
            return;
        }

        Object presenter = child.getTag();
        if (!(presenter instanceof Module)) {
            return;
        }
        ((Module) presenter).injectRemove();
    }


    /**
     * Each add path gives the child a fresh id when needsNewId asks for one, and the paths that
     * take params convert them to the nested type, so every child can be addressed by id.
     */
    @Override
    public void addView(View child) {
        if (needsNewId(child.getId())) {
            child.setId(generateUniqueViewId());
        }
        super.addView(child);
    }

    @Override
    public void addView(View child, int index) {
        if (needsNewId(child.getId())) {
            child.setId(generateUniqueViewId());
        }
        super.addView(child, index);
    }

    @Override
    public void addView(View child, int index, int width) {
        if (needsNewId(child.getId())) {
            child.setId(generateUniqueViewId());
        }
        super.addView(child, index, width);
    }

    @Override
    public void addView(View child, ViewGroup.LayoutParams layoutParams) {
        if (needsNewId(child.getId())) {
            child.setId(generateUniqueViewId());
        }
        super.addView(child, toConstraintParams(layoutParams));
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams layoutParams) {
        if (needsNewId(child.getId())) {
            child.setId(generateUniqueViewId());
        }
        super.addView(child, index, toConstraintParams(layoutParams));
    }

    @Override
    public boolean addViewInLayout(View child, int index, ViewGroup.LayoutParams layoutParams) {
        if (needsNewId(child.getId())) {
            child.setId(generateUniqueViewId());
        }
        return super.addViewInLayout(child, index, toConstraintParams(layoutParams));
    }

    @Override
    public boolean addViewInLayout(View child, int index, ViewGroup.LayoutParams layoutParams, boolean preventRequestLayout) {
        if (needsNewId(child.getId())) {
            child.setId(generateUniqueViewId());
        }
        return super.addViewInLayout(child, index, toConstraintParams(layoutParams), preventRequestLayout);
    }

    // id 1 is reserved for the drawer view
    private boolean needsNewId(int id) {
        // Also true when any view in this hierarchy, this section included, already holds the id.
        return id == 0 || id == 1 || id == -1 || id < 0 || findViewById(id) != null;
    }

    /**
     * Draws from View.generateViewId until no direct child uses the value.
     */
    private int generateUniqueViewId() {
        int id;
        for (id = generateViewId(); isIdUsed(id); id = generateViewId()) {
        }
        return id;
    }

    private boolean isIdUsed(int id) {
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i).getId() == id) {
                return true;
            }
        }
        return false;
    }

    /**
     * A bound of -200 becomes 0; the scroll bounds use this when the sheet is smaller than the
     * visible area.
     */
    private int clampNonNegative(int value) {
        if (value < 0) {
            return 0;
        }
        return value;
    }


    /**
     * Inside this class, LayoutParams names the nested type. Nested params pass through unchanged,
     * other ConstraintLayout params are copied with their constraints, and any other params go
     * through the base copy constructor.
     */
    private LayoutParams toConstraintParams(ViewGroup.LayoutParams value) {
        if (value instanceof LayoutParams) {
            return (LayoutParams) value;
        }
        if (value instanceof ConstraintLayout.LayoutParams) {
            return new LayoutParams((ConstraintLayout.LayoutParams) value);
        }
        return new LayoutParams(value);
    }


    @Override
    public void finishAddInLayout() {
    }

    /**
     * ConstraintLayout uses editorAbsoluteX/Y as a child's origin only while isInEditMode() is
     * true. This constant true lets the editor positions written throughout this class place
     * children, in run mode as well.
     */
    @Override
    public boolean isInEditMode() {
        return true;
    }

    @Override
    public ViewGroup getViewGroup() {
        return this;
    }

    private int dpToPx(float dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getContext().getResources().getDisplayMetrics());
    }

    /**
     * Records the change for history, then asks for a temporary save; each step is skipped when no
     * listener is set.
     */
    private void notifyParamChanged(ModuleChangeListener.ParamInfo paramInfo) {
        if (getHistoryInterfaceFromMother() != null) {
            getHistoryInterfaceFromMother().onFrontpanelLayoutParamChange(paramInfo);
        }
        if (getHistoryInterfaceFromMother() != null) {
            getHistoryInterfaceFromMother().callSaveTemp();
        }

    }

    /**
     * Called at gesture end with the child's hit rect from the press and from the release.
     */
    public interface ChildRectListener {
        void onChildRectChanged(View child, Rect from, Rect to);
    }

    /**
     * Called by setScale only when the scale actually changes.
     */
    public interface ScaleListener {
        void onScaleChanged(float scale);
    }

    /**
     * LayoutParams - custom parameters for ConstraintSection's layout params
     */
    public static class LayoutParams extends ConstraintLayout.LayoutParams {

        /**
         * Set on the drawer, the background and the params built from modules.
         */
        boolean moved;
        /**
         * Saved z-order, copied from the module's stored params in createParam.
         */
        int index_position = 0;
        /**
         * Module these params belong to; children without one are skipped when indices and
         * rotation are saved.
         */
        Module mTemplate;
        /**
         * Visual bounds at press time, the origin for drag moves.
         */
        Rect initial = new Rect();

        public LayoutParams(Context c, AttributeSet attrs) {
            super(c, attrs);
        }

        public LayoutParams(ConstraintLayout.LayoutParams source) {
            super(source);
        }

        public LayoutParams(int width, int height) {
            super(width, height);
        }

        public LayoutParams(ViewGroup.LayoutParams source) {
            super(source);
        }
    }


    private class DoubleTapListener extends GestureDetector.SimpleOnGestureListener {
        /**
         * Returning false lets onTouchEvent go on handling an ordinary press instead of treating
         * it as consumed.
         */
        @Override
        public boolean onDown(MotionEvent event) {
            return false;
        }

        @Override
        public boolean onDoubleTap(MotionEvent event) {

            MODE_SCROLLER = false;
            if (mSelectedChild != null && mSelectedChild.getTag() != null) {
                Log.v("mSelectedChild.getTag()", "" + mSelectedChild.getTag());
                ModuleSettingDialog.showSettingDialog((Module) mSelectedChild.getTag());
            } else if (mDrawView.getLink_view() != null && mDrawView.getLink_view().getTag() != null) {
                ModuleSettingDialog.showSettingDialog((Module) mDrawView.getLink_view().getTag());
            }

            return true;
        }
    }
}
