/*
 * Fetches one customer's details from the server on a background thread by posting the code name
 * passed to execute. It hands the parsed JSON reply to the fragment that started it. That fragment
 * must implement DetailCallback, because the constructor casts it. The callback runs on the UI
 * thread and receives null when the request throws.
 */
package com.norlebex.absolutestoreproduct.AnynkTask;

import android.os.AsyncTask;

import androidx.fragment.app.Fragment;

import com.norlebex.absolutestoreproduct.Utility.RestJsonClient;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class CustomerDetailTask extends AsyncTask<String, String ,JSONObject> {

    private JSONObject json;
    private Fragment fragment;
    private DetailCallback detailCallback;

    /**
     * Throws ClassCastException at construction if the fragment does not implement DetailCallback.
     */
    public CustomerDetailTask(Fragment fragment) {
        this.fragment = fragment;
        detailCallback = (DetailCallback)fragment;
    }

    @Override
    protected JSONObject doInBackground(String... strings) {
        try {

            List<NameValuePair> params = new ArrayList<NameValuePair>();
            // A null code name posts an empty parameter list. An empty argument array throws here
            // instead, and the task returns null.
            if (strings[0] != null){
                params.add(new BasicNameValuePair("code_name",strings[0]));
            }

            json = RestJsonClient.post("https://api.example/index.php/api/getCustomerDetail",params);
        }catch (Exception e){
            e.printStackTrace();
        }
        return json;
    }

    @Override
    protected void onPostExecute(JSONObject jsonObject) {
        super.onPostExecute(jsonObject);

        detailCallback.onSuccessCallback(jsonObject);
    }

    public interface DetailCallback{
        void onSuccessCallback(JSONObject json);
    }
}
