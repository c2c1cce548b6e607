/*
 * Shows one downloadable app chosen by intent extras and moves a single button through Open,
 * Download and Install states. onCreate deletes matching files from a folder under the shared
 * Downloads directory, fills the views from the extras, picks a URL slot from the "position" extra
 * and builds a one-thread download manager. The button's current label decides what a tap does:
 * launch the installed package, queue a download through download(), or open the package installer
 * on the saved file path. The inner Callback maps each download id back to its slot through ids
 * and queryIndex and updates the progress views. On success it stores the path in data and opens
 * the installer, and onResume recomputes the label from install state, data and whether a download
 * is still running.
 */
package com.norlebex.absolutestoreproduct.Activity;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.core.content.FileProvider;

import com.norlebex.absolutestoreproduct.R;
import com.norlebex.absolutestoreproduct.Utility.CommonUtils;
import com.norlebex.absolutestoreproduct.Utility.SharedPreference;
import com.coolerfall.download.DownloadCallback;
import com.coolerfall.download.DownloadManager;
import com.coolerfall.download.DownloadRequest;
import com.coolerfall.download.Logger;
import com.coolerfall.download.OkHttpDownloader;
import com.coolerfall.download.Priority;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

/**
 * Holds one screen per launch, so only the slot named by index is ever downloaded from here. The
 * same shared fields (index, ids, data, the button) are read by the click handler, onResume and
 * Callback.
 */
public class ClassAppDownloadActivity extends AppCompatActivity {

    /**
     * Log tag used by Callback's start, retry, progress and failure messages. The download
     * manager's own logger uses the literal "TAG" instead.
     */
    private static final String TAG = "HttpDownloadManager";

    /**
     * Download URLs by slot: download(index) reads URL[index], so slot 0 is CLASS1 and slot 11 is
     * CLASS12. The "position" extra must fall in 0..11 for download() to queue anything.
     */
    private static final String[] URL = {
            CommonUtils.CLASS1,
            CommonUtils.CLASS2,
            CommonUtils.CLASS3,
            CommonUtils.CLASS4,
            CommonUtils.CLASS5,
            CommonUtils.CLASS6,
            CommonUtils.CLASS7,
            CommonUtils.CLASS8,
            CommonUtils.CLASS9,
            CommonUtils.CLASS10,
            CommonUtils.CLASS11,
            CommonUtils.CLASS12,

    };

    /**
     * Container for the progress bar and status text. It is made visible when a download starts
     * and hidden by onResume once the app is installed or no downloaded file is known.
     */
    LinearLayout progress_ll;
    /**
     * Drawable resource id taken from the "gifImage" extra and passed to image.setImageResource.
     */
    private int gifimage;
    private TextView Title, Application_description, Downloadspeed;
    private ImageView image;
    /**
     * App is the package name checked by appInstalledOrNot and launched on Open. className, when
     * not empty, names an activity inside that package, which is started directly with the IMEI
     * extra.
     */
    private String App, Url, className;
    private ProgressBar progressBar;
    /**
     * Application_install carries the screen's state in its label text, which the click handler
     * compares against string resources.
     */
    private AppCompatButton Application_install, cross_back_button;
    /**
     * Built at the end of onCreate and released in onDestroy; onResume and the click path both use
     * it, so it must exist before either runs.
     */
    private DownloadManager downloadManager;
    /**
     * the index for the url.
     */
    int index = 0;
    /**
     * Slot constants compared against index in download() and against queryIndex results in
     * Callback. Their values equal their array positions in URL.
     */
    private static final int INDEX_0 = 0;
    private static final int INDEX_1 = 1;
    private static final int INDEX_2 = 2;
    private static final int INDEX_3 = 3;
    private static final int INDEX_4 = 4;
    private static final int INDEX_5 = 5;
    private static final int INDEX_6 = 6;
    private static final int INDEX_7 = 7;
    private static final int INDEX_8 = 8;
    private static final int INDEX_9 = 9;
    private static final int INDEX_10 = 10;
    private static final int INDEX_11 = 11;

    /**
     * Maps slot index to the id returned by downloadManager.add. It is filled in download() and
     * searched in reverse by queryIndex, and a missing slot reads as id 0.
     */
    private SparseIntArray ids = new SparseIntArray();

