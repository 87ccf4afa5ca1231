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
        this.context = context.getApplicationContext();
        if (FirebaseApp.getApps(this.context).isEmpty()) {
            FirebaseApp.initializeApp(this.context);
        }
    }

    /**
     * Handler for messages whose topic has no listener.
     */
    public void setMessengerOffline(AbstractMessengerOffline messengerOffline) {
        this.messengerOffline = messengerOffline;
    }

    /**
     * Subscribes this device to topic.
     */
    public void suscribe(String topic) {
        FirebaseMessaging.getInstance().subscribeToTopic(topic);
    }

    /**
     * Sends message as a data message to token, or to topic when token is null, in a background
     * thread. Each field becomes one data entry holding its JSON text, strings quoted, so that the
     * receivers can read the data map's string form as JSON (Gson leaves null fields out).
     */
    public void sendMessageToTpicOrToken(String topic, MessageBasic message, String token) {
        JsonObject data = new JsonObject();
        for (Map.Entry<String, JsonElement> field : new Gson().toJsonTree(message).getAsJsonObject().entrySet()) {
            data.addProperty(field.getKey(), field.getValue().toString());
        }
        JsonObject root = new JsonObject();
        root.addProperty("to", token != null ? token : TOPICS_PREFIX + topic);
        root.add("data", data);
        final String body = root.toString();
        final String sendUrl = context.getString(R.string.fcm_send_url);
        final String serverKey = context.getString(R.string.fcm_server_key);

        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(sendUrl).openConnection();
                    connection.setRequestMethod("POST");
                    connection.setDoOutput(true);
                    connection.setRequestProperty("Authorization", "key=" + serverKey);
                    connection.setRequestProperty("Content-Type", "application/json");
                    OutputStream out = connection.getOutputStream();
                    out.write(body.getBytes("UTF-8"));
                    out.close();
                    Log.i(TAG, "push sent, answer " + connection.getResponseCode());
                    connection.disconnect();
                } catch (Exception e) {
                    Log.e(TAG, "push could not be sent", e);
                }
            }
        }).start();
    }

    /**
     * Registers notificator for its topic, replacing any listener already there.
     */
    public void addNewNotficator(AdapterNotificator<?> notificator) {
        notificators.put(notificator.getTopic(), notificator);
    }

    public void removeAdapterbyTopic(String topic) {
        notificators.remove(topic);
    }

    /**
     * Hands the message's data to the listener of the topic it was sent to, or to the offline
     * handler when no listener is registered for it.
     */
    public void messageReceid(RemoteMessage remoteMessage, Context context) {
        Map<String, String> data = remoteMessage.getData();
        AdapterNotificator<?> notificator = notificators.get(remoteMessage.getFrom().replace(TOPICS_PREFIX, ""));
        if (notificator != null) {
            notificator.messageReceivedInBackground(data);
        } else {
            messengerOffline.messageReceived(data, context);
        }
    }
}
