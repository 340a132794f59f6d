/*
 * Contract for a view that can take a section parent, refresh itself, and expose itself as a View.
 */
package com.nio.core.frontpanel.mega.blueprints.host;

import android.view.View;

import com.nio.core.frontpanel.mega.sections.SectionInterface;

public interface SectionHost<VIEW_GROUP_TYPE> {
    public void setSectionParent(SectionInterface s);
    public void refresh();
    View getView();
}
