/*
 * Contract for a list item that supplies a drawable resource id and a title.
 */
package com.nio.xcore.annotation.ui.listener;

public interface MegaImageListItem
{
    int getDrawableResource();
    String getTitle();
}
