/*
 * Hosts module views on an editable sheet, keeping each child's position and size as fractions of
 * the panel's measured size in its LayoutParams and copying them back into the owning Module's
 * UILayoutParams. In edit or scroll mode every touch stream is taken from the children:
 * handleTouchDown picks the topmost child under the finger and attaches the DrawViewBox frame to
 * it. Later moves either drag that child, scroll the sheet, or are forwarded to the frame, whose
 * bound changes come back through mBoundChangeListener as a resize. A double tap opens a module's
 * settings or toggles the zoom between 1 and 2. initViews must run before any touch handling,
 * because it creates the percent helper, the frame, the background layer and the gesture detector;
 * resetLayout runs it again after removeAll.
 */
package com.nio.core.frontpanel.layouts;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.util.SparseArray;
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
import android.widget.CheckBox;
import android.widget.FrameLayout;

import androidx.percentlayout.widget.PercentFrameLayout;
import androidx.percentlayout.widget.PercentLayoutHelper;

import com.nio.core.frontpanel.ModulePositioner;
import com.nio.core.frontpanel.layouts.drop.DragDropListener;
import com.nio.core.frontpanel.layouts.view_box.BoundChangeListener;
import com.nio.core.frontpanel.layouts.view_box.DrawViewBox;
import com.nio.core.module2.ModuleSettingDialog;
import com.nio.xcore.Module;
import com.nio.xcore.backpanel.BackPanel;
import com.nio.xcore.backpanel.ModuleChangeListener;
import com.nio.xcore.frontpanel.FrontPanel;
import com.nio.xcore.frontpanel.ModuleSelectListener;
import com.nio.xcore.frontpanel.params.LayoutParamSerialize;
import com.nio.xcore.frontpanel.params.UILayoutParams;

import java.util.ArrayList;

import nio.core_nio.R;

public class PercentFrontpanel extends PercentFrameLayout implements FrontPanel {
    private static final String TAG_LOG = "PercentFrontpanel";

    /**
     * Keyed store of the page's objects; removeAll stops every Module found in it, clears its
     * output triggers and then empties the store.
     */
    public SparseArray<Object> objects_in_Schematic_Page = new SparseArray<>();
    public int Child_UID = 0;
    public Boolean Has_Background = true;
    public int x_scroll = 0;
    public int y_scroll = 0;
    /**
     * -1 marks an unset sheet size. The scroll code then falls back to the measured size, and
     * because -1 equals MATCH_PARENT, the background layer and frame built from these values fill
     * the panel.
     */
    public int sheet_width = -1;
    public int sheet_height = -1;
    /**
     * When true and Scroll_Mode is false, touches go to the superclass unchanged. The constructor
     * can read this from an XML attribute, and initViews skips the background layer when it is
     * true.
     */
    public Boolean RUN_MODE = false;
    public Boolean Scroll_Mode = false;
    /*历史功能*/
    ModuleChangeListener historyInterface;
    /*背板*/
    BackPanel mBackPanel;
    /*触摸*/
    GestureDetector gestureDetector_DoubleTap;
    /*背景*/
    FrameLayout BG_LAYER;
    /*绘制容器*/
    DrawViewBox mDrawView;
    /*受限检测触屏*/
    CheckBox pre_CheckBox;
    /*受控的模块*/
    ModulePositioner mPositioner_FrontPanel;
    /**
     * Set by findChildAt when a touch lands on a layer tagged Boolean.FALSE, and by
     * handleTouchDown in scroll mode; while set, ACTION_MOVE scrolls the sheet instead of dragging
     * a child.
     */
    Boolean MODE_SCROOLER = false;
    /**
     * Highlight drawable handed to the DragDropListener registered in initViews; being a field
     * initializer, it is loaded before the constructor body runs.
     */
    Drawable enterShape = getResources().getDrawable(R.drawable.bg_mother_entershape);
    /*privatevariables*/
    private PercentLayoutHelper mPercentLayoutHelper;
    /*Selectedsubcontainer*/
    private View mSelectedChild;
    /*起始点*/
    private PointF mStartTouch;
    /*起始移动矩形空间*/
    private Rect mChildStartRect;
    /*移动结束后的最终大小*/
    private Rect mChildEndRect;
    /*缩放模式下选中状态下的缩放比例*/
    private float mSelectionZoom;
    /*移动*/
    private Paint mOutlinePaint;
    /*选中*/
    private Paint mSelectionPaint;
    private ModuleSelectListener mChildSelectListener;
    /**
     * True while a gesture started on a handle of the frame; move, up and cancel events are then
     * forwarded to mDrawView instead of dragging a child.
     */
    Boolean MODE_RESIZER = false;
    /**
     * Pending undo record for a drag: created on the first drag move, completed on up or cancel,
     * passed to historyInterface and then reset to null.
     */
    ModuleChangeListener.MoveInfo CurrentMoveInfo = null;
    /**
     * Raw event coordinates of the previous event, used as the anchor for scroller deltas;
     * onTouchEvent updates them at the end of every handled event.
     */
    private float X_pre, Y_pre;
    /*当前 缩放比例*/
    float mScale = 1.0f;
    /*选区改变事件*/
    BoundChangeListener mBoundChangeListener =
            new BoundChangeListener() {

                // Converts the frame's pixel bounds into percentages of the measured size.
                // Example: bounds 100..300 horizontally in a 1000 px wide panel give widthPercent
                // 0.2 and leftMarginPercent 0.1.
                @Override
                public void onBoundsChanged(int left, int top, int right, int bottom) {
                    // The child is re-read from the frame on every callback, so the selection
                    // follows whatever view the frame is linked to.
                    mSelectedChild = mDrawView.getLink_view();
                    if (mSelectedChild == null) {
                        return;
                    }
                    // The frame's rotation angle is copied onto the child before its size is
                    // compared.
                    mSelectedChild.setRotation(mDrawView.angle);
                    PercentFrontpanel.LayoutParams params =
                            (PercentFrontpanel.LayoutParams) mSelectedChild.getLayoutParams();
                    Boolean paramChanged = false;

                    /*鉴定宽与高是否发生事件*/
                    float mPhHeight = (float) (bottom - top) / (float) getMeasuredHeight();
                    float mPWidth = (float) (right - left) / (float) getMeasuredWidth();

                    // Only a change in width or height percentage sets paramChanged; a change in
                    // margins alone is written to the percent info without requesting layout from
                    // here.
                    if (mPhHeight != params.getPercentLayoutInfo().heightPercent || mPWidth != params.getPercentLayoutInfo().widthPercent) {
                        paramChanged = true;
                    }

                    params.getPercentLayoutInfo().heightPercent = mPhHeight;
                    params.getPercentLayoutInfo().widthPercent = mPWidth;
                    params.getPercentLayoutInfo().leftMarginPercent = (float) left / (float) getMeasuredWidth();
                    params.getPercentLayoutInfo().topMarginPercent = (float) top / (float) getMeasuredHeight();
                    if (paramChanged) {
                        mSelectedChild.requestLayout();
                        mSelectedChild.invalidate();
                        mSelectedChild.setLayoutParams(params);
                    }

                    /*setselected*/
                    if (mChildSelectListener != null) {
                        mChildSelectListener.onChildParamUpdated(mSelectedChild);
                    }
                }
            };

