/*
 * Shows a detail screen for another app and a button that either opens a web page for it or
 * launches it. The title, description and image come as resource IDs in the launching intent, with
 * the package name, an optional activity class name and a URL. onResume sets the button label from
 * whether that package is installed. The click handler then branches on that label text, so the
 * label is the state shared between the two. onCreate also stores the passed position and deletes
 * downloaded files under Downloads/AbsoluteSecurityAPK whose names contain "theft".
 */
package com.norlebex.absolutestoreproduct.Activity;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;

import com.norlebex.absolutestoreproduct.R;
import com.norlebex.absolutestoreproduct.Utility.CommonUtils;
import com.norlebex.absolutestoreproduct.Utility.SharedPreference;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class AllAppDownloadActivity extends AppCompatActivity {

    private TextView Title;
    private AppCompatButton download;
    private AppCompatButton cross_back_button;

    private int gifimage;
    private ImageView image;
    private String App, Url;
    private String className;
    private TextView textview_discription;
    private BroadcastReceiver receiver = null;
    private int position;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_all_app_download);
        Title = findViewById(R.id.Security_Title);
        textview_discription = findViewById(R.id.textview_discription);
        download = findViewById(R.id.Application_install_button);
        cross_back_button = findViewById(R.id.cross_back_button);
        image = findViewById(R.id.gif_image);

        Intent intent = getIntent();
        // Name and Dis carry string resource IDs, not text; they are resolved with getString
        // below.
        int title = intent.getIntExtra("Name", 0);
        int description = intent.getIntExtra("Dis", 0);

        App = intent.getStringExtra("App");
        className = intent.getStringExtra("className");
        Url = intent.getStringExtra("Url");

        gifimage = intent.getIntExtra("gifImage", 0);
        position = intent.getIntExtra("position", 0);
        // The position is stored as text, so position 3 is saved as "3".
        SharedPreference.setStringValue(CommonUtils.position, String.valueOf(position), getApplicationContext());

        Title.setText(getString(title));
        textview_discription.setText(getString(description));
        image.setImageResource(gifimage);
        try {
            // Called for its deletions. Any exception, for example from reading external storage,
            // is caught and printed so the screen still opens.
            getListFiles(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "AbsoluteSecurityAPK"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        download.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // The label set in onResume decides the action: View opens Url in a browser,
                    // and Open launches the app. Labels are compared after trimming and ignoring
                    // case.
                    if (download.getText().toString().trim().equalsIgnoreCase(getString(R.string.View))) {
                        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(Url));
                        browserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        browserIntent.setPackage("com.android.chrome"); // Use package name of the browser application you want to open
                        try {
                            startActivity(browserIntent);
                        } catch (Exception ex) {
                            // Chrome browser presumably not installed so allow user to choose instead
                            browserIntent.setPackage(null);
                            startActivity(browserIntent);
                        }
                    } else if (download.getText().toString().trim().equalsIgnoreCase(getString(R.string.Open_string))) {
                        // An empty className starts the package's default launch activity.
                        // Otherwise an ACTION_SEND text/plain intent is aimed at that exact
                        // activity, carrying the stored IMEI and language, which are empty strings
                        // if never saved.
                        if (className.isEmpty()) {
                            Log.e("On Tap Open", "Something is doing");
                            Intent intent = getPackageManager().getLaunchIntentForPackage(App);
                            startActivity(intent);
                        } else {
                            Intent sendIntent = new Intent();
                            sendIntent.setAction(Intent.ACTION_SEND);
                            sendIntent.setType("text/plain");
                            String imei = SharedPreference.getStringValue(CommonUtils.IMEI, "", getApplicationContext());
                            String lang = SharedPreference.getStringValue(CommonUtils.LANGUAGE, "", getApplicationContext());
                            sendIntent.putExtra("imei", imei);
                            sendIntent.putExtra("lang", lang);
                            sendIntent.setClassName(App, className);
                            startActivity(sendIntent);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });

        cross_back_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }

    // Recursively collects and deletes files whose names contain "theft"
    private List<File> getListFiles(File parentDir) {
        // Matches found in subdirectories are added through the recursive call, so the list holds
        // every matching file in the tree. A file is added before delete is called and stays in
        // the list whatever delete returns.
        ArrayList<File> inFiles = new ArrayList<File>();
        File[] files = parentDir.listFiles();

        // listFiles returns null when the folder is missing or is not a directory; this check
        // turns that case into an empty result.
        if (files != null && files.length > 0) {
            for (File file : files) {
                if (file.isDirectory()) {
                    inFiles.addAll(getListFiles(file));
                } else {
                    // The match is a case-sensitive substring test: "antitheft.apk" matches, but
                    // "Theft.apk" does not.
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
    protected void onDestroy() {
        super.onDestroy();
        try {
            if (receiver != null) {
                unregisterReceiver(receiver);
            }

            Log.e("url 1", App);
            Log.e("url 1", Url);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // This runs on every resume, so after the user installs the app through the browser and
        // comes back, the label switches from View to Open.
        boolean isInstalled = appInstalledOrNot(App);
        if (isInstalled) {
            download.setText(getString(R.string.Open_string));


        } else {

            download.setText(getString(R.string.View));

        }
    }


    /**
     * getPackageInfo throws when the package is not installed. Any exception is printed and turned
     * into false.
     */
    public boolean appInstalledOrNot(String packageName) {
        try {
            getPackageManager().getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (Exception e) {

            e.printStackTrace();

        }
        return false;
    }

}
