/*
 * Drives each category's download screen the way a user reaches it: a dashboard is built, one app
 * card is bound and its button tapped, and the screen named in the started intent is built from
 * that same intent. Downloads go to the server that TestSupport.startServer brings up before every
 * test; one test swaps it for a server that answers HTTP 500 and restores it afterwards. setUp
 * resets the external-storage root and the FileProvider root cache, so this test's Download folder
 * maps to content URIs. Assertions read the button text, the progress row, toasts and the install
 * or open intents the screen starts.
 */
package com.norlebex.absolutestoreproduct;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.norlebex.absolutestoreproduct.Activity.ClassAppDownloadActivity;
import com.norlebex.absolutestoreproduct.Activity.DashboardActivity;
import com.norlebex.absolutestoreproduct.Activity.EntertainmentAppDownloadActivity;
import com.norlebex.absolutestoreproduct.Activity.HealthAppDownloadActivity;
import com.norlebex.absolutestoreproduct.Activity.NewAllAppDownloadActivity;
import com.norlebex.absolutestoreproduct.Activity.NewsAppDownloadActivity;
import com.norlebex.absolutestoreproduct.Adapter.SecurityRecyclerAdapter;
import com.norlebex.absolutestoreproduct.Utility.CommonUtils;
import com.norlebex.absolutestoreproduct.Utility.SharedPreference;
import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.net.URI;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import apistub.ApiServer;

/** The download screens, opened from an app card: download with progress, install, open, failure. */
@RunWith(RobolectricTestRunner.class)
public class DownloadScreensTest {

    private DashboardActivity home;

    @Before
    public void setUp() throws Exception {
        // Started first, so the dashboard built below can reach the server as soon as it is
        // created.
        TestSupport.startServer();
        // As on a device, the public Download folder lies in external storage, the file provider's external-path
        // root; the provider keeps its roots for the life of the process, and each test has its own folders.
        ShadowEnvironment.setExternalStorageDirectory(
                Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getParentFile().toPath());
        // The static root cache of FileProvider is reached by reflection and emptied, so the next
        // URI lookup builds its roots again from the external-storage directory set just above.
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        // The dashboard is the context for every card adapter and the activity whose shadow
        // records which download screen a card starts.
        home = Robolectric.buildActivity(DashboardActivity.class).setup().get();
    }

    /**
     * Resolves a string resource through the test context, so expected texts follow the app's
     * resources and not literals.
     */
    private static String str(int id) {
        return TestSupport.context().getString(id);
    }

    /** Taps "View" on the card of the given category and row, and builds the download screen it starts. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private ActivityController<Activity> openCard(int flag, int position) throws Exception {
        // flag selects the category list (0 to 5 in these tests) and position the row within it;
        // raw types let the holder be bound without knowing the adapter's holder class.
        RecyclerView.Adapter cards = new SecurityRecyclerAdapter(home, flag);
        // A bare FrameLayout parent and view type 0 are enough to inflate one card.
        RecyclerView.ViewHolder card = cards.onCreateViewHolder(new FrameLayout(home), 0);
        cards.onBindViewHolder(card, position);
        card.itemView.findViewById(R.id.security_tools_button).performClick();
        // The shadow hands back the intent the card's click started; it is consumed, so each card
        // is read once.
        Intent next = shadowOf(home).getNextStartedActivity();
        // The screen class is loaded by the name in the intent's component, so one helper serves
        // every category's activity.
        Class<Activity> type = (Class<Activity>) Class.forName(next.getComponent().getClassName());
        // Built with the started intent so the screen sees the extras the card put in it.
        return Robolectric.buildActivity(type, next).setup();
    }

    /** The installer is asked to open the downloaded APK itself, through the app's file provider. */
    private static void assertInstallsApk(Activity screen, File apk) {
        // Consumes the next started intent, so a second call checks a second install request and
        // not the same one again.
        Intent install = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        Uri uri = install.getData();
        // Only a content URI under the app's provider authority passes; a plain file URI fails
        // here.
        assertEquals("content://com.norlebex.absolutestoreproduct.provider", uri.getScheme() + "://" + uri.getAuthority());
        // The path must end with the APK's folder and file name, for example "/Absolute News
        // APK/Absolute News.apk"; the decoded path is passed as the failure message.
        assertTrue(uri.getPath(), uri.getPath().endsWith("/" + apk.getParentFile().getName() + "/" + apk.getName()));
    }