    public PercentFrontpanel(Context ctx) {
        this(ctx, null);
    }

    public PercentFrontpanel(Context ctx, AttributeSet attrs) {
        this(ctx, attrs, 0);
    }

    /*构造函数*/
    public PercentFrontpanel(Context ctx, AttributeSet attrs, int defStyle) {
        super(ctx, attrs, defStyle);
        // The RUN_MODE attribute is read before initViews, so a panel declared in run mode in XML
        // gets no background layer.
        if (attrs != null) {
            TypedArray array = ctx.getTheme().obtainStyledAttributes(
                    attrs, R.styleable.UI_RERANGABLE, 0, 0);
            try {
                RUN_MODE = array.getBoolean(R.styleable.UI_RERANGABLE_RUN_MODE, RUN_MODE);
            } finally {
                array.recycle();
            }
        }
        // Kept so resetLayout can rebuild the layers after removeAll.
        context = ctx;
        mPositioner_FrontPanel = new ModulePositioner(this);
        initViews(ctx);
    }

    Context context;

    /*获取被计算过后的布局参数*/
    @Override
    public ViewGroup.LayoutParams getLayoutParamBySection(ViewParent parent, UILayoutParams _to_section) {


        // The parent argument is not consulted; the pixel size and the percentages come from the
        // UILayoutParams alone.
        return new LayoutParams(_to_section);
    }

    @Override
    public void setBackPanel(BackPanel _backPanel) {
        mBackPanel = _backPanel;
    }

    @Override
    public BackPanel getBackPanel() {
        return mBackPanel;
    }

    @Override
    public ModulePositioner getFrontPanelPetitioner() {
        return mPositioner_FrontPanel;
    }

    @Override
    public void frontPanelAddView(View _child, LayoutParamSerialize _lp, boolean _infinit) {
        addView(_child);
    }

    @Override
    public void frontPanelRemoveView(View view) {
        super.removeView(view);
    }

    /*创建一个参数*/
    @Override
    public ViewGroup.LayoutParams createParam(Module _to_layout) {


        /*其他情况受对应模块控制*/
        UILayoutParams lpView = _to_layout.getUILayoutParam();

        // Rejects stored values that are missing, wider or taller than twice the panel, or at a
        // negative offset, and falls back to createParamDefault. Example: width_percent 2.5 resets
        // the module to a 0.2 by 0.2 box at the origin. Since those defaults pass this check, the
        // recursion stops after one round.
        PercentFrontpanel.LayoutParams params = new PercentFrontpanel.LayoutParams(getContext(), null);


        if (lpView.width_percent == null || lpView.height_percent == null || lpView.x_percent == null || lpView.y_percent == null
            /*用于捕获错误比率*/
                || lpView.width_percent > 2 || lpView.height_percent > 2

                || lpView.x_percent < 0 || lpView.y_percent < 0) {

            //参数计算错误
            return createParamDefault(_to_layout);
        }

        // Linking the module lets saveChildToTemplate write later moves and resizes back into it.
        params.mTemplate = _to_layout;
        /*如果已经临时动过了，期望值一定是对的*/
        params.moved = true;

        /*确保左间距与上间距包含宽高百分比*/
        params.getPercentLayoutInfo().leftMarginPercent = lpView.x_percent;
        params.getPercentLayoutInfo().topMarginPercent = lpView.y_percent;

        params.getPercentLayoutInfo().widthPercent = lpView.width_percent;
        params.getPercentLayoutInfo().heightPercent = lpView.height_percent;

        params.index_position = lpView.index_position;

        return params;
    }

    /*默认的层级参数*/
    @Override
    public ViewGroup.LayoutParams createParamDefault(Module view) {
        // Overwrites the module's own stored layout, so the defaults persist with the module, not
        // only in the returned params; index_position becomes the current child count.
        view.getUILayoutParam().x_percent = 0.0f;
        view.getUILayoutParam().y_percent = 0.0f;
        /*缺乏长宽数据时默认为五分之一*/
        view.getUILayoutParam().width_percent = 1.0f / 5.0f;
        view.getUILayoutParam().height_percent = 1.0f / 5.0f;
        view.getUILayoutParam().index_position = getChildCount();
        return createParam(view);
    }

