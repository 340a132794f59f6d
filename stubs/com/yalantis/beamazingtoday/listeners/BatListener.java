package com.yalantis.beamazingtoday.listeners;

/**
 * Stand-in for the BeAmazingToday to-do list library (not served by any registry): items added, deleted (swiped away) or moved (dragged).
 */
public interface BatListener {
    void add(String text);

    void delete(int position);

    void move(int oldPosition, int newPosition);
}
