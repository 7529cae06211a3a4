package tv.belsario.environment.net.manager;

import tv.belsario.environment.net.info.NetworkInfo;

/*
 * The client's view of its network: the current state, queries about connectivity, and the
 * callbacks to be told about changes of it
 */
public interface INetworkManager {

    NetworkInfo getNetworkInfo();

    /**
     * An id for the network the client is on (BSSID, SSID with external IP, or external IP), or
     * "UNKNOWN".
     */
    String getDefaultNetworkId();

    /**
     * How many WiFi changes have left the client on a local network.
     */
    int getWifiOnCount();

    boolean isConnectedToLocalNetwork();

    boolean isConnectedToCellularNetwork();

    void addNetworkChangeCallback(NetworkChangeCallback cb);

    void removeNetworkChangeCallback(NetworkChangeCallback cb);

    /*
     * Told about every applied network change, with the new current network info
     */
    interface NetworkChangeCallback {
        void onNetworkInfoChange(NetworkInfo networkInfo);
    }
}
