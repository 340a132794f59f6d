/*
 * Callbacks for frames being added, removed or changed.
 */
package com.nio.core.frontpanel.mega.frames;

public interface FrameLifecycleListener {

    void onFrameAdded(FrameInterface view);
    void onFrameRemoved(FrameInterface view);
    void onFrameChanged(FrameInterface view);
}
