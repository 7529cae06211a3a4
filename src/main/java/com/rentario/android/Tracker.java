package com.rentario.android;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/*
 * Sends the tracking pings of a stream's events. The handle is the Session the stream came from;
 * pings go out one after another on a background thread, off the player's thread.
 */
public class Tracker {

    private static final ExecutorService PINGER = Executors.newSingleThreadExecutor();

    private Tracker() {
    }

    /*
     * Pings the tracking URLs of the given events. Nothing happens without a Session handle or
     * without events.
     */
    public static void send(Object handle, final ArrayList<String> eventUrls) {
        if (!(handle instanceof Session) || eventUrls == null || eventUrls.isEmpty()) {
            return;
        }
        final Session session = (Session) handle;
        final ArrayList<String> urls = new ArrayList<String>(eventUrls);
        PINGER.execute(new Runnable() {
            @Override
            public void run() {
                session.pingTrackingURLs(urls);
            }
        });
    }

    /*
     * Called when a stream of the session is destroyed: its pre-roll stream is no longer needed.
     */
    public static void release(Object handle) {
        if (handle instanceof Session) {
            ((Session) handle).destroyPreRollStream();
        }
    }
}
