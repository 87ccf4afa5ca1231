package com.dorlalor.apisawscloud.data.cloud.messaging.manager;

import java.util.Map;

/**
 * Listener for the messages pushed to one topic, registered with
 * Messenger.addNewNotficator. T is the message type the listener expects to read.
 */
public abstract class AdapterNotificator<T> {

    private final String topic;

    public AdapterNotificator(String topic) {
        this.topic = topic;
    }

    public String getTopic() {
        return topic;
    }

    /**
     * Called on the push service's background thread with the message's data map.
     */
    public abstract void messageReceivedInBackground(Map<String, String> jsonMessage);
}
