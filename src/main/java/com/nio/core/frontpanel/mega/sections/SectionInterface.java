/*
 * Contract for a section, a view group tied to a parent frame. A section can attach to a frame,
 * report its section ID, frame ID and properties, apply serialized or plain layout params to child
 * views, and move, resize or detach those views. Run mode, child dispatch and the drawer display
 * flags are switched through it, and refresh redraws it.
 */
package com.nio.core.frontpanel.mega.sections;

import android.view.View;
import android.view.ViewGroup;

import com.nio.core.frontpanel.mega.blueprints.host.SectionHost;
import com.nio.core.frontpanel.mega.frames.FrameInterface;
import com.nio.core.frontpanel.mega.sections.properties.SectionProperties;
import com.nio.xcore.frontpanel.params.LayoutParamSerialize;

public interface SectionInterface {
    void setDispatchChild(boolean dispatchChild);

    void setRunModeSection(Boolean runMode);

    boolean canLinkSection(SectionInterface section);

    void applySerializedParams(View view, LayoutParamSerialize layoutParam, boolean linkSectionIfInCollection);

    void applyLayoutParams(View view, ViewGroup.LayoutParams layoutParams);

    ViewGroup getViewGroup();

    boolean attachToFrame(FrameInterface frameInterface);

    SectionProperties getSectionProperties();

    int getSectionID();

    int getFrameID();

    FrameInterface getFrameParent();

    SectionHost getBluePrintInterface();

    void detachView(View view);

    void setFrameParent(FrameInterface frame);
    void refresh();

    SectionDrawerInterface getSectionDrawerInterface();

    void resizeView(View view, float dx, float dy);

    void translateView(View view, float dx, float dy);
}
