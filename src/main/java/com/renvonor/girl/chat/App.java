/*
 * Sets up the shared Messenger singleton with the application context and installs a
 * MessengerOffline handler when the process starts, before any activity is created.
 */
package com.renvonor.girl.chat;

import android.support.multidex.MultiDexApplication;
import android.util.Log;

import com.renvonor.girl.chat.notifications.model.MessengerOffline;
import com.dorlalor.apisawscloud.data.cloud.messaging.manager.Messenger;

public class App extends MultiDexApplication {

    @Override
    public void onCreate() {
        super.onCreate();
        Log.i("OKH", "App onCreate");
        Messenger.getInstance().init(this);
        Messenger.getInstance().setMessengerOffline(new MessengerOffline());

    }
}
