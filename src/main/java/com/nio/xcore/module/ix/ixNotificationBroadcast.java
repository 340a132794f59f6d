/*
 * Declares one callback receiving an option code, a context and a notification Intent.
 */
package com.nio.xcore.module.ix;

import android.content.Context;
import android.content.Intent;

public interface ixNotificationBroadcast {
	void onReceiveNotificationIntent(final int optionCode, Context mContext, Intent mIntent);
}
