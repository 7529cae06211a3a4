/*
 * Process-wide singleton that routes each event to the handlers subscribed to its type.
 * Subscriptions are stored in copy-on-write lists, so distribute runs without the lock and
 * iterates a snapshot while subscribe, unSubscribe and reset, which are synchronized with each
 * other, add or remove entries. A handler is matched by identity together with its key, so the
 * same handler under two keys forms two subscriptions. Handler exceptions are logged and do not
 * stop delivery to the remaining handlers.
 */
package com.galsavio.android.uvp.player.event;

import com.galsavio.android.uvp.player.dao.UVPEvent;
import com.galsavio.android.uvp.player.event.dao.EventHandlerInterface;
import com.galsavio.android.uvp.player.logger.LogManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Hands every event to the handlers subscribed to its type. A subscription is kept under a key
 * (an internal "UVP." name, a player id or an application handler key) so it can be dropped again.
 */
public final class EventDistributor {

    private static final String TAG = "EventDistributor";
    private static final EventDistributor instance = new EventDistributor();

    private static final class Subscription {
        final String key;
        final EventHandlerInterface handler;
        final List<Integer> types;

        Subscription(String key, EventHandlerInterface handler, List<Integer> types) {
            this.key = key;
            this.handler = handler;
            // Copied into its own copy-on-write list, so later changes to the caller's list do not
            // alter the subscription, and types can be added or removed while distribute reads
            // them.
            this.types = new CopyOnWriteArrayList<>(types);
        }
    }

    private final List<Subscription> subscriptions = new CopyOnWriteArrayList<>();

    private EventDistributor() {
    }

    public static EventDistributor getInstance() {
        return instance;
    }

    public synchronized void subscribe(String key, EventHandlerInterface handler, List<Integer> types) {
        if (handler == null || types == null) {
            return;
        }
        for (Subscription s : subscriptions) {
            // An existing subscription for the same handler and key gains only its missing types,
            // so subscribing twice does not double delivery.
            if (s.handler == handler && s.key.equals(key)) {
                for (Integer type : types) {
                    if (!s.types.contains(type)) {
                        s.types.add(type);
                    }
                }
                return;
            }
        }
        subscriptions.add(new Subscription(key, handler, types));
    }

    public synchronized void unSubscribe(String key, EventHandlerInterface handler, List<Integer> types) {
        for (Subscription s : subscriptions) {
            // A null key matches the handler under every key, and a null types list drops all its
            // types. A subscription left with no types is removed; removing during the loop works
            // because the iterator walks a snapshot.
            if (s.handler == handler && (key == null || s.key.equals(key))) {
                if (types == null) {
                    s.types.clear();
                } else {
                    s.types.removeAll(types);
                }
                if (s.types.isEmpty()) {
                    subscriptions.remove(s);
                }
            }
        }
    }

    /** Drops the subscriptions kept under the player id. */
    public synchronized void reset(String playerId) {
        for (Subscription s : subscriptions) {
            // Only subscriptions whose key equals the player id are dropped; those under internal
            // or application keys stay.
            if (s.key.equals(playerId)) {
                subscriptions.remove(s);
            }
        }
    }

    public void distribute(UVPEvent event) {
        for (Subscription s : subscriptions) {
            // Dispatch runs on the caller's thread in subscription order; a handler removed during
            // distribution may still get the current event, since the loop reads a snapshot.
            if (s.types.contains(event.getType())) {
                try {
                    s.handler.onEvent(event);
                } catch (Exception e) {
                    LogManager.getInstance().error(TAG, "Event handler failed on " + event + ": " + e);
                }
            }
        }
    }
}
