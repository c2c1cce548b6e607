/*
 * Robolectric tests of the dashboard's app cards, reached the way a logged-in user reaches them:
 * splash screen, two-second wait, then the dashboard. cardButton turns the home ViewPager to a
 * page, taps a category card and returns one app row's button, and tap clicks it and returns the
 * Intent the dashboard started, or null. Installation is simulated through the shadow
 * PackageManager, which decides whether a card reads View or Open, and the is_free preference
 * decides which categories a trial may use.
 */
package com.norlebex.absolutestoreproduct;

import static android.os.Looper.getMainLooper;
import static com.norlebex.absolutestoreproduct.Utility.CommonUtils.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.norlebex.absolutestoreproduct.Activity.AllAppDownloadActivity;
import com.norlebex.absolutestoreproduct.Activity.ClassAppDownloadActivity;
import com.norlebex.absolutestoreproduct.Activity.EntertainmentAppDownloadActivity;
import com.norlebex.absolutestoreproduct.Activity.HealthAppDownloadActivity;
import com.norlebex.absolutestoreproduct.Activity.NewAllAppDownloadActivity;
import com.norlebex.absolutestoreproduct.Activity.NewsAppDownloadActivity;
import com.norlebex.absolutestoreproduct.Activity.SplashScreenActivity;
import com.norlebex.absolutestoreproduct.Utility.SharedPreference;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** App cards of the home list (View / Open, trial gate) and the Tools/Games download screen. */
@RunWith(RobolectricTestRunner.class)
public class AppCardTest {
    /**
     * Context used for preferences, strings and the shadow PackageManager; SharedPreference always
     * opens the same private file, so the activities read what is written here.
     */
    private final Context ctx = TestSupport.context();
    private Activity dashboard;

    @Before
    public void setUp() {
        TestSupport.startServer();
        // Stored before any activity starts, so the splash screen routes to the dashboard rather
        // than to registration.
        SharedPreference.setStringValue(USER_LOGGEDIN, "LoggedIN", ctx);
    }

    private void openDashboard() {
        // setup() drives the splash to resumed, which posts its two-second delayed task.
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        // Advancing the main looper by exactly the splash delay runs that task, which starts the
        // dashboard and finishes the splash.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
        dashboard = TestSupport.follow(splash);
        // Idling once more lets work the dashboard posted while starting run before any of its
        // views is looked up.
        shadowOf(getMainLooper()).idle();
    }

    /** Marks a package installed, with a launcher activity. */
    private void install(String pkg) {
        // Registers the package with an ApplicationInfo so that package lookups by name find it.
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        shadowOf(ctx.getPackageManager()).installPackage(info);
        // A MAIN filter in the launcher category on pkg.Main makes the package's launch intent
        // resolve to that activity, which the Open assertions compare against.
        ComponentName main = new ComponentName(pkg, pkg + ".Main");
        shadowOf(ctx.getPackageManager()).addActivityIfNotPresent(main);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(ctx.getPackageManager()).addIntentFilterForActivity(main, filter);
    }

