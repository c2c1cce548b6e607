/*
 * Reaches RegisterActivity the way the app does, from LockScreenActivity through
 * SplashScreenActivity by TestSupport.follow, and then exercises the registration form. The tests
 * cover the order in which client-side checks reject fields, a valid submit that the server
 * refuses, a submit with the server stopped, and an offline submit. Each test checks the toast or
 * snackbar text, the submit button's enabled state, the progress bar's visibility and which
 * preferences got written. showsSnackbar finds the snackbar by searching the window's view tree
 * for its text.
 */
package com.norlebex.absolutestoreproduct;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.norlebex.absolutestoreproduct.Activity.LockScreenActivity;
import com.norlebex.absolutestoreproduct.Activity.RegisterActivity;
import com.norlebex.absolutestoreproduct.Activity.SplashScreenActivity;
import com.norlebex.absolutestoreproduct.Utility.CommonUtils;
import com.norlebex.absolutestoreproduct.Utility.SharedPreference;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.net.URI;
import java.time.Duration;

import apistub.ApiServer;

/** Registration with a purchased code, reached from the start when not logged in. */
@RunWith(RobolectricTestRunner.class)
public class RegisterActivityTest {
    private RegisterActivity reg;

    @Before
    public void setUp() {
        TestSupport.startServer();
        // The lock screen starts the splash screen at once when no app password is set, and follow
        // builds that started activity.
        SplashScreenActivity splash = TestSupport.follow(Robolectric.buildActivity(LockScreenActivity.class).setup().get());
        // Advancing the main looper's clock by two seconds runs the work the splash screen
        // schedules, which starts the registration screen that follow then builds.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        reg = TestSupport.follow(splash);
    }

    /** Submits, expects the toast, then fills the field the toast asked for. */
    private void expect(int toast, int field, String value) {
        reg.findViewById(R.id.Registration_submit).performClick();
        assertEquals(reg.getString(toast), ShadowToast.getTextOfLatestToast());
        // A field id of 0 means the toast is checked without typing anything afterwards; the last
        // validation step uses this.
        if (field != 0) {
            ((EditText) reg.findViewById(field)).setText(value);
        }
    }

    private void fillValidForm() {
        int[] ids = {R.id.edt_profile_name, R.id.Registration_MobileNumber, R.id.Alternate_MobileNumber,
                R.id.Registration_Email, R.id.Registration_password, R.id.Registration_confirmpassword,
                R.id.Registration_code};
        String[] values = {"Asha Test", "9000000001", "9000000011", "asha.test@example.com", "pw", "pw", "DEMO-1001"};
        for (int i = 0; i < ids.length; i++) {
            ((EditText) reg.findViewById(ids[i])).setText(values[i]);
        }
        ((CheckBox) reg.findViewById(R.id.checkTerms)).setChecked(true);
    }

    @Test
    public void validationWalksTheForm() {
        // Each call submits the form as filled so far, and the value typed in is what the next
        // submit judges. For example, the 9-digit "900000000" draws entercorrectmobile next, and
        // "asha.test@example" draws entervalidemail a second time.
        expect(R.string.entername, R.id.edt_profile_name, "Asha Test");
        expect(R.string.entermobile, R.id.Registration_MobileNumber, "900000000");
        expect(R.string.entercorrectmobile, R.id.Registration_MobileNumber, "9000000001");
        expect(R.string.enteralternatemobile, R.id.Alternate_MobileNumber, "900000001");
        expect(R.string.entercorrectalternatemobile, R.id.Alternate_MobileNumber, "9000000011");
        expect(R.string.entervalidemail, R.id.Registration_Email, "asha.test@example");
        expect(R.string.entervalidemail, R.id.Registration_Email, "asha.test@example.com");
        expect(R.string.enterpassword, R.id.Registration_password, "pw");
        // "px" fills the confirm field but differs from "pw", so the following submit gets the
        // mismatch toast before "pw" is typed.
        expect(R.string.pleaseenterconfirmpassword, R.id.Registration_confirmpassword, "px");
        expect(R.string.passandconfirmdoesnotmatch, R.id.Registration_confirmpassword, "pw");
        expect(R.string.pleaseentercode, R.id.Registration_code, "DEMO-1001");
        expect(R.string.accepttermsandconditions, 0, null);
        assertEquals(View.GONE, reg.findViewById(R.id.progressBar_pro).getVisibility());
        // MOBILE is still unset because no submit got past validation; the valid-submit test shows
        // it being stored only after the checks pass.
        assertNull(SharedPreference.getStringValue(CommonUtils.MOBILE, null, reg));
    }

    @Test
    public void submitIsRefusedByTheLicenceServer() {
        fillValidForm();
        View submit = reg.findViewById(R.id.Registration_submit);
        View progress = reg.findViewById(R.id.progressBar_pro);
        submit.performClick();
        // Right after a valid submit and before any reply arrives, the button is disabled, the
        // progress bar shows and the mobile number is already stored.
        assertFalse(submit.isEnabled());
        assertEquals(View.VISIBLE, progress.getVisibility());
        assertEquals("9000000001", SharedPreference.getStringValue(CommonUtils.MOBILE, null, reg));

        // The button being enabled again marks that the server's reply has been handled on the
        // main thread.
        TestSupport.idleUntil(submit::isEnabled);
        assertEquals("This code is not valid for this device.", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, progress.getVisibility());
        // A refused code leaves the user logged out and on the form, with the server's message in
        // the toast.
        assertNull(SharedPreference.getStringValue(CommonUtils.USER_LOGGEDIN, null, reg));
        assertFalse(reg.isFinishing());
    }

    @Test
    public void unreachableServerLetsTheUserSubmitAgain() {
        // The server is stopped on the same port that startServer used, read from the
        // absolutestore.server property, so the request fails to connect.
        ApiServer.stop(URI.create(System.getProperty("absolutestore.server")).getPort());
        fillValidForm();
        View submit = reg.findViewById(R.id.Registration_submit);
        submit.performClick();
        TestSupport.idleUntil(submit::isEnabled);
        assertEquals(View.GONE, reg.findViewById(R.id.progressBar_pro).getVisibility());
        // After the failure the button comes back and the progress bar hides, so the user can
        // submit again; no login is recorded.
        assertNull(SharedPreference.getStringValue(CommonUtils.USER_LOGGEDIN, null, reg));
    }

    @Test
    public void offlineSubmitShowsSnackbar() {
        fillValidForm();
        ConnectivityManager cm = (ConnectivityManager) reg.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the app's connectivity check report no connection.
        shadowOf(cm).setActiveNetworkInfo(null);
        reg.findViewById(R.id.Registration_submit).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(showsSnackbar(reg, reg.getString(R.string.NoInternetConnection)));
        assertTrue(reg.findViewById(R.id.Registration_submit).isEnabled());
        // MOBILE stays unset, so the connectivity check happens before the number is stored and
        // before the button is disabled.
        assertNull(SharedPreference.getStringValue(CommonUtils.MOBILE, null, reg));
    }

    /** Whether the activity shows the snackbar; then closes it, as only one shows at a time. */
    static boolean showsSnackbar(Activity activity, String text) {
        boolean shown = shows(activity.getWindow().getDecorView(), text);
        // Removing the decor view takes the activity's whole window down, so a later search in
        // this test does not find an older snackbar.
        activity.getWindowManager().removeViewImmediate(activity.getWindow().getDecorView());
        shadowOf(Looper.getMainLooper()).idle();
        return shown;
    }

    /**
     * Depth-first search that stops at the first TextView whose text equals the target exactly; a
     * tree with no match gives false.
     */
    private static boolean shows(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
