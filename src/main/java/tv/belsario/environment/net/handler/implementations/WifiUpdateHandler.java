/*
 * When a new connection is WiFi and connected, fills in the updated snapshot's SSID and BSSID from
 * the platform WifiManager. It also sets the event's WiFi-changed flag: true for any WiFi event,
 * false otherwise. The event is always passed on. If setContext was never called, the lookup
 * yields empty strings.
 */
package tv.belsario.environment.net.handler.implementations;

import android.content.Context;
import android.net.wifi.WifiManager;

import java.util.UUID;

import tv.belsario.environment.net.handler.base.BaseNetworkHandler;
import tv.belsario.environment.net.info.InternalNetworkInfo;

/**
 * {@link BaseNetworkHandler} implementation to manage latest Wifi connection information.
 *
 */
public class WifiUpdateHandler extends BaseNetworkHandler {

    private Context context;

    public WifiUpdateHandler() {
    }

    public void setContext(Context context) {
        this.context = context;
    }

    @Override
    public void doWork(InternalNetworkInfo networkInfo, Callback sender) {
        int connectionType = networkInfo.getNewNetworkInfo().getConnectionType();
        int connectionState = networkInfo.getNewNetworkInfo().getConnectionState();

        // connection type 2 is WiFi, connection state 2 is connected
        if (connectionType == 2) {
            // Starts as empty strings, so a WiFi event that is not connected logs an empty target
            // and leaves the updated SSID/BSSID untouched.
            WifiInfo wifiInfo = new WifiInfo("", "");
            if (connectionState == 2) {
                wifiInfo = getWifiInfo();
                networkInfo.getUpdatedNetworkInfo().setSsid(wifiInfo.ssid);
                networkInfo.getUpdatedNetworkInfo().setBssid(wifiInfo.bssid);
            }
            log("SSID/BSSID changed %s/%s -> %s/%s",
                    networkInfo.getNewNetworkInfo().getSsid(), networkInfo.getNewNetworkInfo().getBssid(),
                    wifiInfo.ssid, wifiInfo.bssid);
            networkInfo.setWifiChanged(true);
        } else {
            log("SSID/BSSID did not update");
            networkInfo.setWifiChanged(false);
        }

        sender.onCompletion(true, networkInfo);
    }

    /**
     * Utility functions
     */
    private WifiInfo getWifiInfo() {
        // A null context, null WifiManager or null connection info each collapse to an empty pair
        // rather than an exception.
        WifiManager wifiManager = (context != null) ? (WifiManager) context.getSystemService(Context.WIFI_SERVICE) : null;
        android.net.wifi.WifiInfo wifiInfo = (wifiManager != null) ? wifiManager.getConnectionInfo() : null;

        if (wifiInfo == null) {
            return new WifiInfo("", "");
        } else {
            String bssid = wifiInfo.getBSSID();
            // When the BSSID is absent or equals this fixed value, both fields get fresh random
            // TMP-<uuid> names, so each lookup yields a new pair. WifiChangeFalsePositiveHandler
            // keys its check on that prefix.
            if (bssid == null || "02:00:00:00:00:00".equals(bssid)) {
                // use a temporary TMP ssids and bssids when ssid/bssid information is missing and is not able to be retrieved from the platform
                String ssid = String.format("%s-%s", "TMP", UUID.randomUUID());
                bssid = String.format("%s-%s", "TMP", UUID.randomUUID());
                return new WifiInfo(ssid, bssid);

            } else {
                // use actual WiFi information when platform gives us ssid bssid
                String ssid = wifiInfo.getSSID();
                return new WifiInfo(ssid, bssid);
            }
        }
    }

    private static class WifiInfo {
        final String ssid;
        final String bssid;

        WifiInfo(String ssid, String bssid) {
            this.ssid = ssid;
            this.bssid = bssid;
        }
    }
}
