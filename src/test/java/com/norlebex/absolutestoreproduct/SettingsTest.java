/*
 * Opens the dashboard's settings tab and drives the RecyclerView rows by position: 0 is the
 * language, 1 the app password, 2 the version, 3 privacy and terms, 4 help and 5 about. row brings
 * a position on screen before its view holder is fetched, and pref reads preferences with a ""
 * default. The tests check stored preferences, toasts and the intents the dashboard starts,
 * reading those intents from Robolectric's queue of started activities or building them with
 * TestSupport.follow.
 */
package com.norlebex.absolutestoreproduct;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norlebex.absolutestoreproduct.Activity.DashboardActivity;
import com.norlebex.absolutestoreproduct.Activity.LockScreenActivity;
import com.norlebex.absolutestoreproduct.Activity.PrivacyPolicy;
import com.norlebex.absolutestoreproduct.Activity.PrivacyPolicyActivity;
import com.norlebex.absolutestoreproduct.CategoryActivity.AboutUsActivity;
import com.norlebex.absolutestoreproduct.CategoryActivity.HelpActivity;
import com.norlebex.absolutestoreproduct.Utility.CommonUtils;
import com.norlebex.absolutestoreproduct.Utility.SharedPreference;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Settings: the dashboard's nv_help tab and its six rows. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    private DashboardActivity dashboard;

    @Before
    public void setUp() {
        // Only the login flag is seeded and no server is started, because these tests make no
        // fetches.
        SharedPreference.setStringValue(CommonUtils.USER_LOGGEDIN, "LoggedIN", TestSupport.context());
    }

    private void openSettings() {
        dashboard = Robolectric.buildActivity(DashboardActivity.class).setup().get();
        dashboard.findViewById(R.id.nv_help).performClick();
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private View row(int position) {
        RecyclerView list = dashboard.findViewById(R.id.recyclerview_settings);
        // findViewHolderForAdapterPosition gives null for a position that is not laid out, so the
        // list is scrolled and the looper idled first; without this, itemView would throw.
        list.scrollToPosition(position);
        idle();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String pref(String key) {
        return SharedPreference.getStringValue(key, "", TestSupport.context());
    }

    private static void type(View row, String password, String confirm) {
        ((EditText) row.findViewById(R.id.et_password)).setText(password);
        ((EditText) row.findViewById(R.id.et_Confirmpassword)).setText(confirm);
        row.findViewById(R.id.submit_password).performClick();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void languageIsStoredAndDashboardRestarts() {
        // Seeding "en" makes the spinner start on English, which is why submitting without a
        // change counts as choosing the same language.
        SharedPreference.setStringValue(CommonUtils.LANGUAGE, "en", TestSupport.context());
        openSettings();
        View row = row(0);
        row.findViewById(R.id.drop_down_image_setting).performClick();
        idle();
        assertEquals(View.VISIBLE, row.findViewById(R.id.ll_setting_language).getVisibility());
        Spinner spinner = row.findViewById(R.id.setting_spinner);
        assertEquals("English", spinner.getSelectedItem());

        row.findViewById(R.id.submit_langauage).performClick();
        assertEquals(dashboard.getString(R.string.languageAlreadySelected), ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, row.findViewById(R.id.progressBar).getVisibility());
        // Re-submitting the current language only shows a toast; the progress bar stays hidden and
        // no activity is started.
        assertNull(shadowOf(dashboard).getNextStartedActivity());

        spinner.setSelection(2); // हिंदी
        idle();
        row.findViewById(R.id.submit_langauage).performClick();
        assertEquals("hi", pref(CommonUtils.LANGUAGE));
        // Choosing Hindi stores "hi" and restarts the dashboard as a fresh task, finishing the
        // current one.
        Intent restart = shadowOf(dashboard).getNextStartedActivity();
        assertEquals(DashboardActivity.class.getName(), restart.getComponent().getClassName());
        int newClearTask = Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK;
        // Masking the flags checks that both NEW_TASK and CLEAR_TASK are set while still allowing
        // other flags.
        assertEquals(newClearTask, restart.getFlags() & newClearTask);
        assertTrue(dashboard.isFinishing());
    }

    @Test
    public void appPasswordIsCheckedStoredAndSwitchedOff() {
        // No APP_PASSWORD is seeded, so the password row's switch starts off and its fields are
        // hidden until the switch is clicked.
        openSettings();
        View row = row(1);
        row.findViewById(R.id.drop_down_image_setting).performClick();
        assertEquals(View.VISIBLE, row.findViewById(R.id.ll_setting_password).getVisibility());
        assertEquals(View.GONE, row.findViewById(R.id.til_password).getVisibility());
        row.findViewById(R.id.passwordOnOff).performClick();
        assertEquals(View.VISIBLE, row.findViewById(R.id.til_password).getVisibility());
        assertEquals(View.VISIBLE, row.findViewById(R.id.til_Confirmpassword).getVisibility());

        type(row, "", "");
        assertEquals(dashboard.getString(R.string.enterpass), ShadowToast.getTextOfLatestToast());
        type(row, "1234", "9999");
        assertEquals(dashboard.getString(R.string.passandconfirmdoesnotmatch), ShadowToast.getTextOfLatestToast());
        type(row, "1234", "1234");
        assertEquals(dashboard.getString(R.string.passwordset), ShadowToast.getTextOfLatestToast());
        assertEquals("1234", pref(CommonUtils.APP_PASSWORD));
        // The next start asks for it.
        assertFalse(Robolectric.buildActivity(LockScreenActivity.class).setup().get().isFinishing());

        // Settings is reopened on a new dashboard, so row 1 is bound from the stored password and
        // its switch comes up checked.
        openSettings();
        row = row(1);
        row.findViewById(R.id.drop_down_image_setting).performClick();
        assertTrue(((android.widget.Switch) row.findViewById(R.id.passwordOnOff)).isChecked());
        row.findViewById(R.id.passwordOnOff).performClick();
        // As on AbsoluteSetLockScreen, switching off writes "absolutelock" and hides the fields.
        assertEquals("absolutelock", pref(CommonUtils.APP_PASSWORD));
        assertEquals(View.GONE, row.findViewById(R.id.til_password).getVisibility());
    }

    @Test
    public void otherRowsOpenTheirPages() {
        openSettings();
        View version = row(2);
        version.findViewById(R.id.drop_down_image_setting).performClick();
        // The version text is the localized label followed by " 1.0".
        assertEquals(dashboard.getString(R.string.current_app_version) + " 1.0",
                ((TextView) version.findViewById(R.id.txt_app_version)).getText().toString());

        // On row 3 the drop-down icon and the row itself start different screens: PrivacyPolicy,
        // and then PrivacyPolicyActivity with the terms title and a URL in its extras. Each
        // getNextStartedActivity call takes the next intent off the queue.
        row(3).findViewById(R.id.drop_down_image_setting).performClick();
        assertEquals(PrivacyPolicy.class.getName(),
                shadowOf(dashboard).getNextStartedActivity().getComponent().getClassName());
        row(3).performClick();
        Intent terms = shadowOf(dashboard).getNextStartedActivity();
        assertEquals(PrivacyPolicyActivity.class.getName(), terms.getComponent().getClassName());
        assertEquals("Terms & Conditions", terms.getStringExtra("AppName"));
        assertTrue(terms.getStringExtra("Url").startsWith("http"));

        row(4).performClick();
        // follow builds the started HelpActivity from its intent so that its own views can be
        // read.
        HelpActivity help = TestSupport.follow(dashboard);
        assertEquals(help.getString(R.string.Help_support), text(help, R.id.toolbar_title));
        assertEquals(help.getString(R.string.Toll_Free), text(help, R.id.AbsolutePhoneNumber));
        assertEquals(help.getString(R.string.mail_id), text(help, R.id.AbsoluteEmail));

        // On row 5 the drop-down icon is what opens the about page.
        row(5).findViewById(R.id.drop_down_image_setting).performClick();
        AboutUsActivity about = TestSupport.follow(dashboard);
        assertEquals(about.getString(R.string.About_Us), text(about, R.id.toolbar_title));
    }
}
