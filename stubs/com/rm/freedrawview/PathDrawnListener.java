package com.rm.freedrawview;

/**
 * Stand-in for FreeDrawView's path listener (the library is not served by any registry).
 */
public interface PathDrawnListener {
    void onNewPathDrawn();

    void onPathStart();
}
