package com.nio.xcore.frontpanel.touch;

/** Class representing the draggability property of a front panel element */
public class Draggability {

    /**
     * Read directly by FrameViewExtended on every intercepted touch, not only through isDraggable.
     */
    public Boolean Draggable = false;                 // Whether the object is draggable

    public boolean isDraggable() {
        return Draggable;
    }

    public void setDraggable(boolean draggable) {
        this.Draggable = draggable;
    }
}
