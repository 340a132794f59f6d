package com.github.mikephil.charting.components;

/** Stand-in for MPAndroidChart (not served by any registry): the legend under the chart. */
public class Legend extends ComponentBase {
    public enum LegendForm {NONE, EMPTY, DEFAULT, SQUARE, CIRCLE, LINE}

    private LegendForm form = LegendForm.SQUARE;

    public void setForm(LegendForm form) { this.form = form; }
}
