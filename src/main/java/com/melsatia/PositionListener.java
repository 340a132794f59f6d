package com.melsatia;

/**
 * Single-method callback for position changes.
 */
public interface PositionListener {
    public void onPositionChanged(int position,int h);
}
