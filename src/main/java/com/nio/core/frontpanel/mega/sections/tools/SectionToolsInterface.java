/*
 * Actions a section editor takes from the tool buttons: z-order, deletion, adding guidelines and
 * setting their offset, moving the selection, and aligning or distributing sections.
 */
package com.nio.core.frontpanel.mega.sections.tools;

/**
 * Receives the actions of the tool buttons.
 */
public interface SectionToolsInterface
{
    void toolsMoveToFront();
    void toolsMoveToBack();
    void addVerticalGuideline();

    void setGuidelineOffset(int newPercent);
    void moveSelectionBy(int direction);
    void deleteSelected();
    void alignSections( int alignType);
    void distributeSections(int distributeType);
    void addHorizontalGuideline();
}
