/*
 * Runs the main screen: it applies the saved language, shows one fragment in a frame that the
 * bottom navigation swaps, and greets the saved user by name in the toolbar. It also starts two
 * background checks. The first asks Google Play for update info and starts a flexible in-app
 * update; the install-state listener and a snackbar then finish the install once the download is
 * done. The second runs only when the stored is_free flag is "YES". It sends imei, mobile and that
 * flag to CustomerValidationTask, and the JSON handled in onValidationCallback either keeps the
 * trial or clears the login and opens registration.
 */
package com.norlebex.absolutestoreproduct.Activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.norlebex.absolutestoreproduct.AnynkTask.CustomerValidationTask;
import com.norlebex.absolutestoreproduct.Fragment.HomeFragment;
import com.norlebex.absolutestoreproduct.Fragment.ProfileFragment;
import com.norlebex.absolutestoreproduct.Fragment.SettingFragment;
import com.norlebex.absolutestoreproduct.R;
import com.norlebex.absolutestoreproduct.Utility.CommonUtils;
import com.norlebex.absolutestoreproduct.Utility.SharedPreference;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.navigation.NavigationBarView;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.android.play.core.install.InstallState;
import com.google.android.play.core.install.InstallStateUpdatedListener;
import com.google.android.play.core.install.model.AppUpdateType;
import com.google.android.play.core.install.model.InstallStatus;
import com.google.android.play.core.install.model.UpdateAvailability;
import com.google.android.play.core.tasks.Task;

import java.util.Locale;

import org.json.JSONObject;

public class DashboardActivity extends AppCompatActivity implements CustomerValidationTask.ValidationCallback {

