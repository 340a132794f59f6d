/*
 * Callback that receives each added child view together with its section.
 */
package com.nio.core.frontpanel.mega.mother.listener;

import android.view.View;

import com.nio.core.frontpanel.mega.sections.SectionInterface;

public interface SectionViewListener {
    void onViewAdded(View child, SectionInterface section) ;
}
