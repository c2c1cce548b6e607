/*
 * Checks the two WebView pages: each must show its title, load its fixed URL (the URL the WebView
 * shadow last loaded) and finish when the back button is clicked. assertPage holds these shared
 * checks. The privacy policy page is built directly, while the terms page is reached the way a
 * user reaches it, from the lock screen through splash and registration to the terms link.
 */
package com.norlebex.absolutestoreproduct;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.TextView;

import com.norlebex.absolutestoreproduct.Activity.LockScreenActivity;
import com.norlebex.absolutestoreproduct.Activity.PrivacyPolicy;
import com.norlebex.absolutestoreproduct.Activity.PrivacyPolicyActivity;
import com.norlebex.absolutestoreproduct.Activity.RegisterActivity;
import com.norlebex.absolutestoreproduct.Activity.SplashScreenActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/** The web pages: privacy policy and the terms page opened from registration. */
@RunWith(RobolectricTestRunner.class)
public class WebPagesTest {

    private static void assertPage(Activity page, String title, String url) {
        assertEquals(title, ((TextView) page.findViewById(R.id.toolbar_title)).getText().toString());
        // Robolectric's WebView loads nothing, so the shadow's last loaded URL is the only record
        // of what the page asked for.
        assertEquals(url, shadowOf((WebView) page.findViewById(R.id.loadwebview)).getLastLoadedUrl());
        page.findViewById(R.id.back_button).performClick();
        assertTrue(page.isFinishing());
    }

    @Test
    public void privacyPolicyShowsItsPage() {
        PrivacyPolicy page = Robolectric.buildActivity(PrivacyPolicy.class).setup().get();
        assertPage(page, "Privacy Policy", "http://store.example/admin/privacy_policy");
    }

    @Test
    public void termsOpenFromRegistration() {
        // This is the same path to registration as RegisterActivityTest's setUp, but no server is
        // started, since opening the terms page makes no request to it.
        SplashScreenActivity splash = TestSupport.follow(Robolectric.buildActivity(LockScreenActivity.class).setup().get());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        RegisterActivity reg = TestSupport.follow(splash);
        reg.findViewById(R.id.viewTerms).performClick();
        // The terms link starts PrivacyPolicyActivity, and follow builds it from the intent with
        // its title and URL extras.
        PrivacyPolicyActivity page = TestSupport.follow(reg);
        assertPage(page, "Terms & Conditions", "http://vendor.example/terms/terms-and-conditions.html");
    }
}
