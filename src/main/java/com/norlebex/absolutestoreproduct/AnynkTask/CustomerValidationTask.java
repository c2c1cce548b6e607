/*
 * Checks a customer against the server's demo validation endpoint in the background and reports
 * the JSON reply to the calling activity through ValidationCallback. execute takes the IMEI, the
 * mobile number and the is_free flag, in that order. Any null entry is left out of the request.
 */
package com.norlebex.absolutestoreproduct.AnynkTask;

import android.app.Activity;
import android.os.AsyncTask;

import com.norlebex.absolutestoreproduct.Utility.RestJsonClient;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class CustomerValidationTask extends AsyncTask<String, String, JSONObject> {

    private JSONObject json;
    private Activity activity;
    private ValidationCallback validationCallback;

    /**
     * The activity must implement ValidationCallback, or this cast throws ClassCastException.
     */
    public CustomerValidationTask(Activity activity) {
        this.activity = activity;
        validationCallback = (ValidationCallback)activity;
    }

    @Override
    protected JSONObject doInBackground(String... strings) {
        try {

            List<NameValuePair> params = new ArrayList<NameValuePair>();
            if (strings[0] != null) {
                params.add(new BasicNameValuePair("imei", strings[0]));
            }
            if (strings[1] != null) {
                params.add(new BasicNameValuePair("mobile", strings[1]));
            }
            if (strings[2] != null) {
                params.add(new BasicNameValuePair("is_free", strings[2]));
            }
            json = RestJsonClient.post("https://api.example/index.php/api/demo_customer_validation", params);
        }catch (Exception e){
            e.printStackTrace();
        }
        // Stays null when posting throws, including when fewer than three arguments are given, and
        // onValidationCallback then receives that null.
        return json;
    }

    @Override
    protected void onPostExecute(JSONObject jsonObject) {
        super.onPostExecute(jsonObject);

        validationCallback.onValidationCallback(jsonObject);
    }

    public interface ValidationCallback{
        void onValidationCallback(JSONObject json);
    }
}
