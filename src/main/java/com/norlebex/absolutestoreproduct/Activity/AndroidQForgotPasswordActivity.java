/*
 * Provides a forgot-code screen with two actions. Send password posts the email and device name
 * from an inner AsyncTask. Submit posts the email, the entered code, the device name, the device
 * identifier and the OS release through ForgotPassQ. Each action validates the input, hides the
 * keyboard and checks connectivity. When offline it shows an indefinite snackbar whose Retry runs
 * the same check again. The identifier and OS release are read once in onCreate and reused by
 * every submit.
 */
package com.norlebex.absolutestoreproduct.Activity;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.util.Patterns;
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

import com.norlebex.absolutestoreproduct.AnynkTask.ForgotPassQ;
import com.norlebex.absolutestoreproduct.R;
import com.norlebex.absolutestoreproduct.Utility.CommonUtils;
import com.norlebex.absolutestoreproduct.Utility.FetchIMEI;
import com.norlebex.absolutestoreproduct.Utility.RestJsonClient;
import com.norlebex.absolutestoreproduct.Utility.SharedPreference;
import com.google.android.material.snackbar.Snackbar;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class AndroidQForgotPasswordActivity extends AppCompatActivity {
     EditText Email, Password;
     RelativeLayout main_lay;
     TextView Submit,SendPassword;
     ProgressBar p;
     /**
      * Both are set in onCreate, before any click handler can run.
      */
     String imei,os;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_android_qforgot_password);
        os= android.os.Build.VERSION.RELEASE;
        Log.e("getDeviceName",""+os);
        p = (ProgressBar) findViewById(R.id.progressbar);

        Submit = (TextView) findViewById(R.id.Registration_submit);
        Email = (EditText) findViewById(R.id.Registration_Email);
        Password = (EditText) findViewById(R.id.Registration_password);
        SendPassword = (TextView) findViewById(R.id.SendPassword);
        main_lay = (RelativeLayout) findViewById(R.id.main_lay1);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        TextView textView = (TextView) findViewById(R.id.toolbar_title);
        textView.setText(getString(R.string.forgotcode));
        ImageView imageView = (ImageView) findViewById(R.id.back_button);

        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // ForgotCode reads imei, so this must run before Submit can be pressed; calling it during
        // creation ensures that.
        GetIMEI();


        // Sending a code needs only a valid email; the code field is ignored here.
        SendPassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    boolean email = isValidEmail(Email.getText().toString().trim());
                    if (!email) {
                        Toast.makeText(AndroidQForgotPasswordActivity.this, getString(R.string.entervalidemail), Toast.LENGTH_SHORT).show();
                        Email.requestFocus();

                    } else {
                        hideKeyboard(AndroidQForgotPasswordActivity.this);
                        goToSendPassword();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(AndroidQForgotPasswordActivity.this, getString(R.string.NoInternetConnection)+" ..." , Toast.LENGTH_LONG).show();
                }
            }
        });


        // Submitting needs a valid email and a non-empty code, checked in that order; unlike the
        // send action, focus is not moved on failure.
        Submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    boolean email = isValidEmail(Email.getText().toString().trim());
                    if (!email) {
                        Toast.makeText(AndroidQForgotPasswordActivity.this, getString(R.string.entervalidemail), Toast.LENGTH_SHORT).show();

                    } else if (Password.getText().toString().trim().equalsIgnoreCase("")) {
                        Toast.makeText(AndroidQForgotPasswordActivity.this, getString(R.string.pleaseentercode), Toast.LENGTH_SHORT).show();
                    } else {
                        hideKeyboard(AndroidQForgotPasswordActivity.this);
                        goToSubmit();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(AndroidQForgotPasswordActivity.this, getString(R.string.NoInternetConnection)+" ..." , Toast.LENGTH_LONG).show();
                }
            }
        });

    }


    private void goToSendPassword() {
        if (isOnline()) {
            SendPassword();
        } else {
            // Retry calls goToSendPassword again, which checks connectivity again and either sends
            // or shows a new snackbar. LENGTH_INDEFINITE keeps the snackbar up until it is acted
            // on or dismissed.
            Snackbar snackbar = Snackbar.make(main_lay, getResources().getString(R.string.NoInternetConnection), Snackbar.LENGTH_INDEFINITE).setAction("Retry", new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    goToSendPassword();

                }
            });
            snackbar.setActionTextColor(getResources().getColor(android.R.color.holo_red_dark));
            snackbar.show();
        }
    }

    private void SendPassword() {
        try{
            SendPassword splash = new SendPassword(p,AndroidQForgotPasswordActivity.this);
            // Argument order matters: doInBackground reads index 0 as the URL, 1 as email_id and 2
            // as phone_model.
            splash.execute("https://api.example/index.php/api/getPassword",Email.getText().toString().trim(),getDeviceName());
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(AndroidQForgotPasswordActivity.this, getString(R.string.NoInternetConnection)+" ..." , Toast.LENGTH_LONG).show();
        }

    }

    private void goToSubmit() {
        if (isOnline()) {
            ForgotCode();
        } else {
            Snackbar snackbar = Snackbar.make(main_lay, getResources().getString(R.string.NoInternetConnection), Snackbar.LENGTH_INDEFINITE).setAction("Retry", new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    goToSubmit();

                }
            });
            snackbar.setActionTextColor(getResources().getColor(android.R.color.holo_red_dark));
            snackbar.show();
        }
    }
    /**
     * Avoids repeating the brand when the model already includes it. Example: manufacturer "acme"
     * with model "X1" gives "Acme X1". Model "Acme X1" starts with "acme" when compared in lower
     * case, so the result is just "Acme X1".
     */
    public String getDeviceName() {
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        if (model.toLowerCase().startsWith(manufacturer.toLowerCase())) {
            return capitalize(model);
        } else {
            return capitalize(manufacturer) + " " + model;
        }
    }


    /**
     * Only the first character changes. "acme" becomes "Acme", "Acme" is returned as is, and null
     * or "" gives "".
     */
    private String capitalize(String s) {
        if (s == null || s.length() == 0) {
            return "";
        }
        char first = s.charAt(0);
        if (Character.isUpperCase(first)) {
            return s;
        } else {
            return Character.toUpperCase(first) + s.substring(1);
        }
    }

    public void ForgotCode() {
        try{
            // The identifier is saved before the request starts, so it is stored even if the
            // request later fails.
            SharedPreference.setStringValue(CommonUtils.IMEI,imei,getApplicationContext());
            Log.e("os", "ForgotCode: "+os );
            ForgotPassQ splashRegister = new ForgotPassQ(p, AndroidQForgotPasswordActivity.this);
            // Arguments are passed in this order: URL, email, code, device name, identifier, OS
            // release.
            splashRegister.execute("https://api.example/index.php/api/android_q_forgetpwd",Email.getText().toString().trim(), Password.getText().toString().trim(), getDeviceName(), imei,os);
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(AndroidQForgotPasswordActivity.this, getString(R.string.NoInternetConnection)+" ...", Toast.LENGTH_LONG).show();
        }

    }

    public void GetIMEI() {
        // Uses this activity as the context for FetchIMEI.getUniqueIMEIId and keeps the result in
        // imei.
        imei = FetchIMEI.getUniqueIMEIId(AndroidQForgotPasswordActivity.this);
    }


    public static boolean isValidEmail(CharSequence target) {
        // TextUtils.isEmpty returns true for both null and "", so those give false before the
        // pattern runs. The pattern must match the whole text; callers trim first.
        return !TextUtils.isEmpty(target) && Patterns.EMAIL_ADDRESS.matcher(target).matches();
    }

    public boolean isOnline() {
        ConnectivityManager cm =
                (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo returns null when there is no default network. A connecting network
        // also counts as online, so a request can start before the connection is up.
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        if (netInfo != null && netInfo.isConnectedOrConnecting()) {
            return true;
        }
        return false;
    }

    /**
     * A non-static inner class, so it uses the enclosing activity for getString and some toasts.
     * The response is kept in the json field and also returned, so onPostExecute's parameter s and
     * json are the same object.
     */
    public class  SendPassword extends AsyncTask<String,String,JSONObject> {
        ProgressBar progressBar_pro;
        private JSONObject json;
        Activity activity;
        public SendPassword(ProgressBar progressBar_pro, Activity activity) {
            this.progressBar_pro = progressBar_pro;
            this.activity = activity;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressBar_pro.setVisibility(View.VISIBLE);

        }

        @Override
        protected void onPostExecute(JSONObject s) {
            super.onPostExecute(s);
            try {
                // Outcomes: "success" or "failure" shows the server's "message". A null json or
                // any other response shows the no-connection toast. A missing key makes getString
                // throw JSONException, which the catch turns into the same toast. The progress bar
                // is hidden in every path.
                if (json != null && json .getString("response").equalsIgnoreCase("success")) {
                    progressBar_pro.setVisibility(View.GONE);
                    Toast.makeText(AndroidQForgotPasswordActivity.this, json.getString("message"), Toast.LENGTH_SHORT).show();
                } else if (json != null && json.getString("response").equalsIgnoreCase("failure")) {
                    progressBar_pro.setVisibility(View.GONE);
                    Toast.makeText(AndroidQForgotPasswordActivity.this, json.getString("message"), Toast.LENGTH_SHORT).show();

                } else {
                    progressBar_pro.setVisibility(View.GONE);
                    Toast.makeText(activity, getString(R.string.NoInternetConnection)+" ..." , Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                progressBar_pro.setVisibility(View.GONE);
                e.printStackTrace();
                Toast.makeText(activity, getString(R.string.NoInternetConnection)+" ..." , Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        protected JSONObject doInBackground(String... strings) {
            try {
                // Null values are left out of the form instead of being sent empty; strings[0] is
                // always taken as the URL.
                List<NameValuePair> datatopost = new ArrayList<>();
                if (strings[1] != null)
                    datatopost.add(new BasicNameValuePair("email_id", strings[1]));
                if (strings[2] != null)
                    datatopost.add(new BasicNameValuePair("phone_model", strings[2]));
                // If post throws, json keeps its previous value, null for a new task, and
                // onPostExecute takes the no-connection path.
                json = RestJsonClient.post(strings[0], datatopost);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return json;
        }


    }

    public static void hideKeyboard(Activity activity) {
        View view = activity.getCurrentFocus();
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        //Find the currently focused view, so we can grab the correct window token from it.
        imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

    }
}
