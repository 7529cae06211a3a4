/*
 * Shared core of the network managers: platform-specific subclasses turn system events into a
 * NetworkInfo and pass it to onNetworkInfoChange. That method copies the current state, wraps the
 * old and new values with a transaction id, runs them through the configured handler chain when
 * one exists, and applies the result under a dedicated lock. Applying copies only the field groups
 * the result marks as changed, installs that copy as the current state, gives it a new session id
 * and notifies a snapshot of the registered callbacks. getDefaultNetworkId and the connectivity
 * checks read the current state.
 */
package tv.belsario.environment.net.manager;

import android.app.Application;
import android.text.TextUtils;

import androidx.collection.ArraySet;

import java.util.Locale;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

import tv.belsario.config.api.ConfigManager;
import tv.belsario.environment.EnvironmentOptions;
import tv.belsario.environment.net.handler.INetworkHandler;
import tv.belsario.environment.net.handler.factory.NetworkHandlerFactory;
import tv.belsario.environment.net.info.InternalNetworkInfo;
import tv.belsario.environment.net.info.NetworkInfo;
import tv.belsario.utils.Logger;

/*
 * Abstract implementation of the INetworkManager interface
 * Represents the source of truth about the client's network state changes
 * This implementation contains methods/logic that are common regardless of the version of OS on client/receiver device
 * Concrete implementations of the class should use platform dependent logic to figure out network state changes and notify those changes
 * Exposes instance methods to query about connectivity state
 * Holds listeners for connectivity changes, and notifies any listeners of those changes
 */
abstract class NetworkManager implements INetworkManager {

    /**
     * Uses the runtime class name, so log lines name the concrete subclass.
     */
    protected final String LOG_TAG = this.getClass().getSimpleName();
    private Application application;
    /**
     * Current state; replaced by a new object on every applied update and read through the
     * synchronized getter.
     */
    private NetworkInfo networkInfo;
    /**
     * Counts applied Wi-Fi changes that leave the device on a local network; subclasses can also
     * overwrite it through setWifiOnCount.
     */
    private final AtomicInteger wifiOnCount;
    /**
     * Incremented once per onNetworkInfoChange call, which gives each update a distinct,
     * increasing id.
     */
    private final AtomicInteger transactionId;
    /**
     * Guarded by this object's monitor in add, remove and dispatch.
     */
    final Set<NetworkChangeCallback> networkCallbacks;
    /**
     * Built from the options' handler chain; when it is null, updates skip the chain and are
     * applied directly.
     */
    private INetworkHandler networkHandler;
    // Lock that serializes applying network info updates
    private final Object updateNetworkInfoLock = new Object();

    NetworkManager(Application application, EnvironmentOptions environmentOptions) {
        this.application = application;
        this.networkCallbacks = new ArraySet<>();
        this.networkInfo = new NetworkInfo();
        this.transactionId = new AtomicInteger();
        this.wifiOnCount = new AtomicInteger();
        this.networkHandler = NetworkHandlerFactory.create(environmentOptions.getNetworkHandlerChain());
    }

    @Override
    public synchronized NetworkInfo getNetworkInfo() {
        // Returns the live object rather than a copy, so setter calls by a caller change the
        // manager's state.
        return networkInfo;
    }

    public synchronized void setNetworkInfo(NetworkInfo networkInfo) {
        this.networkInfo = networkInfo;
    }

    @Override
    public String getDefaultNetworkId() {
        // Reads the state once, so every branch below works from the same snapshot.
        NetworkInfo currentNetworkInfo = getNetworkInfo();
        String externalIPV4Address;
        try {
            // Prefers the config's external IPv4 address; if that lookup throws, the stored
            // external IP is used instead.
            externalIPV4Address = ConfigManager.getInstance().getExternalIPV4Address();
        } catch (Exception e) {
            externalIPV4Address = currentNetworkInfo.getExternalIpAddress();
        }

        // Priority is BSSID alone, then SSID plus external IP, then external IP alone, else
        // UNKNOWN. For example, an empty BSSID, SSID Home and external IP X give Home:X, while an
        // SSID with no IP falls through to UNKNOWN.
        if (!TextUtils.isEmpty(currentNetworkInfo.getBssid())) {
            return currentNetworkInfo.getBssid();
        } else if (!TextUtils.isEmpty(currentNetworkInfo.getSsid()) && !TextUtils.isEmpty(externalIPV4Address)) {
            return String.format("%s:%s", currentNetworkInfo.getSsid(), externalIPV4Address);
        } else if (!TextUtils.isEmpty(externalIPV4Address)) {
            return externalIPV4Address;
        }
        return "UNKNOWN";
    }

