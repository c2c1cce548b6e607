/*
 * Tests buying a code online: registration starts the payment screen for a result, the payment web
 * view loads the purchase page, and the page the web view finishes on decides the result. pay
 * simulates that last page load, checks the screen finishes with RESULT_OK, and passes the result
 * back to registration so its toast and code field can be checked. The last test calls the web
 * view client and key handling directly, to show which errors and keys close the payment page.
 * setUp reaches registration from the lock screen and splash screen with no app password stored.
 */
package com.norlebex.absolutestoreproduct;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;

import com.norlebex.absolutestoreproduct.Activity.LockScreenActivity;
import com.norlebex.absolutestoreproduct.Activity.PaymentGateway;
import com.norlebex.absolutestoreproduct.Activity.RegisterActivity;
import com.norlebex.absolutestoreproduct.Activity.SplashScreenActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Collections;
import java.util.Map;

/** Buying a code online: registration opens the payment page for a result and reads it back. */
@RunWith(RobolectricTestRunner.class)
public class PaymentGatewayTest {
    /**
     * Base of every payment page URL; the end pages are recognised by what follows it.
     */
    private static final String PAGES = "https://store.example/index.php/api/";
    private RegisterActivity reg;

    @Before
    public void setUp() {
        SplashScreenActivity splash = TestSupport.follow(Robolectric.buildActivity(LockScreenActivity.class).setup().get());
        // Two seconds of main-looper time let the splash screen move on to registration.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        reg = TestSupport.follow(splash);
    }

    /** Opens the payment page from registration, finishes it on the given page and hands its result back. */
    private Intent pay(String finishedUrl) {
        reg.findViewById(R.id.online_code).performClick();
        // The payment screen is started for a result with registration's request code, so its
        // reply is routed back.
        ShadowActivity.IntentForResult started = shadowOf(reg).getNextStartedActivityForResult();
        assertEquals(PaymentGateway.class.getName(), started.intent.getComponent().getClassName());
        assertEquals(RegisterActivity.REQUEST_CODE, started.requestCode);

        // Built from the started intent, as the system would.
        PaymentGateway gateway = Robolectric.buildActivity(PaymentGateway.class, started.intent).setup().get();
        WebView web = gateway.findViewById(R.id.paymetWebview);
        // The first page loaded is the online-code view under the base URL.
        assertEquals(PAGES + "getCodeOnlineView", shadowOf(web).getLastLoadedUrl());
        // Reporting a finished page directly stands in for the web view reaching that end page.
        shadowOf(web).getWebViewClient().onPageFinished(web, finishedUrl);

        assertTrue(gateway.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(gateway).getResultCode());
        Intent result = shadowOf(gateway).getResultIntent();
        // Delivers the result to registration, matched by the started intent, so registration
        // handles it as a returned payment.
        shadowOf(reg).receiveResult(started.intent, Activity.RESULT_OK, result);
        return result;
    }

    @Test
    public void paidCodeIsFilledIn() {
        // On a "response_success" page the text after "?", here "KEY-7781", comes back as "key"
        // and fills the code field.
        Intent result = pay(PAGES + "response_success?KEY-7781");
        assertEquals("success", result.getStringExtra("response"));
        assertEquals("KEY-7781", result.getStringExtra("key"));
        assertEquals("KEY-7781", ((EditText) reg.findViewById(R.id.Registration_code)).getText().toString());
        assertEquals(reg.getString(R.string.paymentsuccess), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void failedOrCancelledPaymentIsReported() {
        // "response_failure" maps to "failure" and "paymentcancel" to "cancel"; each shows its own
        // toast and the code field stays empty.
        assertEquals("failure", pay(PAGES + "response_failure").getStringExtra("response"));
        assertEquals(reg.getString(R.string.paymentfailed), ShadowToast.getTextOfLatestToast());
        assertEquals("cancel", pay(PAGES + "paymentcancel").getStringExtra("response"));
        assertEquals(reg.getString(R.string.paymentcancelled), ShadowToast.getTextOfLatestToast());
        assertEquals("", ((EditText) reg.findViewById(R.id.Registration_code)).getText().toString());
    }

    @Test
    public void paymentPageStaysOpenUntilItsFrameFailsOrBackIsPressed() {
        reg.findViewById(R.id.online_code).performClick();
        Intent started = shadowOf(reg).getNextStartedActivityForResult().intent;
        PaymentGateway gateway = Robolectric.buildActivity(PaymentGateway.class, started).setup().get();
        WebView web = gateway.findViewById(R.id.paymetWebview);
        WebViewClient client = shadowOf(web).getWebViewClient();
        // Returning false lets the web view follow links inside the payment flow itself.
        assertFalse(client.shouldOverrideUrlLoading(web, PAGES + "nextStep"));
        // An error on a sub-resource, not the main frame, is ignored, and so is a key other than
        // back.
        client.onReceivedError(web, request(false), null);
        gateway.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
        assertFalse(gateway.isFinishing());

        // A main-frame error closes the page with an empty "response".
        client.onReceivedError(web, request(true), null);
        assertTrue(gateway.isFinishing());
        assertEquals("", shadowOf(gateway).getResultIntent().getStringExtra("response"));
        // A new payment screen is built from the same intent to check the back key on its own.
        gateway = Robolectric.buildActivity(PaymentGateway.class, started).setup().get();
        // Back also closes it with an empty "response".
        gateway.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(gateway.isFinishing());
        assertEquals("", shadowOf(gateway).getResultIntent().getStringExtra("response"));
    }

    /**
     * The smallest request the error callback needs: a fixed image URL, a GET with no headers, and
     * only whether it is for the main frame chosen by the caller.
     */
    private static WebResourceRequest request(boolean mainFrame) {
        return new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(PAGES + "logo.png"); }
            public boolean isForMainFrame() { return mainFrame; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return false; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return Collections.emptyMap(); }
        };
    }
}
