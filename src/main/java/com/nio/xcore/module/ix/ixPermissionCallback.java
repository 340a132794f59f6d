/*
 * RequestPermissionCore reports each permission outcome through these two callbacks: accept or
 * deny.
 */
package com.nio.xcore.module.ix;

public interface ixPermissionCallback {
	void onPermissionAccept();
	void onPermissionDeny();
}
