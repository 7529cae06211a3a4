/*
 * Checks how links reach their screens: each test launches MainActivity through AppStart against
 * the feed server from OnStandInFeed, opens a link as a tapped push, and polls the main looper
 * until a navigation destination, a shown fragment or a started activity matches. openPush shapes
 * the push the way Airship's PushMessage reads it. opens and backToNews pair a push or a back
 * press with that wait, and requests counts what the server was asked for.
 */
package com.obrirel.apps.caldelin.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.obrirel.apps.caldelin.R;
import com.obrirel.apps.caldelin.customtabs.CustomWebviewActivity;
import com.obrirel.apps.caldelin.ui.activities.MainActivity;
import com.obrirel.apps.caldelin.ui.activities.StartActivity;
import com.obrirel.apps.caldelin.ui.activities.VideoPlayActivity;
import com.obrirel.apps.caldelin.ui.fragments.weather.WeatherFragment;
import com.obrirel.apps.caldelin.ui.videoplayers.helpers.AviaStatus;
import com.urbanairship.UAirship;
import com.weather.mapsdk.WeatherStandIn;
import com.urbanairship.push.PushManager;
import com.urbanairship.push.PushMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/** Links open their screens in MainActivity (DeeplinkManager), pushes open the app at their link, magic links. */
@RunWith(RobolectricTestRunner.class)
public class DeepLinkJobsTest extends OnStandInFeed {
    private static final String WEB = "https://www.caldelin.com";

    /** The user opens a push whose action details carry the link, as Airship hands it to the app's listener. */
    private static void openPush(String link) {
        Bundle push = new Bundle();
        push.putString(PushMessage.EXTRA_ALERT, "Breaking news");
        push.putString(PushMessage.EXTRA_SEND_ID, "push-1");
        push.putString("action", "deeplink");
        // The link travels inside a JSON object under deeplink in action-details, with action set
        // to deeplink.
        push.putString("action-details", "{\"deeplink\":\"" + link + "\"}");
        PushManager pushes = UAirship.shared().getPushManager();
        // deliverPush hands the message to Airship as if it had been received, and
        // openNotification then acts as the user's tap on it.
        pushes.openNotification(pushes.deliverPush(new PushMessage(push)));
    }

    private static void opens(MainActivity main, String link, int destination) {
        openPush(link);
        // Fails with an AssertionError if the destination is not reached within the 20-second
        // limit in AppStart.waitUntil.
        AppStart.waitUntil(link, () -> AppStart.currentDestination(main) == destination);
    }

    private static void backToNews(MainActivity main) {
        main.onBackPressed();
        AppStart.waitUntil("the News tab", () -> AppStart.currentDestination(main) == R.id.newsFragment);
    }

    private static long requests(String path) {
        // Counts the server's recorded requests whose text starts with the given path.
        return server.requests().stream().filter(r -> r.startsWith(path)).count();
    }

    /**
     * Also searches child fragment managers, so a fragment shown inside another fragment is found;
     * only added fragments count.
     */
    private static boolean shows(FragmentManager fragments, Class<? extends Fragment> kind) {
        for (Fragment f : fragments.getFragments()) {
            if ((kind.isInstance(f) && f.isAdded()) || shows(f.getChildFragmentManager(), kind)) return true;
        }
        return false;
    }

    @Test
    public void settingsLinksOpenManageAlertsAndTheDefaultLocalSettings() {
        MainActivity main = AppStart.launchToMain(server);
        opens(main, WEB + "/settings/managealerts", R.id.manageNotificationsFragment);
        backToNews(main);
        opens(main, WEB + "/settings/defaultlocal", R.id.localMarketSettingsFragment);
    }

    @Test
    public void localDoorLinkOpensTheLocalTab() {
        MainActivity main = AppStart.launchToMain(server);
        opens(main, WEB + "/local-door-caldelin-app/", R.id.LocalGridFragment);
        assertEquals(R.id.nav_local, ((BottomNavigationView) main.findViewById(R.id.bottom_navigation)).getSelectedItemId());
    }

    @Test
    public void forecastLinkOpensTheWeatherSheetOverTheNewsTab() {
        WeatherStandIn.INSTANCE.reset(); // the sheet's radar map reaches the weather stand-in only
        MainActivity main = AppStart.launchToMain(server);
        openPush(WEB + "/forecast?lat=40.7128&long=-74.0060");
        AppStart.waitUntil("the weather sheet", () -> shows(main.getSupportFragmentManager(), WeatherFragment.class));
        // The weather sheet opens without leaving the News destination.
        assertEquals(R.id.newsFragment, AppStart.currentDestination(main));
    }

    @Test
    public void feedLinksOpenTheArticleTopicAndShowTheirFeedsDescribe() {
        MainActivity main = AppStart.launchToMain(server);
        opens(main, WEB + "/news/markets-close-higher/", R.id.articleFragment);
        // The ? in the prefix checks that the article's feed was requested with a query string.
        assertTrue(requests("/app/v5/news/markets-close-higher?") > 0);
        backToNews(main);
        opens(main, WEB + "/politics/", R.id.topicFragment);
        backToNews(main);
        opens(main, WEB + "/show/evening-report/", R.id.showFragment);
    }

    @Test
    public void linkWithoutAFeedFallsBackToTheInAppBrowser() {
        AppStart.launchToMain(server);
        openPush(WEB + "/no-such-story/");
        // A link with no feed opens CustomWebviewActivity, with the link unchanged in
        // EXTERNAL_URL.
        assertEquals(WEB + "/no-such-story/", AppStart.started(CustomWebviewActivity.class).getStringExtra("EXTERNAL_URL"));
    }

    @Test
    public void pushStartsTheAppAtItsVideoWhenTheAppIsNotRunning() {
        AppStart.useServer(server, true);
        // With MainActivity marked not running, the push starts StartActivity, which passes the
        // link on as the data of the intent for MainActivity.
        MainActivity.Companion.setActivityRunning(false); // a new process: no MainActivity yet
        String video = WEB + "/video/morning-headlines-december-16/";
        openPush(video);

        StartActivity start = Robolectric.buildActivity(StartActivity.class, AppStart.started(StartActivity.class)).setup().get();
        Intent mainIntent = AppStart.nextStarted(start);
        assertEquals(MainActivity.class.getName(), mainIntent.getComponent().getClassName());
        assertEquals(video, mainIntent.getDataString());

        Robolectric.buildActivity(MainActivity.class, mainIntent).setup();
        AppStart.started(VideoPlayActivity.class);
        // The video played is the one whose slug is the link's last path segment.
        assertEquals("morning-headlines-december-16", AviaStatus.INSTANCE.getPlayingVideo().getSlug());
    }

    @Test
    public void magicLinkOpensItsArticleOncePerStart() {
        AppStart.launchToMain(server);
        // A second MainActivity in the same process opens the link its own lookup gives, not the last one again
        AppStart.launchToMain(server);
        // Two launches in one process must each log the magic link's article exactly once, for a
        // count of 2.
        long opened = ShadowLog.getLogsForTag("CaldeLinMobileDEBUG").stream().filter(l ->
                l.msg.equals("DeeplinkManager: executeDeeplink url=" + WEB + "/news/storm-brings-snow-to-northeast/")).count();
        assertEquals(2, opened);
    }
}
