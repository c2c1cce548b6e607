package com.norlebex.absolutestoreproduct;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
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

/** Buying a code online: registration opens the payment page for a result and reads it back. */
@RunWith(RobolectricTestRunner.class)
public class PaymentGatewayTest {
    private static final String PAGES = "http://store.example/index.php/api/";
    private RegisterActivity reg;

    @Before
    public void setUp() {
        SplashScreenActivity splash = TestSupport.follow(Robolectric.buildActivity(LockScreenActivity.class).setup().get());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        reg = TestSupport.follow(splash);
    }

    /** Opens the payment page from registration, finishes it on the given page and hands its result back. */
    private Intent pay(String finishedUrl) {
        reg.findViewById(R.id.online_code).performClick();
        ShadowActivity.IntentForResult started = shadowOf(reg).getNextStartedActivityForResult();
        assertEquals(PaymentGateway.class.getName(), started.intent.getComponent().getClassName());
        assertEquals(RegisterActivity.REQUEST_CODE, started.requestCode);

        PaymentGateway gateway = Robolectric.buildActivity(PaymentGateway.class, started.intent).setup().get();
        WebView web = gateway.findViewById(R.id.paymetWebview);
        assertEquals(PAGES + "getCodeOnlineView", shadowOf(web).getLastLoadedUrl());
        shadowOf(web).getWebViewClient().onPageFinished(web, finishedUrl);

        assertTrue(gateway.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(gateway).getResultCode());
        Intent result = shadowOf(gateway).getResultIntent();
        shadowOf(reg).receiveResult(started.intent, Activity.RESULT_OK, result);
        return result;
    }

    @Test
    public void paidCodeIsFilledIn() {
        Intent result = pay(PAGES + "response_success?KEY-7781");
        assertEquals("success", result.getStringExtra("response"));
        assertEquals("KEY-7781", result.getStringExtra("key"));
        assertEquals("KEY-7781", ((EditText) reg.findViewById(R.id.Registration_code)).getText().toString());
        assertEquals(reg.getString(R.string.paymentsuccess), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void failedOrCancelledPaymentIsReported() {
        assertEquals("failure", pay(PAGES + "response_failure").getStringExtra("response"));
        assertEquals(reg.getString(R.string.paymentfailed), ShadowToast.getTextOfLatestToast());
        assertEquals("cancel", pay(PAGES + "paymentcancel").getStringExtra("response"));
        assertEquals(reg.getString(R.string.paymentcancelled), ShadowToast.getTextOfLatestToast());
        assertEquals("", ((EditText) reg.findViewById(R.id.Registration_code)).getText().toString());
    }
}
