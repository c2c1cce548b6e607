// Stand-in for the com.coolerfall.download HTTP download manager, which no registry here serves: own code, only the members this app calls.
package com.coolerfall.download;

import java.util.concurrent.TimeUnit;
import okhttp3.HttpUrl;

public final class DownloadRequest {
    public static final int NETWORK_MOBILE = 1;
    public static final int NETWORK_WIFI = 2;

    final String url, destination;
    final DownloadCallback callback;
    final int retryTime;
    final long retryMillis, progressMillis;

    DownloadRequest(Builder b) {
        url = b.url; destination = b.destination; callback = b.callback;
        retryTime = b.retryTime; retryMillis = b.retryMillis; progressMillis = b.progressMillis;
    }

    public static final class Builder {
        String url, destination;
        DownloadCallback callback = new DownloadCallback() {};
        int retryTime = 1;
        long retryMillis = 3000, progressMillis = 100;

        /** Only http and https URLs are accepted. */
        public Builder url(String url) {
            if (url == null || HttpUrl.parse(url) == null) throw new IllegalArgumentException("not an http(s) url: " + url);
            this.url = url; return this;
        }
        public Builder destinationFilePath(String path) { destination = path; return this; }
        public Builder downloadCallback(DownloadCallback cb) { if (cb != null) callback = cb; return this; }
        public Builder retryTime(int times) { retryTime = Math.max(0, times); return this; }
        public Builder retryInterval(long v, TimeUnit unit) { retryMillis = unit.toMillis(v); return this; }
        public Builder progressInterval(long v, TimeUnit unit) { progressMillis = unit.toMillis(v); return this; }
        /** Accepted and ignored: requests run in the order added. */
        public Builder priority(Priority priority) { return this; }
        /** Accepted and ignored: any network is used. */
        public Builder allowedNetworkTypes(int types) { return this; }

        public DownloadRequest build() {
            if (url == null || destination == null) throw new IllegalArgumentException("url and destination are required");
            return new DownloadRequest(this);
        }
    }
}
