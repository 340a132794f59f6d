/*
 * Forwards a trigger connector UID to its InterestingEvent, but only when the given condition is
 * true.
 */
package com.nio.xcore.trigger;

public class EventNotifier {
    private InterestingEvent interestingEvent;

    public EventNotifier(InterestingEvent event) {
        interestingEvent = event;
    }

    public void doWork(Boolean Condition, int TriggerConnectorUID) {
        // A null Condition throws NullPointerException here when it is unboxed.
        if (Condition) {
            interestingEvent.doProcess(TriggerConnectorUID);
        }
    }

}
