package com.dorlalor.apisawscloud.data.cloud.messaging.manager;

import android.content.Context;

import java.util.Map;

/**
 * Handles pushed messages whose topic has no listener registered in Messenger, for example while
 * no chat screen is open.
 */
public abstract class AbstractMessengerOffline {

    /**
     * Called on the push service's background thread with the message's data map.
     */
    public abstract void messageReceived(Map<String, String> json, Context context);
}