    @Override
    public void removeAll() {
        // removeAllViews also drops the background layer and the frame, so resetLayout is needed
        // to add them back before any further touch handling.
        removeAllViews();
        resetLayout();
        Child_UID = 0;
        for (int i = 0; i < objects_in_Schematic_Page.size(); i++) {
            int key_in_schematic = objects_in_Schematic_Page.keyAt(i);
            Object obj = objects_in_Schematic_Page.get(key_in_schematic);
            if (obj instanceof Module) {
                Module child_tag = (Module) obj;
                child_tag.triggerOnStop();
                child_tag.clearOutputTriggers();
            }
        }

        objects_in_Schematic_Page.clear();
    }

    @Override
    public void moveLastChiledByScreenPosition(int _x_move, int _y_move) {

        // Shifts the drop point up and left by 100 px, adds the stored scroll offset and clamps at
        // zero. Example: a drop at x 350 with x_scroll 50 on a 1000 px panel gives 300, so
        // leftMarginPercent 0.3. The result goes to the last child and only when both coordinates
        // are positive.
        int x_scroll = _x_move - 100 + this.x_scroll;
        int y_scroll = _y_move - 100 + this.y_scroll;

        float x_percents = clampNonNegative(x_scroll) / (float) this.getMeasuredWidth();
        float y_percents = clampNonNegative(y_scroll) / (float) this.getMeasuredHeight();
        if (_x_move > 0 && _y_move > 0) {
            placeChildAt(x_percents, y_percents, (getChildCount() - 1));
        }
    }

    @Override
    public void setPositionChildInScreen(float _x_move, float _y_move, View child) {
        if (child == null) return;

        int last_position = indexOfChild(child);
        /*校验内容是否来自同一个子layout*/
        if (last_position < 0)
            return;


        // The frame is moved back to index 1 and detached first, so the moved child is left
        // unselected.
        super.removeView(mDrawView);
        /*注意，view的顺序正在决定父类的可见性，因此最后一个view总是处于最上层的原因*/
        addView(mDrawView, 1);

        mDrawView.detach();
        notifyDeselect();


        // Unlike moveLastChiledByScreenPosition, no 100 px offset and no clamp are applied here.
        float x_moved = _x_move + x_scroll;
        float y_moved = _y_move + y_scroll;

        float x_percents = x_moved / (float) this.getMeasuredWidth();
        float y_percents = y_moved / (float) this.getMeasuredHeight();

        if (_x_move > 0 && _y_move > 0) {
            // The index is looked up again because re-adding the frame can shift the child's
            // position, so last_position may no longer be right.
            placeChildAt(x_percents, y_percents, indexOfChild(child));
        }
    }

    @Override
    public void setChildSelectListener(ModuleSelectListener mChildSelectListener) {
        this.mChildSelectListener = mChildSelectListener;
    }

    @Override
    public void toolsMoveToBack() {
        // Brings to the front every view below the frame, then every view below the selected
        // child, leaving the child just above the fixed layers. Example: [BG, A, frame, S, C]
        // becomes [BG, frame, S, C, A].
        View lastChild = mDrawView.getLink_view();
        /*未选择时不进行操作*/
        if (lastChild == null)
            return;

        moveChildrenBelowToFront(mDrawView);
        moveChildrenBelowToFront(lastChild);
    }

    @Override
    public void toolsMoveToFront() {
        View lastChild = mDrawView.getLink_view();
        /*未选择时不进行操作*/
        if (lastChild == null)
            return;

        // The frame goes first so that the child ends last and draws above it.
        bringChildToFront(mDrawView);
        bringChildToFront(lastChild);
    }

    @Override
    public void toolsRemove() {
        // The frame is detached before the null check, so the selection outline is always closed
        // even when nothing is removed.
        View lastChild = mDrawView.getLink_view();
        /*首先，直接关闭选择框*/
        mDrawView.detach();
        notifyDeselect();
        /*未选择时不进行操作*/
        if (lastChild == null)
            return;

        Object tag = lastChild.getTag();
        if (!(tag instanceof Module))
            return;


        Module template = (Module) tag;
        // Removal goes through the module rather than removeView on this panel.
        template.injectRemove();
    }

    @Override
    public void toolsShowSetting() {
        View lastChild = mDrawView.getLink_view();
        /*未选择时不进行操作*/
        if (lastChild == null)
            return;

        Object tag = lastChild.getTag();
        if (!(tag instanceof Module))
            return;


        Module template = (Module) tag;

        ModuleSettingDialog.showSettingDialog(template);
    }

    @Override
    public void setScrollMode(Boolean scroll) {
        Scroll_Mode = scroll;
    }

    @Override
    public Boolean getScrollMode() {
        return Scroll_Mode;
    }

