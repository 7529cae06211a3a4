/*
 * Robolectric tests that start an AviaPlayer on URLs served by a FeedServer and record every event
 * the player sends. start builds the server, the tracking and the player in that order, and stop
 * stops the player before the server. play points a resource at the server, starts the player,
 * runs the main looper for a fixed time and returns the topics recorded so far.
 */
package com.zalravio.android.avia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.zalravio.android.avia.common.ContentType;
import com.zalravio.android.avia.common.event.EventListener;
import com.zalravio.android.avia.player.dao.UriResourceConfiguration;
import com.zalravio.android.avia.player.event.AviaEvent;
import com.zalravio.android.avia.player.event.ErrorCriticalEvent;
import com.zalravio.android.avia.player.player.core.AviaPlayer;
import com.zalravio.android.avia.tracking.AppInfo;
import com.zalravio.android.avia.tracking.AviaTracking;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import stubs.feedserver.FeedServer;

/** The avia player plays the stand-in's streams, and gives up on a missing one. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class AviaPlayerTest {
    private FeedServer server;
    private AviaPlayer player;
    /**
     * The list is read while the player may still be adding to it, so all iteration below holds
     * its lock.
     */
    private final List<AviaEvent<?>> events = Collections.synchronizedList(new ArrayList<>());

    @Before
    public void start() throws Exception {
        server = new FeedServer().start();
        Context context = RuntimeEnvironment.getApplication();
        AviaTracking tracking = new AviaTracking(context,
                new AppInfo("app", "5.16.1", AviaPlayer.getPlayerName(), AviaPlayer.getPlayerVersion(), 100, 100));
        player = new AviaPlayer(context, new AviaPlayer.Config(), tracking);
        player.addEventListener(new EventListener<AviaEvent<?>>() {
            public void onEvent(AviaEvent<?> e) { events.add(e); }
            // Subscribing to allTopics sends every event to the list, so tests can look for start,
            // end and error topics by name.
            public List<String> topics() { return AviaEvent.allTopics; }
        });
    }

    @After
    public void stop() {
        player.stop();
        server.stop();
    }

    /**
     * Each second becomes ten ticks of 100 ms of looper time, and each tick also sleeps 10 ms of
     * real time so work on other threads can progress. For example, 12 seconds gives 120 ticks: 12
     * s of looper time and about 1.2 s of wall time.
     */
    private List<String> play(String path, ContentType type, int seconds) throws InterruptedException {
        UriResourceConfiguration rc = new UriResourceConfiguration();
        rc.setUri(server.baseUrl() + path);
        rc.setContentType(type);
        player.start(null, rc);
        List<String> topics = new ArrayList<>();
        for (int i = 0; i < seconds * 10; i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.sleep(10);
        }
        // The topics are copied under the list's lock, so events that arrive later are not in the
        // result.
        synchronized (events) {
            for (AviaEvent<?> e : events) topics.add(e.getTopic());
        }
        return topics;
    }

    @Test
    public void vodPlaysToTheEnd() throws Exception {
        List<String> topics = play("/media/vod/any-video/master.m3u8", ContentType.VOD, 12);
        // The topic list is the failure message. If there is no ContentStartEvent, indexOf gives
        // -1 and this check fails, so the next check compares real positions.
        assertTrue(topics.toString(), topics.indexOf("ContentStartEvent") >= 0);
        assertTrue(topics.toString(), topics.indexOf("ContentEndEvent") > topics.indexOf("ContentStartEvent"));
    }

    @Test
    public void aMissingStreamEndsInACriticalError() throws Exception {
        // This run allows 25 s, longer than the VOD run. Exactly one ErrorCriticalEvent is
        // required, so a repeated critical error also fails the test.
        play("/media/hls/nothing.m3u8", ContentType.VOD, 25);
        synchronized (events) {
            assertEquals(1, events.stream().filter(e -> e instanceof ErrorCriticalEvent).count());
        }
    }
}
