package com.obrirel.apps.caldelin.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.RadioButton;

import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.obrirel.apps.caldelin.R;
import com.obrirel.apps.caldelin._settings.AppUrlSettings;
import com.obrirel.apps.caldelin.ui.activities.HiddenSettingsActivity;
import com.obrirel.apps.caldelin.ui.activities.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** Each from the start: the News, Shows, Live and Local tabs, More and the hidden settings. */
@RunWith(RobolectricTestRunner.class)
public class TabJobsTest extends OnStandInFeed {

    /** Selects a bottom tab and waits until its feed fills a list. */
    private static MainActivity openTab(int tabId, int destinationId) {
        MainActivity main = AppStart.launchToMain(server);
        ((BottomNavigationView) main.findViewById(R.id.bottom_navigation)).setSelectedItemId(tabId);
        // Both conditions are needed. Waiting on the destination alone could pass before the feed
        // fills, and waiting on list items alone could pass on the News list. The resource entry
        // name, such as showsGridFragment, labels the wait.
        AppStart.waitUntil("tab " + main.getResources().getResourceEntryName(destinationId),
                () -> AppStart.currentDestination(main) == destinationId && AppStart.mostListItems(main.getWindow().getDecorView()) > 0);
        return main;
    }

    @Test
    public void newsTabShowsTheFrontDoorComponentsAndItsSubTabs() {
        MainActivity main = AppStart.launchToMain(server);
        View root = main.getWindow().getDecorView();
        // News is the start destination, so no tab is selected; the test only waits for the front
        // door to fill.
        AppStart.waitUntil("front door components", () -> AppStart.mostListItems(root) > 0);
        assertEquals(R.id.newsFragment, AppStart.currentDestination(main));
        ViewPager2 subTabs = main.findViewById(R.id.viewPager);
        // More than one page in the view pager means the sub-tabs were built.
        assertTrue(subTabs.getAdapter().getItemCount() > 1);
        // The front door request must hit /app/v4 with setDma in its query.
        assertTrue(server.requests().stream().anyMatch(r -> r.startsWith("/app/v4?") && r.contains("setDma=")));
    }

    @Test
    public void showsTabShowsTheShowsGrid() {
        openTab(R.id.nav_shows, R.id.showsGridFragment);
        assertTrue(server.requests().stream().anyMatch(r -> r.contains("/shows-door/")));
    }

    @Test
    public void liveTabShowsTheProgrammeGuide() {
        MainActivity main = openTab(R.id.nav_live, R.id.liveFragment);
        // The programme guide view must be visible, not just present in the layout.
        assertEquals(View.VISIBLE, main.findViewById(R.id.epgView).getVisibility());
        assertTrue(server.requests().stream().anyMatch(r -> r.contains("/live-door-epg/")));
    }

    @Test
    public void localTabShowsTheMarkets() {
        openTab(R.id.nav_local, R.id.LocalGridFragment);
        assertTrue(server.requests().stream().anyMatch(r -> r.contains("/local-door-caldelin-app/")));
    }

    @Test
    public void moreLeadsToTheHiddenSettingsWhichChangeTheEnvironment() {
        MainActivity main = AppStart.launchToMain(server);
        // The click on rightButton must bring up More, whose list is rv_more_about.
        main.findViewById(R.id.rightButton).performClick();
        View[] version = new View[1];
        AppStart.waitUntil("More's version row", () -> {
            RecyclerView rows = main.findViewById(R.id.rv_more_about);
            // The version row is the list's last item. findViewByPosition returns null until that
            // row is laid out, so the wait retries. The one-element array carries the view out of
            // the lambda, which can only capture effectively final locals.
            return rows != null && (version[0] = rows.getLayoutManager().findViewByPosition(rows.getAdapter().getItemCount() - 1)) != null;
        });
        // Three clicks followed by a long press is the gesture that must start
        // HiddenSettingsActivity.
        for (int i = 0; i < 3; i++) version[0].performClick();
        version[0].performLongClick();
        Intent hidden = shadowOf(main).getNextStartedActivity();
        assertEquals(HiddenSettingsActivity.class.getName(), hidden.getComponent().getClassName());

        ActivityController<HiddenSettingsActivity> settings = Robolectric.buildActivity(HiddenSettingsActivity.class, hidden).setup();
        assertTrue(((RadioButton) settings.get().findViewById(R.id.rbCustom)).isChecked());
        assertEquals(server.baseUrl(), AppUrlSettings.INSTANCE.getDomain());
        ((RadioButton) settings.get().findViewById(R.id.rbQA)).performClick();
        // The domain and the DOMAIN_ENV_KEY preference are read only after pause and stop, so the
        // test holds whether the choice is applied on the click or as the screen goes away.
        settings.pause().stop();
        assertEquals("https://qa-fly.caldelin.com", AppUrlSettings.INSTANCE.getDomain());
        assertEquals("qa", PreferenceManager.getDefaultSharedPreferences(main).getString("DOMAIN_ENV_KEY", null));
    }
}
