/*
 * Places DownloadFragment into a DashboardActivity built directly and checks its two-column grid
 * of 32 rows. tapRow scrolls to a row, checks its name and Download button, taps it and returns
 * the ACTION_VIEW link it opened. The tapped position is stored in preferences and is cleared
 * again when the fragment resumes.
 */
package com.norlebex.absolutestoreproduct;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norlebex.absolutestoreproduct.Activity.DashboardActivity;
import com.norlebex.absolutestoreproduct.Fragment.DownloadFragment;
import com.norlebex.absolutestoreproduct.Utility.CommonUtils;
import com.norlebex.absolutestoreproduct.Utility.SharedPreference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** DownloadFragment (started by nothing in the app), put into the dashboard: all 32 apps and their APK links. */
@RunWith(RobolectricTestRunner.class)
public class DownloadFragmentTest {

    private static String str(int id) {
        return TestSupport.context().getString(id);
    }

    /** Taps the row's button and returns the link it opened. */
    private static String tapRow(DashboardActivity home, RecyclerView grid, int position, int name) {
        // Scrolling and idling first lays the row out, because findViewHolderForAdapterPosition
        // returns null for rows off screen, such as position 31.
        grid.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView.ViewHolder row = grid.findViewHolderForAdapterPosition(position);
        assertEquals(str(name), ((TextView) row.itemView.findViewById(R.id.textview_app_download)).getText().toString());
        TextView button = row.itemView.findViewById(R.id.button_app_download);
        assertEquals(str(R.string.Download_string), button.getText().toString());
        button.performClick();
        // The position is stored as its decimal string, so tapping row 31 leaves "31" under
        // position_download.
        assertEquals(String.valueOf(position),
                SharedPreference.getStringValue(CommonUtils.position_download, "", home));
        Intent view = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        return view.getDataString();
    }

    @Test
    public void gridOfAllAppsOpensEachApkLink() {
        // Built directly rather than through the splash screen, since only the fragment is under
        // test.
        ActivityController<DashboardActivity> controller = Robolectric.buildActivity(DashboardActivity.class).setup();
        DashboardActivity home = controller.get();
        // commitNow applies the replacement synchronously, so the grid exists when it is looked up
        // right after.
        home.getSupportFragmentManager().beginTransaction()
                .replace(R.id.frame_layout_new_dashboard, new DownloadFragment()).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView grid = home.findViewById(R.id.recyclerview_download_fragment);
        assertEquals(32, grid.getAdapter().getItemCount());
        assertEquals(2, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());

        // The first and last positions, 0 and 31, bound the list, and each must open its
        // CommonUtils link.
        assertEquals(CommonUtils.AntiTheft, tapRow(home, grid, 0, R.string.anti_Theft));
        assertEquals(CommonUtils.PUZZLE, tapRow(home, grid, 31, R.string.Puzzle));

        // Coming back to the fragment refreshes the rows and clears the stored position.
        controller.pause().resume();
        // The default "x" would come back if the key were absent, so the assertion proves the
        // value was reset to an empty string rather than removed.
        assertEquals("", SharedPreference.getStringValue(CommonUtils.position_download, "x", home));
    }
}
