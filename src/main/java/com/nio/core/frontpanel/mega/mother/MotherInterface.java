package com.nio.core.frontpanel.mega.mother;

import android.view.View;
import android.view.ViewGroup;

import com.nio.core.frontpanel.mega.frames.FrameInterface;
import com.nio.core.frontpanel.mega.sections.SectionInterface;
import com.nio.core.frontpanel.mega.tools.MotherPageTools;
import com.nio.core.frontpanel.mega.tools.ToolsLinkHelper;
import com.nio.xcore.backpanel.BackPanel;
import com.nio.xcore.backpanel.ModuleChangeListener;
import com.nio.xcore.frontpanel.FrontPanel;
import com.nio.xcore.frontpanel.ModuleSelectListener;

/**
 * The page that holds the frames of a front panel: its panels, tools, run modes and the frame
 * operations that frames and sections ask of it.
 */
public interface MotherInterface {

    BackPanel getBackPanel();

    FrontPanel getFrontPanel();

    void notifyViewParamChanged(View v, SectionInterface section);

    void removeFrame(FrameInterface frame, boolean detachAll);

    void showInRunFrame(FrameInterface frame, boolean animate);

    void exitRunFrame();

    void addDraggableView(View v, float X, float Y, int W, int H);

    void placeView(View v, float X, float Y, int W, int H);

    ToolsLinkHelper getToolsDrawer();

    MotherPageTools getMotherTools();

    Boolean getRunMode();

    void refreshDrawer();

    void onFrameUpdate(FrameInterface frame);

    boolean getRunTimeMode();

    View.OnDragListener getInterceptOnDragListener();

    ModuleSelectListener getModuleSelectListener();

    ModuleChangeListener getModuleChangeListener();

    void recalculateFramePosition(FrameInterface frame);

    ViewGroup getViewGroup();
}
