/*
 * Holds a link listener and a drawer layout reference. notifyLink forwards a view and a section to
 * the listener when one is set and does nothing otherwise; the drawer layout is only stored and
 * returned.
 */
package com.nio.core.frontpanel.mega.tools;

import android.view.View;

import androidx.drawerlayout.widget.DrawerLayout;

import com.nio.core.frontpanel.mega.sections.SectionInterface;

public class ToolsLinkHelper {

    private LinkListener mLinkModuleInterface;
    private DrawerLayout parentDrawerLayout;

    public interface LinkListener {
        void onLink(View view, SectionInterface section);
    }

    public void notifyLink(View v, SectionInterface section) {
        if (mLinkModuleInterface != null)
            mLinkModuleInterface.onLink(v, section);
    }

    public void setLinkListener(LinkListener linkListener) {
        this.mLinkModuleInterface = linkListener;
    }

    public DrawerLayout getParentDrawerLayout() {
        return parentDrawerLayout;
    }

    public void setParentDrawerLayout(DrawerLayout parentDrawerLayout) {
        this.parentDrawerLayout = parentDrawerLayout;
    }

    /**
     * An empty body: a selected view causes no action here.
     */
    public void onViewSelected(View view) {
    }


}
