/*
 * Declares the surface that hosts module views. It covers mode switches (background, run, scroll),
 * hooks for child selection, drag events and history, and adding, removing and positioning child
 * views. It also covers tool actions, page sizing and building layout params for modules. The
 * panel is paired with a BackPanel through the get/set pair. Positioning work is delegated to the
 * PositionerInterface returned by getFrontPanelPetitioner.
 */
package com.nio.xcore.frontpanel;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.nio.xcore.Module;
import com.nio.xcore.backpanel.BackPanel;
import com.nio.xcore.backpanel.ModuleChangeListener;
import com.nio.xcore.frontpanel.params.LayoutParamSerialize;
import com.nio.xcore.frontpanel.params.UILayoutParams;

public interface FrontPanel {

    /**
     * The mode setters take a boxed Boolean, so callers can pass null, and what null means is left
     * to the implementation.
     */
    void setBackgroundMode(Boolean Enabled);

    void setRunMode(Boolean Enabled);

    Boolean getRunMode();

    void setScrollMode(Boolean Enabled);

    Boolean getScrollMode();

    void setChildSelectListener(ModuleSelectListener listener);

    void setOnDragListener(View.OnDragListener dragListener);

    ViewGroup getViewGroup();

    BackPanel getBackPanel();

    void setBackPanel(BackPanel panel);

    void finishAddInLayout();

    void setHistoryInterface(ModuleChangeListener Intf);

    void removeAll();

    void setPositionChildInScreen(float x, float y, View v);

    void frontPanelRemoveView(View v);

    /**
     * DefaultLayout is the serialized placement applied to the view. The addInLayout flag is
     * paired with the separate finishAddInLayout call.
     */
    void frontPanelAddView(View v, LayoutParamSerialize DefaultLayout, boolean addInLayout);

    void toolsShowSetting();

    void toolsMoveToFront();

    void toolsMoveToBack();

    void toolsRemove();

    void moveLastChiledByScreenPosition(int x, int y);

    void changePageSize(int width, int height);

    int getSheetWidth();

    int getSheetHeight();

    ViewGroup.LayoutParams createParamDefault(Module v);

    ViewGroup.LayoutParams createParam(Module v);

    /**
     * Builds params from UILayoutParams, which carries both absolute and percentage coordinates,
     * for the given parent.
     */
    ViewGroup.LayoutParams getLayoutParamBySection(ViewParent ViewGroupParent, UILayoutParams temp);

    PositionerInterface getFrontPanelPetitioner();
}
