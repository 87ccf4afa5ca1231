package com.dorlalor.apisawscloud.data.cloud.messaging.manager;

import android.content.Context;
import android.util.Log;

import com.google.firebase.FirebaseApp;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.renvonor.girl.chat.R;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Process-wide entry point for push messages: subscribes to topics, sends messages through the
 * FCM HTTP send API and routes received messages to the listener of their topic, or to the
 * offline handler when there is none.
 */
public class Messenger {

    private static final String TAG = "OKH";

    private static final String TOPICS_PREFIX = "/topics/";

    private static final int TIMEOUT_MS = 15000;

    private static final Messenger instance = new Messenger();

    private final Map<String, AdapterNotificator<?>> notificators = new ConcurrentHashMap<>();

    private volatile AbstractMessengerOffline messengerOffline;

    private volatile Context context;

    private Messenger() {
    }

    public static Messenger getInstance() {
        return instance;
    }

    /**
     * Keeps the application context, used to read the settings, and starts Firebase when nothing
     * has started it yet. Call it once from Application.onCreate.
     */
    public void init(Context context) {
        Context app = context.getApplicationContext();
        this.context = (app != null) ? app : context;
        try {
            if (FirebaseApp.getApps(this.context).isEmpty()) {
                FirebaseApp.initializeApp(this.context);
            }
        } catch (Exception e) {
            Log.e(TAG, "Firebase could not be initialised", e);
        }
    }

    /**
     * Handler for messages whose topic has no listener.
     */
    public void setMessengerOffline(AbstractMessengerOffline messengerOffline) {
        this.messengerOffline = messengerOffline;
    }

    /**
     * Subscribes this device to topic. A failure is logged, never thrown.
     */
    public void suscribe(String topic) {
        try {
            FirebaseMessaging.getInstance().subscribeToTopic(topic);
            Log.i(TAG, "subscribing to " + topic);
        } catch (Exception e) {
            Log.e(TAG, "could not subscribe to " + topic, e);
        }
    }

    /**
     * Sends message as a data message to token, or to topic when token is null, in a background
     * thread. Each non-null field becomes one data entry: strings as they are, anything else as
     * its JSON text. The answer is logged; failures are logged, never thrown.
     */
    public void sendMessageToTpicOrToken(String topic, MessageBasic message, String token) {
        final Context ctx = context;
        if (ctx == null) {
            Log.e(TAG, "Messenger.init was not called, message not sent");
            return;
        }
        if (message == null || (token == null && topic == null)) {
            Log.e(TAG, "nothing to send or nowhere to send it");
            return;
        }

        // Built now, so later changes to message don't reach what is sent.
        JsonObject data = new JsonObject();
        for (Map.Entry<String, JsonElement> field : new Gson().toJsonTree(message).getAsJsonObject().entrySet()) {
            JsonElement value = field.getValue();
            if (value == null || value.isJsonNull()) {
                continue;
            }
            boolean isString = value.isJsonPrimitive() && value.getAsJsonPrimitive().isString();
            data.addProperty(field.getKey(), isString ? value.getAsString() : value.toString());
        }
        JsonObject root = new JsonObject();
        root.addProperty("to", token != null ? token : TOPICS_PREFIX + topic);
        root.add("data", data);
        final String body = root.toString();
        final String sendUrl = ctx.getString(R.string.fcm_send_url);
        final String serverKey = ctx.getString(R.string.fcm_server_key);

        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection connection = null;
                try {
                    connection = (HttpURLConnection) new URL(sendUrl).openConnection();
                    connection.setConnectTimeout(TIMEOUT_MS);
                    connection.setReadTimeout(TIMEOUT_MS);
                    connection.setRequestMethod("POST");
                    connection.setDoOutput(true);
                    connection.setRequestProperty("Authorization", "key=" + serverKey);
                    connection.setRequestProperty("Content-Type", "application/json");
                    OutputStream out = connection.getOutputStream();
                    try {
                        out.write(body.getBytes("UTF-8"));
                    } finally {
                        out.close();
                    }
                    int code = connection.getResponseCode();
                    InputStream in = (code < 400) ? connection.getInputStream() : connection.getErrorStream();
                    Log.i(TAG, "push sent, answer " + code + " " + readAll(in));
                } catch (Exception e) {
                    Log.e(TAG, "push could not be sent", e);
                } finally {
                    if (connection != null) {
                        connection.disconnect();
                    }
                }
            }
        }, "Messenger-send").start();
    }

    /**
     * Registers notificator for its topic, replacing any listener already there.
     */
    public void addNewNotficator(AdapterNotificator<?> notificator) {
        if (notificator != null && notificator.getTopic() != null) {
            notificators.put(notificator.getTopic(), notificator);
        }
    }

    public void removeAdapterbyTopic(String topic) {
        if (topic != null) {
            notificators.remove(topic);
        }
    }

    /**
     * Hands the message's data to the listener of the topic it was sent to, or to the offline
     * handler when no listener is registered for it.
     */
    public void messageReceid(RemoteMessage remoteMessage, Context context) {
        Map<String, String> data = remoteMessage.getData();
        String topic = remoteMessage.getFrom();
        if (topic != null && topic.startsWith(TOPICS_PREFIX)) {
            topic = topic.substring(TOPICS_PREFIX.length());
        }
        AdapterNotificator<?> notificator = (topic != null) ? notificators.get(topic) : null;
        if (notificator != null) {
            notificator.messageReceivedInBackground(data);
        } else if (messengerOffline != null) {
            messengerOffline.messageReceived(data, context);
        } else {
            Log.i(TAG, "no handler for message from " + remoteMessage.getFrom());
        }
    }

    private static String readAll(InputStream in) throws IOException {
        if (in == null) {
            return "";
        }
        try {
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            byte[] chunk = new byte[4096];
            int n;
            while ((n = in.read(chunk)) != -1) {
                buffer.write(chunk, 0, n);
            }
            return buffer.toString("UTF-8");
        } finally {
            in.close();
        }
    }
}
