package com.yalantis.beamazingtoday.listeners;

import com.yalantis.beamazingtoday.interfaces.BatModel;

/**
 * Stand-in for the BeAmazingToday to-do list library (not served by any registry): a click on an item.
 */
public interface OnItemClickListener {
    void onClick(BatModel item, int position);
}
