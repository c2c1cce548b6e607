/*
 * Shows the splash layout for two seconds, then opens DashboardActivity if the stored login flag
 * is "LoggedIN" and RegisterActivity otherwise, and finishes itself.
 */
package com.norlebex.absolutestoreproduct.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;

import com.norlebex.absolutestoreproduct.R;
import com.norlebex.absolutestoreproduct.Utility.CommonUtils;
import com.norlebex.absolutestoreproduct.Utility.SharedPreference;

public class SplashScreenActivity extends AppCompatActivity {
    /**
     * Delay in milliseconds before the next screen is chosen.
     */
    private static final long SPLASH_TIME = 2000;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash_screen);
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                // The flag is read when the delay ends, not at creation; an absent value falls
                // back to "", which leads to registration.
                if ("LoggedIN".equals(SharedPreference.getStringValue(CommonUtils.USER_LOGGEDIN, "", getApplicationContext()))) {
                    startActivity(new Intent(getApplicationContext(), DashboardActivity.class));
                } else {
                    startActivity(new Intent(getApplicationContext(), RegisterActivity.class));
                }
                // Finishing removes the splash from the back stack, so Back from the next screen
                // does not return here.
                finish();
            }
        }, SPLASH_TIME);
    }
}
