/*
 * Four priority levels; declaration order, lowest to highest, is what orders tasks.
 */
package com.nio.xcore.thread;

@Deprecated
public enum Priority {
    LOW,
    MEDIUM,
    HIGH,
    IMMEDIATE
}
