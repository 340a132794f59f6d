package com.model;

/**
 * Marks the items that the store lists show (store sections, contents, examples, hotlinks).
 */
public interface StoreListItem {
}
