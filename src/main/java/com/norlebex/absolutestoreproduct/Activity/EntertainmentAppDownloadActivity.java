/*
 * Shows one downloadable app, picked by the intent's position, with a single button whose label
 * decides what a tap does: open the installed app, download its APK, or pass the downloaded APK to
 * the system installer. Downloads go through a one-thread DownloadManager into the "Absolute
 * Entertainment APK" folder under public Downloads. The SparseIntArray ids links the app index to
 * the manager's download id, and the Callback maps ids back to update the progress bar, status
 * text and button. onResume recomputes the label from install state and the saved file path,
 * unless a download for the current index is running.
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

public class EntertainmentAppDownloadActivity extends AppCompatActivity {

    private static final String TAG = "HttpDownloadManager";
    LinearLayout progress_ll;
    private TextView Title, Downloadspeed, Application_description;
    private ProgressBar progressBar;
    private ImageView image;
    /**
     * Index 0 is downloaded as YouTube.apk and index 1 as Video Downloader.apk, so the order must
     * match the branches in download().
     */
    private static final String[] URL = {
            CommonUtils.YOUTUBE,
            CommonUtils.VideoDownloader,
    };

    /**
     * Download indices as returned by queryIndex; both callbacks treat them the same way.
     */
    private static final int INDEX_0 = 0;
    private static final int INDEX_1 = 1;

    private String App, className, Url;
    private int position;
    /**
     * data holds the absolute path of the finished APK; it is set only in onSuccess and is read by
     * the Install branch and by onResume.
     */
    String lang, imei, data;
    private DownloadManager downloadManager;
    /**
     * Current app index, copied from the intent's position; only 0 and 1 lead to a download.
     */
    int index = 0;
    private AppCompatButton cross_back_button, Application_install;
    private int gifimage;
    private BroadcastReceiver receiver = null;
    /**
     * Maps app index to the download id returned by DownloadManager.add; a missing entry reads as
     * id 0.
     */
    private SparseIntArray ids = new SparseIntArray();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        lang = SharedPreference.getStringValue(CommonUtils.LANGUAGE, "", this);
        setContentView(R.layout.activity_all_app_download);
        try {
            // Sweeps the download folder before the views are bound; the returned list is not
            // kept, and a missing folder is skipped because listFiles returns null.
            getListFiles(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "Absolute Entertainment APK"));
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

        Intent intent = getIntent();
        // Name, Dis and gifImage are resource ids. The caller must supply valid Name and Dis ids,
        // because getString below throws on an unknown id.
        int titleResId = intent.getIntExtra("Name", 0);
        int textDescriptionResId = intent.getIntExtra("Dis", 0);
        App = intent.getStringExtra("App");
        className = intent.getStringExtra("className");
        Url = intent.getStringExtra("Url");
        gifimage = intent.getIntExtra("gifImage", 0);
        position = intent.getIntExtra("position", 0);
        // Stores the position as a string in preferences, so it can be read after this screen
        // closes.
        SharedPreference.setStringValue(CommonUtils.position, String.valueOf(position), getApplicationContext());
        Title.setText(getString(titleResId));
        Application_description.setText(getString(textDescriptionResId));
        image.setImageResource(gifimage);
        index = position;
        Application_install = findViewById(R.id.Application_install_button);
        // This initial label is overwritten by onResume, which runs right after onCreate and also
        // offers Download.
        if (appInstalledOrNot(App)) {
            Application_install.setText(getString(R.string.Open_string));
        } else {
            Application_install.setText(getString(R.string.install));
        }


        Application_install.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // The action is chosen by comparing the button text with localized strings, so
                    // the labels set elsewhere must come from the same resources.
                    if (Application_install.getText().toString().trim().equalsIgnoreCase(getString(R.string.Open_string))) {
                        // With no class name the app's launcher activity opens. Otherwise an
                        // explicit ACTION_SEND to App/className carries the stored imei as an
                        // extra.
                        if (className.isEmpty()) {
                            Intent intent = getPackageManager().getLaunchIntentForPackage(App);
                            startActivity(intent);
                        } else {
                            Intent sendIntent = new Intent(Intent.ACTION_SEND);
                            sendIntent.setType("text/plain");
                            imei = SharedPreference.getStringValue(CommonUtils.IMEI, "", getApplicationContext());
                            Log.e("imei", imei);
                            sendIntent.putExtra("imei", imei);
                            sendIntent.setClassName(App, className);
                            startActivity(sendIntent);

                        }
                    } else if (Application_install.getText().toString().trim().equalsIgnoreCase(getString(R.string.Download_string))) {

                        // The button stays disabled during the download; onFailure and onResume
                        // enable it again.
                        Application_install.setEnabled(false);
                        progress_ll.setVisibility(View.VISIBLE);
                        Toast.makeText(getApplicationContext(), getString(R.string.Downloadingstarted), Toast.LENGTH_SHORT).show();
                        download(index);
                    } else if (Application_install.getText().toString().trim().equalsIgnoreCase(getString(R.string.install))) {
                        // The install intent shares the APK through this app's FileProvider
                        // authority (package name plus ".provider") with a temporary read grant.
                        File apkFile = new File(data);
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        Uri uri = FileProvider.getUriForFile(getApplicationContext(), getPackageName() + ".provider", apkFile);
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        intent.setDataAndType(uri, "application/vnd.android.package-archive");
                        startActivity(intent);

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

        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .build();
        // A pool size of one runs downloads one at a time; requests added meanwhile wait in the
        // manager's queue.
        downloadManager = new DownloadManager.Builder().context(getApplicationContext())
                .downloader(OkHttpDownloader.create(okHttpClient))
                .threadPoolSize(1)
                .logger(new Logger() {
                    @Override
                    public void log(String message) {
                        Log.d("TAG", message);

                    }
                }).build();
    }

    /**
     * Reverse lookup from download id to app index by scanning every entry. An unknown id returns
     * 0, so the callbacks treat it as INDEX_0.
     */
    private int queryIndex(int id) {
        for (int i = 0; i < ids.size(); i++) {
            if (ids.valueAt(i) == id) {
                return ids.keyAt(i);
            }
        }
        return 0;
    }

    private void download(int index) {
        // For an index never downloaded, id is 0, and the check below tests download id 0.
        int id = ids.get(index, 0);
        if (index == 0) {

            // Acts as a toggle: a running download for this index is cancelled, otherwise a new
            // request is queued.
            if (downloadManager.isDownloading(id)) {
                downloadManager.cancel(id);
            } else {
                final File dir = new File(Environment.getExternalStoragePublicDirectory(
                        Environment.DIRECTORY_DOWNLOADS), "Absolute Entertainment APK");
                // mkdir creates only the last folder; the public Downloads directory must already
                // exist.
                if (!dir.exists()) {
                    dir.mkdir();
                }
                final File file = new File(dir.getAbsolutePath(), "YouTube.apk");
                // Up to 3 retries 10 seconds apart, progress reported once per second, on mobile
                // or Wi-Fi.
                DownloadRequest request = new DownloadRequest.Builder()
                        .url(URL[index])
                        .destinationFilePath(file.getAbsolutePath())
                        .downloadCallback(new Callback())
                        .retryTime(3)
                        .retryInterval(10, TimeUnit.SECONDS)
                        .progressInterval(1, TimeUnit.SECONDS)
                        .priority(Priority.NORMAL)
                        .allowedNetworkTypes(DownloadRequest.NETWORK_MOBILE | DownloadRequest.NETWORK_WIFI)
                        .build();

                // The new id replaces any earlier one for this index, so queryIndex and onResume
                // follow only the latest download.
                id = downloadManager.add(request);
                ids.put(index, id);
            }
        } else if (index == 1) {
            // Same flow as index 0, with a different URL entry and file name.
            if (downloadManager.isDownloading(id)) {
                downloadManager.cancel(id);
            } else {
                final File dir = new File(Environment.getExternalStoragePublicDirectory(
                        Environment.DIRECTORY_DOWNLOADS), "Absolute Entertainment APK");
                if (!dir.exists()) {
                    dir.mkdir();
                }
                final File file = new File(dir.getAbsolutePath(), "Video Downloader.apk");
                DownloadRequest request = new DownloadRequest.Builder()
                        .url(URL[index])
                        .destinationFilePath(file.getAbsolutePath())
                        .downloadCallback(new Callback())
                        .retryTime(3)
                        .retryInterval(10, TimeUnit.SECONDS)
                        .progressInterval(1, TimeUnit.SECONDS)
                        .priority(Priority.NORMAL)
                        .allowedNetworkTypes(DownloadRequest.NETWORK_MOBILE | DownloadRequest.NETWORK_WIFI)
                        .build();
                id = downloadManager.add(request);

                ids.put(index, id);
            }
        }
    }


    /**
     * Lookup by package name: a NameNotFoundException means not installed and returns false.
     */
    private boolean appInstalledOrNot(String packageName) {
        PackageManager pm = getPackageManager();
        try {
            pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return false;
    }


    /**
     * One instance per request. Its timestamp and size belong to that download only.
     */
    private class Callback extends DownloadCallback {

        private long timestamp = 0;
        private long size = 0;

        @Override
        public void onStart(int id, long downloadBytes) {
            Log.d(TAG, "start download: " + id);
            Log.d(TAG, "totalBytes: " + downloadBytes);

            // Start time for the speed figure; it is set once and not reset on progress.
            timestamp = System.currentTimeMillis();
        }

        @Override
        public void onRetry(int id) {
            Log.d(TAG, "retry downloadId: " + id);
        }

        @Override
        public void onProgress(int id, long downloadBytes, long totalBytes) {
            // Percentage in float to avoid integer truncation before the cast: 512000 of 1024000
            // bytes gives 50.
            int progress = (int) (downloadBytes * 100.f / totalBytes);
            // A report of exactly 100 shows as 0; onSuccess later sets the bar to 100 and shows
            // the finished text.
            if (progress == 100) {
                progress = 0;
            }
            long curr = System.currentTimeMillis();
            Log.d(TAG, "progress: " + progress);
            // The +1 keeps the divisor non-zero. Bytes since the previous report are scaled to per
            // second over the milliseconds since onStart and divided by 1024, e.g. 204800 bytes
            // after 999 ms gives 200.
            int downloadSpeed = (int) ((downloadBytes - size) * 1000 / (curr - timestamp + 1)) / 1024;
            size = downloadBytes;
            // Resolves which app the download belongs to, and only indices 0 and 1 update the
            // views.
            int index = queryIndex(id);
            if (index == INDEX_0) {
                progressBar.setProgress(progress);
                Downloadspeed.setText(getString(R.string.Downloading) + progress + " %");
            } else if (index == INDEX_1) {
                progressBar.setProgress(progress);
                Downloadspeed.setText(getString(R.string.Downloading) + progress + " %");
            }
        }

        @Override
        public void onSuccess(int id, String filePath) {
            // On success the file path is saved in data, the label turns to Install, and the
            // installer is launched at once.
            int index = queryIndex(id);
            if (index == INDEX_0) {
                try {
                    progressBar.setProgress(100);
                    Downloadspeed.setText(getString(R.string.finished100));
                    Application_install.setText(getString(R.string.install));
                    // Kept so the Install button and onResume can reuse the path after the user
                    // leaves the installer.
                    data = filePath;
                    File apkFile = new File(data);
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    Uri uri = FileProvider.getUriForFile(getApplicationContext(), getPackageName() + ".provider", apkFile);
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
                    File apkFile = new File(data);
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    Uri uri = FileProvider.getUriForFile(getApplicationContext(), getPackageName() + ".provider", apkFile);
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    intent.setDataAndType(uri, "application/vnd.android.package-archive");
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onFailure(int id, int statusCode, String errMsg) {
            Log.d(TAG, "fail: " + id + " " + statusCode + " " + errMsg);
            // Re-enables the button, whose label still reads Download, so a tap queues a fresh
            // request.
            Application_install.setEnabled(true);
            int index = queryIndex(id);
            if (index == INDEX_0) {
                Downloadspeed.setText(getString(R.string.tryagain));

            } else if (index == INDEX_1) {

                Downloadspeed.setText(getString(R.string.tryagain));
            }
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        try {
            // While this index is downloading the progress view and disabled button are left as
            // they are.
            if (downloadManager.isDownloading(ids.get(index, 0))) {
                return;
            }
            // After returning from the installer this switches the label to Open once the package
            // exists.
            boolean isInstalled = appInstalledOrNot(App);
            Application_install.setEnabled(true);
            if (isInstalled) {
                progress_ll.setVisibility(View.GONE);
                Application_install.setText(getString(R.string.Open_string));
            } else if (data != null) {
                Application_install.setText(getString(R.string.install));
            } else {
                progress_ll.setVisibility(View.GONE);
                Application_install.setText(getString(R.string.Download_string));
            }
        } catch (Exception e) {
            Toast.makeText(getApplicationContext(), "2 - " + e.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    // Recursively deletes files whose name contains "theft" and returns them
    private List<File> getListFiles(File parentDir) {
        ArrayList<File> inFiles = new ArrayList<File>();
        // Recursion goes into every subfolder; only regular files are tested by name.
        File[] files = parentDir.listFiles();
        if (files != null && files.length > 0) {
            for (File file : files) {
                if (file.isDirectory()) {
                    inFiles.addAll(getListFiles(file));
                } else {
                    // Each matching file is added to the result and then deleted, whether or not
                    // the deletion succeeds.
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
            // Releases the manager's resources; an error here is only shown as a toast prefixed "3
            // - ".
            downloadManager.release();
        } catch (Exception e) {
            Toast.makeText(getApplicationContext(), "3 - " + e.getMessage(), Toast.LENGTH_LONG).show();
        }
    }
}
