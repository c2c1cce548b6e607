/*
 * Sends an email address and device details to a caller-supplied URL and, on a successful reply,
 * records the device as logged in and opens the dashboard. execute takes six strings: the URL,
 * then the email, code name, phone model, IMEI and OS. doInBackground saves the code name in CODE
 * so that onPostExecute, which runs later on the UI thread, can store it. onPreExecute shows the
 * progress bar, and the failure and error paths hide it again and show a Toast.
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

public class ForgotPassQ extends AsyncTask<String,String,JSONObject>{
    private JSONObject json;
    ProgressBar progressBar_pro;
    Activity activity;
    /**
     * Copied from the third execute argument in doInBackground, even when null, and read only
     * after the request finishes.
     */
    private String CODE;

    public ForgotPassQ(ProgressBar progressBar_pro, Activity activity) {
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

            // Reads the json field, which holds the same object doInBackground returned. A reply
            // without a response key makes getString throw JSONException, which ends in the catch
            // block.
            if(json!=null && json.getString("response").equalsIgnoreCase("success")){
                SharedPreference.setStringValue(CommonUtils.IMEI,json.getString("imei_no"),activity.getApplicationContext());
                SharedPreference.setStringValue(CommonUtils.USER_LOGGEDIN,"LoggedIN",activity.getApplicationContext());
                SharedPreference.setStringValue(CommonUtils.CODE,CODE,activity.getApplicationContext());

                // Stores the name only when it is non-empty and not the literal text null.
                if (json.getString("fullName")!=null && !json.getString("fullName").isEmpty()  && !json.getString("fullName").equals("null")){
                    SharedPreference.setStringValue(CommonUtils.FULLNAME,json.getString("fullName"),activity.getApplicationContext());
                }

                Intent ii = new Intent(activity.getApplicationContext(), DashboardActivity.class);
                activity.startActivity(ii);
                // Finishing the activity keeps it off the back stack behind the dashboard.
                activity.finish();
            }
            else if(json!=null && json.getString("response").equalsIgnoreCase("failure")){
                progressBar_pro.setVisibility(View.GONE);
                Toast.makeText(activity,json.getString("message"),Toast.LENGTH_SHORT).show();
            }
            else {
                // A null reply, or a response that is neither success nor failure in any letter
                // case, lands here.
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
            // Indices start at 1 because strings[0] is the endpoint URL passed to post below.
            if (strings[1] != null)
                params.add(new BasicNameValuePair("email_id", strings[1]));
            if (strings[2] != null)
                params.add(new BasicNameValuePair("code_name", strings[2]));
            CODE=strings[2];
            if (strings[3] != null)
                params.add(new BasicNameValuePair("phone_model", strings[3]));
            if (strings[4] != null)
                params.add(new BasicNameValuePair("imei_no", strings[4]));
            if (strings[5] != null)
                params.add(new BasicNameValuePair("os", strings[5]));

            json = RestJsonClient.post(strings[0],params);
        }catch (Exception e){
            e.printStackTrace();
        }
        return json;
    }
}
