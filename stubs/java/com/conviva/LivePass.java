// Stand-in for Conviva LivePass (the LivePass SDK is not served by the registry; the served
// conviva-core-sdk 4.x has another API): keeps its sessions and their state in memory and logs what it
// is told; there is no Conviva service behind it, so nothing is sent.
package com.conviva;

import android.content.Context;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class LivePass {

    private static final String TAG = "LivePass";

    /** State of one session: its content, the player it monitors, and whether monitoring is paused. */
    private static class Session {
        final ConvivaContentInfo contentInfo;
        Object streamer;
        boolean paused;

        Session(ConvivaContentInfo contentInfo, Object streamer) {
            this.contentInfo = contentInfo;
            this.streamer = streamer;
        }
    }

    private static boolean initialized = false;
    private static boolean traces = false;
    private static int nextSessionId = 0;
    private static final Map<Integer, Session> sessions = new HashMap<Integer, Session>();

    public static synchronized void init(String customerKey, Context context) {
        if (customerKey == null) {
            throw new IllegalArgumentException("customerKey is null");
        }
        initialized = true;
    }

    public static synchronized void initWithSettings(String customerKey, Map<String, String> settings, Context context) {
        init(customerKey, context);
    }

    public static synchronized void toggleTraces(boolean on) {
        traces = on;
    }

    public static synchronized int createSession(Object streamer, ConvivaContentInfo contentInfo) {
        if (!initialized) {
            throw new IllegalStateException("LivePass is not initialized");
        }
        int id = nextSessionId++;
        sessions.put(id, new Session(contentInfo, streamer));
        trace("createSession " + id + " " + contentInfo.assetName);
        return id;
    }

    public static synchronized void sendEvent(String eventName, Map<String, String> attributes) {
        trace("sendEvent " + eventName + " " + attributes);
    }

    public static synchronized void pauseMonitor(int sessionId) {
        Session session = sessions.get(sessionId);
        if (session != null) {
            session.paused = true;
        }
        trace("pauseMonitor " + sessionId);
    }

    public static synchronized void attachStreamer(int sessionId, Object streamer) {
        Session session = sessions.get(sessionId);
        if (session != null) {
            session.streamer = streamer;
            session.paused = false;
        }
        trace("attachStreamer " + sessionId);
    }

    public static synchronized void cleanupSession(int sessionId) {
        sessions.remove(sessionId);
        trace("cleanupSession " + sessionId);
    }

    private static void trace(String message) {
        if (traces) {
            Log.d(TAG, message);
        }
    }
}
