package com.brileren.android.configuration;

/**
 * data may be null, for example on show or hide events, or when a TCF, USP or GPP value is absent.
 */
public interface EventListener {
    /**
     * Handle an event.
     *
     * @param data information associated with the event.
     */
    void handleEvent(String data);
}
