/*
 * Singleton that instantiates tracker classes per player by reflection, from a name-to-class
 * mapping, and fans each event out to the trackers subscribed to its type. setTrackingClassMapping
 * has to come before initializeTrackers to take effect. Events sent before the tracker list exists
 * are buffered and replayed once it is installed. Each delivery carries a copy of the player's
 * tracking variables, the application and session data from ObjectStore, and the event's video
 * snapshot.
 */
package com.galsavio.android.uvp.player.track;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.galsavio.android.uvp.player.core.util.ObjectStore;
import com.galsavio.android.uvp.player.dao.ApplicationData;
import com.galsavio.android.uvp.player.dao.SessionData;
import com.galsavio.android.uvp.player.dao.UVPEvent;
import com.galsavio.android.uvp.player.dao.VideoData;
import com.galsavio.android.uvp.player.logger.LogManager;
import com.galsavio.android.uvp.player.track.dao.TrackerInterface;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Creates the trackers of a player from their class names (tracker name -> class name, resolved in
 * the package given to initializeTrackers unless the name is fully qualified) and sends them the
 * events they subscribe to, with the tracking variables of the player.
 */
public final class TrackerManager {

    private static final String TAG = "TrackerManager";
    private static final TrackerManager instance = new TrackerManager();

    private final Map<String, Map<String, String>> classMapping = new ConcurrentHashMap<>();
    /**
     * A key here means loading finished for that player, even with an empty list; copy-on-write
     * lists let send iterate while other threads read them.
     */
    private final Map<String, List<TrackerInterface>> trackers = new ConcurrentHashMap<>();
    private final Map<String, Map<String, Object>> trackingVariables = new ConcurrentHashMap<>();
    /**
     * Events that arrived before the player's tracker list existed; the map also serves as the
     * lock that makes installing a list and draining the cache atomic with respect to send.
     */
    private final Map<String, List<UVPEvent>> eventCache = new ConcurrentHashMap<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private TrackerManager() {
    }

    public static TrackerManager getInstance() {
        return instance;
    }

    public void setTrackingClassMapping(String playerId, Map<String, String> mapping) {
        // Stored as a copy, so later changes to the caller's map are not seen; a null mapping
        // becomes an empty one.
        classMapping.put(playerId, mapping == null ? new HashMap<>() : new HashMap<>(mapping));
    }

    public Map<String, String> getTrackingClassMapping(String playerId) {
        return classMapping.get(playerId);
    }

    public void initializeTrackers(String playerId, Context context, String packageName, Map<String, Object> variables) {
        // Variables are replaced on every call, even when trackers already exist and the method
        // returns just below, and the map is kept as given rather than copied.
        trackingVariables.put(playerId, variables == null ? new HashMap<>() : variables);
        if (trackers.containsKey(playerId)) {
            return;
        }
        List<TrackerInterface> list = new CopyOnWriteArrayList<>();
        Map<String, String> mapping = classMapping.get(playerId);
        if (mapping != null) {
            for (Map.Entry<String, String> entry : mapping.entrySet()) {
                String className = entry.getValue();
                if (className == null) {
                    continue;
                }
                // A bare name is qualified with the package: "Foo" with package "com.app.track"
                // loads "com.app.track.Foo"; a dotted name or a null package leaves it unchanged.
                if (!className.contains(".") && packageName != null) {
                    className = packageName + "." + className;
                }
                try {
                    // Needs an accessible no-argument constructor; a failure here, in initialize
                    // or in start skips only this tracker, and catching LinkageError keeps a
                    // missing dependency class from aborting the loop.
                    TrackerInterface tracker = (TrackerInterface) Class.forName(className).getDeclaredConstructor().newInstance();
                    tracker.initialize(playerId, context);
                    tracker.start();
                    list.add(tracker);
                    LogManager.getInstance().debug(TAG, "Tracker " + entry.getKey() + " -> " + className);
                } catch (Exception | LinkageError e) {
                    LogManager.getInstance().warn(TAG, "Tracker " + entry.getKey() + " not loaded (" + className + "): " + e);
                }
            }
        }
        List<UVPEvent> cached;
        // Installing the list and taking the cache under the same lock as send's double check
        // means each early event is either cached before this point and replayed below, or sees
        // the list and is delivered directly.
        synchronized (eventCache) {
            trackers.put(playerId, list);
            cached = eventCache.remove(playerId);
        }
        if (cached != null) {
            for (UVPEvent event : cached) {
                send(event);
            }
        }
    }

