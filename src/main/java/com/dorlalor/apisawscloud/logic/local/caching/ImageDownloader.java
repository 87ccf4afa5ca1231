package com.dorlalor.apisawscloud.logic.local.caching;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.util.LruCache;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Downloads pictures by URL off the main thread and keeps them in a process-wide memory cache
 * keyed by URL. Callbacks run on the main thread.
 */
public class ImageDownloader {

    private static final String TAG = "OKH";

    private static final int TIMEOUT_MS = 15000;

    /**
     * Sized in kilobytes, an eighth of the heap.
     */
    private static final LruCache<String, Bitmap> cache =
            new LruCache<String, Bitmap>((int) Math.min(Integer.MAX_VALUE,
                    Math.max(1024, Runtime.getRuntime().maxMemory() / 1024 / 8))) {
                @Override
                protected int sizeOf(String key, Bitmap bitmap) {
                    return Math.max(1, bitmap.getByteCount() / 1024);
                }
            };

    private static final ExecutorService executor = Executors.newFixedThreadPool(3, new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, "ImageDownloader");
            t.setDaemon(true);
            return t;
        }
    });

    /**
     * Receives the downloaded picture, or onError when it could not be had.
     */
    public interface onCompletBitmapLisener {
        void onSucces(Bitmap b);
        void onError();
    }

    /**
     * Calls listener at once when url is cached. Otherwise downloads it in the background, caches
     * it and calls back on the main thread. A non-200 answer, a failure or an undecodable body
     * gives onError.
     */
    public void downloagImage(final String url, final onCompletBitmapLisener listener) {
        if (url == null) {
            if (listener != null) {
                listener.onError();
            }
            return;
        }
        Bitmap cached = cache.get(url);
        if (cached != null) {
            if (listener != null) {
                listener.onSucces(cached);
            }
            return;
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = download(url);
                if (bitmap != null) {
                    cache.put(url, bitmap);
                }
                if (listener == null) {
                    return;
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
        });
    }

    /**
     * Like downloagImage, setting the picture on view when it arrives. On error the view is left
     * as it is.
     */
    public void downloagImageToView(String url, final ImageView view) {
        downloagImage(url, new onCompletBitmapLisener() {
            @Override
            public void onSucces(Bitmap b) {
                if (view != null) {
                    view.setImageBitmap(b);
                }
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
        if (url != null) {
            cache.remove(url);
        }
    }

    /**
     * Returns the decoded picture, or null on any failure.
     */
    private static Bitmap download(String url) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            int code = connection.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK) {
                Log.i(TAG, "image " + url + " answered " + code);
                return null;
            }
            InputStream in = connection.getInputStream();
            try {
                Bitmap bitmap = BitmapFactory.decodeStream(in);
                if (bitmap == null) {
                    Log.i(TAG, "image " + url + " could not be decoded");
                }
                return bitmap;
            } finally {
                in.close();
            }
        } catch (Exception e) {
            Log.e(TAG, "image " + url + " failed", e);
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
