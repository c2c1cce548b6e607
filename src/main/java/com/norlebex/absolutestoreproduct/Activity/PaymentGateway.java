/*
 * Opens an online payment page in a WebView and returns the outcome to the calling activity
 * through setResult. myWebClient watches each finished page URL for success, failure or cancel
 * markers, and on success it passes the text after the "?" back as "key". A main-frame load error
 * or the back key ends the screen with an empty "response". A WebChromeClient mirrors the load
 * progress into a bar that hides itself at 100.
 */
package com.norlebex.absolutestoreproduct.Activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.norlebex.absolutestoreproduct.R;

public class PaymentGateway extends AppCompatActivity {
    WebView web;
    ProgressBar progressBar;
    /**
     * Fixed entry page that is loaded once in onCreate.
     */
    String url = "https://store.example/index.php/api/getCodeOnlineView";
    TextView titleText;
    ImageView back_button;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment_gateway);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        titleText = (TextView) findViewById(R.id.toolbar_title);
        titleText.setText(getString(R.string.Online_Payment));
        web = (WebView) findViewById(R.id.paymetWebview);
        progressBar = (ProgressBar) findViewById(R.id.progressBar1);
        web.setWebViewClient(new myWebClient());
        // JavaScript is enabled for the payment page, and the cache is cleared so the page is
        // fetched fresh.
        web.getSettings().setJavaScriptEnabled(true);
        web.clearCache(true);
        web.loadUrl(url);
        back_button = (ImageView) findViewById(R.id.back_button_payment);
        web.setWebChromeClient(new WebChromeClient() {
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
        back_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }


    /**
     * Decides when to finish, based only on substrings of each page URL.
     */
    public class myWebClient extends WebViewClient {

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            try {
                // Only logs the parsed key; the result is delivered in onPageFinished.
                if (url.contains("response_success")) {
                    url = url.replace("?", "separation");
                    String[] parts = url.split("separation");
                    String part2 = parts[1];
                    Log.e("url", url);
                    Log.e("key", part2);

                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            progressBar.setVisibility(View.VISIBLE);
            Log.e("url", url);


            // Returning false lets the WebView load the link itself, so redirects stay inside this
            // screen.
            return false;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            progressBar.setVisibility(View.GONE);
            try {
                // Replacing "?" with "separation" and then splitting makes parts[1] the text after
                // the "?". For example, ".../response_success?abc123" yields "abc123". A URL with
                // no "?" makes parts[1] throw, the catch swallows it, and the screen stays open.
                if (url.contains("response_success")) {
                    url = url.replace("?", "separation");
                    String[] parts = url.split("separation");
                    String part2 = parts[1];
                    Intent resultIntent1 = new Intent();
                    resultIntent1.putExtra("key", part2);
                    resultIntent1.putExtra("response", "success");

                    setResult(Activity.RESULT_OK, resultIntent1);
                    finish();
                    Log.e("url", url);
                    Log.e("key", part2);
                } else if (url.contains("response_failure")) {
                    Intent resultIntent1 = new Intent();
                    setResult(Activity.RESULT_OK, resultIntent1);
                    resultIntent1.putExtra("response", "failure");

                    finish();

                } else if (url.contains("paymentcancel")) {
                    Intent resultIntent1 = new Intent();
                    setResult(Activity.RESULT_OK, resultIntent1);
                    resultIntent1.putExtra("response", "cancel");

                    finish();


                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            // Errors from sub-resources such as images are ignored, and only a failed main page
            // ends the screen.
            if (!request.isForMainFrame()) return;
            try {
                Intent resultIntent1 = new Intent();
                setResult(Activity.RESULT_OK, resultIntent1);
                resultIntent1.putExtra("response", "");
                finish();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Other keys keep their default handling. Back finishes with an empty "response" and still
        // calls super.
        if (keyCode != KeyEvent.KEYCODE_BACK) return super.onKeyDown(keyCode, event);
        try {
            Intent resultIntent1 = new Intent();
            setResult(Activity.RESULT_OK, resultIntent1);
            resultIntent1.putExtra("response", "");
            finish();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return super.onKeyDown(keyCode, event);
    }
}
