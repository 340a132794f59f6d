/*
 * Callback interface for run-frame events: the frame being hidden, and a close request.
 */
package com.nio.core.frontpanel.mega.runframe;

public interface RunFrameModeListener {

    void onRunFrameHidden();

    void onCloseRequested();
}
