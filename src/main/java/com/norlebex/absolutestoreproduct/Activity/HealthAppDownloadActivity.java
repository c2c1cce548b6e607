/*
 * Shows one health app's title, description and image from the intent extras, and drives a single
 * button through three states: Open when the package is installed, Download when it is not and no
 * APK has been fetched, and Install once a download has finished. Downloads run through a
 * DownloadManager with one worker thread. The SparseIntArray maps the app slot (0 or 1, taken from
 * the position extra) to the download id the manager returned, and Callback maps ids back to slots
 * to update the shared progress bar and text. onResume recomputes the button label each time the
 * screen returns, unless the current slot's download is still running, and onDestroy releases the
 * manager.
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

public class HealthAppDownloadActivity extends AppCompatActivity
{
    private TextView Title;
    private ImageView image;
    private LinearLayout  progress_ll;
    private TextView Downloadspeed, Application_description;
    private ProgressBar progressBar;
    private AppCompatButton Application_install, cross_back_button;
    /**
     * App is the package name that is checked for installation and launched, and className is an
     * optional activity inside it; Url is stored from the extras, but the download takes its
     * address from the URL table by slot.
     */
    private String App,className,Url;
   private int gifimage, position;
    private static final String TAG = "HttpDownloadManager";
    String lang,imei;

    /**
     * The slot that picks the URL entry and the destination file name; it is copied from the
     * position extra in onCreate.
     */
    int index = 0;

    /**
     * Slot to download id; a slot with no entry reads as 0 through ids.get(index, 0).
     */
    private SparseIntArray ids = new SparseIntArray();

    private DownloadManager downloadManager;

    /**
     * Download addresses indexed by slot: slot 0 uses EXERCISE and slot 1 uses RELAXSOUND.
     */
    private static final String URL[] = {
            CommonUtils.EXERCISE,
            CommonUtils.RELAXSOUND
    };

    private BroadcastReceiver receiver = null;
    private static final int INDEX_0 = 0;
    private static final int INDEX_1 = 1;
    /**
     * Path of the finished APK, set in onSuccess; while it is non-null and the app is not
     * installed, onResume shows Install instead of Download.
     */
    String data;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        lang = SharedPreference.getStringValue(CommonUtils.LANGUAGE,"",this);
        setContentView(R.layout.activity_all_app_download);
        try {
            // Before the screen is built, files whose names contain "theft" are deleted from the
            // app's folder under the public Downloads directory; any exception here is printed and
            // ignored.
            File folder = new File(Environment.getExternalStoragePublicDirectory(
                    Environment.DIRECTORY_DOWNLOADS), "Absolute Health APK");
            getListFiles(folder);
        }catch (Exception e){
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
        int title = intent.getIntExtra("Name", 0);
        int description = intent.getIntExtra("Dis", 0);
        App = intent.getStringExtra("App");
        className = intent.getStringExtra("className");
        Url = intent.getStringExtra("Url");
        gifimage = intent.getIntExtra("gifImage", 0);
        position = intent.getIntExtra("position",0);
        SharedPreference.setStringValue(CommonUtils.position,String.valueOf(position),getApplicationContext());

        // Name and Dis must be valid string resource ids, because getString is called on them
        // directly.
        Title.setText(getString(title));
        Application_description.setText(getString(description));

        image.setImageResource(gifimage);

        // Only slots 0 and 1 start a download in download(); any other position leaves the
        // Download button with no effect.
        index = position;

        Application_install = findViewById(R.id.Application_install_button);

        // check application is installed or not
        boolean isAppInstalled = appInstalledOrNot(App);
        if (isAppInstalled) {
            Application_install.setText(getString(R.string.Open_string));
        } else {
            Application_install.setText(getString(R.string.install));
        }

        Application_install.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                try {
                    // The button's visible text is the state, so each branch compares the trimmed
                    // label, ignoring case, against the same localized strings that onCreate,
                    // onResume and the callbacks set.
                    if (Application_install.getText().toString().trim()
                            .equalsIgnoreCase(getString(R.string.Open_string))) {
                       // With an empty class name the package's launcher intent is used; otherwise
                       // a text/plain ACTION_SEND is sent directly to that activity, carrying the
                       // value stored under CommonUtils.IMEI as the "imei" extra.
                       if (className.isEmpty()){
                           Intent launchIntent = getPackageManager().getLaunchIntentForPackage(App);
                           startActivity(launchIntent);
                       }else {
                           Intent intent = new Intent(Intent.ACTION_SEND);
                           intent.setType("text/plain");
                           imei = SharedPreference.getStringValue(CommonUtils.IMEI,"",getApplicationContext());
                           Log.e("imei",imei);
                           intent.putExtra("imei",imei);
                           intent.setClassName(App, className);
                           startActivity(intent);

                       }
                    } else if (Application_install.getText().toString().trim()
                            .equalsIgnoreCase(getString(R.string.Download_string))) {
                        // The button stays disabled until onFailure or onResume enables it, so a
                        // second tap cannot reach download() and cancel the running request.
                        Application_install.setEnabled(false);
                        progress_ll.setVisibility(View.VISIBLE);
                        Toast.makeText(getApplicationContext(),getString(R.string.Downloadingstarted), Toast.LENGTH_SHORT).show();
                        download(index);
                    } else if (Application_install.getText().toString().trim()
                            .equalsIgnoreCase(getString(R.string.install))) {
                        // data holds the path recorded by onSuccess; the file is exposed through
                        // the app's "<package>.provider" FileProvider authority, with read
                        // permission granted so the package installer can open it.
                        File apkFile = new File(data);
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        Uri uri = FileProvider.getUriForFile(getApplicationContext(), getPackageName() + ".provider", apkFile);
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        intent.setDataAndType(uri, "application/vnd.android.package-archive");
                        startActivity(intent);
                    }
                }catch(Exception e){
                    e.printStackTrace();
                }
            }
        });

        cross_back_button.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // With a pool of one thread, requests run one at a time; library log messages go to Logcat
        // under the tag "TAG".
        OkHttpClient httpClient = new OkHttpClient.Builder().build();
        downloadManager = new DownloadManager.Builder().context(getApplicationContext())
                .downloader(OkHttpDownloader.create(httpClient)).threadPoolSize(1)
                .logger(new Logger() {
                    @Override
                    public void log(String msg) {
                        Log.d("TAG", msg);
                    }
                }).build();
    }

    /**
     * Scans the stored ids linearly and returns the slot whose id equals downloadId, or 0 when
     * none matches, so an unknown id is handled as slot 0. Example: with ids {1→7}, queryIndex(7)
     * returns 1 and queryIndex(9) returns 0.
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
     * Works as a toggle for the slot: if its recorded id is still downloading, the download is
     * cancelled; otherwise a new request is queued. A slot with no recorded id passes 0 to
     * isDownloading.
     */
    private void download(int index) {
        int downloadId = ids.get(index, 0);
        if (index == INDEX_0) {
            if (downloadManager.isDownloading(downloadId)) {
                downloadManager.cancel(downloadId);
            } else {
                File wallpaperDirectory = new File(
                        Environment.getExternalStoragePublicDirectory(
                                Environment.DIRECTORY_DOWNLOADS),
                        "Absolute Health APK");
                // mkdir creates only the last folder level, so the public Downloads directory must
                // already exist.
                if (!wallpaperDirectory.exists()) {
                    wallpaperDirectory.mkdir();
                }

                File destinationFile = new File(
                        wallpaperDirectory.getAbsolutePath(),
                        "Absolute Exercise.apk");

                // Allows up to 3 retries 10 seconds apart and reports progress once per second;
                // the network-type value 3 is passed to the library as it stands.
                DownloadRequest request = new DownloadRequest.Builder()
                        .url(URL[index])
                        .destinationFilePath(destinationFile.getAbsolutePath())
                        .downloadCallback(new Callback())
                        .retryTime(3)
                        .retryInterval(10, TimeUnit.SECONDS)
                        .progressInterval(1, TimeUnit.SECONDS)
                        .priority(Priority.NORMAL)
                        .allowedNetworkTypes(3)
                        .build();

                // The new id is recorded so that later taps, onResume and the callbacks can find
                // this slot.
                downloadId = downloadManager.add(request);
                ids.put(index, downloadId);
            }
        } else if (index == INDEX_1) {
            if (downloadManager.isDownloading(downloadId)) {
                downloadManager.cancel(downloadId);
            } else {
                File wallpaperDirectory = new File(
                        Environment.getExternalStoragePublicDirectory(
                                Environment.DIRECTORY_DOWNLOADS),
                        "Absolute Health APK");
                if (!wallpaperDirectory.exists()) {
                    wallpaperDirectory.mkdir();
                }

                File destinationFile = new File(
                        wallpaperDirectory.getAbsolutePath(),
                        "Relax Sounds.apk");

                DownloadRequest request = new DownloadRequest.Builder()
                        .url(URL[index])
                        .destinationFilePath(destinationFile.getAbsolutePath())
                        .downloadCallback(new Callback())
                        .retryTime(3)
                        .retryInterval(10, TimeUnit.SECONDS)
                        .progressInterval(1, TimeUnit.SECONDS)
                        .priority(Priority.NORMAL)
                        .allowedNetworkTypes(3)
                        .build();

                downloadId = downloadManager.add(request);
                ids.put(index, downloadId);
            }
        }
    }

    //check package name is install into the phone
    private boolean appInstalledOrNot(String packageName) {
        PackageManager pm = getPackageManager();
        boolean app_installed = false;
        try {
            // Only NameNotFoundException counts as not installed; any other exception propagates
            // to the caller.
            pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            app_installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            app_installed = false;

        }
        return app_installed;
    }

    @Override
    public void onResume()
    {
        super.onResume();
        try {
            // While the current slot is downloading, the label, progress and disabled button are
            // left as the callbacks set them.
            if (downloadManager.isDownloading(ids.get(index, 0))) {
                return;
            }
            boolean isInstalled = appInstalledOrNot(App);
            Application_install.setEnabled(true);
            if (isInstalled) {
                progress_ll.setVisibility(View.GONE);
                Application_install.setText(getString(R.string.Open_string));
            } else {
                // data is set only after a successful download, so a fresh activity falls through
                // to Download even if an APK from an earlier run is still on disk.
                if (data != null){
                    Application_install.setText(getString(R.string.install));
                }else {
                    progress_ll.setVisibility(View.GONE);
                    Application_install.setText(getString(R.string.Download_string));
                }

            }
        }catch (Exception e){
            // Any error is shown as a long toast prefixed with "2 - ".
            Toast.makeText(getApplicationContext(),"2 - " + e.getMessage(),Toast.LENGTH_LONG).show();
        }

    }

    /**
     * Walks the folder recursively, adding every plain file whose name contains "theft" to the
     * list and deleting it; directories are descended into but never removed. If listFiles returns
     * null, as for a missing folder, the result is an empty list. onCreate does not use the
     * returned list.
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
    @Override
    public void onDestroy() {
        super.onDestroy();
           try {
               downloadManager.release();
           }catch (Exception e){
            // A failure to release is shown as a toast prefixed with "3 - " rather than thrown
            // from onDestroy.
            Toast.makeText(getApplicationContext(),"3 - " + e.getMessage(),Toast.LENGTH_LONG).show();
        }
    }



    /**
     * A new instance is created for each request, so startTimestamp and startSize belong to that
     * single download.
     */
    private class Callback extends DownloadCallback {
        private long startTimestamp = 0;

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
        public void onProgress(int id, long bytesWritten, long totalBytesCount) {
            // The percentage is computed in floating point and then truncated; for example, 512 of
            // 2048 bytes gives 25. An exact 100 is shown as 0, which leaves the full bar to
            // onSuccess.
            int progress = (int) (bytesWritten * 100.f / totalBytesCount);
            if (progress == 100) {
                progress = 0;
            }
            long timestamp = System.currentTimeMillis();
            Log.d(TAG, "progress: " + progress);

            // Adding 1 ms keeps the divisor above zero. The result is KiB per second of the bytes
            // since the previous callback: 10240 new bytes with 999 ms elapsed gives seconds =
            // 1000 and (10240 × 1000 / 1000) / 1024 = 10.
            int seconds = (int) (timestamp - startTimestamp + 1);
            int speed = (int) ((bytesWritten - startSize) * 1000 / (seconds))/1024;

            // Moving the baseline means the next call counts only bytes written after this one.
            startSize = bytesWritten;
            int index = queryIndex(id);
            if (index == INDEX_0) {
                progressBar.setProgress(progress);
                Downloadspeed.setText(getString(R.string.Downloading)+progress + " %");
            } else if (index == INDEX_1) {
                progressBar.setProgress(progress);
                Downloadspeed.setText(getString(R.string.Downloading)+ progress + " %");
            }
        }

        @Override
        public void onSuccess(int downloadId, String filePath) {
            // For slot 0 or 1, the handler fills the bar, switches the label to Install, records
            // the path in data and immediately opens the installer, using the same FileProvider
            // intent as the Install button.
            int index = queryIndex(downloadId);
            if (index == INDEX_0) {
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
                }catch (Exception e){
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
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onFailure(int downloadId, int statusCode, String error) {
            Log.d(TAG, "fail: " + downloadId + " " + statusCode + " " + error);
            // The label is still Download at this point, so re-enabling the button lets a tap
            // queue a new request through download().
            Application_install.setEnabled(true);
            int index = queryIndex(downloadId);
            if (index == INDEX_0) {
               Downloadspeed.setText(getString(R.string.tryagain));
            } else if (index == INDEX_1) {
               Downloadspeed.setText(getString(R.string.tryagain));
            }
        }
    }

}
