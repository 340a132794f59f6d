/*
 * Names the categories tools can be grouped under; constants carry nothing beyond name and order.
 */
package com.nio.xcore.tools;

public enum ToolsCategory {
    Basic,
    DataConverter,
    Mathematics,
    Chart,
    Trigger_Controller,
    System,
    Hardware,
    DSP,
    Module,
    Image,
    Video,
    Logic,
    UI,
    Database,
    Sound,
    Connectivity,
    String,
    File,
    Decor,
    Debug
}
