/*
 * Holds one snapshot of the device's network: an int connection type and state, Wi-Fi identifiers,
 * internal and external IP strings and a session id. Static helpers map Android's legacy
 * android.net.NetworkInfo, transport constants and NetworkCapabilities onto these type and state
 * codes, so each manager can build instances from whichever platform source it uses. Instances are
 * mutable, and the copy constructor makes an independent snapshot when a stable value is needed.
 * Equality covers type, state, Wi-Fi identifiers and IPs but not the session id, and the string
 * helpers turn codes into log text.
 */
package tv.belsario.environment.net.info;

import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;

public class NetworkInfo {

    /**
     * Connection type codes; NONE (0) is also the result for null input or any unrecognised
     * transport.
     */
    public static final int NONE = 0;
    public static final int CELLULAR = 1;
    public static final int WIFI = 2;
    public static final int ETHERNET = 3;

    /**
     * Connection state codes; their values overlap the type codes, so a number only has meaning
     * together with the field it belongs to.
     */
    public static final int DISCONNECTED = 0;
    public static final int CONNECTING = 1;
    public static final int CONNECTED = 2;

    private int connectionType;
    private int connectionState;
    private String ssid;
    private String bssid;
    private String internalIpAddress;
    private String externalIpAddress;
    /**
     * Not part of equals; NetworkManager assigns a fresh random value each time it applies a
     * change.
     */
    private String sessionId;


    /**
     * Starts as NONE/DISCONNECTED with empty strings rather than null, so equals can call equals
     * on every string field of a default instance.
     */
    public NetworkInfo() {
        this(NONE, DISCONNECTED, "", "", "", "", "");
    }

    /**
     * Field-by-field copy; the strings are immutable, so later setter calls on either object do
     * not affect the other.
     */
    public NetworkInfo(NetworkInfo src) {
        this(src.connectionType,
                src.connectionState,
                src.ssid,
                src.bssid,
                src.internalIpAddress,
                src.externalIpAddress,
                src.sessionId);
    }

    public NetworkInfo(int connectionType, int connectionState, String ssid,
                       String bssid, String internalIpAddress,
                       String externalIpAddress, String sessionId) {
        this.connectionType = connectionType;
        this.connectionState = connectionState;
        this.ssid = ssid;
        this.bssid = bssid;
        this.internalIpAddress = internalIpAddress;
        this.externalIpAddress = externalIpAddress;
        this.sessionId = sessionId;
    }


    public int getConnectionType() {
        return connectionType;
    }

    public void setConnectionType(int connectionType) {
        this.connectionType = connectionType;
    }

    public int getConnectionState() {
        return connectionState;
    }

    public void setConnectionState(int connectionState) {
        this.connectionState = connectionState;
    }

    public String getSsid() {
        return ssid;
    }

    public void setSsid(String ssid) {
        this.ssid = ssid;
    }

    public String getBssid() {
        return bssid;
    }

    public void setBssid(String bssid) {
        this.bssid = bssid;
    }

    public String getInternalIpAddress() {
        return internalIpAddress;
    }

    public void setInternalIpAddress(String internalIpAddress) {
        this.internalIpAddress = internalIpAddress;
    }

    public String getExternalIpAddress() {
        return externalIpAddress;
    }

