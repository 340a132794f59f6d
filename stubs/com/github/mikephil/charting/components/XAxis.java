package com.github.mikephil.charting.components;

/** Stand-in for MPAndroidChart (not served by any registry): the horizontal axis. */
public class XAxis extends AxisBase {
}
