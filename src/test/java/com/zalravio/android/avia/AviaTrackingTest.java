/*
 * Robolectric test that plays a VOD with tracking configured and checks which trackers send
 * requests. A collector HttpServer records each request path, and its URL is put in the
 * standin.collector.url system property before the feed server starts. Next, the consent values go
 * in as a context data source and the tracking config is loaded from the feed server. Then a
 * player built on that tracking plays for 12 s of looper time.
 */
package com.zalravio.android.avia;

import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.sun.net.httpserver.HttpServer;
import com.zalravio.android.avia.common.ContentType;
import com.zalravio.android.avia.player.dao.UriResourceConfiguration;
import com.zalravio.android.avia.player.player.core.AviaPlayer;
import com.zalravio.android.avia.tracking.AppInfo;
import com.zalravio.android.avia.tracking.AviaTracking;
import com.zalravio.avia.tracking.data.MapDataSource;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import stubs.feedserver.FeedServer;

/** A played video reports to the trackers that the tracking config and the consent flags switch on. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class AviaTrackingTest {
    /**
     * The collector's server thread adds to this list while the test runs, so it is synchronized
     * and copied before the checks.
     */
    private final List<String> collected = Collections.synchronizedList(new ArrayList<>());
    private HttpServer collector;
    private FeedServer feeds;

    @After
    public void stop() {
        // The null checks let cleanup run when the test failed before creating a server.
        if (collector != null) collector.stop(0);
        if (feeds != null) feeds.stop();
        // The property is cleared so it does not carry over into later tests in the same JVM.
        System.clearProperty("standin.collector.url");
    }

    @Test
    public void playbackReachesTheEnabledTrackersOnly() throws Exception {
        collector = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // Every path gets an empty 200, where a length of -1 means no body. Only the path is
        // recorded, and the query is dropped.
        collector.createContext("/", ex -> {
            collected.add(ex.getRequestURI().getPath());
            ex.sendResponseHeaders(200, -1);
            ex.close();
        });
        collector.start();
        // Port 0 let the system choose a free port; the port actually bound is read back here for
        // the URL.
        System.setProperty("standin.collector.url", "http://127.0.0.1:" + collector.getAddress().getPort());
        feeds = new FeedServer().start();

        Context context = RuntimeEnvironment.getApplication();
        AviaTracking tracking = new AviaTracking(context,
                new AppInfo("app", "5.16.1", AviaPlayer.getPlayerName(), AviaPlayer.getPlayerVersion(), 100, 100));
        // Mux and Adobe are switched on and Nielsen off, all as strings; the assertions at the end
        // expect exactly this split.
        Map<String, Object> consent = new HashMap<>();
        consent.put("enableMux", "true");
        consent.put("enableAdobe", "true");
        consent.put("enableNielsen", "false");
        consent.put("muxPropertyKey", "key");
        consent.put("mediaId", "m1");
        tracking.addDataSource("context", new MapDataSource(consent));
        String config = feeds.baseUrl() + "/utag/cbsi/caldelin-android-avia5/prod/utag.js";
        // runBlocking called from Java: the lambda passes its continuation to the suspend loader,
        // so the config is loaded before the player is built.
        BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (scope, cont) -> tracking.loadTealiumFromUrl(config, false, cont));

        AviaPlayer player = new AviaPlayer(context, new AviaPlayer.Config(), tracking);
        UriResourceConfiguration rc = new UriResourceConfiguration();
        rc.setUri(feeds.baseUrl() + "/media/vod/any-video/master.m3u8");
        rc.setContentType(ContentType.VOD);
        player.start(null, rc);
        // 120 ticks of 100 ms give 12 s of looper time, with about 1.2 s of real sleeps in
        // between.
        for (int i = 0; i < 120; i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.sleep(10);
        }
        player.stop();
        // This real-time pause after stop gives tracker requests still in flight time to reach the
        // collector before the list is copied.
        Thread.sleep(1000);

        List<String> paths = new ArrayList<>(collected);
        // Paths are matched by prefix: at least one request under /mux and one under /adobe must
        // appear, and none under /nielsen.
        assertTrue(paths.toString(), paths.stream().anyMatch(p -> p.startsWith("/mux")));
        assertTrue(paths.toString(), paths.stream().anyMatch(p -> p.startsWith("/adobe")));
        assertTrue(paths.toString(), paths.stream().noneMatch(p -> p.startsWith("/nielsen")));
    }
}