    @Test
    public void downloadShowsProgressThenInstallsTheApk() throws Exception {
        // Category 2, row 0 opens the news screen, checked by type below.
        ActivityController<Activity> controller = openCard(2, 0);
        Activity news = controller.get();
        assertTrue(news instanceof NewsAppDownloadActivity);
        TextView button = news.findViewById(R.id.Application_install_button);
        TextView speed = news.findViewById(R.id.download_speed);
        View progress = news.findViewById(R.id.progress_ll);
        assertEquals(str(R.string.Download_string), button.getText().toString());
        assertEquals(View.GONE, progress.getVisibility());

        // The click starts the download: the progress row shows, the button is disabled so it
        // can't be tapped twice, and a toast confirms.
        button.performClick();
        assertEquals(View.VISIBLE, progress.getVisibility());
        assertFalse(button.isEnabled());
        assertEquals(str(R.string.Downloadingstarted), ShadowToast.getTextOfLatestToast());
        List<String> shown = new ArrayList<>();
        // Every speed text seen while the condition is checked is recorded, so the test can show a
        // percentage appeared before "finished".
        TestSupport.idleUntil(() -> {
            shown.add(speed.getText().toString());
            return str(R.string.finished100).equals(speed.getText().toString());
        });
        // At least one sample must look like "Downloading.. 42 %"; the recorded list is the
        // failure message.
        assertTrue(shown.toString(), shown.stream().anyMatch(s -> s.matches("Downloading\\.\\. \\d+ %")));
        assertEquals(str(R.string.install), button.getText().toString());
        // The finished APK lies in its own folder under the public Download directory and must be
        // a non-empty file.
        File apk = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS),
                "Absolute News APK/Absolute News.apk");
        assertTrue(apk.isFile() && apk.length() > 0);
        assertInstallsApk(news, apk);

        // Back from the installer: the downloaded file keeps "Install", and a tap installs it again.
        controller.pause().resume();
        // Resuming re-reads the screen's state; because the APK file exists, the button keeps
        // "Install" rather than going back to "Download".
        assertEquals(str(R.string.install), button.getText().toString());
        button.performClick();
        assertInstallsApk(news, apk);
    }

    @Test
    public void leavingAndReturningDuringADownloadLetsItFinish() throws Exception {
        // Category 3, row 1 is the entertainment screen whose APK is checked at the end.
        ActivityController<Activity> controller = openCard(3, 1);
        Activity entertainment = controller.get();
        TextView button = entertainment.findViewById(R.id.Application_install_button);
        TextView speed = entertainment.findViewById(R.id.download_speed);
        button.performClick();
        // Pausing and resuming mid-download must not reset the screen: the button stays disabled
        // and the progress row visible.
        controller.pause().resume();
        assertFalse(button.isEnabled());
        assertEquals(View.VISIBLE, entertainment.findViewById(R.id.progress_ll).getVisibility());
        // The download started before the pause still runs to "finished" and then asks to install.
        TestSupport.idleUntil(() -> str(R.string.finished100).equals(speed.getText().toString()));
        assertInstallsApk(entertainment, new File(Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_DOWNLOADS), "Absolute Entertainment APK/Video Downloader.apk"));
    }

    @Test
    public void openingAScreenLeavesTheUsersOwnDownloads() throws Exception {
        // A file the screens did not create, placed in the shared Download folder before any
        // screen opens.
        File own = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS),
                "Bike theft report.pdf");
        own.getParentFile().mkdirs();
        assertTrue(own.createNewFile());
        // Opens row 0 of all six categories, 0 to 5, and after each one the user's file must still
        // be there.
        for (int flag = 0; flag <= 5; flag++) {
            openCard(flag, 0);
            assertTrue("category " + flag, own.isFile());
        }
    }

    @Test
    public void installedAppReadsOpenAndGetsTheImei() throws Exception {
        // The IMEI is stored in shared preferences before the screen opens, so the screen can read
        // it when it starts the app.
        SharedPreference.setStringValue(CommonUtils.IMEI, "356938035643809", home);
        ActivityController<Activity> controller = openCard(0, 0);
        Activity security = controller.get();
        assertTrue(security instanceof NewAllAppDownloadActivity);
        PackageInfo antiTheft = new PackageInfo();
        antiTheft.packageName = CommonUtils.AntiTheft_pkg;
        // The package is installed only after the screen was created, so the screen sees it only
        // once it checks again on resume.
        shadowOf(home.getPackageManager()).installPackage(antiTheft);

        // On resume the screen finds the installed package and shows "Open" instead of "Download".
        controller.pause().resume();
        TextView button = security.findViewById(R.id.Application_install_button);
        assertEquals(str(R.string.Open_string), button.getText().toString());
        button.performClick();
        // Opening sends ACTION_SEND to the explicit package and class, with the stored IMEI as the
        // "imei" extra.
        Intent sent = shadowOf(security).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals(new ComponentName(CommonUtils.AntiTheft_pkg, CommonUtils.AntiTheft_class), sent.getComponent());
        assertEquals("356938035643809", sent.getStringExtra("imei"));
    }

    @Test
    public void httpErrorShowsTryAgainAndEachScreenAsksForItsOwnApk() throws Exception {
        // Each case is {category, row, expected screen class, APK name the server must be asked
        // for}.
        Object[][] cases = {
                {0, 4, NewAllAppDownloadActivity.class, "AppLocker"},
                {2, 1, NewsAppDownloadActivity.class, "LiveNews"},
                {3, 1, EntertainmentAppDownloadActivity.class, "VideoDownloader"},
                {4, 1, HealthAppDownloadActivity.class, "RelaxSounds"},
                {5, 11, ClassAppDownloadActivity.class, "Class12"}};
        // Synchronized because the server's handler thread appends while the test thread reads.
        List<String> asked = Collections.synchronizedList(new ArrayList<>());
        HttpServer failing = replaceServerWithHttp500(asked);
        try {
            for (Object[] c : cases) {
                Activity screen = openCard((Integer) c[0], (Integer) c[1]).get();
                assertEquals(c[2], screen.getClass());
                TextView speed = screen.findViewById(R.id.download_speed);
                screen.findViewById(R.id.Application_install_button).performClick();
                // An HTTP 500 ends the download with "try again" shown and the button enabled
                // again.
                TestSupport.idleUntil(() -> str(R.string.tryagain).equals(speed.getText().toString()));
                assertTrue("the user can try again", screen.findViewById(R.id.Application_install_button).isEnabled());
                // Only the latest request is compared, since earlier cases already appended
                // theirs.
                assertEquals("/apk/" + c[3] + ".apk", asked.get(asked.size() - 1));
            }
        } finally {
            // Stopping with a delay of 0 frees the port at once, so the usual server can bind it
            // again for later tests.
            failing.stop(0);
            TestSupport.startServer();
        }
    }

    /** Stops the server stand-in and answers every request with HTTP 500 on its port. */
    private static HttpServer replaceServerWithHttp500(List<String> asked) throws Exception {
        // The port is read from the same system property the app uses for its server address, so
        // the replacement listens where the app sends requests.
        int port = URI.create(System.getProperty("absolutestore.server")).getPort();
        // The running server is stopped first, since two servers cannot bind the same port.
        ApiServer.stop(port);
        // A backlog of 0 lets the system choose its default queue length.
        HttpServer failing = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        // The root context catches every path, and each request path is recorded before answering.
        failing.createContext("/", ex -> {
            asked.add(ex.getRequestURI().getPath());
            // A length of -1 sends the 500 status with no body.
            ex.sendResponseHeaders(500, -1);
            ex.close();
        });
        failing.start();
        return failing;
    }
}
