// Stand-in for the com.coolerfall.download HTTP download manager, which no registry here serves: own code, only the members this app calls.
package com.coolerfall.download;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import java.io.*;
import java.util.Map;
import java.util.concurrent.*;
import java.util.concurrent.atomic.*;
import okhttp3.Call;
import okhttp3.Response;

/**
 * Runs each request on a worker pool and posts every callback to the main looper. A download is
 * "downloading" from add() until it succeeds, fails or is cancelled; cancelled ones get no more callbacks.
 */
public final class DownloadManager {
    private static final AtomicInteger NEXT_ID = new AtomicInteger();
    private final Handler main = new Handler(Looper.getMainLooper());
    private final Map<Integer, AtomicReference<Call>> active = new ConcurrentHashMap<>();
    private final ScheduledExecutorService pool;
    private final Downloader downloader;
    private final Logger logger;

    DownloadManager(Builder b) {
        downloader = b.downloader;
        logger = b.logger != null ? b.logger : message -> {};
        pool = Executors.newScheduledThreadPool(Math.max(1, b.threadPoolSize));
    }

    public int add(final DownloadRequest request) {
        final int id = NEXT_ID.incrementAndGet();
        active.put(id, new AtomicReference<>());
        logger.log("download " + id + " queued: " + request.url);
        pool.execute(() -> run(id, request, request.retryTime));
        return id;
    }

    public boolean isDownloading(int downloadId) {
        return active.containsKey(downloadId);
    }

    public void cancel(int downloadId) {
        AtomicReference<Call> ref = active.remove(downloadId);
        if (ref == null) return;
        Call call = ref.get();
        if (call != null) call.cancel();
    }

    public void release() {
        for (Integer id : active.keySet()) cancel(id);
        pool.shutdownNow();
    }

    private void run(final int id, final DownloadRequest r, final int retriesLeft) {
        AtomicReference<Call> ref = active.get(id);
        if (ref == null) return;
        final DownloadCallback cb = r.callback;
        Call call = downloader.newCall(r.url);
        ref.set(call);
        if (!active.containsKey(id)) call.cancel();
        try (Response res = call.execute()) {
            if (!res.isSuccessful()) {
                final int code = res.code();
                final String msg = "HTTP " + code + " " + res.message();
                finish(id, () -> cb.onFailure(id, code, msg));
                return;
            }
            final long total = res.body().contentLength();
            main.post(() -> cb.onStart(id, total));
            final File file = new File(r.destination);
            File parent = file.getAbsoluteFile().getParentFile();
            if (parent != null) parent.mkdirs();
            long done = 0, last = System.currentTimeMillis();
            try (InputStream in = res.body().byteStream(); OutputStream out = new FileOutputStream(file)) {
                byte[] buf = new byte[8192];
                for (int n; (n = in.read(buf)) != -1; ) {
                    if (!active.containsKey(id)) return;
                    out.write(buf, 0, n);
                    done += n;
                    long now = System.currentTimeMillis();
                    if (now - last >= r.progressMillis) {
                        last = now;
                        final long d = done;
                        main.post(() -> cb.onProgress(id, d, total));
                    }
                }
            }
            final long d = done;
            main.post(() -> cb.onProgress(id, d, total < 0 ? d : total));
            finish(id, () -> cb.onSuccess(id, file.getAbsolutePath()));
        } catch (Exception e) { // IO errors, and anything else, end in a retry or onFailure
            if (!active.containsKey(id)) return;
            if (retriesLeft > 0 && !pool.isShutdown()) {
                main.post(() -> cb.onRetry(id));
                pool.schedule(() -> run(id, r, retriesLeft - 1), r.retryMillis, TimeUnit.MILLISECONDS);
            } else {
                final String msg = String.valueOf(e.getMessage());
                finish(id, () -> cb.onFailure(id, 0, msg));
            }
        }
    }

    private void finish(int id, Runnable last) {
        if (active.remove(id) == null) return;
        logger.log("download " + id + " finished");
        main.post(last);
    }

    public static final class Builder {
        Downloader downloader;
        Logger logger;
        int threadPoolSize = 3;

        public Builder context(Context context) { return this; }
        public Builder downloader(Downloader downloader) { this.downloader = downloader; return this; }
        public Builder threadPoolSize(int size) { threadPoolSize = size; return this; }
        public Builder logger(Logger logger) { this.logger = logger; return this; }
        public DownloadManager build() { return new DownloadManager(this); }
    }
}
