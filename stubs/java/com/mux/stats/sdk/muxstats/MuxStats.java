// Stand-in for the Mux Data core SDK (com.mux.stats.sdk), which Maven Central doesn't serve: only the members avia's MuxTracker uses.
// Beacons go to the stand-in collector named by the system property "standin.collector.url"
// (POST {url}/mux); without it nothing is sent.
package com.mux.stats.sdk.muxstats;

import com.mux.stats.sdk.core.events.IEvent;
import com.mux.stats.sdk.core.events.IEventListener;
import com.mux.stats.sdk.core.events.InternalErrorEvent;
import com.mux.stats.sdk.core.events.playback.PlaybackEvent;
import com.mux.stats.sdk.core.model.BaseQueryData;
import com.mux.stats.sdk.core.model.CustomerData;

import org.json.JSONArray;
import org.json.JSONObject;

import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Records the events of one view (one MuxStats instance) with the player's state, the customer
 * data and the host device, and sends them in beacons. Events recorded while a beacon is on its
 * way go together in the next one.
 */
public class MuxStats implements IEventListener {
    public static final String COLLECTOR_PROPERTY = "standin.collector.url";

    private static IDevice hostDevice;
    private static INetworkRequest hostNetworkApi;

    private final IPlayerListener playerListener;
    private final String playerId;
    private final String viewId = UUID.randomUUID().toString();
    private CustomerData customerData;
    private final List<JSONObject> pending = new ArrayList<>();
    private boolean sending;
    private boolean released;
    private int sequence;
    private InternalErrorEvent lastError;

    public MuxStats(IPlayerListener playerListener, String playerId, CustomerData customerData) {
        this.playerListener = playerListener;
        this.playerId = playerId;
        this.customerData = customerData != null ? customerData : new CustomerData();
    }

    public static void setHostDevice(IDevice device) {
        hostDevice = device;
    }

    public static void setHostNetworkApi(INetworkRequest networkApi) {
        hostNetworkApi = networkApi;
    }

    public CustomerData getCustomerData() {
        return customerData;
    }

    public void setCustomerData(CustomerData customerData) {
        if (customerData != null) {
            this.customerData = customerData;
        }
    }

    @Override
    public void handle(IEvent event) {
        synchronized (this) {
            if (released || event == null) {
                return;
            }
            if (event instanceof InternalErrorEvent) {
                lastError = (InternalErrorEvent) event;
                return;
            }
            pending.add(record(event));
        }
        // A send starts as soon as an event is recorded and no beacon is already on its way. The
        // Mux SDK instead queues events and sends them in timed batches.
        flush();
    }

    /**
     * Ends the view: a last "viewend" event is sent and later events are ignored.
     */
    public void release() {
        synchronized (this) {
            if (released) {
                return;
            }
            pending.add(record(new IEvent() {
                @Override
                public String getType() {
                    return "viewend";
                }
            }));
            released = true;
        }
        flush();
    }

    private JSONObject record(IEvent event) {
        Map<String, Object> values = new HashMap<>();
        values.put("event", event.getType());
        values.put("view_id", viewId);
        values.put("player_id", playerId);
        values.put("view_sequence_number", ++sequence);
        values.put("timestamp", System.currentTimeMillis());
        if (playerListener != null) {
            values.put("player_playhead_time", playerListener.getCurrentPosition());
            values.put("player_is_paused", playerListener.isPaused());
            values.put("player_is_buffering", playerListener.isBuffering());
            values.put("video_source_duration", playerListener.getSourceDuration());
            values.put("video_source_width", playerListener.getSourceWidth());
            values.put("video_source_height", playerListener.getSourceHeight());
            values.put("video_source_advertised_bitrate", playerListener.getSourceAdvertisedBitrate());
            values.put("video_source_advertised_framerate", playerListener.getSourceAdvertisedFramerate());
        }
        IDevice device = hostDevice;
        if (device != null) {
            values.put("viewer_os_family", device.getOSFamily());
            values.put("viewer_os_version", device.getOSVersion());
            values.put("viewer_device_category", device.getDeviceCategory());
            values.put("viewer_device_model", device.getModelName());
            values.put("viewer_device_manufacturer", device.getManufacturer());
            values.put("viewer_device_name", device.getDeviceName());
            values.put("player_mux_plugin_name", device.getPlayerName());
            values.put("player_mux_plugin_version", device.getPlayerVersion());
        }
        putAll(values, customerData.getCustomerPlayerData());
        putAll(values, customerData.getCustomerVideoData());
        putAll(values, customerData.getCustomerViewData());
        putAll(values, customerData.getCustomerViewerData());
        putAll(values, customerData.getCustomData());
        if (event instanceof PlaybackEvent) {
            PlaybackEvent playbackEvent = (PlaybackEvent) event;
            putAll(values, playbackEvent.getPlayerData());
            putAll(values, playbackEvent.getVideoData());
            putAll(values, playbackEvent.getBandwidthMetricData());
            putAll(values, playbackEvent.getAdData());
        }
        if ("error".equals(event.getType()) && lastError != null) {
            values.put("player_error_code", lastError.getErrorCode());
            values.put("player_error_message", lastError.getErrorMessage());
            values.put("player_error_context", lastError.getErrorContext());
            lastError = null;
        }
        JSONObject json = new JSONObject();
        for (Map.Entry<String, Object> entry : values.entrySet()) {
            if (entry.getValue() != null) {
                try {
                    json.put(entry.getKey(), entry.getValue());
                } catch (Exception ignored) {
                }
            }
        }
        return json;
    }

    private static void putAll(Map<String, Object> values, BaseQueryData data) {
        if (data != null) {
            values.putAll(data.getQuery());
        }
    }

    /**
     * Sends what is pending unless a beacon is already on its way; its completion sends the rest.
     */
    private void flush() {
        final List<JSONObject> batch;
        final String envKey;
        synchronized (this) {
            if (sending || pending.isEmpty()) {
                return;
            }
            batch = new ArrayList<>(pending);
            pending.clear();
            envKey = customerData.getCustomerPlayerData() != null
                    ? customerData.getCustomerPlayerData().getEnvironmentKey() : null;
            sending = true;
        }
        String collector = System.getProperty(COLLECTOR_PROPERTY);
        INetworkRequest networkApi = hostNetworkApi;
        if (collector == null || collector.isEmpty() || networkApi == null) {
            synchronized (this) {
                sending = false;
            }
            return;
        }
        try {
            JSONObject body = new JSONObject();
            // The environment key travels in the request body here, whereas the Mux SDK uses it to
            // choose the collector host that the beacon is posted to.
            body.put("environment_key", envKey);
            body.put("events", new JSONArray(batch));
            Map<String, String> headers = new HashMap<>();
            headers.put("Content-Type", "application/json");
            networkApi.post(new URL(collector + "/mux"), body.toString(), headers, result -> {
                synchronized (MuxStats.this) {
                    sending = false;
                }
                flush();
            });
        } catch (Exception e) {
            synchronized (this) {
                sending = false;
            }
        }
    }
}
