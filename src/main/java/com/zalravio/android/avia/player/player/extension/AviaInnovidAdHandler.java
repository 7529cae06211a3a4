/*
 * Innovid variant of the WebView overlay handler. Companions whose API framework contains
 * "innovid" are loaded with the advertising id and device name as query parameters. Remote keys
 * are filtered and named through the configured key map before they reach the page.
 */
package com.zalravio.android.avia.player.player.extension;

import com.zalravio.android.avia.player.player.core.AviaPlayer;
import com.zalravio.android.avia.player.player.extension.dao.AviaInnovidConfiguration;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Innovid interactive overlays, from companions with the "innovid" API framework. Remote keys are
 * passed to the overlay by their {@link KeyMap} name.
 */
public class AviaInnovidAdHandler extends AviaWebOverlayAdHandler {

    /**
     * The remote-control keys an Innovid overlay reacts to.
     */
    public enum KeyMap {
        UP,
        DOWN,
        LEFT,
        RIGHT,
        BACK,
        PLAY_PAUSE,
        ENTER
    }

    private final AviaInnovidConfiguration configuration;

    public AviaInnovidAdHandler(AviaPlayer player, AviaInnovidConfiguration configuration) {
        super(player, configuration.getContainer());
        this.configuration = configuration;
    }

    @Override
    protected String getApiFramework() {
        return "innovid";
    }

    @Override
    protected Map<String, String> getParameters() {
        Map<String, String> parameters = new LinkedHashMap<>();
        parameters.put("advertisingId", configuration.getAdvertisingId());
        parameters.put("deviceName", configuration.getDeviceName());
        return parameters;
    }

    @Override
    public boolean handleKey(int keyCode) {
        // A missing map, or a key code not among its values, returns false without reaching the
        // page, so only mapped keys are passed on.
        if (configuration.getKeyMap() == null || !configuration.getKeyMap().containsValue(keyCode)) {
            return false;
        }
        return super.handleKey(keyCode);
    }

    @Override
    protected String keyName(int keyCode) {
        // Maps a code back to its enum name, so with ENTER mapped to 66 the page receives 'ENTER';
        // an unmapped code falls back to its decimal text. handleKey above rejects a null map
        // before the base class calls this.
        for (Map.Entry<KeyMap, Integer> entry : configuration.getKeyMap().entrySet()) {
            if (entry.getValue() != null && entry.getValue() == keyCode) {
                return entry.getKey().name();
            }
        }
        return super.keyName(keyCode);
    }
}