    public static final int REQUEST_CODE = 0;
    private String is_free, lang, imei, mobile, fullName;
    /**
     * Public and static, so other classes can set the title without a reference to the activity;
     * it holds the view from the most recently created dashboard.
     */
    public static TextView toolbar_title;
    private View toolbar;
    BottomNavigationView bottomNavigationView;
    private Task<AppUpdateInfo> appUpdateInfoTask;
    /**
     * Follows the flexible update after it starts: DOWNLOADED offers the Install snackbar, while
     * INSTALLED and FAILED detach the listener so it stops receiving states.
     */
    InstallStateUpdatedListener listener = new InstallStateUpdatedListener() {
        @Override
        public void onStateUpdate(InstallState state) {
            if (state.installStatus() == InstallStatus.DOWNLOADED) {
                Toast.makeText(getApplicationContext(), "DOWNLOADED", Toast.LENGTH_LONG).show();
                popupSnackbarForCompleteUpdate();
            } else if (state.installStatus() == InstallStatus.INSTALLED) {
                Toast.makeText(getApplicationContext(), "INSTALLED", Toast.LENGTH_LONG).show();
                if (appUpdateManager != null) {
                    // Inside the anonymous class "this" is the same object as the listener field,
                    // so this branch and the FAILED branch unregister the same listener.
                    appUpdateManager.unregisterListener(this);
                }
            } else if (state.installStatus() == InstallStatus.INSTALLING) {
                Toast.makeText(getApplicationContext(), "INSTALLING", Toast.LENGTH_LONG).show();
            } else if (state.installStatus() == InstallStatus.FAILED) {
                Toast.makeText(getApplicationContext(), "FAILED", Toast.LENGTH_LONG).show();
                if (appUpdateManager != null) {
                    appUpdateManager.unregisterListener(listener);
                }
            }
        }
    };
    /**
     * Stays null until playstoreAutoUpdate runs; the listener, snackbar action and onDestroy all
     * check for null before using it.
     */
    private AppUpdateManager appUpdateManager = null;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        lang = SharedPreference.getStringValue(CommonUtils.LANGUAGE, "", this);
        // Must run before setContentView so the inflated layout and getString calls resolve
        // against the saved locale; an unset language reads as the default "".
        ChangeLanguage(lang);
        setContentView(R.layout.activity_dashboard);
        // Home is shown first; the bottom navigation later replaces whatever sits in the same
        // frame.
        getSupportFragmentManager().beginTransaction().replace(R.id.frame_layout_new_dashboard, new HomeFragment()).commit();
        toolbar = findViewById(R.id.toolbar_dashboard);
        toolbar_title = toolbar.findViewById(R.id.toolbar_title);
        fullName = SharedPreference.getStringValue(CommonUtils.FULLNAME, "", getApplicationContext());
        // With no saved name the toolbar keeps the title from the layout.
        if (!fullName.isEmpty()) {
            toolbar_title.setText(getString(R.string.Hello) + " " + fullName);
        }
        bottomNavigationView = findViewById(R.id.new_dashboard_bottom_navigation_bar);
        bottomNavigationView.setOnItemSelectedListener(new NavigationBarView.OnItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(@NonNull MenuItem item) {
                // Menu ids map home to HomeFragment, nv_message to ProfileFragment and nv_help to
                // SettingFragment; every tap creates a new fragment instance.
                Fragment fragment = null;
                if (item.getItemId() == R.id.nv_home) {
                    fragment = new HomeFragment();
                } else if (item.getItemId() == R.id.nv_message) {
                    fragment = new ProfileFragment();
                } else if (item.getItemId() == R.id.nv_help) {
                    fragment = new SettingFragment();
                }
                getSupportFragmentManager().beginTransaction().replace(R.id.frame_layout_new_dashboard, fragment).commit();
                return true;
            }
        });

        // Update checking starts on every creation of the activity, independent of the trial check
        // below.
        playstoreAutoUpdate();
        imei = SharedPreference.getStringValue(CommonUtils.IMEI, "", this);
        mobile = String.valueOf(SharedPreference.getStringValue(CommonUtils.MOBILE, "", this));
        // An unset flag defaults to "No", so a fresh install skips validation.
        is_free = String.valueOf(SharedPreference.getStringValue("is_free", "No", this));

        // The comparison is case-sensitive, so only the exact stored value "YES" starts the server
        // check.
        if (is_free.equals("YES")) {
            checkAppIsADemo(imei, mobile, is_free);
        }
    }


    /**
     * Runs CustomerValidationTask with arguments in the order imei, mobile, is_free, passing this
     * activity as the ValidationCallback it implements; a failure to start is only printed.
     */
    private void checkAppIsADemo(String imei, String mobile, String is_free) {
        try {
            CustomerValidationTask customerValidationTask = new CustomerValidationTask(DashboardActivity.this);
            customerValidationTask.execute(imei, mobile, is_free);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Changes the locale of the app's shared Resources in place, so strings loaded after this call
     * come from the chosen language.
     */
    public void ChangeLanguage(String lang) {
        Locale locale = new Locale(lang);
        Resources res = getResources();
        DisplayMetrics dm = res.getDisplayMetrics();
        Configuration conf = res.getConfiguration();
        conf.locale = locale;
        res.updateConfiguration(conf, dm);
    }

    private void playstoreAutoUpdate() {
        try {
            appUpdateManager = AppUpdateManagerFactory.create(getApplicationContext());
            appUpdateInfoTask = appUpdateManager.getAppUpdateInfo();
            // The listener is registered before the success handler is added, so install states
            // are observed from the moment a flow is started.
            appUpdateManager.registerListener(listener);
            OnSuccessListener();
        } catch (Exception e) {
            Log.e("Exception 2 : ", e.getMessage());
        }
    }


    /**
     * Attaches a handler to the info task fetched in playstoreAutoUpdate; it does not fetch new
     * info.
     */
    private void OnSuccessListener() {
        try {
            appUpdateInfoTask.addOnSuccessListener(appUpdateInfo -> {
                // A flexible flow starts only when an update exists and that type is allowed.
                // Request code 100 is the one onActivityResult checks.
                if (appUpdateInfo.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE && appUpdateInfo.isUpdateTypeAllowed(AppUpdateType.FLEXIBLE)) {
                    try {
                        appUpdateManager.startUpdateFlowForResult(appUpdateInfo, AppUpdateType.FLEXIBLE, DashboardActivity.this, 100);
                    } catch (Exception e) {
                        Log.e("Exception 1 : ", e.getMessage());
                    }
                } else if (appUpdateInfo.updateAvailability() == UpdateAvailability.DEVELOPER_TRIGGERED_UPDATE_IN_PROGRESS) {
                    // An update already in progress is resumed with the same flexible flow, so the
                    // user sees its state again.
                    try {
                        appUpdateManager.startUpdateFlowForResult(appUpdateInfo, AppUpdateType.FLEXIBLE, DashboardActivity.this, 100);
                    } catch (Exception e) {
                        Log.e("Exception 1 : ", e.getMessage());
                    }
                }
            });
        } catch (Exception e) {
            Log.e("Exception 3 : ", e.getMessage());
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            if (appUpdateManager != null) {
                // Detaches the install listener so it stops receiving states for this destroyed
                // activity.
                appUpdateManager.unregisterListener(listener);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Adds another success handler to the same task that onCreate fetched, so the availability
        // check runs again on each resume.
        OnSuccessListener();
    }

    /**
     * The snackbar is indefinite and stays until the user taps Install; R.id.MainLayout must exist
     * in activity_dashboard.
     */
    private void popupSnackbarForCompleteUpdate() {
        Snackbar snackbar =
                Snackbar.make(
                        findViewById(R.id.MainLayout),
                        "An update has just been downloaded.",
                        Snackbar.LENGTH_INDEFINITE);

        snackbar.setAction("Install", view -> {
            if (appUpdateManager != null) {
                // completeUpdate installs the downloaded update, and Play restarts the app.
                appUpdateManager.completeUpdate();
            }
        });
        snackbar.setActionTextColor(getResources().getColor(android.R.color.holo_green_dark));
        snackbar.show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 100, the update flow, is handled; any result other than RESULT_OK,
        // cancel included, shows the failure toast.
        switch (requestCode) {
            case 100:
                if (resultCode != RESULT_OK) {
                    Toast.makeText(getApplicationContext(), "Auto Update Failed", Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(getApplicationContext(), "Auto Update Success", Toast.LENGTH_LONG).show();
                }
        }
    }


    @Override
    public void onValidationCallback(JSONObject jsonObject) {
        try {
            // Both keys must be present; a missing one throws JSONException, which is printed and
            // leaves the screen as it is.
            String response = jsonObject.getString("response");
            String is_free = jsonObject.getString("is_free");

            // "success" with is_free "YES" stores the flag again and shows the free-trial dialog.
            // "success" with any other is_free does nothing.
            if (response.equals("success")) {
                if (is_free.equals("YES")) {
                    SharedPreference.setStringValue("is_free", "YES", this);
                    AlertDialog.Builder dialog = new AlertDialog.Builder(DashboardActivity.this);
                    dialog.create();
                    dialog.setTitle("Absolute Store");
                    dialog.setMessage(R.string.free_trial);
                    dialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    dialog.show();
                }
            } else {
                // Any response other than "success" ends the session: it clears the logged-in
                // value, opens RegisterActivity and finishes this activity so Back does not return
                // here.
                SharedPreference.setStringValue(CommonUtils.USER_LOGGEDIN, null, getApplicationContext());
                startActivity(new Intent(getApplicationContext(), RegisterActivity.class));
                Toast.makeText(getApplicationContext(), "Your free trial code is expired.", Toast.LENGTH_LONG).show();
                finish();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}
