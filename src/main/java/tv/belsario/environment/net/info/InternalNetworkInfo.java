package tv.belsario.environment.net.info;

import tv.belsario.environment.net.manager.INetworkManager;

/**
 * One network change as it passes through the handler chain: the info current before the change,
 * the new info as reported by the platform, and the updated info that the handlers work out and
 * the manager applies. The updated info starts as a copy of the current one with the new
 * connection type and state; the flags say which groups of it the manager takes over.
 */
public class InternalNetworkInfo {

    private final int transactionId;
    private final NetworkInfo currentNetworkInfo;
    private final NetworkInfo newNetworkInfo;
    private final NetworkInfo updatedNetworkInfo;

    private final boolean connectivityChanged;
    private boolean ipChanged;
    private boolean wifiChanged;

    public InternalNetworkInfo(int transactionId, NetworkInfo currentNetworkInfo, NetworkInfo newNetworkInfo,
                               INetworkManager networkManager) {
        this.transactionId = transactionId;
        this.currentNetworkInfo = currentNetworkInfo;
        this.newNetworkInfo = newNetworkInfo;
        this.updatedNetworkInfo = new NetworkInfo(currentNetworkInfo);
        this.updatedNetworkInfo.setConnectionType(newNetworkInfo.getConnectionType());
        this.updatedNetworkInfo.setConnectionState(newNetworkInfo.getConnectionState());
        // Type and state are known at once; IP and WiFi changes are decided by the handlers.
        this.connectivityChanged = !currentNetworkInfo.connectionStateIsEqualTo(newNetworkInfo);
    }

    public int getTransactionId() {
        return transactionId;
    }

    public NetworkInfo getCurrentNetworkInfo() {
        return currentNetworkInfo;
    }

    public NetworkInfo getNewNetworkInfo() {
        return newNetworkInfo;
    }

    public NetworkInfo getUpdatedNetworkInfo() {
        return updatedNetworkInfo;
    }

    public boolean isConnectivityChanged() {
        return connectivityChanged;
    }

    public boolean isIpChanged() {
        return ipChanged;
    }

    public boolean isWifiChanged() {
        return wifiChanged;
    }

    public void setWifiChanged(boolean wifiChanged) {
        this.wifiChanged = wifiChanged;
    }
}
