/*
 * Declares a callback taking an activity result's request code, result code and Intent.
 */
package com.nio.xcore.module.ix;

import android.content.Intent;

public interface ixActivityResult {
    boolean onActivityResult(int requestCode, int resultCode, Intent data);
}
