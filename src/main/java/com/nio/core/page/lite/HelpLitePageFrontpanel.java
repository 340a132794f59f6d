/*
 * Acts as a minimal front panel that places module views in a plain FrameLayout and keeps a
 * reference to the matching back panel. Views are added and removed directly, and the
 * layout-param, serialization and run-mode arguments are ignored. Positioning sets absolute x and
 * y on child views. The tool, mode and listener setters do nothing, and scroll and run mode always
 * read as true.
 */
package com.nio.core.page.lite;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;

import com.nio.core.frontpanel.ModulePositioner;
import com.nio.core.frontpanel.layout.LayoutParamConverter;
import com.nio.xcore.Module;
import com.nio.xcore.backpanel.BackPanel;
import com.nio.xcore.backpanel.ModuleChangeListener;
import com.nio.xcore.frontpanel.FrontPanel;
import com.nio.xcore.frontpanel.ModuleSelectListener;
import com.nio.xcore.frontpanel.params.LayoutParamSerialize;
import com.nio.xcore.frontpanel.params.UILayoutParams;

public class HelpLitePageFrontpanel extends FrameLayout implements FrontPanel {


    BackPanel mBackPanel;

    /**
     * The positioner is given this panel as it is constructed, so it is available through
     * getFrontPanelPetitioner for the panel's whole lifetime.
     */
    ModulePositioner mPositioner_FrontPanel = new ModulePositioner(this);

    public HelpLitePageFrontpanel(Context context) {
        this(context, null);
    }

    public HelpLitePageFrontpanel(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    /**
     * The two shorter constructors chain here, so every instance has its layout direction fixed to
     * left-to-right.
     */
    public HelpLitePageFrontpanel(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setLayoutDirection(LAYOUT_DIRECTION_LTR);
    }

    @Override
    public ViewGroup.LayoutParams getLayoutParamBySection(ViewParent parent, UILayoutParams ui) {
        return buildLayoutParams(parent, ui);
    }

    /**
     * The parent argument is not used, and the conversion is left entirely to
     * LayoutParamConverter.
     */
    public FrameLayout.LayoutParams buildLayoutParams(ViewParent parent, final UILayoutParams ui) {
        return LayoutParamConverter.toFrameParams(ui);
    }

    @Override
    public BackPanel getBackPanel() {
        return mBackPanel;
    }

    @Override
    public void setBackPanel(BackPanel m) {
        mBackPanel = m;
    }

    @Override
    public ModulePositioner getFrontPanelPetitioner() {
        return mPositioner_FrontPanel;

    }

    @Override
    public void frontPanelAddView(View itemView, LayoutParamSerialize layoutParam, boolean runMode) {
        // The view gets default FrameLayout params, so the serialized layoutParam has no effect on
        // its size or position.
        addView(itemView);
    }

    @Override
    public void frontPanelRemoveView(View selectedItemView) {
        removeView(selectedItemView);
    }

    @Override
    public ViewGroup.LayoutParams createParam(Module selectedModule) {
        // Both param factories ignore the module and always give a view that fills the panel.
        return new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    @Override
    public ViewGroup.LayoutParams createParamDefault(Module module) {
        return new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    @Override
    public void toolsMoveToFront() {

    }

    @Override
    public void toolsMoveToBack() {

    }

    @Override
    public void toolsShowSetting() {

    }

    @Override
    public void toolsRemove() {

    }

    @Override
    public void removeAll() {
        removeAllViews();
    }

    @Override
    public void moveLastChiledByScreenPosition(int x, int y) {
        // Index of the most recently added child. An empty panel gives -1, and the method returns
        // without moving anything.
        int itemSize = getChildCount() - 1;
        if (itemSize < 0) return;
        getChildAt(itemSize).setX(x);
        getChildAt(itemSize).setY(y);
    }

    @Override
    public void setPositionChildInScreen(float x2, float y2, View child) {
        child.setX(x2);
        child.setY(y2);
    }


    @Override
    public Boolean getScrollMode() {
        return true;
    }

    @Override
    public Boolean getRunMode() {
        return true;
    }

    @Override
    public int getSheetWidth() {
        // Measured sizes are 0 until the panel has gone through a measure pass.
        return getMeasuredWidth();
    }

    @Override
    public int getSheetHeight() {
        return getMeasuredHeight();
    }

    @Override
    public void setChildSelectListener(ModuleSelectListener listener) {

    }

    @Override
    public void setHistoryInterface(ModuleChangeListener listener) {

    }

    @Override
    public void changePageSize(int sizeW, int sizeH) {

    }

    @Override
    public void finishAddInLayout() {

    }

    @Override
    public void setBackgroundMode(Boolean mode) {

    }

    @Override
    public void setScrollMode(Boolean mode) {

    }

    @Override
    public void setRunMode(Boolean mode) {

    }

    @Override
    public ViewGroup getViewGroup() {
        return this;
    }


}
