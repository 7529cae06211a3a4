package com.galsavio.android.uvp.player.event.dao;

import com.galsavio.android.uvp.player.dao.UVPEvent;

/**
 * Receiver of the UVP events it subscribed to through UVPAPI.subscribeToEvents.
 */
public interface EventHandlerInterface {

    void onEvent(UVPEvent event);
}