    @Override
    public void setRunMode(Boolean _run) {

        // The background layer only exists when the panel was built in edit mode, hence the null
        // check.
        RUN_MODE = _run;
        if (BG_LAYER != null) {
            BG_LAYER.setVisibility(RUN_MODE ? FrameLayout.INVISIBLE : FrameLayout.VISIBLE);
        }

        // Run mode paints the panel white; edit mode clears it so the background layer shows the
        // sheet.
        if (RUN_MODE) {
            setBackgroundColor(Color.WHITE);
        } else {
            setBackground(null);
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
    public void changePageSize(int sheet_width, int sheet_height) {


        // The new size is stored for the scroll limits and applied as fixed pixel params to the
        // background layer and the frame.
        this.sheet_width = sheet_width;
        this.sheet_height = sheet_height;

        LayoutParams param_bg = new LayoutParams(sheet_width, sheet_height);
        param_bg.moved = true;
        if (BG_LAYER != null) {
            BG_LAYER.setLayoutParams(param_bg);
            BG_LAYER.invalidate();
        }
        mDrawView.setLayoutParams(param_bg);

    }

    @Override
    public void setBackgroundMode(Boolean _show) {
        // The flag is stored even without a layer, so initViews applies it when it builds
        // BG_LAYER.
        Has_Background = _show;
        if (BG_LAYER == null) {
            return;
        }
        /*显示模式*/
        if (Has_Background) {
            BG_LAYER.setBackgroundResource(R.drawable.lib_sheet_indicator_bg);
        }
        /*隐藏模式*/
        else {
            BG_LAYER.setBackground(null);
        }
    }

    @Override
    public void setHistoryInterface(ModuleChangeListener historyhistoryInterface) {
        this.historyInterface = historyhistoryInterface;
    }

    @Override
    public boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        // A view added with another params type fails this check, so the ViewGroup replaces its
        // params through generateLayoutParams when it is added.
        return super.checkLayoutParams(p) && p instanceof LayoutParams;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        // Let the PercentLayoutHelper calculate the current child dimensions so subsequent layout
        // passes (i.e. onMeasure(..) followed by onLayout(..)) use the updated values.
        mPercentLayoutHelper.adjustChildren(widthMeasureSpec, heightMeasureSpec);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // PercentLayoutHelper processed the dimensions - run another measure pass
        // to force children to conform to these values.
        if (mPercentLayoutHelper.handleMeasuredStateTooSmall()) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Undoes the pixel values that adjustChildren wrote during measuring, so the percent info
        // stays the source of truth for the next pass.
        mPercentLayoutHelper.restoreOriginalParams();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // In edit or scroll mode this returns true for every event, which takes the gesture from
        // the children, so onTouchEvent receives the stream, including this down event.
        if (RUN_MODE && !Scroll_Mode) {
            /*运行模式下将转交给容器控制*/
            return super.onInterceptTouchEvent(ev);
        }

        float _x_Move = ev.getX();
        float _y_Move = ev.getY();


        // Coordinates are offset by the current scroll so hit tests use content space.
        handleTouchDown(getScrollX() + _x_Move, getScrollY() + _y_Move);

        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_MOVE) {
            if (MODE_SCROOLER) {
                X_pre = _x_Move;
                Y_pre = _y_Move;
            }
            return true;
        }


        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (RUN_MODE && !Scroll_Mode) {
            /*运行模式下将转交给容器控制*/
            return super.onTouchEvent(event);
        }

        // The locals x_scroll and y_scroll hide the fields of the same name; they are the touch
        // point in content space.
        float _x_Move = event.getX();
        float _y_Move = event.getY();
        int x_scroll = (int) (getScrollX() + _x_Move);
        int y_scroll = (int) (getScrollY() + _y_Move);
        // A recognised double tap consumes the event before the action switch runs.
        Boolean mDoubleTouched = gestureDetector_DoubleTap.onTouchEvent(event);
        if (mDoubleTouched) {
            return true;
        }

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                handleTouchDown(x_scroll, y_scroll);
                // Clears the white background that setRunMode sets, once editing starts.
                if (getBackground()!=null)
                    setBackground(null);

                if (MODE_SCROOLER) {
                    X_pre = _x_Move;
                    Y_pre = _y_Move;
                }
                // The frame decides whether the down landed on one of its handles; this overrides
                // the value handleTouchDown set.
                MODE_RESIZER = mDrawView.onTouch(x_scroll, y_scroll, event.getAction());

                break;

            case MotionEvent.ACTION_MOVE:
                if (MODE_RESIZER) {
                    mDrawView.onTouch(x_scroll, y_scroll, event.getAction());
                    break;
                }
                // Without a dragged child, only scroll in scroller mode.
                if (mSelectedChild == null || mStartTouch == null || MODE_SCROOLER) {
                /*滚轴模式开启，直接转向scroll*/
                    if (MODE_SCROOLER) {
                        // Deltas are previous minus current, so dragging the finger left scrolls
                        // the content right.
                        int diff_x = (int) (-(_x_Move - X_pre));
                        int diff_y = (int) (-(_y_Move - Y_pre));

                        this.x_scroll = getScrollX();
                        this.y_scroll = getScrollY();

                        int sheet_x = sheet_width;
                        int sheet_y = sheet_height;
                        if (sheet_width == -1) {
                            sheet_x = getMeasuredWidth();
                        }
                        if (sheet_height == -1) {
                            sheet_y = getMeasuredHeight();
                        }

                        // Scroll limit is the sheet size minus the visible size at the current
                        // zoom. Example: a 2000 px sheet, a 1000 px view and scale 2 give max_x
                        // 1500.
                        int max_x = (int) (sheet_x - getWidth() / mScale);
                        int max_y = (int) (sheet_y - getHeight() / mScale);

                        /*如果左移*/
                        if (diff_x < 0 && this.x_scroll <= 0) {
                            diff_x = 0;
                            scrollTo(0, this.y_scroll);
                        }
                        if (diff_y < 0 && this.y_scroll <= 0) {
                            diff_y = 0;
                            scrollTo(this.x_scroll, 0);
                        }
                        /*右移*/
                        if (diff_x > 0 && getScrollX() >= max_x) {
                            diff_x = 0;
                            scrollTo(clampNonNegative(max_x), this.y_scroll);
                        }
                        if (diff_y > 0 && getScrollY() >= max_y) {
                            diff_y = 0;
                            scrollTo(this.x_scroll, clampNonNegative(max_y));
                        }
                        // A step that would end at or below zero stops at zero instead.
                        if ((this.x_scroll + diff_x) > 0)
                            scrollBy(diff_x, 0);
                        else
                            scrollTo(0, getScrollY());

                        if ((this.y_scroll + diff_y) > 0)
                            scrollBy(0, diff_y);
                        else
                            scrollTo(getScrollX(), 0);
                    }
                    break;
                }

                // Handle relative x,y.
                LayoutParams lpSub =
                        (PercentFrontpanel.LayoutParams) mSelectedChild.getLayoutParams();
                // The tag is taken as the child's Module; it is only used to start the undo
                // record.
                Module _subTemplate = (Module) mSelectedChild.getTag();
                // Drag distance in content space from the point stored by handleTouchDown.
                float diffX = x_scroll - mStartTouch.x;
                float diffY = y_scroll - mStartTouch.y;
            /*处理ActionMove预设值*/
                if (CurrentMoveInfo == null && _subTemplate != null) {
                    float _before_x = lpSub.getPercentLayoutInfo().leftMarginPercent;
                    float _before_y = lpSub.getPercentLayoutInfo().topMarginPercent;
                    float xStart = _before_x * getMeasuredWidth();
                    float yStart = _before_y * getMeasuredHeight();
                    float xEnd = lpSub.getPercentLayoutInfo().leftMarginPercent * getMeasuredWidth();
                    float yEnd = lpSub.getPercentLayoutInfo().topMarginPercent * getMeasuredHeight();

                    CurrentMoveInfo = new ModuleChangeListener.MoveInfo(xStart, yStart, xEnd, yEnd, _subTemplate.getUUID().intValue());
                }
                // New margin is the initial pixel position plus the drag, divided by the measured
                // size. Example: initial x 200, drag 50, width 1000 give 0.25. Only the lower
                // bound is clamped, at zero.
                lpSub.getPercentLayoutInfo().leftMarginPercent = ((lpSub.initial.x + diffX) / getMeasuredWidth());
                if (lpSub.getPercentLayoutInfo().leftMarginPercent < 0) {
                    lpSub.getPercentLayoutInfo().leftMarginPercent = 0;
                }
                lpSub.getPercentLayoutInfo().topMarginPercent = ((lpSub.initial.y + diffY) / getMeasuredHeight());
                if (lpSub.getPercentLayoutInfo().topMarginPercent < 0) {
                    lpSub.getPercentLayoutInfo().topMarginPercent = 0;
                }
            /*更新被选中的子框*/
                setChildLayoutParams(lpSub);
                // The frame is refitted to the moved child and raised with a high elevation so its
                // outline draws over every child.
                mDrawView.fitToView(mSelectedChild, false);
                mDrawView.bringToFront();
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                    mDrawView.setElevation(1000);


                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                /*处理缩放层级 - 即绑定缩放框的层级一定要匹配在所有的本层级中处于最上层*/
                if (CurrentMoveInfo != null && mSelectedChild != null) {
                    Log.v(getClass().getSimpleName(), "triggerSave    MOVE");
                    lpSub = (LayoutParams) mSelectedChild.getLayoutParams();
                    CurrentMoveInfo.xEnd = lpSub.getPercentLayoutInfo().leftMarginPercent * getMeasuredWidth();
                    CurrentMoveInfo.yEnd = lpSub.getPercentLayoutInfo().topMarginPercent * getMeasuredHeight();
                    /*进行注册移动事件*/
                    if (historyInterface != null) {
                        historyInterface.onFrontpanelChildMove(CurrentMoveInfo);
                    }
                    /*清空本次移动事件，等待下一次开始*/
                    CurrentMoveInfo = null;
                }

                // Forwards the release to the frame, then stores the resized child's percentages
                // and rotation into its module.
                if (MODE_RESIZER) {
                    mDrawView.onTouch(x_scroll, y_scroll, event.getAction());

                    mDrawView.bringToFront();
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) mDrawView.setElevation(1000);
                    View mResizeChild = mDrawView.getLink_view();
                    if (mResizeChild != null)
                        if (getChildLayoutParams(mResizeChild) != null)
                            if (getChildLayoutParams(mResizeChild).mTemplate != null)
                                saveChildToTemplate(mResizeChild);
                }

