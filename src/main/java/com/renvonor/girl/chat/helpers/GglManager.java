/*
 * Builds Measurement Protocol hits: trackScreen and trackEvent write the hit-specific fields, and
 * send adds the version, the tracking id from the settings and a per-install client id. It then
 * posts the form body from a single background thread, so hits go out one at a time in call order.
 * init only stores the application context. Until it has run, send uses the Session's context, so
 * one of the two must be set before the first hit. A failed post is only logged and the hit is
 * dropped.
 */
package com.renvonor.girl.chat.helpers;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.renvonor.girl.chat.R;
import com.renvonor.girl.chat.utils.Session;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Analytics: sends Google Analytics Measurement Protocol hits (screen views and events) to the
 * collect address in the settings, off the main thread.
 */
public class GglManager {

    private static GglManager instance;
    /**
     * One worker thread, so a slow post delays the hits queued after it instead of running beside
     * them.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private Context context;

    public static synchronized GglManager getInstance() {
        if (instance == null) {
            instance = new GglManager();
        }
        return instance;
    }

    public void init(Activity activity) {
        context = activity.getApplicationContext();
    }

    public void trackScreen(String screen) {
        send("t=screenview&cd=" + encode(screen));
    }

    public void trackEvent(String category, String action, String label, long value) {
        // The value is a long and goes in unencoded, as digits need no escaping; a null category,
        // action or label becomes an empty field.
        send("t=event&ec=" + encode(category) + "&ea=" + encode(action) + "&el=" + encode(label) + "&ev=" + value);
    }

    private void send(String hit) {
        // A push can arrive before any activity ran init, so the session's context stands in.
        final Context ctx = context != null ? context : Session.getInstance().getContext();
        // The body, and the client id lookup with it, is built on the caller's thread; only the
        // network post runs on the executor.
        final String body = "v=1&tid=" + encode(ctx.getString(R.string.ga_tracking_id))
                + "&cid=" + encode(clientId(ctx)) + "&" + hit;
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(ctx.getString(R.string.ga_collect_url)).openConnection();
                    connection.setRequestMethod("POST");
                    connection.setDoOutput(true);
                    connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                    OutputStream out = connection.getOutputStream();
                    out.write(body.getBytes("UTF-8"));
                    out.close();
                    // Only the response code is logged, and nothing is retried whatever it is.
                    Log.i("OKH", "analytics " + connection.getResponseCode());
                    connection.disconnect();
                } catch (Exception e) {
                    Log.i("OKH", "analytics failed " + e);
                }
            }
        });
    }

    /**
     * A random id made once per install and kept in the preferences.
     */
    private static String clientId(Context ctx) {
        SharedPreferences preferences = ctx.getSharedPreferences("analytics", Context.MODE_PRIVATE);
        String cid = preferences.getString("cid", null);
        // On the first hit of an install a new UUID is made and saved, and every later hit reuses
        // it.
        if (cid == null) {
            cid = UUID.randomUUID().toString();
            preferences.edit().putString("cid", cid).apply();
        }
        return cid;
    }

    private static String encode(String value) {
        try {
            // For example "Chat room" becomes "Chat+room". UTF-8 is always supported, so the catch
            // only covers the checked exception.
            return URLEncoder.encode(value == null ? "" : value, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }
}
