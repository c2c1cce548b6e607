/*
 * Gates entry to the app behind a stored password. If the stored value is still the default
 * "absolutelock", no password counts as set and the user goes straight to SplashScreenActivity.
 * Otherwise the typed text must match the stored password before the splash screen opens. The
 * forgot-password link opens ForgotPasswordActivity only when a network is connected or
 * connecting.
 */
package com.norlebex.absolutestoreproduct.Activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.norlebex.absolutestoreproduct.R;
import com.norlebex.absolutestoreproduct.Utility.CommonUtils;
import com.norlebex.absolutestoreproduct.Utility.SharedPreference;

public class LockScreenActivity extends AppCompatActivity
{
    EditText et_password;
    Button submitPass;
    TextView forgot_Password;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lock_screen);

        // Every read uses the same default, so both an unset preference and a stored
        // "absolutelock" (in any letter case) skip the lock.
        if(SharedPreference.getStringValue(CommonUtils.APP_PASSWORD,"absolutelock",getApplicationContext()).equalsIgnoreCase("absolutelock")) {
            startActivity(new Intent(getApplicationContext(), SplashScreenActivity.class));
            finish();
        }

        forgot_Password = findViewById(R.id.forgot_Password);
        forgot_Password.setPaintFlags(forgot_Password.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        forgot_Password.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                if (isOnline()){
                    Intent intent = new Intent(getApplicationContext(), ForgotPasswordActivity.class);
                    startActivity(intent);
                }else{
                    Toast.makeText(LockScreenActivity.this,getString(R.string.NoInternetConnection),Toast.LENGTH_LONG).show();
                }
            }
        });
        et_password = findViewById(R.id.et_password);
        submitPass = findViewById(R.id.submitPass);
        submitPass.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Empty input only prompts for a password; the match against the stored value uses
                // equals, so it is case-sensitive, unlike the default check above. The last branch
                // is reached only on an exact match.
                if (et_password.getText().toString().equalsIgnoreCase("")){
                    Toast.makeText(LockScreenActivity.this,getString(R.string.pleaseenterpassword), Toast.LENGTH_SHORT).show();
                } else if (!et_password.getText().toString().equals(SharedPreference.getStringValue(CommonUtils.APP_PASSWORD,"absolutelock",getApplicationContext()))){
                    Toast.makeText(LockScreenActivity.this,getString(R.string.wrongPassword), Toast.LENGTH_SHORT).show();
                } else if (et_password.getText().toString().equals(SharedPreference.getStringValue(CommonUtils.APP_PASSWORD,"absolutelock",getApplicationContext()))){
                    Intent intent = new Intent(getApplicationContext(), SplashScreenActivity.class);
                    startActivity(intent);
                    finish();
                }
            }
        });
    }

    /**
     * Returns false when there is no active network; otherwise it reports whether that network is
     * connected or connecting.
     */
    public boolean isOnline() {
        ConnectivityManager cm =
                (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        return netInfo != null && netInfo.isConnectedOrConnecting();
    }
}