    public boolean hasTrackers(String playerId) {
        return trackers.containsKey(playerId);
    }

    public Map<String, Object> getTrackingVariables(String playerId) {
        return trackingVariables.get(playerId);
    }

    /** Sends an event to the trackers of its player; events before the trackers exist are kept. */
    public void send(final UVPEvent event) {
        List<TrackerInterface> list = trackers.get(event.getPlayerId());
        // The second lookup under the lock keeps an event from being cached after
        // initializeTrackers has already drained the cache.
        if (list == null) {
            synchronized (eventCache) {
                list = trackers.get(event.getPlayerId());
                if (list == null) {
                    List<UVPEvent> cached = eventCache.get(event.getPlayerId());
                    if (cached == null) {
                        cached = new CopyOnWriteArrayList<>();
                        eventCache.put(event.getPlayerId(), cached);
                    }
                    // Beyond 100 cached events per player, further early events are dropped
                    // without notice.
                    if (cached.size() < 100) {
                        cached.add(event);
                    }
                    return;
                }
            }
        }
        // One fresh map per event, shared by every tracker that receives it.
        final Map<String, Object> params = new HashMap<>();
        Map<String, Object> variables = trackingVariables.get(event.getPlayerId());
        if (variables != null) {
            params.putAll(variables);
        }
        final ApplicationData applicationData = (ApplicationData) ObjectStore.getInstance().get("UVP.applicationData");
        final SessionData sessionData = (SessionData) ObjectStore.getInstance().get("UVP.sessionData");
        final VideoData videoData = event.getSnapshot();
        for (final TrackerInterface tracker : list) {
            List<Integer> subscriptions = tracker.getEventSubscriptions();
            if (subscriptions == null || !subscriptions.contains(event.getType())) {
                continue;
            }
            Runnable task = () -> {
                try {
                    // The five-argument form is tried first; only when it returns false, as the
                    // default does, is the two-argument form called.
                    if (!tracker.send(params, event, applicationData, sessionData, videoData)) {
                        tracker.send(event, params);
                    }
                } catch (Exception e) {
                    LogManager.getInstance().error(TAG, "Tracker " + tracker.getClass().getSimpleName() + " failed: " + e);
                }
            };
            // Main-thread trackers called from another thread are posted and run later; otherwise
            // delivery is synchronous, and an exception is logged without stopping the loop.
            if (tracker.runInMainThread() && Looper.myLooper() != Looper.getMainLooper()) {
                mainHandler.post(task);
            } else {
                task.run();
            }
        }
    }

    public void clearEventCache(String playerId) {
        eventCache.remove(playerId);
    }

    public void stopTrackers(String playerId) {
        List<TrackerInterface> list = trackers.get(playerId);
        if (list != null) {
            for (TrackerInterface tracker : list) {
                tracker.stop();
            }
        }
    }

    /** Unloads the trackers of the player, so the next initializeTrackers creates them anew. */
    public void resetTrackerLoad(String playerId) {
        // Removing the list makes hasTrackers false, so the next UVPAPI.initializeTrackers reloads
        // the tracking configuration and builds the trackers again.
        List<TrackerInterface> list = trackers.remove(playerId);
        if (list != null) {
            for (TrackerInterface tracker : list) {
                tracker.unload();
            }
        }
        eventCache.remove(playerId);
    }

    public List<TrackerInterface> getTrackers(String playerId) {
        List<TrackerInterface> list = trackers.get(playerId);
        return list == null ? new ArrayList<>() : list;
    }
}
