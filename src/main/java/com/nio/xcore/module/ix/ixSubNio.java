/*
 * Declares one hook, onParentCompile, which takes no arguments and returns nothing.
 */
package com.nio.xcore.module.ix;

public interface ixSubNio {
	public void onParentCompile();
}
