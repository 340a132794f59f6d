/*
 * Callback contract that receives x and y positions, reports whether it is enabled, and can be
 * reset.
 */
package com.melsatia;

public interface ActionListener 
{
	public void onPositionChanged(int x, int y);
	public boolean isEnabled();
	public void reset();
}
