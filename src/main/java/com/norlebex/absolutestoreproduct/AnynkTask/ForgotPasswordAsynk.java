/*
 * Looks up an account by mobile number and IMEI at a caller-supplied URL. On success it marks the
 * user logged in and restarts navigation at the dashboard. execute takes the URL followed by the
 * mobile number and the IMEI, and null values are left out of the request. onPreExecute shows the
 * progress bar, and every branch of onPostExecute hides it before acting on the reply.
 */
package com.norlebex.absolutestoreproduct.AnynkTask;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ProgressBar;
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

public class ForgotPasswordAsynk extends AsyncTask<String,String,JSONObject> {
    ProgressBar progressBar_pro;
    Activity activity;
    private JSONObject json;

    public ForgotPasswordAsynk(ProgressBar progressBar_pro, Activity activity) {
        this.progressBar_pro = progressBar_pro;
        this.activity = activity;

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

            // Uses the json field set in doInBackground, which is the same object passed in as
            // jsonObject.
            if(json!=null && json.getString("response").equalsIgnoreCase("success")){
                progressBar_pro.setVisibility(View.GONE);
                SharedPreference.setStringValue(CommonUtils.USER_LOGGEDIN,"LoggedIN", activity.getApplicationContext());
                // The code name comes from the server reply here, not from the request, since only
                // the mobile number and IMEI are sent.
                SharedPreference.setStringValue(CommonUtils.CODE,json.getString("code_name"),activity.getApplicationContext());

                if (json.getString("fullName")!=null && !json.getString("fullName").isEmpty()  && !json.getString("fullName").equals("null")){
                    SharedPreference.setStringValue(CommonUtils.FULLNAME,json.getString("fullName"),activity.getApplicationContext());
                }

                Intent ii = new Intent(activity.getApplicationContext(), DashboardActivity.class);
                // finishAffinity closes this activity and the ones below it in the same task
                // before the dashboard starts, so pressing back does not return to the screens
                // behind it.
                activity.finishAffinity();
                activity.startActivity(ii);
            }
            else if(json!=null && json.getString("response").equalsIgnoreCase("failure")){
                progressBar_pro.setVisibility(View.GONE);
                // A failure here shows the fixed wrongDetails string rather than a message from
                // the server.
                Toast.makeText(activity,activity.getResources().getString(R.string.wrongDetails),Toast.LENGTH_SHORT).show();
            }
            else {
                progressBar_pro.setVisibility(View.GONE);
                Toast.makeText(activity,activity.getResources().getString(R.string.NoInternetConnection) + " ...",Toast.LENGTH_LONG).show();
            }
        }
        catch (Exception e){
            progressBar_pro.setVisibility(View.GONE);
            e.printStackTrace();
            Toast.makeText(activity,activity.getResources().getString(R.string.NoInternetConnection) + " ...",Toast.LENGTH_LONG).show();
        }
    }

    @Override
    protected JSONObject doInBackground(String... strings) {
        try {

            List<NameValuePair> params = new ArrayList<NameValuePair>();
            // strings[0] is the URL, so the form fields start at index 1.
            if (strings[1] != null)
                params.add(new BasicNameValuePair("mobile", strings[1]));
            if (strings[2] != null)
                params.add(new BasicNameValuePair("imei_no", strings[2]));

            // If posting throws, json stays null and onPostExecute falls through to the
            // no-connection Toast.
            json = RestJsonClient.post(strings[0], params);
        }catch (Exception e){
            e.printStackTrace();
        }
        return json;
    }

}
