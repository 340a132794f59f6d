/*
 * Declares handlers for key up, key down and generic motion events, each returning a boolean.
 */
package com.nio.xcore.module.ix;

import android.view.KeyEvent;
import android.view.MotionEvent;

public interface ixKeyListener {
	boolean onKeyUp(int keyCode, KeyEvent event);

	boolean onKeyDown(int keyCode, KeyEvent event);

	boolean onGenericMotionEvent(MotionEvent motionEvent);
}
