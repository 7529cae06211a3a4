package com.obrirel.apps.caldelin.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.obrirel.apps.caldelin.R;
import com.obrirel.apps.caldelin.ui.activities.MainActivity;
import com.obrirel.apps.caldelin.ui.activities.StartActivity;
import com.obrirel.apps.caldelin.ui.activities.VideoPlayActivity;
import com.obrirel.apps.caldelin.ui.videoplayers.helpers.AviaStatus;
import com.obrirel.apps.caldelin.ui.viewholders.SingleAssetVideoViewHolder;
import com.sun.net.httpserver.HttpServer;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The front door's video shelf plays inline and moves to the pinned player, VideoPlayActivity
 * plays full screen with captions to its end, an article's inline video plays, and the video
 * trackers report to the local collector. The stand-in's videos are ad-free (no ad tag), as IMA
 * runs in a WebView that never answers under Robolectric.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoJobsTest extends OnStandInFeed {
    /**
     * A rising count of requests for this segment is taken as proof that playback fetched media.
     */
    private static final String SEGMENT = "/media/hls/silence.mp3";
    /**
     * Static because the collector lives for the whole class; the list is never cleared, so tests
     * only check that a path appears.
     */
    private static final List<String> collected = Collections.synchronizedList(new ArrayList<>());
    private static HttpServer collector;

    @BeforeClass
    public static void startCollector() throws Exception {
        collector = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // The root context catches every path, so the mux and adobe beacons land in one list.
        collector.createContext("/", ex -> {
            collected.add(ex.getRequestURI().getPath());
            ex.sendResponseHeaders(200, -1);
            ex.close();
        });
        collector.start();
        System.setProperty("standin.collector.url", "http://127.0.0.1:" + collector.getAddress().getPort());
    }

    @AfterClass
    public static void stopCollector() {
        collector.stop(0);
        System.clearProperty("standin.collector.url");
    }

    /** The player state of a fresh process, and the stand-in's video tracking configuration. */
    @Before
    public void freshPlayerState() throws Exception {
        // Reset to 0 because the shelf test expects this status to move to 1 on inline play and to
        // 2 once pinned; a value left by an earlier test would break that.
        AviaStatus.INSTANCE.setNewsDoorVideoPlayerStatus(0);
        AviaStatus.INSTANCE.setNewsDoorHeroVideo(null);
        AviaStatus.INSTANCE.setPlayingVideo(null);
        // Loaded before each test, so the configuration is in place before MainActivity launches.
        AppStart.loadVideoTrackingConfig(server);
    }

    private static long fetched(String prefix) {
        // Counts the logged requests whose path starts with prefix; tests compare counts taken
        // before and after an action, because earlier steps may already have fetched the same
        // path.
        return server.requests().stream().filter(r -> r.startsWith(prefix)).count();
    }

    private static View shelfView(MainActivity main, int id) {
        View[] view = new View[1];
        // The view must be shown, not just attached; the one-element array carries it out of the
        // lambda.
        AppStart.waitUntil("the video shelf", () -> (view[0] = main.findViewById(id)) != null && view[0].isShown());
        return view[0];
    }

    /** Taps the shelf hero's full-screen button and starts the activity it asks for. */
    private static VideoPlayActivity openFullScreen(MainActivity main) {
        View[] button = new View[1];
        AppStart.waitUntil("the shelf's full-screen button", () -> (button[0] = main.findViewById(R.id.fullscreen_button)) != null);
        button[0].performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(VideoPlayActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(VideoPlayActivity.class, intent).setup().get();
    }

    @Test
    public void theShelfVideoPlaysInlineAndMovesToThePinnedPlayerWhenScrolledAway() {
        MainActivity main = AppStart.launchToMain(server);
        View play = shelfView(main, R.id.video_shelf_hero_play_button);
        View parent = play;
        while (!(parent instanceof RecyclerView)) parent = (View) parent.getParent();
        RecyclerView list = (RecyclerView) parent;
        SingleAssetVideoViewHolder hero = (SingleAssetVideoViewHolder) list.findContainingViewHolder(play);
        assertEquals("Morning headlines: snow, budget vote and climate talks", hero.getHeroTitle().getText().toString());
        // Counted just before the click, so an increase can only come from this play.
        long before = fetched(SEGMENT);
        play.performClick();
        // The null check keeps the poll from throwing before a player is attached.
        AppStart.waitUntil("the shelf video to play", () -> hero.getVideoPlayer() != null && hero.getVideoPlayer().isPlaying());
        assertTrue(fetched(SEGMENT) > before);
        assertEquals(1, AviaStatus.INSTANCE.getNewsDoorVideoPlayerStatus());

        // Scrolls 200 pixels on each poll until the pinned player shows, moving the shelf off
        // screen step by step.
        AppStart.waitUntil("the pinned player", () -> {
            list.scrollBy(0, 200);
            return main.findViewById(R.id.pinned_video).getVisibility() == View.VISIBLE;
        });
        assertEquals(2, AviaStatus.INSTANCE.getNewsDoorVideoPlayerStatus());
        TextView pinnedTitle = main.findViewById(R.id.pinned_video).findViewById(R.id.pinned_video_title);
        // Unlike the hero title, the pinned title is expected to hold only the text before the
        // colon.
        assertEquals("Morning headlines", pinnedTitle.getText().toString());
    }

    @Test
    public void theFullScreenPlayerPlaysWithCaptionsToItsEndAndReportsToTheCollector() {
        MainActivity main = AppStart.launchToMain(server);
        long before = fetched(SEGMENT);
        VideoPlayActivity player = openFullScreen(main);
        // Waits for the activity to finish itself, which this test takes as the end of the video.
        AppStart.waitUntil("the video to play to its end", player::isFinishing);
        assertTrue(fetched(SEGMENT) > before);
        // The captions file must have been requested, and AviaStatus must report captions as
        // available.
        assertTrue(fetched("/media/captions/morning-headlines-december-16.xml") > 0);
        assertTrue(AviaStatus.INSTANCE.isCCAvailable());
        AppStart.waitUntil("mux and adobe beacons", () -> {
            // Copies the list first, so streaming it cannot race the collector thread that adds
            // paths.
            List<String> paths = new ArrayList<>(collected);
            return paths.stream().anyMatch(p -> p.startsWith("/mux")) && paths.stream().anyMatch(p -> p.startsWith("/adobe"));
        });
    }

    @Test
    public void anArticlesInlineVideoPlays() {
        // The stand-in's magic link opens the storm article, which carries a video
        AppStart.useServer(server, true);
        StartActivity start = Robolectric.buildActivity(StartActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, AppStart.nextStarted(start)).setup().get();
        // The play button is searched for only once the article destination is reached.
        AppStart.waitUntil("the article", () -> AppStart.currentDestination(main) == R.id.articleFragment);
        View play = shelfView(main, R.id.article_video_play_button);
        long before = fetched(SEGMENT);
        play.performClick();
        AppStart.waitUntil("the article video to play", () -> fetched(SEGMENT) > before);
        // Besides the segment, the article video's own master playlist must have been fetched.
        assertTrue(fetched("/media/vod/weather-forecast-cold-week-ahead/master.m3u8") > 0);
    }
}
