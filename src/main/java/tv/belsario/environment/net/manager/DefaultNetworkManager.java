/*
 * Inert INetworkManager that always reports no connectivity, an UNKNOWN network id and a zero
 * Wi-Fi count, and ignores callback registration, so it never dispatches a change.
 */
package tv.belsario.environment.net.manager;

import tv.belsario.environment.net.info.NetworkInfo;

public class DefaultNetworkManager implements INetworkManager {


    @Override
    public NetworkInfo getNetworkInfo() {
        // A new NONE/DISCONNECTED instance on each call, so a caller's edits are not seen by later
        // calls.
        return new NetworkInfo();
    }

    @Override
    public String getDefaultNetworkId() {
        return "UNKNOWN";
    }

    @Override
    public int getWifiOnCount() {
        return 0;
    }

    @Override
    public boolean isConnectedToLocalNetwork() {
        return false;
    }

    @Override
    public boolean isConnectedToCellularNetwork() {
        return false;
    }

    @Override
    public void addNetworkChangeCallback(NetworkChangeCallback cb) {

    }

    @Override
    public void removeNetworkChangeCallback(NetworkChangeCallback cb) {

    }

}