    private BroadcastReceiver receiver = null;
    /**
     * Raw "position" extra, copied into index and saved to shared preferences as text.
     */
    private int position;
    /**
     * lang is read from preferences at start. imei is read just before an Open tap that targets
     * className. data is the path of the finished APK, set only in onSuccess; while it is null,
     * onResume offers Download instead of Install.
     */
    String lang, imei, data;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read before setContentView, from the preference stored under CommonUtils.LANGUAGE,
        // defaulting to an empty string.
        lang = SharedPreference.getStringValue(CommonUtils.LANGUAGE, "", this);
        setContentView(R.layout.activity_all_app_download);

        // Deletes every file whose name contains "theft" anywhere under Downloads/Absolute Class
        // APK before the screen is built. Failures here, for example a storage permission error,
        // are printed and do not stop onCreate.
        try {
            getListFiles(new File(Environment.getExternalStoragePublicDirectory(
                    Environment.DIRECTORY_DOWNLOADS), "Absolute Class APK"));
        } catch (Exception e) {
            e.printStackTrace();
        }

        Title = findViewById(R.id.Security_Title);
        image = findViewById(R.id.gif_image);
        progress_ll = findViewById(R.id.progress_ll);
        progressBar = findViewById(R.id.download_progress);
        Downloadspeed = findViewById(R.id.download_speed);
        cross_back_button = findViewById(R.id.cross_back_button);
        Application_description = findViewById(R.id.textview_discription);


