/*
 * Builds a front panel around a module. The base constructor creates the root frame; this
 * constructor then stores the module, fills the frame through init and initializeContent, and
 * styles it from the module's visual parameters.
 */
package com.nio.xcore.frontpanel.view;

import android.view.ViewGroup;

import com.nio.xcore.Module;
import com.nio.xcore.module.ix.ixUI;

/**
 * A Simple implementation of {@link FrontPanelViewAbstract}
 * Just pass module to it and it shows the FrontPanel content
 */

public class FrontPanelViewSimple extends FrontPanelViewAbstract{

    private Module module;

    public FrontPanelViewSimple(Module module) {
        super(module.getContext());
        this.module = module;
        // init must run after module is assigned, because initializeContent reads it; a failure
        // while building content is printed and construction goes on, so the styling below is
        // still applied.
        try {
            this.init();
        } catch (Exception e) {
            e.printStackTrace();
        }
        this.setBgColor(module.getVisualParamsNio().UI_BGColor);
        this.setElevation(module.getVisualParamsNio().UI_Elevation);
        // Runs after init so the padding lands on the first child the module added, or on the
        // frame if none was added.
        this.setPadding(module.getVisualParamsNio().padding_left,module.getVisualParamsNio().padding_top,
                module.getVisualParamsNio().padding_right,module.getVisualParamsNio().padding_bottom);
    }

    @Override
    public void initializeContent(ViewGroup FrontPanelRootView) {
        // A module that is not an ixUI leaves the frame empty.
        if(module instanceof ixUI){
            ((ixUI)module).onCreateFrontpanelUI(FrontPanelRootView);
        }
    }
}
