/*
 * Runs the launcher screen with an app password stored, so it asks for the password before letting
 * the user on. Each test types a password or taps the forgot link, then checks the toast, whether
 * the screen finishes and which activity, if any, it starts. The shadow's queue of started intents
 * is consumed as it is read, so a null read proves nothing further was started.
 */
package com.norlebex.absolutestoreproduct;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.EditText;

import com.norlebex.absolutestoreproduct.Activity.ForgotPasswordActivity;
import com.norlebex.absolutestoreproduct.Activity.LockScreenActivity;
import com.norlebex.absolutestoreproduct.Activity.SplashScreenActivity;
import com.norlebex.absolutestoreproduct.Utility.CommonUtils;
import com.norlebex.absolutestoreproduct.Utility.SharedPreference;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The app lock: the launcher screen asks for the app password when one is set. */
@RunWith(RobolectricTestRunner.class)
public class LockScreenTest {
    private LockScreenActivity lock;

    @Before
    public void setUp() {
        Context context = TestSupport.context();
        // The stored password "1234" is the value the tests type as the right one.
        SharedPreference.setStringValue(CommonUtils.APP_PASSWORD, "1234", context);
        // Built with the package's launch intent, as when the app is opened from the launcher.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        lock = Robolectric.buildActivity(LockScreenActivity.class, launch).setup().get();
    }

    private void submit(String password) {
        ((EditText) lock.findViewById(R.id.et_password)).setText(password);
        // The typed text is read only on submit, so setting it first is required.
        lock.findViewById(R.id.submitPass).performClick();
    }

    @Test
    public void rightPasswordUnlocks() {
        assertFalse(lock.isFinishing());
        submit("1234");
        // The right password finishes the lock screen and starts the splash screen.
        assertTrue(lock.isFinishing());
        assertEquals(SplashScreenActivity.class.getName(),
                shadowOf(lock).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void emptyOrWrongPasswordIsRefused() {
        // Empty input and a wrong password each get their own toast; neither finishes the screen
        // or starts anything.
        submit("");
        assertEquals(lock.getString(R.string.pleaseenterpassword), ShadowToast.getTextOfLatestToast());
        submit("4321");
        assertEquals(lock.getString(R.string.wrongPassword), ShadowToast.getTextOfLatestToast());
        assertFalse(lock.isFinishing());
        assertNull(shadowOf(lock).getNextStartedActivity());
    }

    @Test
    public void forgotLinkOpensRecoveryOnlyWhenOnline() {
        // With a network present the link opens the recovery screen.
        lock.findViewById(R.id.forgot_Password).performClick();
        assertEquals(ForgotPasswordActivity.class.getName(),
                shadowOf(lock).getNextStartedActivity().getComponent().getClassName());

        ConnectivityManager cm = (ConnectivityManager) lock.getSystemService(Context.CONNECTIVITY_SERVICE);
        // No active network: the same link shows a toast and starts nothing.
        shadowOf(cm).setActiveNetworkInfo(null);
        lock.findViewById(R.id.forgot_Password).performClick();
        assertEquals(lock.getString(R.string.NoInternetConnection), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(lock).getNextStartedActivity());
    }
}