        // "Name" and "Dis" are string resource ids and "gifImage" is a drawable id. If an extra is
        // missing it defaults to 0, and getString(0) throws, aborting onCreate.
        Intent intent = getIntent();
        int title = intent.getIntExtra("Name", 0);
        int description = intent.getIntExtra("Dis", 0);
        App = intent.getStringExtra("App");
        className = intent.getStringExtra("className");
        Url = intent.getStringExtra("Url");
        gifimage = intent.getIntExtra("gifImage", 0);
        position = intent.getIntExtra("position", 0);
        // Stores the chosen slot as a string under CommonUtils.position so other code reading that
        // preference sees the screen last opened.
        SharedPreference.setStringValue(CommonUtils.position, String.valueOf(position), getApplicationContext());
        Title.setText(getString(title));
        Application_description.setText(getString(description));
        image.setImageResource(gifimage);
        // Ties this screen to one URL slot; every later download, cancel and onResume check uses
        // this value.
        index = position;
        Application_install = findViewById(R.id.Application_install_button);
        // Initial label only. onResume runs after onCreate and sets the final label, turning
        // "install" into Download when no file path is known yet.
        if (appInstalledOrNot(App)) {
            Application_install.setText(getString(R.string.Open_string));
        } else {
            Application_install.setText(getString(R.string.install));
        }
        // Each tap compares the trimmed label, ignoring case, with the Open, Download and install
        // strings in that order. A label matching none of them does nothing, and any exception is
        // printed rather than shown.
        Application_install.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (Application_install.getText().toString().trim().equalsIgnoreCase(getString(R.string.Open_string))) {

                        // An empty className launches the package's default entry. If the
                        // "className" extra was absent the field is null, isEmpty throws, and the
                        // catch below swallows it, so nothing opens.
                        if (className.isEmpty()) {
                            Intent launchIntent = getPackageManager().getLaunchIntentForPackage(App);
                            startActivity(launchIntent);

                        } else {
                            // Explicit component: setClassName targets className inside package
                            // App, and the stored IMEI (empty string if never saved) travels as
                            // the "imei" extra of a text/plain SEND intent.
                            Intent intent = new Intent(Intent.ACTION_SEND);
                            intent.setType("text/plain");
                            imei = SharedPreference.getStringValue(CommonUtils.IMEI, "", getApplicationContext());
                            Log.e("imei", imei);
                            intent.putExtra("imei", imei);
                            intent.setClassName(App, className);
                            startActivity(intent);
                        }
                    } else if (Application_install.getText().toString().trim().equalsIgnoreCase(getString(R.string.Download_string))) {

                        // Disabled so repeated taps cannot call download() again while it runs,
                        // since a second call on a running id would cancel it. onFailure and
                        // onResume enable it again.
                        Application_install.setEnabled(false);
                        progress_ll.setVisibility(View.VISIBLE);
                        Toast.makeText(getApplicationContext(),
                                getString(R.string.Downloadingstarted),
                                Toast.LENGTH_SHORT).show();

                        // Starts the download for this screen's slot; progress and completion
                        // arrive later through Callback.
                        download(index);
                    } else if (Application_install.getText().toString().trim().equalsIgnoreCase(getString(R.string.install))) {

                        // Relies on data having been set by onSuccess. If it is still null, new
                        // File(null) throws and the catch prints the error, so no installer opens.
                        File apkfile = new File(data);
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        // The authority is the app's package name plus ".provider", which must
                        // match a FileProvider declared for the app. The read grant lets the
                        // installer open the content URI.
                        Uri uriParse = FileProvider.getUriForFile(getApplicationContext(), getPackageName() + ".provider", apkfile);
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        intent.setDataAndType(uriParse, "application/vnd.android.package-archive");
                        startActivity(intent);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });

        // Uses the normal back behaviour, which finishes this screen and leads to onDestroy.
        cross_back_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClassAppDownloadActivity.this.onBackPressed();
            }
        });

        // A single worker thread means queued requests run one at a time. Every library log
        // message goes to Log.d under the literal tag "TAG".
        OkHttpClient okhttp = new OkHttpClient.Builder().build();
        downloadManager = new DownloadManager.Builder().context(getApplicationContext())
                .downloader(OkHttpDownloader.create(okhttp)).threadPoolSize(1)
                .logger(new Logger() {
                    @Override
                    public void log(String message) {
                        Log.d("TAG", message);
                    }
                }).build();


    }

    /**
     * Reverse lookup from download id to slot by linear scan over ids values. With ids {3 → 7},
     * queryIndex(7) returns 3; an id not in the map returns 0, so the callbacks treat it as slot
     * 0, and all slots update the same views anyway.
     */
    private int queryIndex(int id) {
        for (int i = 0; i < ids.size(); i++) {
            if (ids.valueAt(i) == id) {
                return ids.keyAt(i);
            }
        }

        return 0;
    }

    /**
     * Acts as a toggle for the slot: if its stored id is running, the download is cancelled;
     * otherwise a new request is queued and its id is recorded. An index outside 0..11 matches no
     * branch and does nothing.
     */
    private void download(int index) {
        // A slot that has never been queued reads as id 0, which the manager is asked about like
        // any other id.
        int id = ids.get(index, 0);

        // Slot 0. Each later branch repeats this block, differing only in the file name "Class
        // N.apk", where N is index + 1.
        if (index == INDEX_0) {
            if (downloadManager.isDownloading(id)) {
                downloadManager.cancel(id);
            } else {

                // Target folder is Downloads/Absolute Class APK, the same folder onCreate cleans.
                File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "Absolute Class APK");

                // mkdir creates only the last folder level; the public Downloads directory above
                // it is expected to exist.
                if (!dir.exists())
                    dir.mkdir();

                // Fixed file name per slot, so a new download for the same slot writes to the same
                // path.
                File file = new File(dir.getAbsolutePath(), "Class 1.apk");
                // Retries up to 3 times 10 seconds apart, reports progress once a second, and
                // allows both mobile and Wi-Fi networks, combined as a bit mask. A new Callback is
                // created per request, so its timing fields are per download.
                DownloadRequest request = new DownloadRequest.Builder().url(URL[index])
                        .destinationFilePath(file.getAbsolutePath()).downloadCallback(new Callback())
                        .retryTime(3).retryInterval(10, TimeUnit.SECONDS)
                        .progressInterval(1, TimeUnit.SECONDS).priority(Priority.NORMAL)
                        .allowedNetworkTypes(DownloadRequest.NETWORK_MOBILE | DownloadRequest.NETWORK_WIFI)
                        .build();
                // Records the new id under the slot so a later call can cancel it and the
                // callbacks can map it back through queryIndex.
                id = downloadManager.add(request);
                ids.put(index, id);
            }
        } else if (index == INDEX_1) {
            if (downloadManager.isDownloading(id)) {
                downloadManager.cancel(id);

            } else {

                File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "Absolute Class APK");

                if (!dir.exists())
                    dir.mkdir();

                File file = new File(dir.getAbsolutePath(), "Class 2.apk");
                DownloadRequest request = new DownloadRequest.Builder().url(URL[index])
                        .destinationFilePath(file.getAbsolutePath()).downloadCallback(new Callback())
                        .retryTime(3).retryInterval(10, TimeUnit.SECONDS)
                        .progressInterval(1, TimeUnit.SECONDS).priority(Priority.NORMAL)
                        .allowedNetworkTypes(DownloadRequest.NETWORK_MOBILE | DownloadRequest.NETWORK_WIFI)
                        .build();
                id = downloadManager.add(request);
                ids.put(index, id);
            }
        } else if (index == INDEX_2) {
            if (downloadManager.isDownloading(id)) {
                downloadManager.cancel(id);
            } else {

                File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "Absolute Class APK");

                if (!dir.exists())
                    dir.mkdir();

                File file = new File(dir.getAbsolutePath(), "Class 3.apk");
                DownloadRequest request = new DownloadRequest.Builder().url(URL[index])
                        .destinationFilePath(file.getAbsolutePath()).downloadCallback(new Callback())
                        .retryTime(3).retryInterval(10, TimeUnit.SECONDS)
                        .progressInterval(1, TimeUnit.SECONDS).priority(Priority.NORMAL)
                        .allowedNetworkTypes(DownloadRequest.NETWORK_MOBILE | DownloadRequest.NETWORK_WIFI)
                        .build();
                id = downloadManager.add(request);
                ids.put(index, id);
            }
        } else if (index == INDEX_3) {
            if (downloadManager.isDownloading(id)) {
                downloadManager.cancel(id);
            } else {

                File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "Absolute Class APK");

                if (!dir.exists())
                    dir.mkdir();

                File file = new File(dir.getAbsolutePath(), "Class 4.apk");
                DownloadRequest request = new DownloadRequest.Builder().url(URL[index])
                        .destinationFilePath(file.getAbsolutePath()).downloadCallback(new Callback())
                        .retryTime(3).retryInterval(10, TimeUnit.SECONDS)
                        .progressInterval(1, TimeUnit.SECONDS).priority(Priority.NORMAL)
                        .allowedNetworkTypes(DownloadRequest.NETWORK_MOBILE | DownloadRequest.NETWORK_WIFI)
                        .build();
                id = downloadManager.add(request);
                ids.put(index, id);
            }
        } else if (index == INDEX_4) {
            if (downloadManager.isDownloading(id)) {
                downloadManager.cancel(id);
            } else {

                File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "Absolute Class APK");

                if (!dir.exists())
                    dir.mkdir();

                File file = new File(dir.getAbsolutePath(), "Class 5.apk");
                DownloadRequest request = new DownloadRequest.Builder().url(URL[index])
                        .destinationFilePath(file.getAbsolutePath()).downloadCallback(new Callback())
                        .retryTime(3).retryInterval(10, TimeUnit.SECONDS)
                        .progressInterval(1, TimeUnit.SECONDS).priority(Priority.NORMAL)
                        .allowedNetworkTypes(DownloadRequest.NETWORK_MOBILE | DownloadRequest.NETWORK_WIFI)
                        .build();
                id = downloadManager.add(request);
                ids.put(index, id);
            }
        } else if (index == INDEX_5) {
            if (downloadManager.isDownloading(id)) {
                downloadManager.cancel(id);
            } else {

                File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "Absolute Class APK");

                if (!dir.exists())
                    dir.mkdir();

                File file = new File(dir.getAbsolutePath(), "Class 6.apk");
                DownloadRequest request = new DownloadRequest.Builder().url(URL[index])
                        .destinationFilePath(file.getAbsolutePath()).downloadCallback(new Callback())
                        .retryTime(3).retryInterval(10, TimeUnit.SECONDS)
                        .progressInterval(1, TimeUnit.SECONDS).priority(Priority.NORMAL)
                        .allowedNetworkTypes(DownloadRequest.NETWORK_MOBILE | DownloadRequest.NETWORK_WIFI)
                        .build();
                id = downloadManager.add(request);
                ids.put(index, id);
            }
        } else if (index == INDEX_6) {
            if (downloadManager.isDownloading(id)) {
                downloadManager.cancel(id);

            } else {

                File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "Absolute Class APK");

                if (!dir.exists())
                    dir.mkdir();

                File file = new File(dir.getAbsolutePath(), "Class 7.apk");
                DownloadRequest request = new DownloadRequest.Builder().url(URL[index])
                        .destinationFilePath(file.getAbsolutePath()).downloadCallback(new Callback())
                        .retryTime(3).retryInterval(10, TimeUnit.SECONDS)
                        .progressInterval(1, TimeUnit.SECONDS).priority(Priority.NORMAL)
                        .allowedNetworkTypes(DownloadRequest.NETWORK_MOBILE | DownloadRequest.NETWORK_WIFI)
                        .build();
                id = downloadManager.add(request);
                ids.put(index, id);
            }
        } else if (index == INDEX_7) {
            if (downloadManager.isDownloading(id)) {
                downloadManager.cancel(id);
            } else {

                File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "Absolute Class APK");

                if (!dir.exists())
                    dir.mkdir();

                File file = new File(dir.getAbsolutePath(), "Class 8.apk");
                DownloadRequest request = new DownloadRequest.Builder().url(URL[index])
                        .destinationFilePath(file.getAbsolutePath()).downloadCallback(new Callback())
                        .retryTime(3).retryInterval(10, TimeUnit.SECONDS)
                        .progressInterval(1, TimeUnit.SECONDS).priority(Priority.NORMAL)
                        .allowedNetworkTypes(DownloadRequest.NETWORK_MOBILE | DownloadRequest.NETWORK_WIFI)
                        .build();
                id = downloadManager.add(request);
                ids.put(index, id);
            }
        } else if (index == INDEX_8) {
            if (downloadManager.isDownloading(id)) {
                downloadManager.cancel(id);
            } else {

                File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "Absolute Class APK");

                if (!dir.exists())
                    dir.mkdir();

                File file = new File(dir.getAbsolutePath(), "Class 9.apk");
                DownloadRequest request = new DownloadRequest.Builder().url(URL[index])
                        .destinationFilePath(file.getAbsolutePath()).downloadCallback(new Callback())
                        .retryTime(3).retryInterval(10, TimeUnit.SECONDS)
                        .progressInterval(1, TimeUnit.SECONDS).priority(Priority.NORMAL)
                        .allowedNetworkTypes(DownloadRequest.NETWORK_MOBILE | DownloadRequest.NETWORK_WIFI)
                        .build();
                id = downloadManager.add(request);
                ids.put(index, id);
            }
        } else if (index == INDEX_9) {
            if (downloadManager.isDownloading(id)) {
                downloadManager.cancel(id);
            } else {

                File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "Absolute Class APK");

                if (!dir.exists())
                    dir.mkdir();

                File file = new File(dir.getAbsolutePath(), "Class 10.apk");
                DownloadRequest request = new DownloadRequest.Builder().url(URL[index])
                        .destinationFilePath(file.getAbsolutePath()).downloadCallback(new Callback())
                        .retryTime(3).retryInterval(10, TimeUnit.SECONDS)
                        .progressInterval(1, TimeUnit.SECONDS).priority(Priority.NORMAL)
                        .allowedNetworkTypes(DownloadRequest.NETWORK_MOBILE | DownloadRequest.NETWORK_WIFI)
                        .build();
                id = downloadManager.add(request);
                ids.put(index, id);
            }
        } else if (index == INDEX_10) {
            if (downloadManager.isDownloading(id)) {
                downloadManager.cancel(id);
            } else {

                File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "Absolute Class APK");

                if (!dir.exists())
                    dir.mkdir();

                File file = new File(dir.getAbsolutePath(), "Class 11.apk");
                DownloadRequest request = new DownloadRequest.Builder().url(URL[index])
                        .destinationFilePath(file.getAbsolutePath()).downloadCallback(new Callback())
                        .retryTime(3).retryInterval(10, TimeUnit.SECONDS)
                        .progressInterval(1, TimeUnit.SECONDS).priority(Priority.NORMAL)
                        .allowedNetworkTypes(DownloadRequest.NETWORK_MOBILE | DownloadRequest.NETWORK_WIFI)
                        .build();
                id = downloadManager.add(request);
                ids.put(index, id);
            }
        } else if (index == INDEX_11) {
            if (downloadManager.isDownloading(id)) {
                downloadManager.cancel(id);
            } else {

                File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "Absolute Class APK");

                if (!dir.exists())
                    dir.mkdir();

                File file = new File(dir.getAbsolutePath(), "Class 12.apk");
                DownloadRequest request = new DownloadRequest.Builder().url(URL[index])
                        .destinationFilePath(file.getAbsolutePath()).downloadCallback(new Callback())
                        .retryTime(3).retryInterval(10, TimeUnit.SECONDS)
                        .progressInterval(1, TimeUnit.SECONDS).priority(Priority.NORMAL)
                        .allowedNetworkTypes(DownloadRequest.NETWORK_MOBILE | DownloadRequest.NETWORK_WIFI)
                        .build();
                id = downloadManager.add(request);
                ids.put(index, id);
            }
        }
    }

    /**
     * Treats "getPackageInfo succeeded" as installed. PackageManager throws NameNotFoundException
     * for a package that is not present, which is printed and turned into false.
     */
    private boolean appInstalledOrNot(String packageName) {
        PackageManager pm = getPackageManager();
        boolean app_installed;
        try {
            pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            app_installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            app_installed = false;
        }
        return app_installed;
    }

    /**
     * Runs after onCreate and again on each return to the screen, for example after the installer
     * closes. It is the one place that moves the label to Download or back to Open.
     */
    @Override
    public void onResume() {
        super.onResume();
        try {
            // A running download for this slot leaves the button disabled and the label unchanged,
            // so returning mid-download does not re-enable it.
            if (downloadManager.isDownloading(ids.get(index, 0))) {
                return;
            }
            // When the slot is not downloading, the label is recomputed: installed gives Open with
            // progress hidden; not installed with a known file gives Install with the finished
            // progress still shown; otherwise it gives Download with progress hidden.
            boolean isInstalled = appInstalledOrNot(App);
            Application_install.setEnabled(true);
            if (isInstalled) {
                progress_ll.setVisibility(View.GONE);
                Application_install.setText(getString(R.string.Open_string));
            } else {
                if (data != null) {
                    Application_install.setText(getString(R.string.install));

                } else {
                    progress_ll.setVisibility(View.GONE);
                    Application_install.setText(getString(R.string.Download_string));
                }
            }
        } catch (Exception e) {
            // Errors are shown to the user with a "2 - " prefix instead of being thrown.
            Toast.makeText(getApplicationContext(),
                    "2 - " + e.getMessage(),
                    Toast.LENGTH_LONG).show();
        }

    }

    /**
     * Recursive walk that deletes every regular file whose name contains "theft" (case-sensitive)
     * in parentDir or any subfolder. It returns those files whether or not delete succeeded.
     * listFiles gives null for a missing folder, so a folder that does not exist yields an empty
     * list.
     */
    private List<File> getListFiles(File parentDir) {
        ArrayList<File> inFiles = new ArrayList<File>();
        File[] files = parentDir.listFiles();
        if (files != null && files.length > 0) {
            for (File file : files) {
                if (file.isDirectory()) {
                    inFiles.addAll(getListFiles(file));
                } else {
                    if (file.getName().contains("theft")) {
                        inFiles.add(file);
                        file.delete();
                    }
                }
            }
        }
        return inFiles;
    }

    /**
     * Releases the download manager built in onCreate; errors are shown with a "3 - " prefix.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            downloadManager.release();
        } catch (Exception e) {
            Toast.makeText(getApplicationContext(),
                    "3 - " + e.getMessage(),
                    Toast.LENGTH_LONG).show();
        }

    }

    /**
     * Callback per download request; its fields hold timing state only for that request.
     */
    private class Callback extends DownloadCallback {
        private long startTimestamp = 0;
        private long startSize = 0;

        @Override
        public void onStart(int id, long totalBytes) {
            Log.d(TAG, "start download: " + id);
            Log.d(TAG, "totalBytes: " + totalBytes);
            // Start time for the request, set once here and not reset on progress updates.
            startTimestamp = System.currentTimeMillis();
        }

        @Override
        public void onRetry(int id) {
            Log.d(TAG, "retry downloadId: " + id);
        }

        @Override
        public void onProgress(int id, long current, long total) {

            // Percentage by float division, truncated to int; for example 5,242,880 of 10,485,760
            // bytes gives 50. A value of exactly 100 is shown as 0, so the bar reaches 100 only
            // through onSuccess.
            int progress = (int) (current * 100.f / total);
            if (progress == 100) {
                progress = 0;
            }
            long currentTimestamp = System.currentTimeMillis();
            Log.d(TAG, "progress: " + progress);

            int time = (int) (currentTimestamp - startTimestamp + 1);
            int mbps = (int) ((current - startSize) * 1000 / time);
            mbps /= 1024;


            startSize = current;

            // Every slot branch below sets the same bar and text to "Downloading" followed by the
            // percent; an unknown id maps to slot 0 and still updates them.
            int index = queryIndex(id);
            if (index == INDEX_0) {
                progressBar.setProgress(progress);
                Downloadspeed.setText(getString(R.string.Downloading) + progress + " %");
            } else if (index == INDEX_1) {
                progressBar.setProgress(progress);
                Downloadspeed.setText(getString(R.string.Downloading) + progress + " %");
            } else if (index == INDEX_2) {
                progressBar.setProgress(progress);
                Downloadspeed.setText(getString(R.string.Downloading) + progress + " %");
            } else if (index == INDEX_3) {
                progressBar.setProgress(progress);
                Downloadspeed.setText(getString(R.string.Downloading) + progress + " %");
            } else if (index == INDEX_4) {
                progressBar.setProgress(progress);
                Downloadspeed.setText(getString(R.string.Downloading) + progress + " %");
            } else if (index == INDEX_5) {
                progressBar.setProgress(progress);
                Downloadspeed.setText(getString(R.string.Downloading) + progress + " %");
            } else if (index == INDEX_6) {
                progressBar.setProgress(progress);
                Downloadspeed.setText(getString(R.string.Downloading) + progress + " %");
            } else if (index == INDEX_7) {
                progressBar.setProgress(progress);
                Downloadspeed.setText(getString(R.string.Downloading) + progress + " %");
            } else if (index == INDEX_8) {
                progressBar.setProgress(progress);
                Downloadspeed.setText(getString(R.string.Downloading) + progress + " %");
            } else if (index == INDEX_9) {
                progressBar.setProgress(progress);
                Downloadspeed.setText(getString(R.string.Downloading) + progress + " %");
            } else if (index == INDEX_10) {
                progressBar.setProgress(progress);
                Downloadspeed.setText(getString(R.string.Downloading) + progress + " %");
            } else if (index == INDEX_11) {
                progressBar.setProgress(progress);
                Downloadspeed.setText(getString(R.string.Downloading) + progress + " %");
            }

        }

        /**
         * On completion the bar is set to 100, the label becomes Install, and the saved path goes
         * into data for later Install taps and onResume. The installer is then opened right away.
         * Each slot branch below repeats the same steps.
         */
        @Override
        public void onSuccess(int id, String filePath) {
            int index = queryIndex(id);
            if (index == INDEX_0) {
                try {
                    progressBar.setProgress(100);
                    Downloadspeed.setText(getString(R.string.finished100));
                    Application_install.setText(getString(R.string.install));
                    // Must be set before the installer opens, because onResume, which runs when
                    // the user comes back, checks data to keep Install instead of Download.
                    data = filePath;
                    File apkfile = new File(data);
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    // Same provider authority and read grant as the Install tap, so both paths
                    // open the file the same way.
                    Uri uriParse = FileProvider.getUriForFile(getApplicationContext(), getPackageName() + ".provider", apkfile);
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    intent.setDataAndType(uriParse, "application/vnd.android.package-archive");
                    startActivity(intent);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (index == INDEX_1) {
                try {
                    progressBar.setProgress(100);
                    Downloadspeed.setText(getString(R.string.finished100));
                    Application_install.setText(getString(R.string.install));
                    data = filePath;
                    File apkfile = new File(data);
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    Uri uriParse = FileProvider.getUriForFile(getApplicationContext(), getPackageName() + ".provider", apkfile);
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    intent.setDataAndType(uriParse, "application/vnd.android.package-archive");
                    startActivity(intent);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (index == INDEX_2) {
                try {
                    progressBar.setProgress(100);
                    Downloadspeed.setText(getString(R.string.finished100));
                    Application_install.setText(getString(R.string.install));
                    data = filePath;
                    File apkfile = new File(data);
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    Uri uriParse = FileProvider.getUriForFile(getApplicationContext(), getPackageName() + ".provider", apkfile);
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    intent.setDataAndType(uriParse, "application/vnd.android.package-archive");
                    startActivity(intent);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (index == INDEX_3) {
                try {
                    progressBar.setProgress(100);
                    Downloadspeed.setText(getString(R.string.finished100));
                    Application_install.setText(getString(R.string.install));
                    data = filePath;
                    File apkfile = new File(data);
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    Uri uriParse = FileProvider.getUriForFile(getApplicationContext(), getPackageName() + ".provider", apkfile);
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    intent.setDataAndType(uriParse, "application/vnd.android.package-archive");
                    startActivity(intent);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (index == INDEX_4) {
                try {
                    progressBar.setProgress(100);
                    Downloadspeed.setText(getString(R.string.finished100));
                    Application_install.setText(getString(R.string.install));
                    data = filePath;
                    File apkfile = new File(data);
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    Uri uriParse = FileProvider.getUriForFile(getApplicationContext(), getPackageName() + ".provider", apkfile);
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    intent.setDataAndType(uriParse, "application/vnd.android.package-archive");
                    startActivity(intent);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (index == INDEX_5) {
                try {
                    progressBar.setProgress(100);
                    Downloadspeed.setText(getString(R.string.finished100));
                    Application_install.setText(getString(R.string.install));
                    data = filePath;
                    File apkfile = new File(data);
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    Uri uriParse = FileProvider.getUriForFile(getApplicationContext(), getPackageName() + ".provider", apkfile);
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    intent.setDataAndType(uriParse, "application/vnd.android.package-archive");
                    startActivity(intent);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (index == INDEX_6) {
                try {
                    progressBar.setProgress(100);
                    Downloadspeed.setText(getString(R.string.finished100));
                    Application_install.setText(getString(R.string.install));
                    data = filePath;
                    File apkfile = new File(data);
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    Uri uriParse = FileProvider.getUriForFile(getApplicationContext(), getPackageName() + ".provider", apkfile);
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    intent.setDataAndType(uriParse, "application/vnd.android.package-archive");
                    startActivity(intent);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (index == INDEX_7) {
                try {
                    progressBar.setProgress(100);
                    Downloadspeed.setText(getString(R.string.finished100));
                    Application_install.setText(getString(R.string.install));
                    data = filePath;
                    File apkfile = new File(data);
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    Uri uriParse = FileProvider.getUriForFile(getApplicationContext(), getPackageName() + ".provider", apkfile);
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    intent.setDataAndType(uriParse, "application/vnd.android.package-archive");
                    startActivity(intent);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (index == INDEX_8) {
                try {
                    progressBar.setProgress(100);
                    Downloadspeed.setText(getString(R.string.finished100));
                    Application_install.setText(getString(R.string.install));
                    data = filePath;
                    File apkfile = new File(data);
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    Uri uriParse = FileProvider.getUriForFile(getApplicationContext(), getPackageName() + ".provider", apkfile);
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    intent.setDataAndType(uriParse, "application/vnd.android.package-archive");
                    startActivity(intent);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (index == INDEX_9) {
                try {
                    progressBar.setProgress(100);
                    Downloadspeed.setText(getString(R.string.finished100));
                    Application_install.setText(getString(R.string.install));
                    data = filePath;
                    File apkfile = new File(data);
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    Uri uriParse = FileProvider.getUriForFile(getApplicationContext(), getPackageName() + ".provider", apkfile);
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    intent.setDataAndType(uriParse, "application/vnd.android.package-archive");
                    startActivity(intent);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (index == INDEX_10) {
                try {
                    progressBar.setProgress(100);
                    Downloadspeed.setText(getString(R.string.finished100));
                    Application_install.setText(getString(R.string.install));
                    data = filePath;
                    File apkfile = new File(data);
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    Uri uriParse = FileProvider.getUriForFile(getApplicationContext(), getPackageName() + ".provider", apkfile);
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    intent.setDataAndType(uriParse, "application/vnd.android.package-archive");
                    startActivity(intent);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (index == INDEX_11) {
                try {
                    progressBar.setProgress(100);
                    Downloadspeed.setText(getString(R.string.finished100));
                    Application_install.setText(getString(R.string.install));
                    data = filePath;
                    File apkfile = new File(data);
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    Uri uriParse = FileProvider.getUriForFile(getApplicationContext(), getPackageName() + ".provider", apkfile);
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    intent.setDataAndType(uriParse, "application/vnd.android.package-archive");
                    startActivity(intent);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        }

        /**
         * Re-enables the button while its label still reads Download, so the next tap calls
         * download() again for this slot. Each slot branch below shows the same try-again text.
         */
        @Override
        public void onFailure(int id, int code, String msg) {
            Log.d(TAG, "fail: " + id + " " + code + " " + msg);
            Application_install.setEnabled(true);
            int index = queryIndex(id);
            if (index == INDEX_0) {
                Downloadspeed.setText(getString(R.string.tryagain));
            } else if (index == INDEX_1) {
                Downloadspeed.setText(getString(R.string.tryagain));
            } else if (index == INDEX_2) {
                Downloadspeed.setText(getString(R.string.tryagain));
            } else if (index == INDEX_3) {
                Downloadspeed.setText(getString(R.string.tryagain));
            } else if (index == INDEX_4) {
                Downloadspeed.setText(getString(R.string.tryagain));
            } else if (index == INDEX_5) {
                Downloadspeed.setText(getString(R.string.tryagain));
            } else if (index == INDEX_6) {
                Downloadspeed.setText(getString(R.string.tryagain));
            } else if (index == INDEX_7) {
                Downloadspeed.setText(getString(R.string.tryagain));
            } else if (index == INDEX_8) {
                Downloadspeed.setText(getString(R.string.tryagain));
            } else if (index == INDEX_9) {
                Downloadspeed.setText(getString(R.string.tryagain));
            } else if (index == INDEX_10) {
                Downloadspeed.setText(getString(R.string.tryagain));
            } else if (index == INDEX_11) {
                Downloadspeed.setText(getString(R.string.tryagain));
            }
        }
    }
}
