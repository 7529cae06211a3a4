package com.rentario.android;

import android.content.Context;
import android.location.Location;
import android.os.Build;
import android.webkit.WebView;

import java.util.TimeZone;
import java.util.UUID;

/*
 * This class represents a device specific Session context information.
 */
public class SessionContext {
    /** Defines the mDialog SDK version */
    static final public String SDK_VERSION = "1.8.1";

    /** Defines the SDK name */
    static final public String SDK_NAME = "mDialogAndroidSmartStreamSDK";

    /** Identifier for the subdomain */
    String subDomain;

    /**
     * mDialog apiKey
     */
    String apiKey;

    /**
     * application identifier for which the session is created
     */
    String applicationKey;

    /**
     * Current Operating System information i.e. os version
     */
    String osVersion;

    /**
     * Defines the platform i.e. android
     */
    String platformName;

    /**
     * Current device model information
     */
    String deviceModel;

    /**
     * Current host application version , for which the session is created
     */
    String applicationVersion;

    /**
     * Device unique identifier
     */
    String deviceUniqueIdentifier;

    /** Current time zone for the device in which the session is created */
    TimeZone timeZone;

    /** Application Context */
    Context appContext;

    /** Session Id */
    String sessionId;

    /** WebView's application user agent information */
    String webViewUserAgent;

    /** Current physical location for the session */
    Location currentLocation;

    /** Current device network connection status */
    ConnectionStatus connectionStatus;

    /**
     * Initialize a new sessionContext for the given application context
     */
    public SessionContext(Context appContext) {
        // Fills the device defaults at once. When appContext is not null, a WebView is created
        // only to read its user agent. With a null appContext, webViewUserAgent stays null.
        this.appContext = appContext;
        initDefaults();
    }

    /**
     * To set the subdomain value setter for calling web services
     *
     * @param subDomain Identifier for the subdomain
     */
    public void setSubDomain(String subDomain) {
        // subDomain, apiKey and applicationKey must all be non-null before Session.getSession, or
        // it returns null.
        this.subDomain = subDomain;

    }

    /**
     * To set the api key value setter for calling web services
     *
     * @param apiKey mDialog apiKey
     */
    public void setApiKey(String apiKey) {
        this.apiKey = apiKey;

    }

    /**
     * To set the application key value setter for calling web services
     *
     * @param applicationKey application identifier for which the session is created
     */
    public void setApplicationKey(String applicationKey) {
        this.applicationKey = applicationKey;

    }

    /**
     * To set the application version of host application which is using mDialog
     * SDK for streaming
     *
     * @param applicationVersion Current host application version , for which the session is
     *                           created
     */
    public void setApplicationVersion(String applicationVersion) {
        this.applicationVersion = applicationVersion;

    }

    /**
     * To set the device unique identifier
     *
     * @param deviceUniqueIdentifier Device unique identifier
     */
    public void setDeviceUniqueIdentifier(String deviceUniqueIdentifier) {
        this.deviceUniqueIdentifier = deviceUniqueIdentifier;
    }

    /**
     * To set the application user agent for the host application using mDialog
     * SDK
     *
     * @param webViewUA User Agent
     */
    public void setWebViewUserAgent(String webViewUA) {
        this.webViewUserAgent = webViewUA;
    }

    /**
     * To set the current location/coordinates
     *
     * @param currentLocation Current physical location for the session
     */
    public void setCurrentLocation(Location currentLocation) {
        this.currentLocation = currentLocation;
    }

    /**
     * To set the current network status information
     *
     * @param currentConnectionStatus Current device network connection status
     */
    public void setCurrentConnectionStatus(ConnectionStatus currentConnectionStatus) {

        this.connectionStatus = currentConnectionStatus;

    }

    /**
     * Initializes the default values for the session data already present in
     * the system
     */
    private void initDefaults() {

        this.osVersion = Build.VERSION.RELEASE;
        this.platformName = "android";
        this.deviceModel = Build.MODEL;
        // applicationVersion equals SDK_VERSION until setApplicationVersion is called.
        this.applicationVersion = SDK_VERSION;
        // Captured once, so later changes to the device time zone are not picked up.
        this.timeZone = TimeZone.getDefault();
        // Both identifiers are fresh random UUIDs for each SessionContext. The device identifier
        // therefore differs between instances unless setDeviceUniqueIdentifier is called.
        this.sessionId = UUID.randomUUID().toString();
        this.deviceUniqueIdentifier = UUID.randomUUID().toString();

        if (appContext != null) {
            this.webViewUserAgent = (new WebView(appContext)).getSettings()
                    .getUserAgentString();
        }
    }

    /** Defines the connection status for player SDK */
    public enum ConnectionStatus {
        NO_CONNECTION, CELLULAR_CONNECTION, WIFI_CONNECTION;

        static String toConnectionName(ConnectionStatus connectionStatus) {
            // NO_CONNECTION and null both map to an empty string.
            return connectionStatus == WIFI_CONNECTION ? "wifi"
                    : connectionStatus == CELLULAR_CONNECTION ? "cell" : "";

        }
    }

    String getSdkVersionTag() {
        // With SDK_VERSION "1.8.1" this returns "1.8.1-Gemini".
        return SDK_VERSION + "-Gemini";
    }
}
