package com.yalantis.beamazingtoday.ui.animator;

import androidx.recyclerview.widget.DefaultItemAnimator;

/**
 * Stand-in for the BeAmazingToday to-do list library (not served by any registry): the list's item animator; it keeps the position of the last moved item.
 */
public class BatItemAnimator extends DefaultItemAnimator {
    private int position = -1;

    public void setPosition(int position) {
        this.position = position;
    }

    public int getPosition() {
        return position;
    }
}
