/*
 * Drives the dashboard's profile tab under Robolectric while a local API server answers the
 * fetches, with preferences seeded and read through SharedPreference. Each test marks the session
 * logged in, opens the tab through openProfile, then checks the text fields against either seeded
 * cached values or the server's answer, and checks what gets written back to preferences. Pull to
 * refresh is simulated with real touch events, and then the refresh listener is called directly.
 * The photo test registers the nested Gallery provider so that the picked content URI resolves to
 * a real PNG file on disk.
 */
package com.norlebex.absolutestoreproduct;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.norlebex.absolutestoreproduct.Activity.DashboardActivity;
import com.norlebex.absolutestoreproduct.Utility.CommonUtils;
import com.norlebex.absolutestoreproduct.Utility.SharedPreference;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;

/** Profile: the dashboard's nv_message tab, cached or fetched details, pull to refresh, photo pick. */
@RunWith(RobolectricTestRunner.class)
public class ProfileFragmentTest {

    @Before
    public void setUp() {
        // The server is started before every test because the refresh and fetch tests read from
        // it; the login flag is seeded before any activity is built, so the dashboard starts in
        // the logged-in state the tests expect.
        TestSupport.startServer();
        put(CommonUtils.USER_LOGGEDIN, "LoggedIN");
    }

    private static void put(String key, String value) {
        SharedPreference.setStringValue(key, value, TestSupport.context());
    }

    /**
     * A missing key reads as "", which lets unknownCodeShowsServerMessage assert that nothing was
     * stored.
     */
    private static String get(String key) {
        return SharedPreference.getStringValue(key, "", TestSupport.context());
    }

