/*
 * Screen that takes a mobile number, checks it, and hands it with a device identifier to
 * ForgotPasswordAsynk along with a progress bar for the request. At creation it asks for
 * READ_PHONE_STATE and, once that is granted, fills the imei field through FetchIMEI; the submit
 * path later reads that field. A submit tap runs validation, hides the keyboard, then goToSubmit
 * checks connectivity and either calls ForgotCode or shows a Snackbar whose Retry action repeats
 * the connectivity check. Both submit steps catch any exception and show the no-connection toast.
 */
package com.norlebex.absolutestoreproduct.Activity;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.norlebex.absolutestoreproduct.AnynkTask.ForgotPasswordAsynk;
import com.norlebex.absolutestoreproduct.R;
import com.norlebex.absolutestoreproduct.Utility.CommonUtils;
import com.norlebex.absolutestoreproduct.Utility.FetchIMEI;
import com.norlebex.absolutestoreproduct.Utility.SharedPreference;
import com.google.android.material.snackbar.Snackbar;

public class ForgotPasswordActivity extends AppCompatActivity {

    EditText forgotpass_mobile, forgotpass_imei;
    TextView Registration_submit, titleText;
    ProgressBar progressBar_pro;
    ImageView back_button;
    RelativeLayout main_lay;
    /**
     * Filled only by GetIMEI, so if the permission is not yet granted when submit runs it is still
     * null, and that null is both stored and sent.
     */
    String imei;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgot_password);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        titleText = findViewById(R.id.toolbar_title);
        titleText.setText(getString(R.string.forgotcode));

        // Runs before the views below are looked up; it only touches imei, not any view field.
        CheckPermissionAndStartIntent();

        forgotpass_mobile = (EditText) findViewById(R.id.forgotpass_mobile);
        progressBar_pro = (ProgressBar) findViewById(R.id.progressBar_pro);
        main_lay = findViewById(R.id.main_lay1);

        back_button = findViewById(R.id.back_button);
        back_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        Registration_submit = findViewById(R.id.forgotpass_submit);
        Registration_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try{
                    // The number is trimmed before both checks, so "   " counts as empty.
                    if (forgotpass_mobile.getText().toString().trim().equalsIgnoreCase("")) {
                        Toast.makeText(ForgotPasswordActivity.this, getString(R.string.entermobile), Toast.LENGTH_SHORT).show();
                    }
                    else if (forgotpass_mobile.getText().toString().trim().length() < 10) {
                        Toast.makeText(ForgotPasswordActivity.this,  getString(R.string.entercorrectmobile), Toast.LENGTH_SHORT).show();
                    }
                    else {
                        hideKeyboard(ForgotPasswordActivity.this);
                        goToSubmit();
                    }
                }
                catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(ForgotPasswordActivity.this,  getString(R.string.NoInternetConnection) + " ...", Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    private void goToSubmit() {
        // With no network nothing is sent; the indefinite Snackbar stays until Retry, which calls
        // this method again and re-checks connectivity each time.
        if (isOnline()) {
            ForgotCode();
        } else {
            Snackbar snackbar = Snackbar
                    .make(main_lay, getResources().getString(R.string.NoInternetConnection), Snackbar.LENGTH_INDEFINITE)
                    .setAction("Retry", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            goToSubmit();
                        }
                    });
            snackbar.setActionTextColor(getResources().getColor(android.R.color.holo_red_dark));
            snackbar.show();
        }
    }

    public static void hideKeyboard(Activity activity) {
        // The keyboard is closed through the window token of whichever view currently has focus.
        View view = activity.getCurrentFocus();
        InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    public void ForgotCode(){
        try{
            // The identifier is saved under CommonUtils.IMEI before the request starts, so it is
            // stored even if the request later fails.
            SharedPreference.setStringValue(CommonUtils.IMEI,  imei, getApplicationContext());
            // The endpoint, the trimmed mobile number and imei are passed in that order as the
            // execute arguments; the progress bar and this activity go to the task's constructor.
            new ForgotPasswordAsynk(progressBar_pro, ForgotPasswordActivity.this).execute("https://api.example/index.php/api/forgetpwd", forgotpass_mobile.getText().toString().trim(), imei);
        } catch (Exception e){
            e.printStackTrace();
            Toast.makeText(ForgotPasswordActivity.this, getString(R.string.NoInternetConnection) + " ...", Toast.LENGTH_LONG).show();
        }
    }

    private void CheckPermissionAndStartIntent() {
        // Requests the permission when it is not granted; otherwise reads the identifier at once.
        if (ContextCompat.checkSelfPermission(ForgotPasswordActivity.this,
                android.Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(ForgotPasswordActivity.this,
                android.Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_DENIED) {
            ActivityCompat.requestPermissions(ForgotPasswordActivity.this,
                    new String[]{android.Manifest.permission.READ_PHONE_STATE},
                    1);
        } else {
            GetIMEI();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 1) {

            // An empty grantResults array is treated like a refusal, and on refusal imei is left
            // unset.
            if (grantResults.length > 0 && (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                GetIMEI();
            } else if (grantResults.length > 0) {
                int firstResult = grantResults[0];
            }
            return;
        }
    }

    public void GetIMEI() {
        // Overwrites imei, so the latest successful read is what ForgotCode sends and stores.
        imei = FetchIMEI.getUniqueIMEIId(ForgotPasswordActivity.this);
    }

    public boolean isOnline() {
        boolean networkStatus = false;
        try {
            ConnectivityManager connMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

            NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
            // Counts a network that is still connecting as online; with no active network, or if
            // any call throws, the result stays false.
            networkStatus = networkInfo != null && networkInfo.isConnectedOrConnecting();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return networkStatus;
    }
}
