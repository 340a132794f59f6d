package com.yalantis.beamazingtoday.interfaces;

/**
 * Stand-in for the BeAmazingToday to-do list library (not served by any registry): one to-do item, its text and whether it is done.
 */
public class BatModel {
    public String title;
    public boolean checked;

    public BatModel() {
    }

    public BatModel(String title) {
        this.title = title;
    }

    public String getText() { return title; }
    public boolean isChecked() { return checked; }
    public void setChecked(boolean checked) { this.checked = checked; }
}