    void setWifiOnCount(int wifiOnCount) {
        this.wifiOnCount.set(wifiOnCount);
    }

    @Override
    public int getWifiOnCount() {
        return this.wifiOnCount.get();
    }


    @Override
    public boolean isConnectedToLocalNetwork() {
        return getNetworkInfo().isConnectedToLocalNetwork();
    }

    @Override
    public boolean isConnectedToCellularNetwork() {
        return getNetworkInfo().isConnectedToCellularNetwork();
    }

    @Override
    public synchronized void addNetworkChangeCallback(NetworkChangeCallback callback) {
        // Adding a callback that is already present keeps a single entry, so it is still notified
        // once per change.
        Logger.d(LOG_TAG, String.format(Locale.US, "Adding NetworkChangeCallback: %s, count = %d", callback, networkCallbacks.size() + 1));
        networkCallbacks.add(callback);
    }

    @Override
    public synchronized void removeNetworkChangeCallback(NetworkChangeCallback callback) {
        // Removing a callback that was never added leaves the set unchanged.
        Logger.d(LOG_TAG, String.format(Locale.US, "Removing NetworkChangeCallback: %s, count = %d", callback, networkCallbacks.size() - 1));
        networkCallbacks.remove(callback);
    }

    /*
     * This method should be invoked by concrete implementations whenever they find something has changed about the network properties
     * Takes in an instance of @{tv.belsario.environment.net.info.NetworkInfo} class, passes it through the network handler chain (if any),
     * applies the result as the current network info and notifies listeners when something actually changed
     * This should only be exposed to NetworkManager implementations
     */

    void onNetworkInfoChange(NetworkInfo newNetworkInfo) {
        log(newNetworkInfo);
        // The old value is a copy, so the handler chain compares against a state that later
        // updates cannot change.
        InternalNetworkInfo networkInfoDelta = new InternalNetworkInfo
                (transactionId.incrementAndGet(), new NetworkInfo(getNetworkInfo()), newNetworkInfo, this);
        if (networkHandler != null) {
            // The chain reports through this callback. A null result drops the update, and
            // isSuccessful is not consulted.
            networkHandler.handle(networkInfoDelta, new INetworkHandler.Callback() {
                @Override
                public void onCompletion(boolean isSuccessful, InternalNetworkInfo updatedNetworkInfo) {
                    if (updatedNetworkInfo != null) {
                        applyNetworkInfoUpdate(updatedNetworkInfo);
                    }
                }
            });
        } else {
            // Without a chain, the delta is applied as built, so its own change flags alone decide
            // whether anything is dispatched.
            applyNetworkInfoUpdate(networkInfoDelta);
        }
    }

    // Note: Locks on updateNetworkInfoLock
    private void applyNetworkInfoUpdate(InternalNetworkInfo updatedNetworkInfo) {
        // Holding this lock across the update, the session id assignment and the dispatch keeps
        // two updates from interleaving, so callbacks see changes in the order they were applied.
        synchronized (updateNetworkInfoLock) {
            boolean changed = updateNetworkInfo(updatedNetworkInfo);
            if (changed) {
                // The id is set on the newly installed object, so every dispatched change carries
                // a fresh random id, while a skipped update keeps the old one.
                getNetworkInfo().setSessionId(UUID.randomUUID().toString());
                dispatchNetworkChange();
            } else {
                Logger.w(LOG_TAG, String.format("SKIPPING UNNECESSARY network info [%s/%s | %s/%s | %s/%s | %s]",
                        updatedNetworkInfo.getNewNetworkInfo().getConnectionTypeString(),
                        updatedNetworkInfo.getNewNetworkInfo().getConnectionStateString(),
                        updatedNetworkInfo.getNewNetworkInfo().getSsid(),
                        updatedNetworkInfo.getNewNetworkInfo().getBssid(),
                        updatedNetworkInfo.getNewNetworkInfo().getInternalIpAddress(),
                        updatedNetworkInfo.getNewNetworkInfo().getExternalIpAddress(),
                        updatedNetworkInfo.getNewNetworkInfo().getSessionId()));
            }
        }
    }

