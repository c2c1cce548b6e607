/*
 * Shows one companion app's details and lets the user download, install or open it. The button's
 * label doubles as its state: "Download", "install" or "Open". A tap on "Download" queues an APK
 * into Downloads/AbsoluteSecurityAPK through a single-thread OkHttp-backed DownloadManager. The
 * inner Callback then drives the progress bar and, on success, stores the file path in data and
 * launches the system installer. onResume recomputes the label from whether the package is
 * installed, whether a download is running and whether data is set; ids links each list position
 * to its download id so callbacks can find their entry.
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

public class NewAllAppDownloadActivity extends AppCompatActivity {

    private static final String TAG = "HttpDownloadManager";
    private DownloadManager downloadManager;
    /**
     * Download URLs in list-position order; the 32 entries line up with INDEX_0 to INDEX_31, and
     * the "position" extra selects one of them.
     */
    private static final String[] URL = {CommonUtils.AntiTheft, CommonUtils.REMOTESECURITY,
            CommonUtils.PROTECT, CommonUtils.ANTIVIRUS, CommonUtils.LOCKER, CommonUtils.SECRETCAM,
            CommonUtils.CONTACTSMS, CommonUtils.ANALYZER, CommonUtils.CallRecorder, CommonUtils.OcrTextTranslator,
            CommonUtils.NEWS, CommonUtils.LIVENEWS,
            CommonUtils.YOUTUBE, CommonUtils.VideoDownloader, CommonUtils.EXERCISE,
            CommonUtils.RELAXSOUND, CommonUtils.CLASS1, CommonUtils.CLASS2, CommonUtils.CLASS3,
            CommonUtils.CLASS4, CommonUtils.CLASS5, CommonUtils.CLASS6, CommonUtils.CLASS7, CommonUtils.CLASS8, CommonUtils.CLASS9,
            CommonUtils.CLASS10, CommonUtils.CLASS11, CommonUtils.CLASS12, CommonUtils.BOUNCE_CLASSIC,
            CommonUtils.SNAKE, CommonUtils.TICTACTOE, CommonUtils.PUZZLE};

    private TextView Downloadspeed, Title, Application_description;
    /**
     * List position of the app this screen shows, copied from the "position" extra in onCreate and
     * used as the key into ids and URL.
     */
    int index = 0;
    /**
     * Absolute path of the finished APK; null until Callback.onSuccess sets it, and onResume uses
     * null versus non-null to choose "Download" or "install".
     */
    String data;
    private static final int INDEX_0 = 0, INDEX_1 = 1, INDEX_2 = 2, INDEX_3 = 3, INDEX_4 = 4, INDEX_5 = 5, INDEX_6 = 6, INDEX_7 = 7, INDEX_8 = 8, INDEX_9 = 9,
            INDEX_10 = 10, INDEX_11 = 11, INDEX_12 = 12, INDEX_13 = 13, INDEX_14 = 14, INDEX_15 = 15, INDEX_16 = 16, INDEX_17 = 17, INDEX_18 = 18, INDEX_19 = 19,
            INDEX_20 = 20, INDEX_21 = 21, INDEX_22 = 22, INDEX_23 = 23, INDEX_24 = 24, INDEX_25 = 25, INDEX_26 = 26, INDEX_27 = 27, INDEX_28 = 28, INDEX_29 = 29,
            INDEX_30 = 30, INDEX_31 = 31;
    /**
     * Maps list position to the DownloadManager id of its latest request; queryIndex does the
     * reverse lookup.
     */
    private SparseIntArray ids = new SparseIntArray();
    private ProgressBar progressBar;
    private String App;
    private AppCompatButton Application_install, cross_back_button;
    private int gifimage;
    private ImageView image;
    private String Url;
    private BroadcastReceiver receiver = null;
    LinearLayout progress_ll;
    private String className;
    private int position;
    String imei;
    String lang;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        lang = SharedPreference.getStringValue(CommonUtils.LANGUAGE, "", NewAllAppDownloadActivity.this);
        setContentView(R.layout.activity_all_app_download);
        // Runs before the views are bound, so any matching leftover file is gone before a new
        // download can write into the same folder.
        try {
            File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "AbsoluteSecurityAPK");
            getListFiles(file);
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
        final Intent intent = getIntent();
        // "Name" and "Dis" carry string resource ids, not text, so they go through getString
        // below; a missing extra yields 0, and getString then throws.
        int title = intent.getIntExtra("Name", 0);
        int discription = intent.getIntExtra("Dis", 0);
        App = intent.getStringExtra("App");
        className = intent.getStringExtra("className");
        Url = intent.getStringExtra("Url");
        gifimage = intent.getIntExtra("gifImage", 0);
        position = intent.getIntExtra("position", 0);
        // Stores the position as a string under the CommonUtils.position key, so other screens can
        // read which entry was opened last.
        SharedPreference.setStringValue(CommonUtils.position,String.valueOf(position),getApplicationContext());
        Title.setText(getString(title));
        Application_description.setText(getString(discription));
        image.setImageResource(gifimage);
        index = position;

        Application_install = findViewById(R.id.Application_install_button);
        // Provisional label only: onResume runs after onCreate and relabels the button, for
        // example switching "install" to "Download" while data is still null.
        if (appInstalledOrNot(App)) {
            Application_install.setText(getString(R.string.Open_string));
        } else {
            Application_install.setText(getString(R.string.install));
        }
        Application_install.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // Labels are compared after trim and ignoring case against the localized
                    // strings, so each branch depends on the exact text set elsewhere in this
                    // class.
                    if (Application_install.getText().toString().trim().equalsIgnoreCase(getString(R.string.Open_string))) {
                        // Opens the installed app through an explicit component built from the
                        // "App" package and "className" extra, passing the stored IMEI value as an
                        // extra.
                        Intent intents = new Intent(Intent.ACTION_SEND);
                        intents.setType("text/plain");
                        imei = SharedPreference.getStringValue(CommonUtils.IMEI, "", getApplicationContext());
                        Log.e("imei",imei);
                        intents.putExtra("imei", imei);
                        intents.setClassName(App, className);
                        startActivity(intents);
                    } else if (Application_install.getText().toString().trim().equalsIgnoreCase(getString(R.string.Download_string))) {
                        // Disabling the button blocks a second tap from reaching download(), which
                        // would cancel the running request instead of queuing another; onFailure
                        // and onResume enable it again.
                        Application_install.setEnabled(false);
                        progress_ll.setVisibility(View.VISIBLE);
                        Toast.makeText(getApplicationContext(), getString(R.string.Downloadingstarted), Toast.LENGTH_SHORT).show();
                        download(index);
                    } else if (Application_install.getText().toString().trim().equalsIgnoreCase(getString(R.string.install))) {
                        // data is set only by onSuccess, so this branch assumes a download
                        // finished during this activity's lifetime; a null path throws inside the
                        // try and is only printed.
                        File files = new File(data);
                        Intent myIntent = new Intent(Intent.ACTION_VIEW);
                        // The authority must match a FileProvider declared as package name plus
                        // ".provider"; the read-grant flag lets the installer open the content
                        // URI.
                        Uri uri = FileProvider.getUriForFile(getApplicationContext(), getPackageName() + ".provider", files);
                        myIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        myIntent.setDataAndType(uri, "application/vnd.android.package-archive");
                        startActivity(myIntent);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        cross_back_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        OkHttpClient client = new OkHttpClient.Builder()
                .build();
        // With a pool size of one, requests run one after another rather than in parallel; the
        // logger sends library messages to logcat.
        downloadManager = new DownloadManager.Builder().context(getApplicationContext())
                .downloader(OkHttpDownloader.create(client))
                .threadPoolSize(1)
                .logger(new Logger() {
                    @Override
                    public void log(String message) {
                        Log.d("TAG", message);
                    }


                }).build();
    }

    /**
     * Linear reverse search of ids for the position whose stored id equals downloadId. An id that
     * is not found returns 0, so callbacks for it are handled as position 0.
     */
    private int queryIndex(int downloadId) {
        for (int i = 0; i < ids.size(); i++) {
            if (ids.valueAt(i) == downloadId) {
                return ids.keyAt(i);
            }
        }
        return 0;
    }

    /**
     * Acts as a toggle for the given position. If its current request is downloading it is
     * cancelled; otherwise a new request is queued and its id replaces the old one in ids. Only
     * positions 0 to 4 have branches; any other value matches none and queues nothing. Example:
     * index 3 reads URL[3] and writes "AntiVirus.apk" in the download folder.
     */
    private void download(int index) {
        // Defaults to 0 when this position has never been queued, and that id is passed to
        // isDownloading.
        int downloadId = ids.get(index, 0);
        if (index==INDEX_0){
            if (downloadManager.isDownloading(downloadId)) {
                downloadManager.cancel(downloadId);
            } else {
                // mkdir creates only the last folder level; its result is not checked, so a
                // failure shows up later as a download failure.
                File rootPathFile = new File(Environment.getExternalStoragePublicDirectory(
                        Environment.DIRECTORY_DOWNLOADS), "AbsoluteSecurityAPK");
                if (!rootPathFile.exists()) {
                    rootPathFile.mkdir();
                }
                File file = new File(rootPathFile.getAbsolutePath(), "AntiTheft.apk");
                // Retries up to 3 times, 10 seconds apart, reports progress once a second and
                // accepts mobile or Wi-Fi.
                DownloadRequest request = new DownloadRequest.Builder().url(URL[index])
                        .destinationFilePath(file.getAbsolutePath())
                        .downloadCallback(new Callback())
                        .retryTime(3)
                        .retryInterval(10, TimeUnit.SECONDS)
                        .progressInterval(1, TimeUnit.SECONDS)
                        .priority(Priority.NORMAL)
                        .allowedNetworkTypes(DownloadRequest.NETWORK_MOBILE | DownloadRequest.NETWORK_WIFI)
                        .build();
                // Recording the returned id is what lets the callbacks and onResume map events
                // back to this position.
                int id = downloadManager.add(request);
                ids.put(index, id);
            }
        } else if (index==INDEX_1){
            if (downloadManager.isDownloading(downloadId)) {
                downloadManager.cancel(downloadId);
            } else {
                File rootPathFile = new File(Environment.getExternalStoragePublicDirectory(
                        Environment.DIRECTORY_DOWNLOADS), "AbsoluteSecurityAPK");
                if (!rootPathFile.exists()) {
                    rootPathFile.mkdir();
                }
                File file = new File(rootPathFile.getAbsolutePath(), "Remote Security.apk");
                // Same request settings as position 0; only the URL entry and file name differ.
                DownloadRequest request = new DownloadRequest.Builder().url(URL[index])
                        .destinationFilePath(file.getAbsolutePath())
                        .downloadCallback(new Callback())
                        .retryTime(3)
                        .retryInterval(10, TimeUnit.SECONDS)
                        .progressInterval(1, TimeUnit.SECONDS)
                        .priority(Priority.NORMAL)
                        .allowedNetworkTypes(DownloadRequest.NETWORK_MOBILE | DownloadRequest.NETWORK_WIFI)
                        .build();
                int id = downloadManager.add(request);
                ids.put(index, id);
            }
        } else if (index==INDEX_2){
            if (downloadManager.isDownloading(downloadId)) {
                downloadManager.cancel(downloadId);
            } else {
                File rootPathFile = new File(Environment.getExternalStoragePublicDirectory(
                        Environment.DIRECTORY_DOWNLOADS), "AbsoluteSecurityAPK");
                if (!rootPathFile.exists()) {
                    rootPathFile.mkdir();
                }
                File file = new File(rootPathFile.getAbsolutePath(), "Ladies Chlid Protection.apk");
                // Same request settings as position 0, with URL[2] and its own file name.
                DownloadRequest request = new DownloadRequest.Builder().url(URL[index])
                        .destinationFilePath(file.getAbsolutePath())
                        .downloadCallback(new Callback())
                        .retryTime(3)
                        .retryInterval(10, TimeUnit.SECONDS)
                        .progressInterval(1, TimeUnit.SECONDS)
                        .priority(Priority.NORMAL)
                        .allowedNetworkTypes(DownloadRequest.NETWORK_MOBILE | DownloadRequest.NETWORK_WIFI)
                        .build();
                int id = downloadManager.add(request);
                ids.put(index, id);
            }
        } else if (index==INDEX_3){
            if (downloadManager.isDownloading(downloadId)) {
                downloadManager.cancel(downloadId);
            } else {
                File rootPathFile = new File(Environment.getExternalStoragePublicDirectory(
                        Environment.DIRECTORY_DOWNLOADS), "AbsoluteSecurityAPK");
                if (!rootPathFile.exists()) {
                    rootPathFile.mkdir();
                }
                File file = new File(rootPathFile.getAbsolutePath(), "AntiVirus.apk");
                // Same request settings as position 0, with URL[3] and "AntiVirus.apk".
                DownloadRequest request = new DownloadRequest.Builder().url(URL[index])
                        .destinationFilePath(file.getAbsolutePath())
                        .downloadCallback(new Callback())
                        .retryTime(3)
                        .retryInterval(10, TimeUnit.SECONDS)
                        .progressInterval(1, TimeUnit.SECONDS)
                        .priority(Priority.NORMAL)
                        .allowedNetworkTypes(DownloadRequest.NETWORK_MOBILE | DownloadRequest.NETWORK_WIFI)
                        .build();
                int id = downloadManager.add(request);
                ids.put(index, id);
            }
        } else if (index==INDEX_4){
            if (downloadManager.isDownloading(downloadId)) {
                downloadManager.cancel(downloadId);
            } else {
                File rootPathFile = new File(Environment.getExternalStoragePublicDirectory(
                        Environment.DIRECTORY_DOWNLOADS), "AbsoluteSecurityAPK");
                if (!rootPathFile.exists()) {
                    rootPathFile.mkdir();
                }
                File file = new File(rootPathFile.getAbsolutePath(), "Absolute Locker.apk");
                // Same request settings as position 0, with URL[4] and "Absolute Locker.apk".
                DownloadRequest request = new DownloadRequest.Builder().url(URL[index])
                        .destinationFilePath(file.getAbsolutePath())
                        .downloadCallback(new Callback())
                        .retryTime(3)
                        .retryInterval(10, TimeUnit.SECONDS)
                        .progressInterval(1, TimeUnit.SECONDS)
                        .priority(Priority.NORMAL)
                        .allowedNetworkTypes(DownloadRequest.NETWORK_MOBILE | DownloadRequest.NETWORK_WIFI)
                        .build();
                int id = downloadManager.add(request);
                ids.put(index, id);
            }
        }
    }

    //this method is used to check if the given package is installed or not
    private boolean appInstalledOrNot(String installed_app_package) {
        // Returns true when the package manager knows the package; a NameNotFoundException is
        // caught, its stack trace printed, and false returned.
        PackageManager pm = getPackageManager();
        try {
            pm.getPackageInfo(installed_app_package, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            // While this position's request is still running the label and progress row are left
            // alone, so returning from the installer or another app does not reset a download in
            // progress.
            if (downloadManager.isDownloading(ids.get(index, 0))) {
                return;
            }
            // Label precedence: installed gives "Open", a finished file gives "install", otherwise
            // "Download" with the progress row hidden.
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
            // Errors here, such as a null App reaching the package lookup, show as a toast
            // prefixed "2 - ".
            Toast.makeText(getApplicationContext(), "2 - " + e.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    // Recursively collects and deletes files whose name contains "theft"
    private List<File> getListFiles(File parentDir) {
        ArrayList<File> inFiles = new ArrayList<>();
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

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            // Releases the manager's resources when the screen goes away; any exception shows as a
            // toast prefixed "3 - ".
            downloadManager.release();
        } catch (Exception e) {
            Toast.makeText(getApplicationContext(), "3 - " + e.getMessage(), Toast.LENGTH_LONG).show();

        }
    }

    /**
     * Receives events for every request queued by download() and reads and writes the outer
     * activity's views and data.
     */
    private class Callback extends DownloadCallback {

        /**
         * Set once in onStart and not changed afterwards, so each speed figure divides by the time
         * elapsed since the start.
         */
        private long startTimestamp = 0;
        /**
         * Bytes written at the previous progress tick; the next tick subtracts it to get the new
         * bytes.
         */
        private long startSize = 0;

        @Override
        public void onStart(int downloadId, long totalBytes) {
            Log.d(TAG, "start download: " + downloadId);
            Log.d(TAG, "totalBytes: " + totalBytes);
            startTimestamp = System.currentTimeMillis();
        }

        @Override
        public void onRetry(int downloadId) {
            Log.d(TAG, "retry downloadId: " + downloadId);
        }

        @Override
        public void onProgress(int downloadId, long bytesWritten, long totalBytes) {
            // Percentage in float math. For example, 512000 of 1024000 bytes gives 50.
            int progress = (int) (bytesWritten * 100.0f / totalBytes);

            // 100 is turned into 0 here, so the bar shows 100 only when onSuccess sets it.
            if (progress == 100) {
                progress = 0;
            }
            long nowTimestamp = System.currentTimeMillis();
            Log.d(TAG, "progress: " + progress);
            // New bytes times 1000 divided by the elapsed milliseconds plus one, then divided by
            // 1024. The plus one avoids division by zero. Example: 1048576 new bytes after 1000 ms
            // gives 1048576000 / 1001 = 1047528, and 1047528 / 1024 = 1022.
            int speed =
                    (int) (1000L * (bytesWritten - startSize) / (int) (nowTimestamp - startTimestamp + 1)) / 1024;
            startSize = bytesWritten;
            // Every branch below updates the same bar and label, so all five positions show the
            // same display.
            int index = queryIndex(downloadId);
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
            }
        }

        /**
         * Each branch sets the bar to 100, relabels the button "install", stores the path in data
         * for onResume and the install tap, and launches the installer at once. Exceptions are
         * only printed, so the label stays "install" even if the launch fails.
         */
        @Override
        public void onSuccess(int downloadId, String filePath) {
            int index = queryIndex(downloadId);
            if (index == INDEX_0) {
                try {
                    progressBar.setProgress(100);
                    Downloadspeed.setText(getString(R.string.finished100));
                    Application_install.setText(getString(R.string.install));
                    data = filePath;
                    File file = new File(data);
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    // Built the same way as the install-button branch in onCreate, so both depend
                    // on the same ".provider" authority.
                    Uri uri = FileProvider.getUriForFile(getApplicationContext(), getPackageName() + ".provider", file);
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    intent.setDataAndType(uri, "application/vnd.android.package-archive");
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
                    File file = new File(data);
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    Uri uri = FileProvider.getUriForFile(getApplicationContext(), getPackageName() + ".provider", file);
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    intent.setDataAndType(uri, "application/vnd.android.package-archive");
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
                    File file = new File(data);
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    Uri uri = FileProvider.getUriForFile(getApplicationContext(), getPackageName() + ".provider", file);
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    intent.setDataAndType(uri, "application/vnd.android.package-archive");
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
                    File file = new File(data);
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    Uri uri = FileProvider.getUriForFile(getApplicationContext(), getPackageName() + ".provider", file);
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    intent.setDataAndType(uri, "application/vnd.android.package-archive");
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
                    File file = new File(data);
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    Uri uri = FileProvider.getUriForFile(getApplicationContext(), getPackageName() + ".provider", file);
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    intent.setDataAndType(uri, "application/vnd.android.package-archive");
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }


        @Override
        public void onFailure(int downloadId, int statusCode, String errMsg) {
            Log.d(TAG, "fail: " + downloadId + " " + statusCode + " " + errMsg);
            // Enabling the button while its label is still "Download" lets the next tap queue a
            // fresh request for this position.
            Application_install.setEnabled(true);
            // Every branch sets the same "try again" text; an id missing from ids resolves to
            // position 0 and still reaches the first branch.
            int index = queryIndex(downloadId);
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
            }
        }
    }
}
