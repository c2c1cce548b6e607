// Stand-in for the com.coolerfall.download HTTP download manager, which no registry here serves: own code, only the members this app calls.
package com.coolerfall.download;

import okhttp3.OkHttpClient;
import okhttp3.Request;

public final class OkHttpDownloader {
    private OkHttpDownloader() {}

    public static Downloader create(final OkHttpClient client) {
        return url -> client.newCall(new Request.Builder().url(url).build());
    }
}
