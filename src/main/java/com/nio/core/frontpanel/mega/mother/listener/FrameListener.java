/*
 * Callback that receives a frame when that frame changes.
 */
package com.nio.core.frontpanel.mega.mother.listener;

import com.nio.core.frontpanel.mega.frames.FrameInterface;

public interface FrameListener {




         void onFrameChanged(FrameInterface frame);

}
