/*
 * Checks analytics, survey and cast wiring under Robolectric. Before each test a local HTTP
 * collector on a free port starts, storing the body of each request to /adobe-analytics, and its
 * address is published as standin.collector.url. The consent helper calls the app's
 * ConsentReceiver directly with the intent a consent platform broadcasts. This lets the tracking
 * test switch analytics off and see that a tab change adds no hits, then switch it on and see a
 * hit arrive. The survey and cast tests read shared singletons and ignore the collector.
 */
package com.obrirel.apps.caldelin.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;

import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.CastOptions;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.obrirel.apps.caldelin.R;
import com.obrirel.apps.caldelin.data.managers.ConsentManager;
import com.obrirel.apps.caldelin.ui.activities.MainActivity;
import com.obrirel.apps.caldelin.ui.service.ConsentReceiver;
import com.obrirel.apps.caldelin.ui.service.QualtricsService;
import com.obrirel.apps.caldelin.ui.videoplayers.cast.ExpandedControlsActivity;
import com.obrirel.apps.caldelin.ui.videoplayers.cast.utils.CastSettings;
import com.qualtrics.digital.Qualtrics;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Page tracking reaches the local collector, the consent receiver switches it; the survey and cast pieces. */
@RunWith(RobolectricTestRunner.class)
public class TrackingJobsTest extends OnStandInFeed {
    /** The CMP's SDK id of the analytics category, as the consent broadcasts name it. */
    private static final String ANALYTICS_SDK_ID = "93f9f0ad-a437-4f1c-bcfd-fd611d2a193c";
    /**
     * Synchronized because the collector's thread adds bodies while the test thread reads the size
     * and the last item.
     */
    private final List<String> pageHits = Collections.synchronizedList(new ArrayList<>());
    private HttpServer collector;

    @Before
    public void startCollector() throws IOException {
        // Port 0 lets the system pick a free port; backlog 0 takes the system default.
        collector = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        collector.createContext("/adobe-analytics", ex -> {
            pageHits.add(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            // A length of -1 sends no response body, and close ends the exchange.
            ex.sendResponseHeaders(200, -1);
            ex.close();
        });
        collector.start();
        // Set in @Before, so the property is in place before any activity is built and is read
        // back with the port actually bound.
        System.setProperty("standin.collector.url", "http://127.0.0.1:" + collector.getAddress().getPort());
    }

    @After
    public void stopCollector() {
        collector.stop(0);
        // Cleared after each test, so no later test sees a stopped collector's port.
        System.clearProperty("standin.collector.url");
    }

    /** The CMP reports the user's choice for one SDK id to the app's consent receiver. */
    private static void consent(String sdkId, int status) {
        Context context = RuntimeEnvironment.getApplication();
        // The intent's action is the SDK id, and OTT_EVENT_STATUS carries the choice: the tracking
        // test sends 0 to switch analytics off and 1 to switch it on.
        new ConsentReceiver().onReceive(context, new Intent(sdkId).putExtra("OTT_EVENT_STATUS", status));
    }

    private static void selectTab(MainActivity main, int tab, int destination) {
        ((BottomNavigationView) main.findViewById(R.id.bottom_navigation)).setSelectedItemId(tab);
        // This waits only for the destination; page hits are checked separately.
        AppStart.waitUntil("tab " + destination, () -> AppStart.currentDestination(main) == destination);
    }

    private static void settle() {
        // A fixed 1.5-second window lets in-flight hits land before the list is counted.
        long end = System.currentTimeMillis() + 1500;
        AppStart.waitUntil("hits to settle", () -> System.currentTimeMillis() > end);
    }

    @Test
    public void pageStatesReachTheCollectorWhileTheConsentReceiverAllowsAnalytics() {
        MainActivity main = AppStart.launchToMain(server);
        // The magic link's article was read: the Airship vendor adds its custom event
        assertTrue(ShadowLog.getLogsForTag("AirshipAnalytics").stream().anyMatch(l -> l.msg.startsWith("addEvent read_article")));

        consent(ANALYTICS_SDK_ID, 0);
        assertEquals(0, ConsentManager.Companion.getInstance().getConsent_analytics());
        // Settling before taking the baseline keeps hits from the launch from being counted
        // against the Shows tab.
        settle();
        int before = pageHits.size();
        selectTab(main, R.id.nav_shows, R.id.showsGridFragment);
        settle();
        // An unchanged count after the Shows tab shows no page state was sent while consent was 0.
        assertEquals(before, pageHits.size());

        consent(ANALYTICS_SDK_ID, 1);
        selectTab(main, R.id.nav_live, R.id.liveFragment);
        // before is still the count from before the Shows tab, which the previous assert proved
        // unchanged, so any growth comes after consent was set to 1. The newest body must name the
        // site code.
        AppStart.waitUntil("the Live tab's page state", () -> pageHits.size() > before);
        assertTrue(pageHits.get(pageHits.size() - 1).contains("\"siteCode\":\"caldelin\""));
    }

    @Test
    public void surveyTargetsTheFrontDoorOnTheSurveyStandIn() {
        // Clears the shared page name first, so frontdoor can only come from this launch.
        QualtricsService.Companion.getSharedInstance().setPageName(null);
        AppStart.launchToMain(server);
        assertEquals("frontdoor", QualtricsService.Companion.getSharedInstance().getPageName());
        // The value must reach both the app's survey service and the Qualtrics SDK's properties.
        assertEquals("frontdoor", Qualtrics.instance().properties.get("pageName"));
    }

    @Test
    public void castOptionsComeFromTheAppsProviderAndExpandedControlsTurnCastingOn() {
        Context context = RuntimeEnvironment.getApplication();
        // The shared CastContext takes its options from the app's declared options provider, so
        // the receiver id and the expanded controller class come from the app.
        CastOptions options = CastContext.getSharedInstance(context).getCastOptions();
        assertEquals(CastSettings.INSTANCE.getCastAppId(), options.getReceiverApplicationId());
        assertEquals(ExpandedControlsActivity.class.getName(), options.getCastMediaOptions().getExpandedControllerActivityClassName());

        // Reset to false first, so the true read afterwards can only come from building
        // ExpandedControlsActivity.
        CastSettings.INSTANCE.setStartToCast(false);
        Robolectric.buildActivity(ExpandedControlsActivity.class).setup();
        assertTrue(CastSettings.INSTANCE.getStartToCast());
    }
}
