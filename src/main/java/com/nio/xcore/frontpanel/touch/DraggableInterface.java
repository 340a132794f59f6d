package com.nio.xcore.frontpanel.touch;

/**
 * Implemented by elements that need to be aware of their ability to be draggable.
 */
public interface DraggableInterface {
    /**
     * Implementations may keep this instance and read its flag later, so the caller's changes
     * still take effect.
     */
    void setDraggability(Draggability mDraggability);
}
