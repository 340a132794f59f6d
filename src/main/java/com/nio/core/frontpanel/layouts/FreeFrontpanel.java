package com.nio.core.frontpanel.layouts;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;

import com.nio.core.frontpanel.ModulePositioner;
import com.nio.xcore.Module;
import com.nio.xcore.backpanel.BackPanel;
import com.nio.xcore.backpanel.ModuleChangeListener;
import com.nio.xcore.frontpanel.FrontPanel;
import com.nio.xcore.frontpanel.ModuleSelectListener;
import com.nio.xcore.frontpanel.PositionerInterface;
import com.nio.xcore.frontpanel.params.LayoutParamSerialize;
import com.nio.xcore.frontpanel.params.UILayoutParams;

/**
 * Free front panel ("free-layout"): each UI block keeps its own position and size in pixels, taken
 * from its UILayoutParams (x, y, width, height), on a sheet of a fixed size.
 */
public class FreeFrontpanel extends FrameLayout implements FrontPanel {

    private BackPanel mBackPanel;
    private final ModulePositioner mPositioner = new ModulePositioner(this);
    private ModuleSelectListener mChildSelectListener;
    private ModuleChangeListener mHistoryInterface;
    private Boolean mRunMode = false;
    private Boolean mScrollMode = false;
    private int sheetWidth = com.nio.core.CoreConfig.DEFAULT_WIDTH;
    private int sheetHeight = com.nio.core.CoreConfig.DEFAULT_HEIGHT;

    public FreeFrontpanel(Context context) {
        super(context);
    }

    @Override
    public void setBackgroundMode(Boolean Enabled) {
    }

    @Override
    public void setRunMode(Boolean Enabled) {
        mRunMode = Enabled;
    }

    @Override
    public Boolean getRunMode() {
        return mRunMode;
    }

    @Override
    public void setScrollMode(Boolean Enabled) {
        mScrollMode = Enabled;
    }

    @Override
    public Boolean getScrollMode() {
        return mScrollMode;
    }

    @Override
    public void setChildSelectListener(ModuleSelectListener listener) {
        mChildSelectListener = listener;
    }

    @Override
    public ViewGroup getViewGroup() {
        return this;
    }

    @Override
    public BackPanel getBackPanel() {
        return mBackPanel;
    }

    @Override
    public void setBackPanel(BackPanel panel) {
        mBackPanel = panel;
    }

    @Override
    public void finishAddInLayout() {
        requestLayout();
    }

    @Override
    public void setHistoryInterface(ModuleChangeListener Intf) {
        mHistoryInterface = Intf;
    }

    @Override
    public void removeAll() {
        removeAllViews();
    }

    /**
     * Moves the view so that its top left corner is at the given point of the sheet.
     */
    @Override
    public void setPositionChildInScreen(float x, float y, View v) {
        if (v == null || indexOfChild(v) < 0)
            return;
        LayoutParams lp = (LayoutParams) v.getLayoutParams();
        lp.leftMargin = Math.max(0, (int) x);
        lp.topMargin = Math.max(0, (int) y);
        v.setLayoutParams(lp);
        if (v.getTag() instanceof Module) {
            UILayoutParams params = ((Module) v.getTag()).getUILayoutParam();
            params.x = (float) lp.leftMargin;
            params.y = (float) lp.topMargin;
        }
    }

    @Override
    public void frontPanelRemoveView(View v) {
        removeView(v);
    }

    @Override
    public void frontPanelAddView(View v, LayoutParamSerialize DefaultLayout, boolean addInLayout) {
        if (v.getParent() instanceof ViewGroup)
            ((ViewGroup) v.getParent()).removeView(v);
        if (v.getLayoutParams() instanceof LayoutParams)
            addView(v);
        else
            addView(v, toParams(DefaultLayout, null, null));
    }

    @Override
    public void toolsShowSetting() {
    }

    @Override
    public void toolsMoveToFront() {
    }

    @Override
    public void toolsMoveToBack() {
    }

    @Override
    public void toolsRemove() {
    }

    @Override
    public void moveLastChiledByScreenPosition(int x, int y) {
        if (getChildCount() > 0)
            setPositionChildInScreen(x, y, getChildAt(getChildCount() - 1));
    }

    @Override
    public void changePageSize(int width, int height) {
        sheetWidth = width;
        sheetHeight = height;
        requestLayout();
    }

    @Override
    public int getSheetWidth() {
        return sheetWidth;
    }

    @Override
    public int getSheetHeight() {
        return sheetHeight;
    }

    /**
     * A block without a stored position goes to the top left corner, 200 by 200 pixels.
     */
    @Override
    public ViewGroup.LayoutParams createParamDefault(Module v) {
        UILayoutParams params = v.getUILayoutParam();
        params.x = 0f;
        params.y = 0f;
        params.width = 200;
        params.height = 200;
        return createParam(v);
    }

    @Override
    public ViewGroup.LayoutParams createParam(Module v) {
        UILayoutParams params = v.getUILayoutParam();
        if (params == null)
            return new LayoutParams(200, 200);
        return toParams(params, params.x, params.y);
    }

    @Override
    public ViewGroup.LayoutParams getLayoutParamBySection(ViewParent ViewGroupParent, UILayoutParams temp) {
        return toParams(temp, temp.x, temp.y);
    }

    @Override
    public PositionerInterface getFrontPanelPetitioner() {
        return mPositioner;
    }

    private LayoutParams toParams(LayoutParamSerialize src, Float x, Float y) {
        LayoutParams lp = new LayoutParams(src == null ? 200 : src.width, src == null ? 200 : src.height);
        lp.leftMargin = x != null ? x.intValue() : (src != null ? Math.max(0, src.leftMargin) : 0);
        lp.topMargin = y != null ? y.intValue() : (src != null ? Math.max(0, src.topMargin) : 0);
        return lp;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        setMeasuredDimension(Math.max(getMeasuredWidth(), resolveSize(sheetWidth, widthMeasureSpec)),
                Math.max(getMeasuredHeight(), resolveSize(sheetHeight, heightMeasureSpec)));
    }
}
