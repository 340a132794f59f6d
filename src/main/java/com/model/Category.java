package com.model;

/**
 * The plugin store's shelves.
 */
public enum Category {
    GALLERY_TOP,
    DATA,
    DSP,
    MATH,
    SERVICE
}
