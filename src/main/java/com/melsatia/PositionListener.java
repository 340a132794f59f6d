/*
 * Callback that receives an int status and an int message resource id.
 */
package com.melsatia;

public interface PositionListener {
    public void onPositionChanged(int status,int messageResId);
}