    /** Selects a category card (0: keep the starting Security list) and returns an app card's button. */
    private TextView cardButton(int page, int card, int position) {
        ((ViewPager) dashboard.findViewById(R.id.fragment_home_viewpager)).setCurrentItem(page, false);
        shadowOf(getMainLooper()).idle();
        if (card != 0) {
            dashboard.findViewById(card).performClick();
        }
        // Waiting half a second lets the list rebuild after the card tap; every category is read
        // from a RecyclerView with the id security_recyclerview, so one lookup serves all pages
        // and cards.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(500));
        RecyclerView list = dashboard.findViewById(R.id.security_recyclerview);
        // findViewHolderForAdapterPosition returns null for a row that is not laid out, so the
        // positions asked for here must be on screen.
        return list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.security_tools_button);
    }

    private Intent tap(TextView button) {
        button.performClick();
        shadowOf(getMainLooper()).idle();
        // getNextStartedActivity removes and returns the oldest started Intent not yet read, or
        // null when the tap started nothing, which the trial test relies on.
        return shadowOf(dashboard).getNextStartedActivity();
    }

    @Test
    public void viewOpensTheCategoryDownloadScreenWithTheAppExtras() {
        openDashboard();
        // {page, card (0: the starting Security list), Name, Dis, gifImage}; all at position 1.
        int[][] rows = {
                {0, 0, R.string.remote_security, R.string.remote_security_string, R.drawable.remote_security_icon},
                {0, R.id.cardview_tools, R.string.Contacts_and_SMS_Backup, R.string.contact_sms_backup_string,
                        R.drawable.contact_sms_backup_icon},
                {1, R.id.cardview_news, R.string.LiveNewsApp, R.string.LiveNewsDescription, R.drawable.live_news_icon},
                {1, R.id.cardview_entertainment, R.string.VideoDownloader, R.string.youtube_string,
                        R.drawable.video_downloader},
                {2, R.id.cardview_health, R.string.Relax_Sounds, R.string.Relax_Sounds, R.drawable.relax_sound_icon},
                {2, R.id.cardview_education, R.string.Class_2, R.string.class_two, R.drawable.class_2},
                {3, R.id.cardview_game, R.string.Snake, R.string.Snake, R.drawable.snake_game}};
        // {screen, App, Url, className} of the same rows.
        Object[][] targets = {
                {NewAllAppDownloadActivity.class, RemoteSecurity_pkg, REMOTESECURITY, RemoteSecurity_class},
                {AllAppDownloadActivity.class, ContactSmsBackup_pkg, CONTACTSMS, ContactSmsBackup_class},
                {NewsAppDownloadActivity.class, LiveNews_pkg, LIVENEWS, LiveNews_class},
                {EntertainmentAppDownloadActivity.class, VideoDownloader_pkg, VideoDownloader, VideoDownloader_class},
                {HealthAppDownloadActivity.class, RelaxSound_pkg, RELAXSOUND, RelaxSound_class},
                {ClassAppDownloadActivity.class, Class2_pkg, CLASS2, Class2_class},
                {AllAppDownloadActivity.class, Snake_pkg, SNAKE, Snake_class}};
        // Each row is read at position 1, so every case checks the second app of its list, and
        // cards on the same page are tapped in turn.
        for (int i = 0; i < rows.length; i++) {
            TextView button = cardButton(rows[i][0], rows[i][1], 1);
            assertEquals(ctx.getString(R.string.View), button.getText().toString());
            Intent next = tap(button);
            // Only the class name is compared, so the check holds whatever package the component
            // is built with.
            assertEquals(((Class<?>) targets[i][0]).getName(), next.getComponent().getClassName());
            // Name, Dis and gifImage travel as resource ids rather than resolved text, so they are
            // compared with the R values in rows.
            assertEquals(rows[i][2], next.getIntExtra("Name", 0));
            assertEquals(rows[i][3], next.getIntExtra("Dis", 0));
            assertEquals(targets[i][1], next.getStringExtra("App"));
            assertEquals(targets[i][2], next.getStringExtra("Url"));
            assertEquals(targets[i][3], next.getStringExtra("className"));
            assertEquals(rows[i][4], next.getIntExtra("gifImage", 0));
            // The tapped adapter position is forwarded as an int extra; the -1 default tells a
            // missing extra apart from a real position.
            assertEquals(1, next.getIntExtra("position", -1));
        }
    }

    @Test
    public void installedAppsReadOpenAndATapOpensThem() {
        // Device id and language are stored before the dashboard opens, because the security app's
        // Open tap copies them into its Intent as imei and lang.
        SharedPreference.setStringValue(IMEI, "359881030314356", ctx);
        SharedPreference.setStringValue(LANGUAGE, "en", ctx);
        // Each installed package turns its card's button from View to Open; all three are checked
        // at position 0 of their lists.
        install(AntiTheft_pkg);
        install(HiddenCamera_pkg);
        install(AbsoluteNews_pkg);
        openDashboard();

        // Security apps have a class: ACTION_SEND to it with the device id and language.
        TextView button = cardButton(0, 0, 0);
        assertEquals(ctx.getString(R.string.Open_string), button.getText().toString());
        Intent sent = tap(button);
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals(new ComponentName(AntiTheft_pkg, AntiTheft_class), sent.getComponent());
        assertEquals("359881030314356", sent.getStringExtra("imei"));
        assertEquals("en", sent.getStringExtra("lang"));

        // Tools and News apps have none: their launch intent.
        Object[][] launched = {{0, R.id.cardview_tools, HiddenCamera_pkg}, {1, R.id.cardview_news, AbsoluteNews_pkg}};
        // Each entry is {page, card, package}; the expected component is pkg.Main, the activity
        // that install() registered with the launcher filter.
        for (Object[] app : launched) {
            button = cardButton((int) app[0], (int) app[1], 0);
            assertEquals(ctx.getString(R.string.Open_string), button.getText().toString());
            assertEquals(new ComponentName((String) app[2], app[2] + ".Main"), tap(button).getComponent());
        }
    }

    @Test
    public void trialVersionBlocksAllButSecurityAndTools() {
        install(AbsoluteNews_pkg);
        openDashboard();
        // A trial still running (the stand-in refuses every trial check, so it is stored after the start).
        SharedPreference.setStringValue("is_free", "YES", ctx);

        // Security and Tools are not gated: with the trial flag set, their View still starts a
        // download screen.
        assertEquals(NewAllAppDownloadActivity.class.getName(), tap(cardButton(0, 0, 1)).getComponent().getClassName());
        assertEquals(AllAppDownloadActivity.class.getName(),
                tap(cardButton(0, R.id.cardview_tools, 1)).getComponent().getClassName());

        // {page, card, position}: News "Open" (installed), then "View" of News, Entertainment, Health, Education, Games.
        int[][] gated = {{1, R.id.cardview_news, 0}, {1, R.id.cardview_news, 1}, {1, R.id.cardview_entertainment, 0},
                {2, R.id.cardview_health, 0}, {2, R.id.cardview_education, 0}, {3, R.id.cardview_game, 0}};
        // Each gated tap must start nothing and show the trial message, whether the button reads
        // Open or View.
        for (int[] g : gated) {
            TextView button = cardButton(g[0], g[1], g[2]);
            // Reset before the tap so that the toast read afterwards can only come from this tap,
            // not from an earlier row.
            ShadowToast.reset();
            assertNull(tap(button));
            assertEquals("This is a trial version.", ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void toolsDownloadScreenShowsTheAppAndViewsOrOpensIt() {
        openDashboard();
        // The Tools card's View of its first app starts the screen.
        Intent started = tap(cardButton(0, R.id.cardview_tools, 0));
        // The Intent the dashboard built is handed to the screen unchanged, so the screen is
        // tested with the extras a real tap supplies.
        ActivityController<AllAppDownloadActivity> controller =
                Robolectric.buildActivity(AllAppDownloadActivity.class, started).setup();
        AllAppDownloadActivity screen = controller.get();
        assertEquals(ctx.getString(R.string.secret_camera),
                ((TextView) screen.findViewById(R.id.Security_Title)).getText().toString());
        assertEquals(ctx.getString(R.string.secret_cam),
                ((TextView) screen.findViewById(R.id.textview_discription)).getText().toString());
        // The drawable is identified through the shadow's record of the resource id it was created
        // from.
        assertEquals(R.drawable.secret_camera_icon,
                shadowOf(((ImageView) screen.findViewById(R.id.gif_image)).getDrawable()).getCreatedFromResId());
        TextView button = screen.findViewById(R.id.Application_install_button);
        assertEquals(ctx.getString(R.string.View), button.getText().toString());
        // The app is not installed yet, so the button reads View and opens the app's SECRETCAM
        // link with ACTION_VIEW.
        button.performClick();
        Intent view = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(Uri.parse(SECRETCAM), view.getData());

        // Installed meanwhile: back on the screen it reads Open and launches the app.
        install(HiddenCamera_pkg);
        // Pausing and resuming drives the screen's onResume, after which the same button object
        // reads Open, so the install state is re-read on resume.
        controller.pause().resume();
        assertEquals(ctx.getString(R.string.Open_string), button.getText().toString());
        button.performClick();
        assertEquals(new ComponentName(HiddenCamera_pkg, HiddenCamera_pkg + ".Main"),
                shadowOf(screen).getNextStartedActivity().getComponent());
    }
}
