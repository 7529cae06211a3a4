// Stand-in for the Mux Data core SDK (com.mux.stats.sdk), which Maven Central doesn't serve: only the members avia's MuxTracker uses.
package com.mux.stats.sdk.core.events;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Hands each dispatched event to the listeners added; null events and listeners are ignored.
 */
public class EventBus {
    private final CopyOnWriteArrayList<IEventListener> listeners = new CopyOnWriteArrayList<>();

    public void addListener(IEventListener listener) {
        if (listener != null) {
            listeners.addIfAbsent(listener);
        }
    }

    public void removeListener(IEventListener listener) {
        if (listener != null) {
            listeners.remove(listener);
        }
    }

    public void dispatch(IEvent event) {
        if (event == null) {
            return;
        }
        for (IEventListener listener : listeners) {
            listener.handle(event);
        }
    }
}
