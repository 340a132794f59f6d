package com.github.mikephil.charting.utils;

/** Stand-in for MPAndroidChart (not served by any registry): the chart's drawing area (only passed to value formatters here). */
public class ViewPortHandler {
}
