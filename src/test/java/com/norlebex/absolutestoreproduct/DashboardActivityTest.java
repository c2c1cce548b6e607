/*
 * Robolectric tests of DashboardActivity, reached through the splash screen with the login flag
 * set. One test checks the toolbar greeting, the fragment swaps of the bottom navigation, and that
 * the update check leaves the screen open. The other checks that a trial flag set before start
 * ends in logout and a return to registration.
 */
package com.norlebex.absolutestoreproduct;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.norlebex.absolutestoreproduct.Activity.DashboardActivity;
import com.norlebex.absolutestoreproduct.Activity.RegisterActivity;
import com.norlebex.absolutestoreproduct.Activity.SplashScreenActivity;
import com.norlebex.absolutestoreproduct.Fragment.HomeFragment;
import com.norlebex.absolutestoreproduct.Fragment.ProfileFragment;
import com.norlebex.absolutestoreproduct.Fragment.SettingFragment;
import com.norlebex.absolutestoreproduct.Utility.CommonUtils;
import com.norlebex.absolutestoreproduct.Utility.SharedPreference;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** The dashboard: greeting, bottom navigation, the Play Core update check and the free-trial check. */
@RunWith(RobolectricTestRunner.class)
public class DashboardActivityTest {
    private final Context ctx = TestSupport.context();

    @Before
    public void setUp() {
        TestSupport.startServer();
        // Set before every test so the splash screen in openDashboard routes to the dashboard.
        SharedPreference.setStringValue(CommonUtils.USER_LOGGEDIN, "LoggedIN", ctx);
    }

    /** Logged in, the splash screen leads to the dashboard. */
    private DashboardActivity openDashboard() {
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
        DashboardActivity dashboard = TestSupport.follow(splash);
        shadowOf(getMainLooper()).idle();
        return dashboard;
    }

    /**
     * Returns the fragment currently in the dashboard's frame container; each navigation tap
     * replaces it.
     */
    private Object shownFragment(DashboardActivity d) {
        return d.getSupportFragmentManager().findFragmentById(R.id.frame_layout_new_dashboard);
    }

    @Test
    public void greetingNavigationAndUpdateCheck() {
        // The stored full name is appended to the Hello string with one space, which the title
        // assertion rebuilds.
        SharedPreference.setStringValue(CommonUtils.FULLNAME, "Asha Test", ctx);
        DashboardActivity d = openDashboard();

        assertEquals(ctx.getString(R.string.Hello) + " Asha Test",
                ((TextView) d.findViewById(R.id.toolbar_title)).getText().toString());
        assertTrue(shownFragment(d) instanceof HomeFragment);

        // Each tap must be followed by idling the looper so the fragment transaction runs before
        // the frame is checked; nv_message shows ProfileFragment and nv_help shows
        // SettingFragment.
        d.findViewById(R.id.nv_message).performClick();
        shadowOf(getMainLooper()).idle();
        assertTrue(shownFragment(d) instanceof ProfileFragment);
        d.findViewById(R.id.nv_help).performClick();
        shadowOf(getMainLooper()).idle();
        assertTrue(shownFragment(d) instanceof SettingFragment);
        d.findViewById(R.id.nv_home).performClick();
        shadowOf(getMainLooper()).idle();
        assertTrue(shownFragment(d) instanceof HomeFragment);

        // The update check (a failed task under Robolectric) leaves the dashboard in place, also on resume.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Neither finishing nor a started activity after a further second of looper time shows the
        // check changed nothing.
        assertFalse(d.isFinishing());
        assertNull(shadowOf(d).getNextStartedActivity());
    }

    @Test
    public void refusedFreeTrialLogsOutToRegistration() {
        SharedPreference.setStringValue("is_free", "YES", ctx);
        DashboardActivity d = openDashboard();

        // The trial check finishes the dashboard asynchronously, so the looper is idled until
        // isFinishing turns true rather than for a fixed time.
        TestSupport.idleUntil(d::isFinishing);
        Intent next = shadowOf(d).getNextStartedActivity();
        assertEquals(RegisterActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("Your free trial code is expired.", ShadowToast.getTextOfLatestToast());
        // Reading with a null default shows the login flag was removed, not merely overwritten, so
        // the next start goes to registration.
        assertNull(SharedPreference.getStringValue(CommonUtils.USER_LOGGEDIN, null, ctx));
    }
}
