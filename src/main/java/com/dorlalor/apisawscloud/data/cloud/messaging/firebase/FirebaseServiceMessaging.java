/*
 * Receives Firebase Cloud Messaging messages as an Android service, logs their sender, recipient
 * and data, and passes each one with the application context to the Messenger singleton.
 * Exceptions from Messenger are printed rather than rethrown, so the remaining payload and
 * notification logging still runs.
 */
package com.dorlalor.apisawscloud.data.cloud.messaging.firebase;

import android.util.Log;

import com.dorlalor.apisawscloud.data.cloud.messaging.manager.Messenger;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

public class FirebaseServiceMessaging extends FirebaseMessagingService {

    private static final String TAG = "MyFirebaseMsgService";

    @Override
    public void onCreate() {
        super.onCreate();

        Log.i("OKH", " onCreate MyFirebaseMsgService");
    }


    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {

        Log.d("OKH", "From mensajes: ");
        Log.d("OKH", "From mensajes: " + remoteMessage.getFrom() + remoteMessage.getTo());

        Log.d("OKH", "From mensajes: " + remoteMessage.getData().toString());
        try {
            Messenger.getInstance().messageReceid(remoteMessage, getApplicationContext());
        } catch (Exception e) {
            e.printStackTrace();
        }

        Log.d(TAG, "Message data payload: " + remoteMessage.getData());

        // Check if message contains a notification payload.
        if (remoteMessage.getNotification() != null) {
            Log.d(TAG, "Message Notification Body: " + remoteMessage.getNotification().getBody());
        }



    }
}
