package com.dorlalor.apisawscloud.logic.local.caching;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Downloads pictures by URL off the main thread and keeps them in a process-wide memory cache
 * keyed by URL. Callbacks run on the main thread.
 */
public class ImageDownloader {

    private static final Map<String, Bitmap> cache = Collections.synchronizedMap(new HashMap<String, Bitmap>());

    /**
     * Receives the downloaded picture, or onError when it could not be had.
     */
    public interface onCompletBitmapLisener {
        void onSucces(Bitmap b);
        void onError();
    }

    /**
     * Calls listener at once when url is cached. Otherwise downloads it in the background, caches
     * it and calls back on the main thread; a failed download or an undecodable body gives onError.
     */
    public void downloagImage(final String url, final onCompletBitmapLisener listener) {
        Bitmap cached = cache.get(url);
        if (cached != null) {
            listener.onSucces(cached);
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = download(url);
                if (bitmap != null) {
                    cache.put(url, bitmap);
                }
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (bitmap != null) {
                            listener.onSucces(bitmap);
                        } else {
                            listener.onError();
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * Like downloagImage, setting the picture on view when it arrives.
     */
    public void downloagImageToView(String url, final ImageView view) {
        downloagImage(url, new onCompletBitmapLisener() {
            @Override
            public void onSucces(Bitmap b) {
                view.setImageBitmap(b);
            }

            @Override
            public void onError() {
            }
        });
    }

    /**
     * Drops the cached picture of url, so the next request downloads it again.
     */
    public static void removeCache(String url) {
        cache.remove(url);
    }

    /**
     * Returns the decoded picture, or null on any failure.
     */
    private static Bitmap download(String url) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            InputStream in = connection.getInputStream();
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            in.close();
            return bitmap;
        } catch (Exception e) {
            Log.e("OKH", "image " + url + " failed", e);
            return null;
        }
    }
}
