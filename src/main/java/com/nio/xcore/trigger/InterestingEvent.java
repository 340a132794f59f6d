/*
 * Receiver that EventNotifier.doWork calls with a trigger connector UID when its condition holds.
 */
package com.nio.xcore.trigger;

public interface InterestingEvent {
    void doProcess(int TriggerConnectorUID);
}
