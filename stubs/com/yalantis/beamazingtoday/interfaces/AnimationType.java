package com.yalantis.beamazingtoday.interfaces;

/**
 * Stand-in for the BeAmazingToday to-do list library (not served by any registry): the change the adapter is told about.
 */
public enum AnimationType {ADD, REMOVE, MOVE}