    private boolean updateNetworkInfo(InternalNetworkInfo updatedNetInfo) {
        // Builds the new state on a copy and swaps it in whole at the end. Only the field groups
        // flagged as changed are taken from the updated info; for example, an IP-only change keeps
        // type, state, SSID and BSSID.
        NetworkInfo netInfo = new NetworkInfo(getNetworkInfo());
        if (updatedNetInfo.isConnectivityChanged()) {
            netInfo.setConnectionType(updatedNetInfo.getUpdatedNetworkInfo().getConnectionType());
            netInfo.setConnectionState(updatedNetInfo.getUpdatedNetworkInfo().getConnectionState());
        }
        if (updatedNetInfo.isIpChanged()) {
            netInfo.setInternalIpAddress(updatedNetInfo.getUpdatedNetworkInfo().getInternalIpAddress());
            netInfo.setExternalIpAddress(updatedNetInfo.getUpdatedNetworkInfo().getExternalIpAddress());
        }
        if (updatedNetInfo.isWifiChanged()) {
            netInfo.setSsid(updatedNetInfo.getUpdatedNetworkInfo().getSsid());
            netInfo.setBssid(updatedNetInfo.getUpdatedNetworkInfo().getBssid());
            // Count the wifi changes that leave us connected to a local (wifi/ethernet) network
            if (netInfo.isConnectedToLocalNetwork()) {
                wifiOnCount.getAndIncrement();
            }
        }
        // The copy is installed even when no flag is set; in that case it matches the old state
        // field for field, including the session id.
        networkInfo = netInfo;
        // The result depends only on the flags, not on comparing old and new values.
        return updatedNetInfo.isConnectivityChanged() || updatedNetInfo.isIpChanged() || updatedNetInfo.isWifiChanged();
    }

    private void dispatchNetworkChange() {
        NetworkInfo networkInfo = getNetworkInfo();
        Logger.i(LOG_TAG, String.format("DISPATCHING NEW network info: [%s/%s | %s/%s | %s/%s | %s]",
                networkInfo.getConnectionTypeString(),
                networkInfo.getConnectionStateString(),
                networkInfo.getSsid(),
                networkInfo.getBssid(),
                networkInfo.getInternalIpAddress(),
                networkInfo.getExternalIpAddress(),
                networkInfo.getSessionId()));
        NetworkChangeCallback[] callbacks;
        synchronized (this) {
            // Copies the set under the monitor, so callbacks run without holding this lock and can
            // add or remove themselves during dispatch without touching the set being iterated.
            callbacks = networkCallbacks.toArray(new NetworkChangeCallback[0]);
        }
        for (NetworkChangeCallback cb : callbacks) {
            // Every callback receives the same live state object.
            cb.onNetworkInfoChange(networkInfo);
        }
    }

    private void log(NetworkInfo newNetworkInfo) {
        // String.valueOf prints null as the text null instead of throwing.
        String oldNetworkInfoString = String.valueOf(getNetworkInfo());
        String newNetworkInfoString = String.valueOf(newNetworkInfo);
        //noinspection StringBufferReplaceableByString
        Logger.v(LOG_TAG, new StringBuilder()
                .append("\n")
                .append("=================================")
                .append("\n")
                .append("Connectivity Change")
                .append("\n")
                .append("---------------------------------")
                .append("\n")
                .append("Current NetworkInfo : ").append(oldNetworkInfoString)
                .append("\n").append("New NetworkInfo     : ")
                .append(newNetworkInfoString).append("\n")
                .append("=================================")
                .append("\n")
                .toString());
    }

}
