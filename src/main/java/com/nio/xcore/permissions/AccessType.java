/*
 * Lists three access directions: publish, subscribe, or bidirectional.
 */
package com.nio.xcore.permissions;

public enum AccessType {
    PUBLISH,
    SUBSCRIBE,
    BIDIRECTIONAL
}
