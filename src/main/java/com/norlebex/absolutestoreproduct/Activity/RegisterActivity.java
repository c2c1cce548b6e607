/*
 * Collects registration details, checks them in a fixed order, and hands them with device data to
 * RegistrationAsynk for submission. onCreate wires every view and listener; the submit listener
 * stops at the first failed check and toasts its message, so only a fully valid form reaches
 * goToSubmit. goToSubmit needs a network: when offline it shows an indefinite Snackbar whose Retry
 * re-runs the same path. The code field can also be filled by buying a code: online_code opens
 * PaymentGateway for a result, and onActivityResult copies the returned key into the field.
 */
package com.norlebex.absolutestoreproduct.Activity;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.norlebex.absolutestoreproduct.AnynkTask.RegistrationAsynk;
import com.norlebex.absolutestoreproduct.R;
import com.norlebex.absolutestoreproduct.Utility.CommonUtils;
import com.norlebex.absolutestoreproduct.Utility.FetchIMEI;
import com.norlebex.absolutestoreproduct.Utility.SharedPreference;
import com.google.android.material.snackbar.Snackbar;

public class RegisterActivity extends AppCompatActivity {
    /**
     * Request code for the PaymentGateway launch; onActivityResult ignores results that carry any
     * other code.
     */
    public static final int REQUEST_CODE = 1;
    EditText fullName, mobile, altMobile, email, password, confirmPassword, code;
    CheckBox checkTerms;
    TextView Registration_submit, viewTerms, forgot_code, online_code, titleText;
    ProgressBar progressBar_pro;
    ImageView back_button;
    RelativeLayout main_lay;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.register_activity);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        titleText = findViewById(R.id.toolbar_title);
        titleText.setText(getString(R.string.app_name));
        back_button = findViewById(R.id.back_button);
        back_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        fullName = (EditText) findViewById(R.id.edt_profile_name);
        mobile = (EditText) findViewById(R.id.Registration_MobileNumber);
        altMobile = (EditText) findViewById(R.id.Alternate_MobileNumber);
        email = (EditText) findViewById(R.id.Registration_Email);
        password = (EditText) findViewById(R.id.Registration_password);
        confirmPassword = (EditText) findViewById(R.id.Registration_confirmpassword);
        code = (EditText) findViewById(R.id.Registration_code);
        checkTerms = (CheckBox) findViewById(R.id.checkTerms);
        progressBar_pro = (ProgressBar) findViewById(R.id.progressBar_pro);
        main_lay = findViewById(R.id.main_lay1);

        viewTerms = findViewById(R.id.viewTerms);
        viewTerms.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getApplicationContext(), PrivacyPolicyActivity.class);
                intent.putExtra("AppName", "Terms & Conditions");
                intent.putExtra("Url", "http://vendor.example/terms/terms-and-conditions.html");
                startActivity(intent);
            }
        });

        forgot_code = findViewById(R.id.forgot_code);
        forgot_code.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // From Android 10 (API 29, Q) up, the forgot-code tap opens
                // AndroidQForgotPasswordActivity; on older versions it opens
                // ForgotPasswordActivity.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    startActivity(new Intent(getApplicationContext(), AndroidQForgotPasswordActivity.class));
                } else {
                    startActivity(new Intent(getApplicationContext(), ForgotPasswordActivity.class));
                }
            }
        });

        online_code = findViewById(R.id.online_code);
        online_code.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Started for a result so the purchased key can come back through onActivityResult
                // under REQUEST_CODE.
                startActivityForResult(new Intent(getApplicationContext(), PaymentGateway.class), REQUEST_CODE);
            }
        });

        Registration_submit = findViewById(R.id.Registration_submit);
        Registration_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The alternate number is trimmed once and reused by its two checks, while the
                // other fields are re-read from their views at each check.
                String altMobileText = altMobile.getText().toString().trim();
                // Checks run top to bottom and only the first failure is reported, so a form with
                // several problems shows one toast per tap.
                if (fullName.getText().toString().trim().isEmpty()) {
                    toast(R.string.entername);
                } else if (mobile.getText().toString().trim().isEmpty()) {
                    toast(R.string.entermobile);
                } else if (mobile.getText().toString().trim().length() < 10) {
                    toast(R.string.entercorrectmobile);
                } else if (altMobileText.isEmpty()) {
                    toast(R.string.enteralternatemobile);
                } else if (altMobileText.length() < 10) {
                    toast(R.string.entercorrectalternatemobile);
                } else if (!AndroidQForgotPasswordActivity.isValidEmail(email.getText().toString().trim())) {
                    toast(R.string.entervalidemail);
                } else if (password.getText().toString().isEmpty()) {
                    toast(R.string.enterpassword);
                } else if (confirmPassword.getText().toString().isEmpty()) {
                    toast(R.string.pleaseenterconfirmpassword);
                } else if (!password.getText().toString().equals(confirmPassword.getText().toString())) {
                    toast(R.string.passandconfirmdoesnotmatch);
                } else if (code.getText().toString().trim().isEmpty()) {
                    toast(R.string.pleaseentercode);
                } else if (!checkTerms.isChecked()) {
                    toast(R.string.accepttermsandconditions);
                } else {
                    goToSubmit();
                }
            }
        });
    }

    /**
     * Resolves a string resource id to its text and shows it briefly; every validation and payment
     * message goes through here.
     */
    private void toast(int message) {
        Toast.makeText(RegisterActivity.this, getString(message), Toast.LENGTH_SHORT).show();
    }

    private void goToSubmit() {
        // Connectivity is tested at submit time and every value is read fresh from the views, so
        // edits made while offline are picked up on Retry.
        if (isOnline()) {
            String mobileText = mobile.getText().toString().trim();
            // The mobile number is saved under CommonUtils.MOBILE before the request starts, so it
            // stays stored even if registration then fails.
            SharedPreference.setStringValue(CommonUtils.MOBILE, mobileText, getApplicationContext());
            // Disabled before the task starts so repeated taps cannot launch a second
            // registration; the button itself is handed to RegistrationAsynk along with the
            // progress bar.
            Registration_submit.setEnabled(false);
            // Twelve positional strings: mobile, alternate mobile, email, password, code, the
            // FetchIMEI id, OS release, model, three nulls, then full name. The order is the
            // contract with RegistrationAsynk, which receives them as one varargs array.
            new RegistrationAsynk(progressBar_pro, RegisterActivity.this, Registration_submit).execute(mobileText,
                    altMobile.getText().toString().trim(), email.getText().toString().trim(), password.getText().toString(),
                    code.getText().toString().trim(), FetchIMEI.getUniqueIMEIId(RegisterActivity.this),
                    Build.VERSION.RELEASE, Build.MODEL, null, null, null, fullName.getText().toString().trim());
        } else {
            // LENGTH_INDEFINITE keeps the message until the user acts; Retry calls goToSubmit
            // again, which re-tests connectivity and then either submits or shows a new Snackbar.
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

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A null result Intent is ignored; resultCode is not examined, so only the response extra
        // decides the outcome.
        if (requestCode == REQUEST_CODE && data != null) {
            String response = data.getStringExtra("response");
            // Calling equals on the constant keeps a missing response extra (null) from throwing;
            // any value other than the three known ones shows nothing.
            if ("success".equals(response)) {
                // On success the purchased key replaces whatever code was typed, ready for the
                // submit checks.
                code.setText(data.getStringExtra("key"));
                toast(R.string.paymentsuccess);
            } else if ("failure".equals(response)) {
                toast(R.string.paymentfailed);
            } else if ("cancel".equals(response)) {
                toast(R.string.paymentcancelled);
            }
        }
    }

    /**
     * Based on the active network's state: null means no network, and a network that is still
     * connecting already counts as online.
     */
    public boolean isOnline() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        return netInfo != null && netInfo.isConnectedOrConnecting();
    }
}
