/*
 * Exposes a narrow public surface over a Cmp and an EventManager: location and identity changes go
 * to the Cmp, listener registration goes to the event manager, and it keeps no state of its own.
 */
package com.brileren.android.configuration;

import com.brileren.android.cmp.Cmp;
import com.brileren.android.core.EventManager;

import java.util.Map;

public final class Configuration {
    private final Cmp cmp;
    private final EventManager eventManager;

    public Configuration(Cmp cmp, EventManager eventManager) {
        this.cmp = cmp;
        this.eventManager = eventManager;
    }

    public void setLocation(Map<String, String> location) {
        cmp.setLocation(location);
    }

    public void setIdentities(Map<String, String> identities) {
        cmp.setIdentities(identities);
    }

    public void addEventListener(Event event, EventListener listener) {
        eventManager.addEventListener(event, listener);
    }
}
