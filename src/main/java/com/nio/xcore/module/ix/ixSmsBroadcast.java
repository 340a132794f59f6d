/*
 * Declares one callback receiving an SMS sender and its message body as strings.
 */
package com.nio.xcore.module.ix;

public interface ixSmsBroadcast {
	void onReceiveSms(final String sms_from, final String sms_body);
}
