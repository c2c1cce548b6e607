/*
 * Checks the dashboard's home screen: the banner slider's auto-advance, the four-page category
 * pager, the app list each category card fills, and the read-more panel each card opens and
 * closes. setUp marks the user as logged in, so the splash screen leads to the dashboard once its
 * wait has passed. Every interaction drives the main looper by hand (idle, or idleFor a fixed
 * time), so timed and posted work runs in a fixed order.
 */
package com.norlebex.absolutestoreproduct;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.norlebex.absolutestoreproduct.Activity.SplashScreenActivity;
import com.norlebex.absolutestoreproduct.Utility.CommonUtils;
import com.norlebex.absolutestoreproduct.Utility.SharedPreference;
import com.smarteist.autoimageslider.SliderView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/** The home screen inside the dashboard: banner slider, category pager, app list and read-more panels. */
@RunWith(RobolectricTestRunner.class)
public class HomeFragmentTest {
    /**
     * Shared app context for resources and preferences.
     */
    private final Context ctx = TestSupport.context();
    private Activity dashboard;

    @Before
    public void setUp() {
        TestSupport.startServer();
        // The logged-in flag makes the splash screen go to the dashboard rather than to
        // registration.
        SharedPreference.setStringValue(CommonUtils.USER_LOGGEDIN, "LoggedIN", ctx);
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        // Two seconds of looper time let the splash screen's timed step start the dashboard.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
        dashboard = TestSupport.follow(splash);
        // Runs the posted work so the home fragment's views are in place before a test reads them.
        shadowOf(getMainLooper()).idle();
    }

    private void showPage(int page) {
        ((ViewPager) dashboard.findViewById(R.id.fragment_home_viewpager)).setCurrentItem(page, false);
        shadowOf(getMainLooper()).idle();
    }

    private void click(int id) {
        dashboard.findViewById(id).performClick();
        // Half a second of looper time lets posted updates from the click run before the test
        // reads views.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    private String text(int id) {
        return ((TextView) dashboard.findViewById(id)).getText().toString();
    }

    @Test
    public void bannerSliderHasThreePagesAndMovesOnEveryFourSeconds() {
        SliderView slider = dashboard.findViewById(R.id.imageSlider_home_fragment);
        // Three banner pages, with the first one shown at start.
        assertEquals(3, slider.getAdapter().getCount());
        assertEquals(0, slider.getCurrentItem());
        // After three seconds the slider has not moved; one more second, four in total, brings
        // page 1, and four seconds after that page 2.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(0, slider.getCurrentItem());
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(1, slider.getCurrentItem());
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertEquals(2, slider.getCurrentItem());
    }

    @Test
    public void eachCategoryCardPutsItsAppsInTheList() {
        // Four pager pages, with two category cards on each of pages 0 to 2 and one on page 3.
        assertEquals(4, ((ViewPager) dashboard.findViewById(R.id.fragment_home_viewpager)).getAdapter().getCount());
        RecyclerView list = dashboard.findViewById(R.id.security_recyclerview);
        // {page, card, number of apps, name of the first app}; Security is the starting list.
        int[][] cards = {
                {0, R.id.cardview_tools, 5, R.string.secret_camera},
                {0, R.id.cardview_security, 5, R.string.anti_Theft},
                {1, R.id.cardview_news, 2, R.string.absolute_news},
                {1, R.id.cardview_entertainment, 2, R.string.YouTube},
                {2, R.id.cardview_health, 2, R.string.exercisename},
                {2, R.id.cardview_education, 12, R.string.Class_1},
                {3, R.id.cardview_game, 4, R.string.BounceClassic}};
        // Before any card is tapped the list holds the five Security apps.
        assertEquals(5, list.getAdapter().getItemCount());
        // Each tap replaces the list's contents; the row count and the name in row 0 show which
        // category is loaded.
        for (int[] card : cards) {
            showPage(card[0]);
            click(card[1]);
            assertEquals(card[2], list.getAdapter().getItemCount());
            // Row 0 has a view holder only after the list was laid out during the idle in click.
            View first = list.findViewHolderForAdapterPosition(0).itemView;
            assertEquals(ctx.getString(card[3]),
                    ((TextView) first.findViewById(R.id.security_tools_name)).getText().toString());
        }
    }

    @Test
    public void readMoreOpensTheDetailPanelAndBackClosesIt() {
        // Per page: {panel, card row, name view, description view, back button}.
        int[][] views = {
                {R.id.rl_security_expand, R.id.ll_security, R.id.textview_feature_name_security_expand,
                        R.id.textview_feature_desc_security_expand, R.id.back_button_expand_security},
                {R.id.rl_news_expand, R.id.ll_news, R.id.textview_feature_name_news_expand,
                        R.id.textview_feature_desc_news_expand, R.id.back_button_expand_news},
                {R.id.rl_health_expand, R.id.ll_health, R.id.textview_feature_name_health_expand,
                        R.id.textview_feature_desc_health_expand, R.id.back_button_expand_health},
                {R.id.rl_game_expand, R.id.ll_game, R.id.textview_feature_name_game_expand,
                        R.id.textview_feature_desc_game_expand, R.id.back_button_expand_game}};
        // {page, read-more button, name, description}
        int[][] buttons = {
                {0, R.id.absolute_readmore_button_security, R.string.Security, R.string.Security_desc},
                {0, R.id.absolute_readmore_button_tools, R.string.Tools, R.string.Tools_desc},
                {1, R.id.absolute_readmore_button_news, R.string.News, R.string.demo_string},
                {1, R.id.absolute_readmore_button_entertainment, R.string.Entertainment, R.string.Entertainment_desc},
                {2, R.id.absolute_readmore_button_health, R.string.Health, R.string.Health_desc},
                {2, R.id.absolute_readmore_button_education, R.string.Education, R.string.Educatio_desc},
                {3, R.id.absolute_readmore_button_game, R.string.Game, R.string.Game_desc}};
        // b[0] is both the page to show and the index into views, because the two cards on one
        // page share one detail panel.
        for (int[] b : buttons) {
            int[] v = views[b[0]];
            showPage(b[0]);
            // The panel is hidden before each read-more tap, which also proves the back tap of the
            // previous round closed it.
            assertEquals(View.GONE, dashboard.findViewById(v[0]).getVisibility());
            click(b[1]);
            assertEquals(View.VISIBLE, dashboard.findViewById(v[0]).getVisibility());
            // While the panel is open the page's card row is hidden.
            assertEquals(View.GONE, dashboard.findViewById(v[1]).getVisibility());
            assertEquals(ctx.getString(b[2]), text(v[2]));
            assertEquals(ctx.getString(b[3]), text(v[3]));
            // Back hides the panel and shows the card row again.
            click(v[4]);
            assertEquals(View.GONE, dashboard.findViewById(v[0]).getVisibility());
            assertEquals(View.VISIBLE, dashboard.findViewById(v[1]).getVisibility());
        }
    }
}