                // No break follows, so up and cancel fall through into default, which saves the
                // child and clears the selection.
                pre_CheckBox.setChecked(false);

            // Also reached by actions such as pointer events; each pass leaves mSelectedChild
            // null.
            default:
                if (mSelectedChild != null) {


                    {
                        if (mSelectedChild != null)
                            if (getChildLayoutParams(mSelectedChild) != null) {
                                if (getChildLayoutParams(mSelectedChild).mTemplate != null)
                                    saveChildToTemplate(mSelectedChild);
                            }
                    }
                    mSelectedChild.setVisibility(VISIBLE);
                }
                mSelectedChild = null;


                break;
        }


        X_pre = _x_Move;
        Y_pre = _y_Move;
        return true;
    }

    @Override
    public PercentFrameLayout.LayoutParams generateLayoutParams(AttributeSet attrs) {
        // Used for children declared in XML so they carry this class's params.
        return new PercentFrontpanel.LayoutParams(getContext(), attrs);
    }

    @Override
    public String toString() {
        StringBuilder str = new StringBuilder(128);
        str.append(TAG_LOG).append(" mSelectedChild: ");
        if (mSelectedChild != null) {
            str.append(mSelectedChild.toString());
        }
        return str.toString();
    }

    /*重置布局*/
    public void resetLayout() {
        // Adds a fresh background layer and frame, so calling it without removing the old ones
        // leaves the old ones in place.
        initViews(context);
    }

    /**
     * The percent helper is created first so that measuring works in the layout editor, which
     * returns before any layers or listeners exist.
     */
    private void initViews(Context ctx) {
        setLayoutDirection(LAYOUT_DIRECTION_LTR);
        mPercentLayoutHelper = new PercentLayoutHelper(this);
        if (isInEditMode()) {
            return;
        }

        pre_CheckBox = new CheckBox(ctx);

        mStartTouch = null;
        mSelectedChild = null;
        mChildStartRect = null;
        mChildEndRect = null;
        if (isInEditMode()) {
            return;
        }

        // In edit mode the background layer is added first and the frame second, giving them
        // indexes 0 and 1, which the index-1 re-inserts elsewhere depend on.
        LayoutParams param_bg = new LayoutParams(sheet_width, sheet_height);
        param_bg.moved = true;

        /*添加背景*/
        if (!RUN_MODE) {
            BG_LAYER = new FrameLayout(ctx);
            setBackgroundMode(Has_Background);
            BG_LAYER.setLayoutParams(param_bg);
            // Boolean.FALSE tags mark the fixed layers; findChildAt treats them as scroll surface
            // rather than modules.
            BG_LAYER.setTag(Boolean.FALSE);
            addView(BG_LAYER, param_bg);
        }


        mDrawView = new DrawViewBox(ctx);
        mDrawView.setLayoutParams(param_bg);
        mDrawView.setTag(Boolean.FALSE);
        mDrawView.setMinimumWidth(sheet_width);
        mDrawView.setMinimumHeight(sheet_height);
        addView(mDrawView, param_bg);


        mDrawView.setBoundChangeListener(mBoundChangeListener);

        mSelectionZoom = 1.2f;
        // Keeps the colours and halves the alpha
        final float[] grayscale = new float[]{
                1f, 0f, 0f, 0f, 0f, //r
                0f, 1f, 0f, 0f, 0f, //g
                0f, 0f, 1f, 0f, 0f, //b
                0f, 0f, 0f, 0.5f, 0f//a
        };
        final ColorMatrixColorFilter grayscaleFilter = new ColorMatrixColorFilter(
                new ColorMatrix(grayscale));

        mOutlinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mOutlinePaint.setStyle(Paint.Style.STROKE);
        mOutlinePaint.setStrokeWidth(2);
        mOutlinePaint.setColor(Color.GRAY);
        mOutlinePaint.setColorFilter(grayscaleFilter);

        mSelectionPaint = new Paint();
        mSelectionPaint.setColorFilter(grayscaleFilter);

        Animation animation = new TranslateAnimation(Animation.ABSOLUTE, 0.0f,
                Animation.ABSOLUTE, 0.0f, Animation.RELATIVE_TO_PARENT, 1.0f,
                Animation.RELATIVE_TO_PARENT, 0.0f);
        animation.setDuration(500);
        animation.setInterpolator(new AccelerateInterpolator(1));

        // Children fade in over 500 ms, each starting a quarter of the duration after the previous
        // one; the controller is only installed while fewer than five children exist.
        AlphaAnimation anim = new AlphaAnimation(0f, 1f);
        anim.setDuration(500);

        LayoutAnimationController controller = new LayoutAnimationController(
                anim, (float) 0.25);
        if (getChildCount() < 5) {
            setLayoutAnimation(controller);
        }
        gestureDetector_DoubleTap = new GestureDetector(ctx, new DoubleTapListener());

        /*注册拖拽监听*/
        setOnDragListener(new DragDropListener(null, enterShape)
        );
    }

    @Override
    public void finishAddInLayout() {
    }

    @Override
    public ViewGroup getViewGroup() {
        return PercentFrontpanel.this;
    }

    /**
     * Applies to the current selection, so callers must have a selected child.
     */
    private void setChildLayoutParams(
            PercentFrontpanel.LayoutParams params) {
        mSelectedChild.setLayoutParams(params);
    }

    /**
     * Runs on every down (from onInterceptTouchEvent and from onTouchEvent) and resets the start
     * point and resize flag, so a gesture that selects nothing cannot drag.
     */
    private void handleTouchDown(float x, float y) {
        mStartTouch = null;
        MODE_RESIZER = false;
/*设置滚动模式，不能设置任何的移动内容*/
        if (Scroll_Mode) {
            mStartTouch = new PointF(x, y);
            mSelectedChild = null;
            MODE_SCROOLER = true;
            return;
        }

        // A touch outside the frame's bounds puts it back just above the background layer, beneath
        // the module views.
        if (!mDrawView.isInBound(x, y)) {
            super.removeView(mDrawView);
            /*注意，view的顺序正在决定父类的可见性，因此最后一个view总是处于最上层的原因*/
            addView(mDrawView, 1);
        }

        /*如果子控件没有被选择，则查看被选择的层级*/
        if (!mDrawView.hitColorBall(x, y))
            mSelectedChild = findChildAt(Math.round(x), Math.round(y));

        // If not found, skip the selection.
        if (mSelectedChild != null) {
            /*如果是lock状态，则不能触发任何事件*/
            if (mSelectedChild.getTag() != null)
                if (mSelectedChild.getTag() instanceof Module)
                    if (((Module) mSelectedChild.getTag()).getVisualParamsNio().UI_Locked) {
                        return;
                    }
            LayoutParams params =
                    (PercentFrontpanel.LayoutParams) mSelectedChild.getLayoutParams();
            // Current position in pixels, the base that ACTION_MOVE adds the drag distance to.
            params.initial = new PointF(params.getPercentLayoutInfo().leftMarginPercent * getMeasuredWidth(),
                    params.getPercentLayoutInfo().topMarginPercent * getMeasuredHeight());
            // Remember the initial touch point.
            mStartTouch = new PointF(x, y);
            if (mChildStartRect == null) {
                mChildStartRect = new Rect();
                mSelectedChild.getHitRect(mChildStartRect);
            }

            // Trigger selection handling.
            super.removeView(mDrawView);
            /*注意，view的顺序正在决定父类的可见性，因此最后一个view总是处于最上层的原因*/
            addView(mDrawView, indexOfChild(mSelectedChild));
            mDrawView.attachTo(mSelectedChild);
            notifyChildSelected(mSelectedChild);
        } else {
            /*判断移动是否存在基准点*/
            MODE_RESIZER = mDrawView.hitColorBall(x, y);
            /*判断点击内容是否属于选择外*/
            if (!MODE_RESIZER) {
                super.removeView(mDrawView);
                /*注意，view的顺序正在决定父类的可见性，因此最后一个view总是处于最上层的原因*/
                addView(mDrawView, 1);
                mDrawView.detach();
                notifyDeselect();
            }
        }
    }

    /*最顶层的view = 对应本层级中处于最高层的view*/
    private View findChildAt(int x, int y) {
        // Scans from the topmost child down. A layer tagged with a Boolean is skipped when the
        // touch is inside the frame, so a module beneath the frame can still be hit; otherwise
        // reaching a FALSE layer ends the scan with null and turns on scroller mode. Children with
        // any other tag, or none, are returned as hits.
        Boolean merge_in_select = mDrawView.isInBound(x, y);

        for (int i = getChildCount() - 1; i >= 0; i--) {
            View child = getChildAt(i);
            /*closehit*/
            Rect childHitRect = new Rect();
            child.getHitRect(childHitRect);
            if (childHitRect.contains(x, y)) {
                /*复位滚轴模式*/
                MODE_SCROOLER = false;
                /*判断是否已处于选中状态并且不存在其他过度选项*/
                if (child.getTag() instanceof Boolean) {
                    if (merge_in_select) {
                        continue;
                    } else {
                        if (child.getTag().equals(false)) {
                            MODE_SCROOLER = true;
                            return null;
                        }
                    }
                }
                mChildStartRect = childHitRect;
                MODE_SCROOLER = false;
                return child;
            }
        }
        return null;
    }

    /*根据自定义helper获取layout对象*/
    public LayoutParams getChildLayoutParams(View lastChild) {

        // Returns null for any params type other than this class's, so callers can test before
        // reading mTemplate.
        if (lastChild.getLayoutParams() == null) {
            return null;
        }
        if (lastChild.getLayoutParams() instanceof LayoutParams) {
            return (LayoutParams) lastChild.getLayoutParams();
        }
        return null;
    }

    /*保存子框到模板*/
    private void saveChildToTemplate(View _child_view) {
        if (_child_view == null) return;
        LayoutParams params = getChildLayoutParams(_child_view);
        if (params == null) return;
        // Indexes are refreshed first, so every module's index_position matches the current draw
        // order before the geometry is copied.
        syncChildIndexes();
        params.mTemplate.getUILayoutParam().height_percent = params.getPercentLayoutInfo().heightPercent;
        params.mTemplate.getUILayoutParam().width_percent = params.getPercentLayoutInfo().widthPercent;
        params.mTemplate.getUILayoutParam().x_percent = params.getPercentLayoutInfo().leftMarginPercent;
        params.mTemplate.getUILayoutParam().y_percent = params.getPercentLayoutInfo().topMarginPercent;
        params.mTemplate.getUILayoutParam().rotation = _child_view.getRotation();
    }

    private void syncChildIndexes() {
        // Positions count the fixed layers too, so in edit mode the first module usually gets
        // index 2.
        for (int i = 0; i < getChildCount(); i++) {
            final LayoutParams params = getChildLayoutParams(getChildAt(i));
            if (params != null && params.mTemplate != null) {
                params.mTemplate.getUILayoutParam().index_position = i;
            }
        }
    }

    public float getScale() {
        return mScale;
    }

    public void setScale(float scale) {
        // Scaling pivots on the top-left corner, so the content grows right and down and the
        // scroll origin stays put; an unchanged scale returns early.
        if (mScale == scale) {
            return;
        }
        mScale = scale;
        setPivotX(0);
        setPivotY(0);
        this.setScaleX(scale);
        this.setScaleY(scale);
        requestRelayout();
    }

    private void notifyChildSelected(View view) {
        if (mChildSelectListener != null) {
            mChildSelectListener.onChildSelected(view);
        }
    }

    private void notifyDeselect() {
        if (mChildSelectListener != null) {
            mChildSelectListener.onDeselect();
        }
    }

    private void placeChildAt(float xPercent, float yPercent, int index_view) {
        // Only the margins change; the child keeps its size. Missing params are replaced by pixel
        // params of its current size.
        View childNeedToMove = getChildAt(index_view);
        {
            LayoutParams lp = (LayoutParams) childNeedToMove.getLayoutParams();
            if (lp == null) {
                lp = new LayoutParams(childNeedToMove.getWidth(),
                        childNeedToMove.getHeight());
            }
            lp.moved = true;
            lp.getPercentLayoutInfo().leftMarginPercent = xPercent;
            lp.getPercentLayoutInfo().topMarginPercent = yPercent;
            childNeedToMove.setLayoutParams(lp);
            saveChildToTemplate(childNeedToMove);
        }
    }

    /**
     * The background layer and the frame are left out, so they keep their slots at the bottom.
     */
    private void moveChildrenBelowToFront(View child) {
         /*获取基Menu层级，基本层级不随参与改变，会始终被排列在最下方，所以移动时不予考虑*/
        int index_BG = indexOfChild(BG_LAYER);
        int index_DRAW = indexOfChild(mDrawView);
        int childIndex = indexOfChild(child);
        if (childIndex < 0) {
            return;
        }

        // Views are collected before any is moved because bringToFront shifts the indexes of the
        // views still being scanned.
        ArrayList<View> children = new ArrayList<View>();
        for (int i = 0; i < childIndex; i++) {
            // Don't move the outline.
            if (i != index_BG && i != index_DRAW) {
                children.add(getChildAt(i));
            }
        }
        for (View c : children) {
            c.bringToFront();
        }
        syncChildIndexes();
    }

    /* Invalidates this view and re-lays out the parent after scaling. */
    private void requestRelayout() {
        // Posted so it runs after the current pass; it asks the parent for a new layout and needs
        // a parent when it runs.
        post(new Runnable() {
            @Override
            public void run() {

                postInvalidate();
                forceLayout();
                getParent().requestLayout();

            }
        });
    }

    private int clampNonNegative(int i) {
        if (i < 0) {
            return 0;
        }
        return i;
    }

    /**
     * Percent layout params with the link to the owning module, the pixel start of a drag and a
     * moved flag. initial is only created by the XML constructor; handleTouchDown sets it before
     * each drag.
     */
    public static class LayoutParams extends PercentFrameLayout.LayoutParams
            implements PercentLayoutHelper.PercentLayoutParams {
        /*模板*/
        Module mTemplate;
        /*初始位置 初始位置*/
        PointF initial;
        /*移动状态*/
        boolean moved;
        /*索引顺序*/
        int index_position = 0;

        public LayoutParams(Context c, AttributeSet attrs) {
            super(c, attrs);
            initial = new PointF(0, 0);
        }

        public LayoutParams(int width, int height) {
            super(width, height);
        }

        /**
         * Pixel width and height come from the source, and the percentages are copied on top of
         * them.
         */
        public LayoutParams(UILayoutParams src) {
            super(src.width, src.height);
            getPercentLayoutInfo().heightPercent = src.height_percent;
            getPercentLayoutInfo().widthPercent = src.width_percent;
            getPercentLayoutInfo().leftMarginPercent = src.x_percent;
            getPercentLayoutInfo().topMarginPercent = src.y_percent;
        }

        @Override
        protected void setBaseAttributes(TypedArray a,
                                         int widthAttr, int heightAttr) {
            // Lets the percent helper read width and height so XML children can rely on
            // percentages.
            PercentLayoutHelper.fetchWidthAndHeight(this, a, widthAttr, heightAttr);
        }
    }

    private class DoubleTapListener extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onDown(MotionEvent e) {

            // Returning false leaves the down event to the panel's own handling.
            return false;
        }

        @Override
        public boolean onDoubleTap(MotionEvent event) {
            /*将数据转移到当前位置，点击了某个模块再说*/
            MODE_SCROOLER = false;

            float _x_Move = (event.getX());
            float _y_Move = (event.getY());

            // Where the tap falls as a fraction of the view, used to keep the zoom centred near
            // that spot.
            float x_ratio = _x_Move / (float) getWidth();
            float y_ratio = _y_Move / (float) getHeight();

            float _x_Target = (_x_Move - (getWidth() / 2));
            float _y_Target = (_y_Move - (getHeight() / 2));
            // A tap with a module selected, or with the frame linked to one, opens that module's
            // settings instead of zooming.
            if (mSelectedChild != null && mSelectedChild.getTag() != null) {
                ModuleSettingDialog.showSettingDialog((Module) mSelectedChild.getTag());

            } else if (mDrawView.getLink_view() != null && mDrawView.getLink_view().getTag() != null) {
                ModuleSettingDialog.showSettingDialog((Module) mDrawView.getLink_view().getTag());
            } else {

/*设置缩放*/
                float _target_scaller;
                // Toggles the zoom: any scale below 1.5 goes to 2, otherwise back to 1.
                if (getScale() < 1.5) {
                    _target_scaller = 2;
                } else {
                    _target_scaller = 1;
                }

                // Scroll step toward the tap. Example: a tap at x 300 in a 1000 px view at scale 1
                // gives ratio 0.3 and (2 - 1) * 1000 * 0.3 / 2 = 150; the second term is
                // multiplied by zero and adds nothing.
                int x_scroll = (int) ((_target_scaller - getScale()) * getWidth() * x_ratio / _target_scaller - _x_Target * 0.0f / _target_scaller);
                int y_scroll = (int) ((_target_scaller - getScale()) * getHeight() * y_ratio / _target_scaller - _y_Target * 0.0f / _target_scaller);

                setScale(_target_scaller);
        /*复刻滚轴函数*/
                {
                    PercentFrontpanel.this.x_scroll = getScrollX();
                    PercentFrontpanel.this.y_scroll = getScrollY();
                    int sheet_x = sheet_width;
                    int sheet_y = sheet_height;
                    // As in the touch scroll, a sheet size of -1 falls back to the measured size.
                    if (sheet_width == -1) {
                        sheet_x = getMeasuredWidth();
                    }
                    if (sheet_height == -1) {
                        sheet_y = getMeasuredHeight();
                    }
                    // Same limit as in touch scrolling, computed with the new scale that setScale
                    // has just stored.
                    int max_x = (int) (sheet_x - getWidth() / mScale);
                    int max_y = (int) (sheet_y - getHeight() / mScale);

                    /*如果左移*/
                    if (x_scroll < 0 && PercentFrontpanel.this.x_scroll <= 0) {
                        x_scroll = 0;
                        scrollTo(x_scroll, PercentFrontpanel.this.y_scroll);
                    }
                    if (y_scroll < 0 && PercentFrontpanel.this.y_scroll <= 0) {
                        y_scroll = 0;
                        scrollTo(PercentFrontpanel.this.x_scroll, y_scroll);
                    }
                    /*右移*/
                    if (x_scroll > 0 && getScrollX() >= max_x) {
                        x_scroll = 0;
                        scrollTo(clampNonNegative(max_x), PercentFrontpanel.this.y_scroll);
                    }
                    if (y_scroll > 0 && getScrollY() >= max_y) {
                        y_scroll = 0;
                        scrollTo(PercentFrontpanel.this.x_scroll, clampNonNegative(max_y));
                    }
                    // Unlike the touch scroll, a step that would end at or below zero is skipped
                    // here rather than pinned to zero.
                    if ((PercentFrontpanel.this.x_scroll + x_scroll) > 0)
                        scrollBy(x_scroll, 0);
                    if ((PercentFrontpanel.this.y_scroll + y_scroll) > 0)
                        scrollBy(0, y_scroll);
                }
            }
            return true;
        }
    }
}
