package com.nio.core.frontpanel.mega.frames;

import android.graphics.Rect;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import com.nio.core.frontpanel.mega.frames.model.FrameProperties;
import com.nio.core.frontpanel.mega.mother.MotherPage;
import com.nio.core.frontpanel.mega.sections.SectionInterface;

/**
 * This is Frame Interface class. This is provide basic frame functionality
 */
public interface FrameInterface {

    /**
     * get Ruler control
     */
    com.nio.core.frontpanel.mega.guidelines.PanelLayouts getRuler();

    /**
     * get Rect PositionInMotherPage control
     */
    Rect getRectPositionInMotherPage();

    /**
     * get Rect Blueprint PositionInMotherPage control
     */
    Rect getRectBluePrintPositionInMotherPage();

    /**
     * get Frame ID of Frame, it's return frameProperties.FrameID
     * <p> <p> <p>
     * If you want to affect this property, please use {@link #getFrameProperties()} instead.
     */
    int getFrameID();

    /**
     * get Mother Parent of Frame
     */
    MotherPage getMotherParent();

    /**
     * set MotherParent of frame
     */
    void setMotherParent(MotherPage parent);

    /**
     * get ViewGroup
     */
    ViewGroup getViewGroup();

    /**
     * get ViewGroup BluePrint
     */
    ViewGroup getViewGroupBlueprint();

    /**
     * check this frame has Blue print or not
     */
    boolean hasBluePrint();

    /**
     * get Sections of Frame
     */
    SparseArray<SectionInterface> getSections();

    /**
     * Get Properties of Frame
     */
    FrameProperties getFrameProperties();

    /**
     * reset All actived section to default Sections
     */
    void syncSectionViews();

    /**
     * Set Mode runMode or not
     */
    void setRunMode(Boolean isRun);

    /**
     * Set LinkSection for the Frame
     */
    void setLinkSection(SectionInterface LinkSection);

    /**
     * Puts the view of new_frame in the place of targetSection's current view.
     */
    boolean replaceWithFrame(SectionInterface targetSection, FrameInterface new_frame);

    /**
     * Puts the view of new_section in the place of target_Section's current view.
     */
    boolean replaceWithSection(SectionInterface target_Section, SectionInterface new_section);

    /**
     * get LinkSection to the Frame
     */
    SectionInterface getLinkToSection();

    /**
     * This method is allow we can dispatch drag properties
     */
    void setDispatchChild(boolean dispatchChild);

    /**
     * return the view currently shown for each section ID
     */
    SparseArray<View> getCurrentPositionSectionMap();

    /**
     * return FrameLifecycleInterface
     */
    FrameLifecycleListener getFrameLifecycleInterface();

    /**
     * Registered listeners receive events only when they are sent through
     * getFrameLifecycleInterface(). In BaseFrame a listener added twice is called twice per event.
     */
    void addLifecycleListener(FrameLifecycleListener LifecycleInterface);

    /**
     * In BaseFrame this removes one occurrence; a listener that was never added is ignored.
     */
    void removeLifecycleListener(FrameLifecycleListener LifecycleInterface);

    /**
     * If setRuntimeMode == true, the drag listeners of the sections are removed.
     */
    void setRunTimeMode(boolean mode_runtime);

    /**
     * get showBlueprint or not
     */
    boolean getShowBluePrint();

    /**
     * show Blue print or not
     */
    void setShowBluePrint(boolean isShow);

    /**
     * apply the gradient background to the sections
     */
    void applyGradient();

    /**
     * Moves a section out of this frame into another frame, keeping its layout params. Moving to
     * no frame or to this frame does nothing and gives false.
     */
    default boolean moveSection(SectionInterface section, FrameInterface target) {
        if (section == null || target == null || target == this)
            return false;
        android.view.ViewGroup view = section.getViewGroup();
        if (view.getParent() instanceof android.view.ViewGroup)
            ((android.view.ViewGroup) view.getParent()).removeView(view);
        getSections().remove(section.getSectionID());
        target.getSections().put(section.getSectionID(), section);
        section.setFrameParent(target);
        target.getViewGroup().addView(view, view.getLayoutParams());
        return true;
    }

    /**
     * Moves a section of this frame inside another section; a section is never put inside itself.
     */
    default boolean moveSection(SectionInterface section, SectionInterface target) {
        if (section == null || target == null || target == section)
            return false;
        android.view.ViewGroup view = section.getViewGroup();
        if (view.getParent() instanceof android.view.ViewGroup)
            ((android.view.ViewGroup) view.getParent()).removeView(view);
        getSections().remove(section.getSectionID());
        target.getViewGroup().addView(view);
        return true;
    }
}
