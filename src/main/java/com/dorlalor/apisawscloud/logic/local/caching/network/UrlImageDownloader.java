package com.dorlalor.apisawscloud.logic.local.caching.network;

import android.content.Context;

/**
 * Picture loader bound to a context. Its holder only constructs it; downloads go through
 * ImageDownloader.
 */
public class UrlImageDownloader {

    private final Context context;

    public UrlImageDownloader(Context context) {
        this.context = context;
    }
}