    public void setExternalIpAddress(String externalIpAddress) {
        this.externalIpAddress = externalIpAddress;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    /**
     * True only when CONNECTED and the type is WIFI or ETHERNET; for example, a CONNECTING Wi-Fi
     * link returns false.
     */
    public boolean isConnectedToLocalNetwork() {
        return CONNECTED == getConnectionState() && (WIFI == getConnectionType() || ETHERNET == getConnectionType());
    }

    public boolean isConnectedToCellularNetwork() {
        return CONNECTED == getConnectionState() && CELLULAR == getConnectionType();
    }

    /**
     * Maps the legacy type constant; any legacy type other than Wi-Fi, mobile or ethernet becomes
     * NONE.
     */
    public static int toConnectionType(android.net.NetworkInfo networkInfo) {
        if (networkInfo == null) {
            return NetworkInfo.NONE;
        }
        switch (networkInfo.getType()) {
            case ConnectivityManager.TYPE_WIFI:
                return NetworkInfo.WIFI;
            case ConnectivityManager.TYPE_MOBILE:
                return NetworkInfo.CELLULAR;
            case ConnectivityManager.TYPE_ETHERNET:
                return NetworkInfo.ETHERNET;
            default:
                return NetworkInfo.NONE;
        }
    }

    // Maps a NetworkCapabilities transport type to a connection type
    public static int toConnectionType(int transportType) {
        switch (transportType) {
            case NetworkCapabilities.TRANSPORT_WIFI:
                return NetworkInfo.WIFI;
            case NetworkCapabilities.TRANSPORT_CELLULAR:
                return NetworkInfo.CELLULAR;
            case NetworkCapabilities.TRANSPORT_ETHERNET:
                return NetworkInfo.ETHERNET;
            default:
                return NetworkInfo.NONE;
        }
    }

    public static int toConnectionState(android.net.NetworkInfo networkInfo) {
        if (networkInfo == null) {
            return NetworkInfo.DISCONNECTED;
        }
        // CONNECTING is the case where isConnectedOrConnecting is true but isConnected is false;
        // any other state that is not connected falls through to DISCONNECTED.
        if (!networkInfo.isConnected() && networkInfo.isConnectedOrConnecting()) {
            return NetworkInfo.CONNECTING;
        }
        if (networkInfo.isConnected()) {
            return NetworkInfo.CONNECTED;
        }
        return NetworkInfo.DISCONNECTED;
    }


    public static int toConnectionType(NetworkCapabilities networkCapabilities) {
        if (networkCapabilities == null) {
            return NetworkInfo.NONE;
        }
        // The checks run in a fixed order, so a network reporting several transports takes the
        // first match: Wi-Fi plus cellular gives WIFI, and ethernet plus cellular gives ETHERNET.
        if (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
            return NetworkInfo.WIFI;
        } else if (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET)) {
            return NetworkInfo.ETHERNET;
        } else if (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)){
            return NetworkInfo.CELLULAR;
        }
        return NetworkInfo.NONE;
    }


    public static int toConnectionState(NetworkCapabilities networkCapabilities) {
        if (networkCapabilities == null) {
            return NetworkInfo.DISCONNECTED;
        }
        // Only the INTERNET capability is checked, so this mapping never yields CONNECTING; a
        // network without that capability counts as DISCONNECTED.
        return networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
                ? NetworkInfo.CONNECTED
                : NetworkInfo.DISCONNECTED;
    }


    public String getConnectionStateString() {
        return NetworkInfo.toConnectionStateString(connectionState);
    }

    /**
     * Codes outside 0 to 2 give UNKNOWN instead of failing, which keeps log lines readable for
     * unexpected values.
     */
    public static String toConnectionStateString(int connectionState) {
        switch (connectionState) {
            case CONNECTED:
                return "CONNECTED";
            case CONNECTING:
                return "CONNECTING";
            case DISCONNECTED:
                return "DISCONNECTED";
            default:
                return "UNKNOWN";
        }
    }

    public String getConnectionTypeString() {
        return NetworkInfo.toConnectionTypeString(connectionType);
    }

    public static String toConnectionTypeString(int connectionType) {
        switch (connectionType) {
            case WIFI:
                return "WIFI";
            case CELLULAR:
                return "CELLULAR";
            case NONE:
                return "NONE";
            case ETHERNET:
                return "ETHERNET";
            default:
                return "UNKNOWN";
        }
    }

    /**
     * Compares type, state, SSID, BSSID and both IPs; sessionId is not compared, so two snapshots
     * that differ only in session id are equal. A null argument or any object that is not a
     * NetworkInfo gives false.
     */
    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof NetworkInfo)) {
            return false;
        }
        NetworkInfo info = (NetworkInfo) obj;
        return connectionType == info.connectionType
                && connectionState == info.connectionState
                && ssid.equals(info.ssid)
                && bssid.equals(info.bssid)
                && internalIpAddress.equals(info.internalIpAddress)
                && externalIpAddress.equals(info.externalIpAddress);
    }

    /**
     * Looser than equals: only type and state are compared, and null gives false. For example, two
     * CONNECTED WIFI snapshots with different SSIDs match here but not in equals.
     */
    public boolean connectionStateIsEqualTo(NetworkInfo info) {
        return info != null && connectionType == info.connectionType
                && connectionState == info.connectionState;
    }

    /**
     * Prints every field, including sessionId, with type and state shown as names;
     * NetworkManager's change log uses this text.
     */
    @Override
    public String toString() {
        return "[" +
                "type=" + getConnectionTypeString() +
                ", state=" + getConnectionStateString() +
                ", ssid=" + ssid +
                ", bssid=" + bssid +
                ", in_ip=" + internalIpAddress +
                ", ex_ip=" + externalIpAddress +
                ", sid=" + sessionId +
                ']';
    }
}
