/*
 * Holds the Innovid settings that AviaInnovidAdHandler reads: the container, the advertising id
 * and device name sent as overlay query parameters, and the key map that decides which remote keys
 * reach the overlay and under what name.
 */
package com.zalravio.android.avia.player.player.extension.dao;

import android.widget.FrameLayout;

import com.zalravio.android.avia.player.player.core.AviaPlayer;
import com.zalravio.android.avia.player.player.extension.AviaInnovidAdHandler;
import com.zalravio.android.avia.player.player.extension.AviaOverlayAdHandler;

import java.util.Map;

/**
 * Settings of Innovid interactive overlays: the container, the device's advertising id and
 * name, and the key codes of the remote-control keys the overlay reacts to.
 */
public class AviaInnovidConfiguration extends AviaOverlayAdConfiguration {

    private final String advertisingId;
    private final String deviceName;
    /**
     * Kept as given, not copied, so later changes to the caller's map affect key handling; a null
     * map makes the handler ignore every key.
     */
    private final Map<AviaInnovidAdHandler.KeyMap, Integer> keyMap;

    public AviaInnovidConfiguration(FrameLayout container, String advertisingId, String deviceName, Map<AviaInnovidAdHandler.KeyMap, Integer> keyMap) {
        super(container);
        this.advertisingId = advertisingId;
        this.deviceName = deviceName;
        this.keyMap = keyMap;
    }

    public String getAdvertisingId() {
        return advertisingId;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public Map<AviaInnovidAdHandler.KeyMap, Integer> getKeyMap() {
        return keyMap;
    }

    @Override
    public AviaOverlayAdHandler createHandler(AviaPlayer player) {
        return new AviaInnovidAdHandler(player, this);
    }
}