    private DashboardActivity openProfile() {
        // setup() takes the activity through create, start and resume; the click switches to the
        // profile tab, and idling runs the work that was posted to the main looper so the tab's
        // views exist before any lookup.
        DashboardActivity dashboard = Robolectric.buildActivity(DashboardActivity.class).setup().get();
        dashboard.findViewById(R.id.nv_message).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return dashboard;
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** A finger pulling the list down, as the user does. */
    private static void pullDown(View v) {
        // All four events share one down time t and are spaced 50 ms apart (t, t+50, t+100,
        // t+150), so they read as a single gesture.
        long t = SystemClock.uptimeMillis();
        float x = v.getWidth() / 2f;
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        // The finger goes down at y 10, moves to 60 and then to 400, and lifts at 400: a 390 px
        // drag down the centre column, which is far enough for the layout to begin refreshing.
        float[] ys = {10, 60, 400, 400};
        for (int i = 0; i < actions.length; i++) {
            MotionEvent e = MotionEvent.obtain(t, t + i * 50, actions[i], x, ys[i], 0);
            // Each event is recycled right after dispatch, because MotionEvent.obtain takes it
            // from a shared pool.
            v.dispatchTouchEvent(e);
            e.recycle();
        }
    }

    @Test
    public void cachedProfileShowsWithoutFetchAndPullRefetches() throws Exception {
        put(CommonUtils.CODE, "DEMO-1001");
        put(CommonUtils.FULLNAME, "Cached Name");
        put(CommonUtils.ASSIGNED_MOBILE, "9111111111");
        put(CommonUtils.MOBILE_ALT, "9222222222");
        put(CommonUtils.EMAIL, "cached@example.com");
        DashboardActivity d = openProfile();
        assertEquals("Cached Name", text(d, R.id.edt_profile_name));
        assertEquals("9111111111", text(d, R.id.edt_profile_number));
        assertEquals("9222222222", text(d, R.id.edt_profile_alternate_number));
        assertEquals("cached@example.com", text(d, R.id.edt_profile_email));
        assertEquals("DEMO-1001", text(d, R.id.edt_profile_code));

        SwipeRefreshLayout swipe = d.findViewById(R.id.swipeToRefresh);
        pullDown(swipe);
        assertTrue(swipe.isRefreshing());
        // The spinner calls the listener when its animation ends, which Robolectric does not draw.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
        // idleUntil keeps draining the looper for up to 20 s while the fetch runs on another
        // thread; the spinner going off marks that the refetch finished.
        TestSupport.idleUntil(() -> !swipe.isRefreshing());
        // The cached "Cached Name" has been replaced by the server's record, both on screen and in
        // the stored mobile number.
        assertEquals("Asha Test", text(d, R.id.edt_profile_name));
        assertEquals("9000000001", get(CommonUtils.ASSIGNED_MOBILE));
    }

    @Test
    public void profileIsFetchedWhenNotCached() {
        // Only the code is seeded, so the fields start empty and the fragment has to fetch; the
        // wait below ends once the name field is filled.
        put(CommonUtils.CODE, "DEMO-1001");
        DashboardActivity d = openProfile();
        TestSupport.idleUntil(() -> !text(d, R.id.edt_profile_name).isEmpty());
        assertEquals("Asha Test", text(d, R.id.edt_profile_name));
        assertEquals("9000000001", text(d, R.id.edt_profile_number));
        assertEquals("9000000011", text(d, R.id.edt_profile_alternate_number));
        assertEquals("asha.test@example.com", text(d, R.id.edt_profile_email));
        assertEquals("DEMO-1001", text(d, R.id.edt_profile_code));
        // The fetched values are also cached to preferences, which is what lets
        // cachedProfileShowsWithoutFetchAndPullRefetches skip the fetch.
        assertEquals("Asha Test", get(CommonUtils.FULLNAME));
        assertEquals("9000000001", get(CommonUtils.ASSIGNED_MOBILE));
        assertEquals("9000000011", get(CommonUtils.MOBILE_ALT));
        assertEquals("asha.test@example.com", get(CommonUtils.EMAIL));
        // toolbar_title is a static field of DashboardActivity, so it is read without going
        // through the instance.
        assertEquals(d.getString(R.string.Hello) + " Asha Test", DashboardActivity.toolbar_title.getText().toString());
    }

    @Test
    public void unknownCodeShowsServerMessage() {
        put(CommonUtils.CODE, "NO-SUCH-CODE");
        openProfile();
        // The wait ends on any toast, and the next line checks that the toast carries the server's
        // own message.
        TestSupport.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("No customer found for this code.", ShadowToast.getTextOfLatestToast());
        // A failed lookup stores nothing, so the key still reads as the "" default.
        assertEquals("", get(CommonUtils.ASSIGNED_MOBILE));
    }

    @Test
    public void pickedPhotoPathIsStored() throws Exception {
        put(CommonUtils.ASSIGNED_MOBILE, "9111111111");
        File png = new File(TestSupport.context().getCacheDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // A 4×4 PNG is written to the cache directory so that the path handed back by Gallery
            // names an actual decodable image.
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The path is set before the provider is registered, because query reads this static
        // field.
        Gallery.path = png.getAbsolutePath();
        // The authority passed here must match the host of the URI that is returned in the pick
        // result below.
        Robolectric.setupContentProvider(Gallery.class, "t_set.gallery");

        DashboardActivity d = openProfile();
        d.findViewById(R.id.imageview_logo).performClick();
        // The logo click is expected to have started a pick for result, aimed at the external
        // images collection.
        ShadowActivity.IntentForResult pick = shadowOf(d).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, pick.intent.getData());

        // Delivering RESULT_OK with a content URI under the Gallery authority makes the activity's
        // result handling query that URI for the DATA column.
        shadowOf(d).receiveResult(pick.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://t_set.gallery/images/1")));
        shadowOf(Looper.getMainLooper()).idle();
        // The stored profile image is the file path taken from the provider's cursor, not the
        // content URI.
        assertEquals(png.getAbsolutePath(), get(CommonUtils.PROFILE_IMAGE));
    }

    /** The gallery's side: answers the DATA column for a picked image. */
    public static class Gallery extends ContentProvider {
        /**
         * Static, because Robolectric creates the provider instance itself, so the test can only
         * hand it the path through shared state.
         */
        static String path;

        @Override public boolean onCreate() { return true; }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // The URI, projection and selection are all ignored; each query returns one row with a
            // single DATA column that holds path.
            MatrixCursor cursor = new MatrixCursor(new String[] {MediaStore.Images.Media.DATA});
            cursor.addRow(new Object[] {path});
            return cursor;
        }

        /**
         * Only query matters to the test; the other overrides return fixed, inert values.
         */
        @Override public String getType(Uri uri) { return "image/png"; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }
}
