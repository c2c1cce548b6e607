/*
 * Robolectric tests of the start path from the manifest launcher. The launch intent must name
 * LockScreenActivity, which finishes at once and starts the splash screen; the splash's two-second
 * delay then opens registration or the dashboard, depending on the stored login flag.
 */
package com.norlebex.absolutestoreproduct;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.norlebex.absolutestoreproduct.Activity.DashboardActivity;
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

import java.time.Duration;

/** The start: the manifest's launcher, then the splash screen, then registration or the dashboard. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Before
    public void setUp() {
        TestSupport.startServer();
    }

    private Activity launchToSplashAndWait() {
        // Resolves the launch intent from the package manager, as a home-screen tap would, instead
        // of naming the first activity directly.
        Intent launch = TestSupport.context().getPackageManager()
                .getLaunchIntentForPackage(TestSupport.context().getPackageName());
        assertEquals(LockScreenActivity.class.getName(), launch.getComponent().getClassName());
        LockScreenActivity lock = Robolectric.buildActivity(LockScreenActivity.class, launch).setup().get();
        // Setup alone must already finish the lock screen, so it passes straight on to the splash.
        assertTrue(lock.isFinishing());
        SplashScreenActivity splash = TestSupport.follow(lock);
        // Two seconds of looper time equals the splash delay, and that is what runs the routing
        // decision.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(splash.isFinishing());
        return TestSupport.follow(splash);
    }

    @Test
    public void startGoesToRegistrationWhenNotLoggedIn() {
        // No login flag is stored in this test, so the flag is absent and the splash falls back to
        // registration.
        assertTrue(launchToSplashAndWait() instanceof RegisterActivity);
    }

    @Test
    public void startGoesToDashboardWhenLoggedIn() {
        SharedPreference.setStringValue(CommonUtils.USER_LOGGEDIN, "LoggedIN", TestSupport.context());
        assertTrue(launchToSplashAndWait() instanceof DashboardActivity);
    }
}
