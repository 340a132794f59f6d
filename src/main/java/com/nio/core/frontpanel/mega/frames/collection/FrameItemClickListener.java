/*
 * Callback that receives the FrameItem a user tapped.
 */
package com.nio.core.frontpanel.mega.frames.collection;

public interface FrameItemClickListener {
    void onClick(FrameItem frameItem);
}
