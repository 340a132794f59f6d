package com.nio.xcore.frontpanel.view;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;

/**
 *  Base class for UI holder. <br>
 *  It holds base structure for constracting the UI.
 */

public abstract class FrontPanelViewAbstract {
    /**
     * Created once in the constructor and never reassigned, so every getter and setter works on
     * the same root.
     */
    private FrameViewExtended mViewGroup;

    private int background_color = Color.TRANSPARENT;

    /**
     * Runs before any subclass constructor body, when subclass fields are still unset. Content is
     * therefore added later through init(), not here.
     */
    protected FrontPanelViewAbstract(Context context) {
        // root view group that contents are added to
        mViewGroup = new FrameViewExtended(context);

        //Clip the card views
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mViewGroup
                    .setOutlineProvider(ViewOutlineProvider.BOUNDS);
            // Clips children to the panel's rectangle. Outline clipping exists only from API 21,
            // hence the version check.
            mViewGroup.setClipToOutline(true);
            mViewGroup.setElevation(0); // no elevation by default
        }

        // The field starts at 0, which is a fully transparent colour until setBgColor is called.
        mViewGroup.setBackgroundColor(background_color);
    }

    /**
     * Returns false only when the root is missing. Exceptions thrown by initializeContent reach
     * the caller.
     */
    public Boolean init(){

        if (mViewGroup == null)
            return false;

        this.initializeContent(mViewGroup);

        return true;
    }

    /**
     * This method is responsable for initialize the contents of the panel.
     * @param FrontPanelRootView ViewGroup for add your views to it
     */
    public abstract void initializeContent(ViewGroup FrontPanelRootView);

    /**
     * Before content is added this returns the root. Call it after init() so padding lands on the
     * first child.
     */
    public View resolveOriginalViewForPadding(){

        // if provided, change padding of the first child view, otherwise whole viewGroup
        if(mViewGroup.getChildCount() > 0) {
            return mViewGroup.getChildAt(0);
        }else {
            return mViewGroup;
        }

    }

    /**
     * Set padding for the front panel view
     * @param left padding left in pixels
     * @param top padding top in pixels
     * @param right padding right in pixels
     * @param bottom padding bottom in pixels
     */
    public void setPadding(int left, int top, int right, int bottom) {
        resolveOriginalViewForPadding().setPadding(left,top,right,bottom);
    }

    /**
     * Set the elevation of the front panel for material design
     * @param elevationInt the elevation in pixels
     */
    public void setElevation(int elevationInt){
        // Ignored below API 21, where views have no elevation.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mViewGroup.setElevation(elevationInt);
        }
    }


    /**
     *
     * @return bg color integer value of front-panel
     */
    public int getBgColor() {
        return background_color;
    }

    /**
     * set bg color integer value of front-panel
     * @param bg_color   color integer value
     */
    public void setBgColor(int bg_color) {
        this.background_color = bg_color;

        // The root is always set after construction, so the new colour is applied straight away.
        if (mViewGroup != null){
            mViewGroup.setBackgroundColor(bg_color);
        }

    }

    public ViewGroup getViewGroup() {
        return mViewGroup;
    }

    /**
     * This method should be used for positioning
     */
    public View getView() {
        return mViewGroup;
    }
}
