/*
 * Registers a customer and device with the server in the background and, when the reply reports
 * success, saves the login state and opens the dashboard as a fresh task. The constructor checks
 * once whether a fixed package is installed. doInBackground uses that flag both for the is_qrfl
 * parameter and to decide whether the full name is sent. It also keeps the registration code in
 * CODE for onPostExecute to store. Every path of onPostExecute hides the progress bar shown in
 * onPreExecute and re-enables the caller's submit view.
 */
package com.norlebex.absolutestoreproduct.AnynkTask;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.norlebex.absolutestoreproduct.Activity.DashboardActivity;
import com.norlebex.absolutestoreproduct.R;
import com.norlebex.absolutestoreproduct.Utility.CommonUtils;
import com.norlebex.absolutestoreproduct.Utility.RestJsonClient;
import com.norlebex.absolutestoreproduct.Utility.SharedPreference;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class RegistrationAsynk extends AsyncTask<String,String,JSONObject> {
    ProgressBar progressBar_pro;
    Activity activity;
    TextView submit;
    private String imei;
    private String CODE;
    private JSONObject json;
    /**
     * Set once at construction: true when the package manager finds the fixed package name,
     * otherwise false.
     */
    boolean isAppInstalled;

    public RegistrationAsynk(ProgressBar progressBar_pro, Activity activity, TextView submit) {
        this.progressBar_pro = progressBar_pro;
        this.activity = activity;
        this.submit = submit;
        isAppInstalled = appInstalledOrNot("com.financelocker");
    }

    /**
     * Asks PackageManager for the package's info. A NameNotFoundException means the package is not
     * installed, so the method returns false instead of throwing.
     */
    private boolean appInstalledOrNot(String uri) {
        PackageManager pm = activity.getPackageManager();
        boolean app_installed;
        try {
            pm.getPackageInfo(uri, PackageManager.GET_ACTIVITIES);
            app_installed = true;
        }
        catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            app_installed = false;
        }
        return app_installed;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        progressBar_pro.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onPostExecute(JSONObject jsonObject) {
        super.onPostExecute(jsonObject);
        try{
            // A null json, as left by a failed request, makes this call throw, so the catch block
            // below handles that case.
            if (json.has("response")){
                if(json.getString("response").equalsIgnoreCase("success")){
                    // On success the reply must carry is_free. If it lacks the key, getString
                    // throws and the catch block reports the exception instead of logging in.
                    SharedPreference.setStringValue("is_free", json.getString("is_free"),activity.getApplicationContext());
                    progressBar_pro.setVisibility(View.GONE);
                    submit.setEnabled(true);
                    SharedPreference.setStringValue(CommonUtils.USER_LOGGEDIN,"LoggedIN",activity.getApplicationContext());
                    // Prefers the IMEI echoed by the server and otherwise falls back to the imei
                    // field.
                    if (json.has("imei_no")) {
                        SharedPreference.setStringValue(CommonUtils.IMEI, json.getString("imei_no"), activity.getApplicationContext());
                    }else
                        SharedPreference.setStringValue(CommonUtils.IMEI,imei,activity.getApplicationContext());

                    SharedPreference.setStringValue(CommonUtils.CODE,CODE,activity.getApplicationContext());

                    // Saves the name only when it is non-empty and not the literal text null.
                    if (json.getString("fullName")!=null && !json.getString("fullName").isEmpty()  && !json.getString("fullName").equals("null")){
                        SharedPreference.setStringValue(CommonUtils.FULLNAME,json.getString("fullName"),activity.getApplicationContext());
                    }

                    Intent ii = new Intent(activity.getApplicationContext(), DashboardActivity.class);
                    // NEW_TASK together with CLEAR_TASK starts the dashboard in a new task with
                    // nothing beneath it, and finishAffinity closes this activity's stack as well.
                    ii.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    activity.finishAffinity();
                    activity.startActivity(ii);
                }
                else if(json!=null && json.getString("response").equalsIgnoreCase("failure")){
                    submit.setEnabled(true);
                    progressBar_pro.setVisibility(View.GONE);
                    Toast.makeText(activity, json.getString("message"), Toast.LENGTH_SHORT).show();
                }
                else {
                    // Reached when response holds any value other than success or failure,
                    // compared case-insensitively.
                    submit.setEnabled(true);
                    progressBar_pro.setVisibility(View.GONE);
                    Toast.makeText(activity, activity.getResources().getString(R.string.unabletoregister) ,Toast.LENGTH_SHORT).show();
                }
            }
            else{
                // A reply without a response key is treated as no answer from the server.
                submit.setEnabled(true);
                progressBar_pro.setVisibility(View.GONE);
                Toast.makeText(activity,"No response from server",Toast.LENGTH_SHORT).show();
            }
        }
        catch (Exception e){
            submit.setEnabled(true);
            progressBar_pro.setVisibility(View.GONE);
            e.printStackTrace();
            // Shows the raw exception message, which covers missing JSON keys as well as a null
            // reply.
            Toast.makeText(activity,"Exception - "+e.getMessage(),Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected JSONObject doInBackground(String... strings) {
        try {

            // Expects twelve strings in this order: mobile, alternate mobile, email, password,
            // code, IMEI, OS, phone model, latitude, longitude, install location and full name.
            // Null entries are skipped.
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            if (strings[0] != null)
                params.add(new BasicNameValuePair("mobile", strings[0]));
            if (strings[1] != null)
                params.add(new BasicNameValuePair("alt_mobile_no", strings[1]));
            if (strings[2] != null)
                params.add(new BasicNameValuePair("email", strings[2]));
            if (strings[3] != null)
                params.add(new BasicNameValuePair("password", strings[3]));
            if (strings[4] != null)
                params.add(new BasicNameValuePair("code", strings[4]));
            // Stored even when null, so onPostExecute saves the same code the request carried.
            CODE=strings[4];
            if (strings[5] != null)
                params.add(new BasicNameValuePair("imei_no", strings[5]));
            if (strings[6] != null)
                params.add(new BasicNameValuePair("os", strings[6]));
            if (strings[7] != null)
                params.add(new BasicNameValuePair("phone_model", strings[7]));

            if (strings[8] != null)
                params.add(new BasicNameValuePair("lat", strings[8]));
            if (strings[9] != null)
                params.add(new BasicNameValuePair("long", strings[9]));
            if (strings[10] != null)
                params.add(new BasicNameValuePair("install_location", strings[10]));

            // is_qrfl is always sent: 1 when the package was found at construction, 0 otherwise.
            if (isAppInstalled){
                params.add(new BasicNameValuePair("is_qrfl","1"));
            }else{
                params.add(new BasicNameValuePair("is_qrfl","0"));
            }

            // When that package is installed, the full name is sent empty and strings[11] is
            // ignored. Otherwise the name is sent only if non-null.
            if (isAppInstalled){
                params.add(new BasicNameValuePair("fullName",""));
            }else{
                if (strings[11] != null)
                    params.add(new BasicNameValuePair("fullName", strings[11]));
            }

            json = RestJsonClient.post("https://api.example/index.php/api/customer_register_live",params);
            // Logs every argument except the password, which is masked, and does so only after
            // post returns.
            Log.e("ContentValues", "params[0]: " + strings[0] + "\nparams[1]:" +
                    strings[1] + "\nparams[2]:" + strings[2] +
                    "\nparams[3]:" + "****" + "\nparams[4]:" + strings[4] +
                    "\nparams[5]:" + strings[5] + "\nparams[6]:" + strings[6] +
                    "\nparams[7]:" + strings[7] + "\nparams[8]:" + strings[8] +
                    "\nparams[9]:" + strings[9] + "\nparams[10]:" + strings[10] +
                    "\nparams[11]:" + strings[11]
            );
        }catch (final Exception e){
            // This runs on the background thread, so the Toast is shown on the UI thread; json
            // stays null for onPostExecute.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(activity, "Exception 1 - " + e.getMessage(), Toast.LENGTH_SHORT).show();
                }
            });
        }
        return json;
    }
}
