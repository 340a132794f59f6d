/*
 * Holds the data for one template in the collection grid: a display name, a drawable resource id
 * for the preview, and the FrameProperties passed on when the item is chosen.
 */
package com.nio.core.frontpanel.mega.frames.collection;

import com.nio.core.frontpanel.mega.frames.model.FrameProperties;

public class FrameItem {
    private String name;
    /**
     * A drawable resource id, bound with setImageResource.
     */
    private int photo;

    public FrameProperties frameProperties;

    public FrameItem(String name, int photo, FrameProperties frameProperties) {
        this.name = name;
        this.photo = photo;
        this.frameProperties = frameProperties;
    }

    public String getName() {
        return name;
    }

    public int getPhoto() {
        return photo;
    }
}
