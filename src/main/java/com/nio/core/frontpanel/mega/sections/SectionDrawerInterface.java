/*
 * Getter and setter pairs for four display flags of a section: guide lines, connection balls, size
 * balls and barriers.
 */
package com.nio.core.frontpanel.mega.sections;

public interface SectionDrawerInterface {
    void setShowGuideLine(boolean b);

    void setShowConnectionBall(boolean b);

    void setShowSizeBall(boolean b);

    boolean isShowConnectionBall();

    boolean isShowGuideLine();

    boolean isShowSizeBall();

    boolean isShowBarrier();

    void setShowBarrier(boolean b);
}
