/*
 * Covers the two ways to recover an app code: by mobile number from the lock screen's forgot link,
 * and by e-mail from registration's forgot-code link. Each opener walks the real screen chain with
 * TestSupport.follow, and the helpers type into a focused field, tap a button and wait for toasts
 * that come after a server reply. The tests check the local input checks first, then that a
 * request reaches the server and its refusal is shown without logging the user in.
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
import android.widget.EditText;

import com.norlebex.absolutestoreproduct.Activity.AndroidQForgotPasswordActivity;
import com.norlebex.absolutestoreproduct.Activity.ForgotPasswordActivity;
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

import java.time.Duration;

/** Recovering a code: by mobile (from the lock screen) and by e-mail on Android Q (from registration). */
@RunWith(RobolectricTestRunner.class)
public class ForgotCodeTest {

    @Before
    public void setUp() {
        // Needed because both recovery forms send their requests to this server.
        TestSupport.startServer();
    }

    private ForgotPasswordActivity openByMobile() {
        // A stored app password makes the lock screen ask for it, so its forgot link is on screen.
        SharedPreference.setStringValue(CommonUtils.APP_PASSWORD, "1234", TestSupport.context());
        LockScreenActivity lock = Robolectric.buildActivity(LockScreenActivity.class).setup().get();
        lock.findViewById(R.id.forgot_Password).performClick();
        // Returns the recovery screen that the lock screen started.
        return TestSupport.follow(lock);
    }

    private AndroidQForgotPasswordActivity openByEmail() {
        // With no app password stored, the lock screen moves straight on to the splash screen.
        SplashScreenActivity splash = TestSupport.follow(Robolectric.buildActivity(LockScreenActivity.class).setup().get());
        // Two seconds of main-looper time let the splash screen's timed step run, so registration
        // is started.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        RegisterActivity reg = TestSupport.follow(splash);
        reg.findViewById(R.id.forgot_code).performClick();
        return TestSupport.follow(reg);
    }

    /** Types into the field (focusing it, as a user does; Robolectric's getCurrentFocus reads the shadow) and clicks. */
    private static void enter(Activity a, int field, String text, int button) {
        EditText edit = a.findViewById(field);
        edit.requestFocus();
        shadowOf(a).setCurrentFocus(edit);
        edit.setText(text);
        a.findViewById(button).performClick();
    }

    private static void assertToast(String expected) {
        // Waits instead of reading once, because this toast appears only after the server's reply
        // is handled.
        TestSupport.idleUntil(() -> expected.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void recoveryByMobileIsCheckedAndRefused() {
        ForgotPasswordActivity forgot = openByMobile();
        // An empty number is rejected before any request is made.
        enter(forgot, R.id.forgotpass_mobile, "", R.id.forgotpass_submit);
        assertEquals(forgot.getString(R.string.entermobile), ShadowToast.getTextOfLatestToast());
        // Nine digits are rejected as an incorrect number.
        enter(forgot, R.id.forgotpass_mobile, "900000000", R.id.forgotpass_submit);
        assertEquals(forgot.getString(R.string.entercorrectmobile), ShadowToast.getTextOfLatestToast());

        // Ten digits pass the checks: the progress bar shows while the request is out.
        enter(forgot, R.id.forgotpass_mobile, "9000000001", R.id.forgotpass_submit);
        assertEquals(View.VISIBLE, forgot.findViewById(R.id.progressBar_pro).getVisibility());
        assertToast(forgot.getString(R.string.wrongDetails));
        // Once the refusal arrives the progress bar is hidden again.
        assertEquals(View.GONE, forgot.findViewById(R.id.progressBar_pro).getVisibility());
        // No login flag is written for a refused recovery.
        assertNull(SharedPreference.getStringValue(CommonUtils.USER_LOGGEDIN, null, forgot));
    }

    @Test
    public void recoveryByEmailSendsAndLogsInAreRefused() {
        AndroidQForgotPasswordActivity q = openByEmail();
        // An address with nothing after the "@" fails validation locally.
        enter(q, R.id.Registration_Email, "asha.test@", R.id.SendPassword);
        assertEquals(q.getString(R.string.entervalidemail), ShadowToast.getTextOfLatestToast());
        enter(q, R.id.Registration_Email, "asha.test@example.com", R.id.SendPassword);
        // A well-formed address reaches the server, and the server's own message is shown as the
        // toast.
        assertToast("No code is registered with this e-mail address.");

        // The code field is checked locally first: empty input gets "please enter code".
        enter(q, R.id.Registration_password, "", R.id.Registration_submit);
        assertEquals(q.getString(R.string.pleaseentercode), ShadowToast.getTextOfLatestToast());
        enter(q, R.id.Registration_password, "DEMO-1001", R.id.Registration_submit);
        // The server refuses the code; the screen stays open, hides its progress bar and stores no
        // login.
        assertToast("No code is registered with these details on this device.");
        assertEquals(View.GONE, q.findViewById(R.id.progressbar).getVisibility());
        assertFalse(q.isFinishing());
        assertNull(SharedPreference.getStringValue(CommonUtils.USER_LOGGEDIN, null, q));
    }

    @Test
    public void offlineRecoveryByMobileShowsSnackbar() {
        ForgotPasswordActivity forgot = openByMobile();
        ConnectivityManager cm = (ConnectivityManager) forgot.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the app's connectivity check reports offline.
        shadowOf(cm).setActiveNetworkInfo(null);
        enter(forgot, R.id.forgotpass_mobile, "9000000001", R.id.forgotpass_submit);
        // Lets the snackbar post before it is looked for.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(RegisterActivityTest.showsSnackbar(forgot, forgot.getString(R.string.NoInternetConnection)));
        // The progress bar never showed, since no request was started.
        assertEquals(View.GONE, forgot.findViewById(R.id.progressBar_pro).getVisibility());
    }
}
