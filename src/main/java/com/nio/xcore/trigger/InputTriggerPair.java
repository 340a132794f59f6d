/*
 * Holds an EventNotifier together with the UID of an input trigger connector as a mutable pair.
 * Each getter and setter reads or replaces one field on its own, with no checks, so the notifier
 * may be null and the UID may be any int.
 */
package com.nio.xcore.trigger;

public class InputTriggerPair {
    private EventNotifier mEventNotifier;
    private int input_trigger_connector_uid;

    public InputTriggerPair(EventNotifier mEventNotifier, int input_trigger_connector_uid) {
        this.mEventNotifier = mEventNotifier;
        this.input_trigger_connector_uid = input_trigger_connector_uid;
    }

    public EventNotifier getEventNotifier() {
        return mEventNotifier;
    }

    public void setEventNotifier(EventNotifier mEventNotifier) {
        this.mEventNotifier = mEventNotifier;
    }

    public int getInput_trigger_connector_uid() {
        return input_trigger_connector_uid;
    }

    public void setInput_trigger_connector_uid(int input_trigger_connector_uid) {
        this.input_trigger_connector_uid = input_trigger_connector_uid;
    }
}
