/*
 * Shows any web page in a WebView, with the toolbar title and the address both taken from the
 * launching intent. Load progress drives a bar that hides at 100, and back steps through the page
 * history before the screen closes. Pause and resume are passed on to the WebView.
 */
package com.norlebex.absolutestoreproduct.Activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.norlebex.absolutestoreproduct.R;

public class PrivacyPolicyActivity extends AppCompatActivity {
    ProgressBar progressBar;
    WebView loadwebview;
    TextView titleText;
    ImageView back_button;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_download_app);
        // "AppName" becomes the toolbar title and "Url" is the page to load; both are read once
        // here.
        String title = getIntent().getStringExtra("AppName");
        String url = getIntent().getStringExtra("Url");
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        back_button = findViewById(R.id.back_button);
        back_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        progressBar = findViewById(R.id.progressbar);
        loadwebview = findViewById(R.id.loadwebview);
        titleText = findViewById(R.id.toolbar_title);
        titleText.setText(title);
        // A plain WebViewClient keeps followed links inside this WebView.
        loadwebview.setWebViewClient(new WebViewClient());
        loadwebview.getSettings().setJavaScriptEnabled(true);

        loadwebview.setWebChromeClient(new WebChromeClient() {
            public void onProgressChanged(WebView view, int progress) {
                //Hide the bar once the page has loaded
                progressBar.setProgress(progress);
                if (progress == 100) {
                    progressBar.setVisibility(View.GONE);


                } else {
                    progressBar.setVisibility(View.VISIBLE);

                }
            }
        });
        // The page loads only after both clients are attached, so the first load already reports
        // progress to the bar.
        loadwebview.loadUrl(url);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pausing the WebView with the activity stops its timers and media while the screen is
        // hidden.
        loadwebview.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        loadwebview.onResume();
    }

    @Override
    public void onBackPressed() {
        // Back walks the WebView's history first, and closes the screen only once there is no
        // earlier page.
        if (loadwebview.canGoBack()) {
            loadwebview.goBack();
        } else {
            finish();
        }
    }
}
