package com.yalantis.beamazingtoday.listeners;

import com.yalantis.beamazingtoday.interfaces.BatModel;

/**
 * Stand-in for the BeAmazingToday to-do list library (not served by any registry): an item checked or unchecked.
 */
public interface OnItemCheckListener {
    void onCheck(BatModel item);
}
