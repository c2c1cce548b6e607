/*
 * Shows one of two downloadable news apps, picked by the "position" extra, and drives a single
 * button through the states Download, install and Open. A tap starts a download through the
 * coolerfall DownloadManager, or opens the installer for the finished file, or launches the
 * installed app. The Callback reports progress and completion back onto the same views. The
 * SparseIntArray ids links each app index to the id of its running download, so a later tap can
 * cancel the download and each callback can find which app it belongs to. onResume recomputes the
 * button label from whether the package is installed and whether a file has finished downloading.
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

public class NewsAppDownloadActivity extends AppCompatActivity {
    /**
     * Indexed by the app index, so 0 and 1 line up with INDEX_0 and INDEX_1; download() has
     * branches only for those two, so any other index starts nothing.
     */
    private static final String[] URL = new String[]{CommonUtils.NEWS,CommonUtils.LIVENEWS};
    ;
    private static final String TAG = "HttpDownloadManager";
    private AppCompatButton Application_install;
    private TextView Title;
    private ProgressBar progressBar;
    private TextView Downloadspeed;
    private static final int INDEX_0 = 0;
    private static final int INDEX_1 = 1;
    private DownloadManager downloadManager;
    private String App;
    private String Url;
    private String className;
    private TextView Application_description;
    private ImageView image;
    LinearLayout progress_ll;
    /**
     * Copied from the "position" extra in onCreate; it picks the URL, the output file name and the
     * key used in ids.
     */
    int index = 0;
    String lang;
    private int position;
    /**
     * data holds the path of the last finished APK, set in onSuccess; while it is non-null,
     * onResume shows the install label instead of Download.
     */
    String imei,data;

    private AppCompatButton cross_back_button;
    private int gifimage;

    /**
     * Key is the app index, value is the id returned by downloadManager.add; queryIndex does the
     * reverse lookup for callbacks.
     */
    private SparseIntArray ids = new SparseIntArray();
    private BroadcastReceiver receiver = null;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        lang = SharedPreference.getStringValue(CommonUtils.LANGUAGE, "", NewsAppDownloadActivity.this);
        setContentView(R.layout.activity_all_app_download);
        //-----for delete Theft file ---------------------//
        try {
            // Walks the app's download folder and deletes every file whose name contains "theft",
            // including files in subfolders; a missing folder yields no files and nothing happens.
            File filedir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "Absolute News APK");
            getListFiles(filedir);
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
        //------ get value from intent -------------------------//
        Intent intent = getIntent();
        // Name and Dis are string resource ids, not text; they are resolved with getString below.
        int title = intent.getIntExtra("Name", 0);
        int discription = intent.getIntExtra("Dis", 0);
        App = intent.getStringExtra("App");
        className = intent.getStringExtra("className");
        Url = intent.getStringExtra("Url");
        gifimage = intent.getIntExtra("gifImage", 0);
        position = intent.getIntExtra("position", 0);
        // Stores the position as a string so other screens can read which app was chosen.
        SharedPreference.setStringValue(CommonUtils.position, String.valueOf(position), getApplicationContext());

        Title.setText(getString(title));

        Application_description.setText(getString(discription));
        image.setImageResource(gifimage);
        index = position;
        Application_install = findViewById(R.id.Application_install_button);
        // Sets the first label before any tap; onResume runs right after onCreate and replaces it
        // with Open, install or Download.
        if (appInstalledOrNot(App)) {
            Application_install.setText(getString(R.string.Open_string));

        } else {
            Application_install.setText(getString(R.string.install));
        }
        Application_install.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // The button's own label is the state. The click compares it, ignoring case,
                    // with the Open, Download and install strings, and a label that matches none
                    // of them does nothing.
                    if (Application_install.getText().toString().trim().equalsIgnoreCase(getString(R.string.Open_string))) {
                        // With no className, the package's launcher activity is started. Otherwise
                        // an explicit ACTION_SEND to that class carries the stored imei as an
                        // extra.
                        if (className.isEmpty()) {
                            Intent launchIntent = getPackageManager().getLaunchIntentForPackage(App);
                            startActivity(launchIntent);
                        } else {
                            Intent intent = new Intent(Intent.ACTION_SEND);
                            intent.setType("text/plain");

                            imei = SharedPreference.getStringValue(CommonUtils.IMEI, "", getApplicationContext());
                            Log.e("imei", imei);
                            intent.putExtra("imei", imei);
                            intent.setClassName(App, className);
                            startActivity(intent);
                        }
                    } else if (Application_install.getText().toString().trim().equalsIgnoreCase(getString(R.string.Download_string))) {
                        // Disabling the button stops a second tap from reaching download(), which
                        // would cancel the running request; onFailure and onResume enable it
                        // again.
                        Application_install.setEnabled(false);
                        progress_ll.setVisibility(View.VISIBLE);
                        Toast.makeText(getApplicationContext(), getString(R.string.Downloadingstarted), Toast.LENGTH_SHORT).show();
                        download(index);
                    } else if (Application_install.getText().toString().trim().equalsIgnoreCase(getString(R.string.install))) {
                        // data is the path saved by onSuccess; if it is still null, File throws
                        // and the catch below swallows it.
                        File file = new File(data);

                        Intent intentOpen = new Intent(Intent.ACTION_VIEW);
                        // The authority must match a FileProvider registered as packageName +
                        // ".provider", or getUriForFile throws.
                        Uri uri = FileProvider.getUriForFile(getApplicationContext(), getPackageName() + ".provider", file);
                        intentOpen.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        intentOpen.setDataAndType(uri,"application/vnd.android.package-archive");
                        startActivity(intentOpen);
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
        OkHttpClient client = new OkHttpClient.Builder().build();
        // A thread pool of one runs downloads one after another, and the logger sends the
        // library's messages to Log.d.
        downloadManager = new DownloadManager.Builder().context(this.getApplicationContext()).downloader(OkHttpDownloader.create(client))
                .threadPoolSize(1)
                .logger(new Logger() {
                    @Override
                    public void log(String message) {
                        Log.d("TAG", message);
                    }
                })
                .build();

    }
    /**
     * Scans every entry for a matching download id. The fallback of 0 means an unknown id is
     * treated as INDEX_0.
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
     * Acts as a toggle per index: if that index's download is running, it is cancelled; otherwise
     * a new request is queued and its id is recorded.
     */
    private void download(int index) {
        // Returns 0 when this index has never started a download, and that 0 is then checked with
        // isDownloading.
        int id = ids.get(index, 0);
        if (index == INDEX_0) {

            if (downloadManager.isDownloading(id)) {
                downloadManager.cancel(id);
            } else {

                File apkStorage = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "Absolute News APK");
                if (!apkStorage.exists()) {
                    apkStorage.mkdir();

                }

                // The file name is fixed per index, so a repeat download targets the same path as
                // the earlier one.
                File outputFile = new File(apkStorage.getAbsolutePath(), "Absolute News.apk");
                DownloadRequest request = new DownloadRequest.Builder()
                        .url(URL[index])
                        .destinationFilePath(outputFile.getAbsolutePath())
                        .downloadCallback(new Callback())
                        .retryTime(3)
                        .retryInterval(10, TimeUnit.SECONDS)
                        .progressInterval(1, TimeUnit.SECONDS)
                        .priority(Priority.NORMAL)
                        // mobile and wifi networks
                        .allowedNetworkTypes(3)
                        .build();

                int downloadId = downloadManager.add(request);
                // Recording the id here lets queryIndex map later callbacks back to this index and
                // lets the next tap cancel the download.
                ids.put(index, downloadId);
            }
        } else if (index == INDEX_1) {
            if (downloadManager.isDownloading(id)) {
                downloadManager.cancel(id);
            } else {

                File apkStorage = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "Absolute News APK");
                if (!apkStorage.exists()) {
                    apkStorage.mkdir();

                }

                File outputFile = new File(apkStorage.getAbsolutePath(), "Live News.apk");
                DownloadRequest request = new DownloadRequest.Builder()
                        .url(URL[index])
                        .destinationFilePath(outputFile.getAbsolutePath())
                        .downloadCallback(new Callback())
                        .retryTime(3)
                        .retryInterval(10, TimeUnit.SECONDS)
                        .progressInterval(1, TimeUnit.SECONDS)
                        .priority(Priority.NORMAL)
                        // mobile and wifi networks
                        .allowedNetworkTypes(3)
                        .build();

                int downloadId = downloadManager.add(request);
                ids.put(index, downloadId);
            }

        }

    }

    /**
     * Each request gets its own Callback, so startTimestamp and startSize track only that
     * download.
     */
    private class Callback extends DownloadCallback {
        private long startTimestamp = 0;
        private long startSize = 0;

        @Override
        public void onStart(int id, long totalBytes) {
            Log.d(TAG, "start download: " + id);
            Log.d(TAG, "totalBytes: " + totalBytes);

            startTimestamp = System.currentTimeMillis();
        }

        @Override
        public void onRetry(int id) {
            Log.d(TAG, "retry downloadId: " + id);
        }

        @Override
        public void onProgress(int id, long progress, long total) {
            // Integer percentage of bytes received, for example 512 of 2048 bytes gives
            // (int)(51200 / 2048) = 25.
            int value = (int) (progress * 100.0f / total);
            // A value of exactly 100 is shown as 0; the bar reaches 100 only when onSuccess sets
            // it.
            if (value == 100) {
                value = 0;
            }
            long now = System.currentTimeMillis();


            Log.d(TAG, "progress: " + value);

            long speed = 0;
            // The +1 keeps the divisor above zero. For example, 102400 new bytes with 1999 ms
            // since onStart gives an interval of 2000, so 102400 * 1000 / 2000 = 51200 bytes per
            // second, and dividing by 1024 gives 50.
            int interval = (int) (now - startTimestamp + 1);
            speed = (progress - startSize) * 1000 / interval;
            speed = speed / 1024;

            // The next call measures its byte delta from this point.
            startSize = progress;

            // Both branches update the same bar and text, because the screen shows one app at a
            // time.
            int index = queryIndex(id);


            if (index == INDEX_0) {
                progressBar.setProgress(value);
                Downloadspeed.setText(getString(R.string.Downloading) + value + " %");
            } else if (index == INDEX_1) {
                progressBar.setProgress(value);
                Downloadspeed.setText(getString(R.string.Downloading) + value + " %");
            }
        }

        @Override
        public void onSuccess(int id, String filePath) {
            int index = queryIndex(id);

            if (index == INDEX_0) {
              try {
                  progressBar.setProgress(100);
                  Downloadspeed.setText(getString(R.string.finished100));

                  Application_install.setText(getString(R.string.install));

                  // Keeping the path lets the install label and onResume open the same file again
                  // if the installer is dismissed.
                  data = filePath;
                  File file = new File(data);
                  //Hand the downloaded APK to the package installer
                  Intent intentOpen = new Intent(Intent.ACTION_VIEW);
                  Uri uri = FileProvider.getUriForFile(getApplicationContext(), getPackageName() + ".provider", file);
                  intentOpen.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                  intentOpen.setDataAndType(uri, "application/vnd.android.package-archive");
                  startActivity(intentOpen);
              }catch (Exception e){
                  e.printStackTrace();
              }

            } else if (index == INDEX_1) {
                try {
                    progressBar.setProgress(100);
                    Downloadspeed.setText(getString(R.string.finished100));

                    Application_install.setText(getString(R.string.install));
                    data = filePath;
                    File file1 = new File(data);
                    //Hand the downloaded APK to the package installer
                    Intent intentOpen = new Intent(Intent.ACTION_VIEW);
                    Uri uri = FileProvider.getUriForFile(getApplicationContext(), getPackageName() + ".provider", file1);
                    intentOpen.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    intentOpen.setDataAndType(uri, "application/vnd.android.package-archive");
                    startActivity(intentOpen);
                }catch (Exception e){
                    e.printStackTrace();
                }

            }  }

        @Override
        public void onFailure(int id, int statusCode, String errMsg) {
            Log.d(TAG, "fail: " + id + " " + statusCode + " " + errMsg);
            // Re-enabled before the message so the user can tap Download again.
            Application_install.setEnabled(true);
            int index = queryIndex(id);


            if (index == INDEX_0) {
                Downloadspeed.setText(getString(R.string.tryagain));
            } else if (index == INDEX_1) {
                Downloadspeed.setText(getString(R.string.tryagain));
            }

        }

    }
    /**
     * Returns true when the package manager knows the package; NameNotFoundException gives false.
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
    @Override
    public void onResume() {
        super.onResume();
      try {
            // While this index is still downloading, returning early keeps the label and progress
            // row from being reset in the middle of the download.
            if (downloadManager.isDownloading(ids.get(index, 0))) {
                return;
            }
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
        }catch (Exception e){
            // The "2 - " prefix marks this toast as coming from onResume, separate from the "3 - "
            // toast in onDestroy.
            Toast.makeText(getApplicationContext(), "2 - " + e.getMessage(), Toast.LENGTH_LONG).show();
        }

    }
    //---------- for delete theft file -------------//
    private List<File> getListFiles(File parentDir) {
        // Collects the deleted files while recursing, so the returned list includes matches from
        // nested folders.
        ArrayList<File> inFiles = new ArrayList<>();
        File[] files = parentDir.listFiles();
        if (files != null && files.length > 0) {
            for (File file : files) {
                if (file.isDirectory()) {
                    inFiles.addAll(getListFiles(file));
                } else if (file.getName().contains("theft")) {

                    inFiles.add(file);
                    file.delete();
                }
            }
        }
        return inFiles;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            // Releases the download manager's resources when the screen is destroyed.
            downloadManager.release();
        } catch (Exception e) {
            Toast.makeText(getApplicationContext(), "3 - " + e.getMessage(), Toast.LENGTH_LONG).show();
        }
    }




}
