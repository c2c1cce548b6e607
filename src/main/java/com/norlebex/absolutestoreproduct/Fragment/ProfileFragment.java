/*
 * Shows the customer's profile (name, mobile, alternate mobile, email, code) and lets the user set
 * a profile picture from the gallery. Values come first from the SharedPreference cache; if no
 * mobile is cached, a CustomerDetailTask is started with the stored code, and its
 * onSuccessCallback fills the fields and writes non-empty values back to the cache.
 * Swipe-to-refresh reruns the same task. The picked image's file path is kept under PROFILE_IMAGE,
 * and getImage and onResume both decode and show it from there.
 */
package com.norlebex.absolutestoreproduct.Fragment;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.norlebex.absolutestoreproduct.Activity.DashboardActivity;
import com.norlebex.absolutestoreproduct.AnynkTask.CustomerDetailTask;
import com.norlebex.absolutestoreproduct.R;
import com.norlebex.absolutestoreproduct.Utility.CommonUtils;
import com.norlebex.absolutestoreproduct.Utility.SharedPreference;
import com.bumptech.glide.Glide;

import org.json.JSONObject;

public class ProfileFragment extends Fragment implements CustomerDetailTask.DetailCallback {

    private ImageView imageview_logo;
    /**
     * Request code passed to startActivityForResult and checked in onActivityResult, so only the
     * gallery pick is handled.
     */
    private static final int PICK_IMAGE = 100;
    Uri imageUri;
    private EditText edt_full_name,edt_mobile_no,edt_alter_mobile_no,edt_email,edt_code_details;
    /**
     * Filled from the cache in onCreateView; code is also the argument for every
     * CustomerDetailTask run here.
     */
    private String code,fullName,mobile,alt_mobile,email;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_profile, container, false);
        mSwipeRefreshLayout=rootView.findViewById(R.id.swipeToRefresh);
        imageview_logo=rootView.findViewById(R.id.imageview_logo);
        edt_full_name=rootView.findViewById(R.id.edt_profile_name);
        edt_mobile_no=rootView.findViewById(R.id.edt_profile_number);
        edt_alter_mobile_no=rootView.findViewById(R.id.edt_profile_alternate_number);
        edt_email=rootView.findViewById(R.id.edt_profile_email);
        edt_code_details=rootView.findViewById(R.id.edt_profile_code);
        // getImage uses imageview_logo and sets its click listener, so it must run after the view
        // lookups above.
        getImage();
        code= SharedPreference.getStringValue(CommonUtils.CODE,"",getActivity());
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The listener reads the code field when the swipe happens, and the result comes
                // back through onSuccessCallback, which also stops the spinner.
                new CustomerDetailTask(ProfileFragment.this).execute(code);
            }
        });

        fullName= SharedPreference.getStringValue(CommonUtils.FULLNAME,"",getActivity());
        mobile= SharedPreference.getStringValue(CommonUtils.ASSIGNED_MOBILE,"",getActivity());
        alt_mobile= SharedPreference.getStringValue(CommonUtils.MOBILE_ALT,"",getActivity());
        email= SharedPreference.getStringValue(CommonUtils.EMAIL,"",getActivity());

        // An empty cached mobile is taken to mean the profile was never loaded, so the fields are
        // fetched from the server instead of shown from the cache.
        if (!mobile.isEmpty()){
            edt_full_name.setText(fullName);
            edt_mobile_no.setText(mobile);
            edt_alter_mobile_no.setText(alt_mobile);
            edt_email.setText(email);
            edt_code_details.setText(code);
        }else {
            new CustomerDetailTask(ProfileFragment.this).execute(code);
        }
        return rootView;
    }
    @Override
    public void onResume() {
        super.onResume();
        // The path is read again here, so the picture shows whenever the fragment resumes; it is
        // only loaded once imageview_logo has been bound.
        String photo= SharedPreference.getStringValue(CommonUtils.PROFILE_IMAGE,"",getActivity());
        if (!photo.isEmpty()) {
            if (imageview_logo!=null) {
                Glide.with(this).load(BitmapFactory.decodeFile(photo)).into(imageview_logo);
            }
        }
    }

    public void getImage() {
        String photo= SharedPreference.getStringValue(CommonUtils.PROFILE_IMAGE,"",getActivity());
        if (!photo.isEmpty()){
            // BitmapFactory.decodeFile reads the whole file on the calling thread, and Glide is
            // then given the decoded Bitmap.
            Glide.with(this).load(BitmapFactory.decodeFile(photo)).into(imageview_logo);
        }
        imageview_logo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openGallery();
            }
        });
    }
    private void openGallery() {
        // ACTION_PICK on the external images content URI lets the user choose one image from the
        // media store; the result arrives in onActivityResult under PICK_IMAGE.
        Intent gallery = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(gallery, PICK_IMAGE);
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled picks and results for any other request code are ignored.
        if (resultCode == Activity.RESULT_OK && requestCode==PICK_IMAGE) {
            try {
                imageUri = data.getData();
                // The DATA column holds the image's file path, which decodeFile and the cached
                // PROFILE_IMAGE value both need.
                String[] filePathColumn = {MediaStore.Images.Media.DATA};
                if (imageUri != null) {
                    Cursor cursor = getActivity().getContentResolver().query(imageUri, filePathColumn, null, null, null);
                    if (cursor != null) {
                        // The picked URI points at a single row, so only the first row is read.
                        cursor.moveToFirst();
                        int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                        String picturePath = cursor.getString(columnIndex);
                        Glide.with(this).load(BitmapFactory.decodeFile(picturePath)).into(imageview_logo);
                        cursor.close();
                        // Saving the path lets getImage and onResume show the same picture on
                        // later visits.
                        SharedPreference.setStringValue(CommonUtils.PROFILE_IMAGE,picturePath,getActivity());
                    }
                }
            } catch (Exception exc) {
                // Any failure in the lookup or decode is only printed, and the stored path is left
                // as it was.
                exc.printStackTrace();
            }
        }
    }
    /******** Customer Detail Callback *********/
    @Override
    public void onSuccessCallback(JSONObject jsonObject) {
        try {
            // The spinner is stopped whatever the response is, including when the task ran on
            // first load rather than from a swipe.
            if (mSwipeRefreshLayout.isRefreshing()){
                mSwipeRefreshLayout.setRefreshing(false);
            }
            // A "success" response (case-insensitive) fills the fields, "failure" shows the
            // server's message, and any other value changes nothing.
            String response = jsonObject.getString("response");
            if (response.equalsIgnoreCase("success")) {
                JSONObject result = jsonObject.getJSONObject("result");
                if (result != null) {
                    // Each field is stored and shown only when it is present, non-empty and not the
                    // literal text "null". This way a blank server value never overwrites a cached one.
                    if (result.optString("fullName") != null && !result.optString("fullName").isEmpty() && !result.optString("fullName").equals("null")) {
                        SharedPreference.setStringValue(CommonUtils.FULLNAME, result.getString("fullName"), getActivity());
                        // Also updates the dashboard title to the greeting followed by the new
                        // name, through DashboardActivity's static toolbar_title.
                        DashboardActivity.toolbar_title.setText(getString(R.string.Hello) + " " + result.getString("fullName"));
                        edt_full_name.setText(result.getString("fullName"));
                    }
                    if (result.optString("assigned_to") != null && !result.optString("assigned_to").isEmpty() && !result.optString("assigned_to").equals("null")) {
                        // assigned_to is stored under ASSIGNED_MOBILE, the key onCreateView
                        // checks, so once it is saved, later visits show the cache without a
                        // request.
                        SharedPreference.setStringValue(CommonUtils.ASSIGNED_MOBILE, result.getString("assigned_to"), getActivity());
                        edt_mobile_no.setText(result.getString("assigned_to"));
                    }
                    if (result.optString("alt_mobile_no") != null && !result.optString("alt_mobile_no").isEmpty() && !result.optString("alt_mobile_no").equals("null")) {
                        SharedPreference.setStringValue(CommonUtils.MOBILE_ALT, result.getString("alt_mobile_no"), getActivity());
                        edt_alter_mobile_no.setText(result.getString("alt_mobile_no"));
                    }
                    if (result.optString("email") != null && !result.optString("email").isEmpty() && !result.optString("email").equals("null")) {
                        SharedPreference.setStringValue(CommonUtils.EMAIL, result.getString("email"), getActivity());
                        edt_email.setText(result.getString("email"));
                    }
                      // The code is not part of the result; the value read from the cache in
                      // onCreateView is shown.
                      edt_code_details.setText(code);
                }
            } else if (jsonObject.getString("response").equalsIgnoreCase("failure")) {
                // The toast text is the "message" field of the failure response.
                Toast.makeText(getActivity(), jsonObject.getString("message"), Toast.LENGTH_LONG).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
