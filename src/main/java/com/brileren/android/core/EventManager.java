/*
 * Keeps a listener list per Event and calls every listener registered for a type when that event
 * is triggered.
 */
package com.brileren.android.core;

import com.brileren.android.configuration.Event;
import com.brileren.android.configuration.EventListener;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

public class EventManager {
    private final Map<Event, List<EventListener>> eventListeners = new EnumMap<>(Event.class);

    /**
     * Pre-filling a list for every enum constant lets the add and trigger methods call get without
     * a null check.
     */
    public EventManager() {
        for (Event event : Event.values()) {
            eventListeners.put(event, new ArrayList<>());
        }
    }

    /**
     * Duplicates are kept, so a listener added twice is called twice.
     */
    public void addEventListener(Event eventType, EventListener eventListener) {
        eventListeners.get(eventType).add(eventListener);
    }

    /**
     * Listeners run on the caller's thread in the order they were added.
     */
    public void triggerConsentEvent(Event eventType, String consentState) {
        for (EventListener eventListener : eventListeners.get(eventType)) {
            eventListener.handleEvent(consentState);
        }
    }
}
