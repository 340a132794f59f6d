/*
 * Declares four lifecycle hooks: onPrePlay, onPlay, onPause and onStop.
 */
package com.nio.xcore.module.ix;

public interface ixLifeCycle {
	void onPrePlay();
	void onPlay();
	void onPause();
	void onStop();
}
