package tv.belsario.environment.net.manager;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.LinkProperties;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;

import tv.belsario.environment.EnvironmentOptions;
import tv.belsario.environment.net.info.NetworkInfo;
import tv.belsario.utils.Async.AsyncManager;
import tv.belsario.utils.Logger;

/*
 * A Network Manager implementation that uses ConnectivityManager network callbacks
 */

class NewNetworkManager extends NetworkManager {

    /**
     * Null when the service is unavailable. In that case no callbacks are registered and the state
     * stays at its initial disconnected value.
     */
    private final ConnectivityManager connectivityManager;

    /**
     * The network last reported by the default-network callback, or null once it is lost.
     */
    private volatile Network defaultNetwork;

    NewNetworkManager(Application application, EnvironmentOptions options) {
        super(application, options);
        connectivityManager = (ConnectivityManager) application.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager == null) {
            return;
        }
        // The default-network callback is the only path that reports CONNECTED after construction.
        // Per-transport callbacks only report losses.
        connectivityManager.registerDefaultNetworkCallback(new DefaultNetworkCallback());

        // Only Wi-Fi and cellular get a per-transport callback; other transports are reported as
        // DISCONNECTED by the default-network callback.
        connectivityManager.registerNetworkCallback(new NetworkRequest.Builder()
                        .addTransportType(NetworkCapabilities.TRANSPORT_WIFI).build(),
                new NetworkCallback(NetworkCapabilities.TRANSPORT_WIFI));
        connectivityManager.registerNetworkCallback(new NetworkRequest.Builder()
                        .addTransportType(NetworkCapabilities.TRANSPORT_CELLULAR).build(),
                new NetworkCallback(NetworkCapabilities.TRANSPORT_CELLULAR));

        // Seeds the state from the active network. Registering the default callback also delivers
        // onAvailable for the current default, so the same state can arrive twice; a repeat that
        // reports no change is logged and skipped.
        final Network activeNetwork = connectivityManager.getActiveNetwork();
        if (activeNetwork != null) {
            handleActiveNetwork(activeNetwork);
        }
    }

    /**
     * Runs on the constructing thread. getNetworkCapabilities returns null for a network that is
     * already gone, which maps to NONE/DISCONNECTED.
     */
    private void handleActiveNetwork(Network network) {
        NetworkCapabilities networkCapabilities = connectivityManager.getNetworkCapabilities(network);
        NetworkInfo networkInfo = createNetworkInfo(networkCapabilities);
        Logger.i(LOG_TAG, "Created networkInfo (from activeNetwork): " + networkInfo);
        onNetworkInfoChange(networkInfo);
    }

    private void handleOnAvailableCallback(Network network) {
        // Capabilities are looked up and the update is applied through AsyncManager rather than on
        // the ConnectivityManager callback thread.
        AsyncManager.runInBackground(new Runnable() {
            @Override
            public void run() {
                NetworkCapabilities networkCapabilities = connectivityManager.getNetworkCapabilities(network);
                NetworkInfo networkInfo = createNetworkInfo(networkCapabilities);
                // The default network was reported available, so it is treated as connected
                // regardless of what its capabilities report
                networkInfo.setConnectionState(NetworkInfo.CONNECTED);
                Logger.i(LOG_TAG, "Created networkInfo (from onAvailableCallback): " + networkInfo);
                onNetworkInfoChange(networkInfo);
            }
        });
    }

    /**
     * The type comes from the callback's transport, because the lost network's capabilities may no
     * longer be readable. The network argument is not used.
     */
    private void handleOnLostCallback(Network network, int networkType) {
        NetworkInfo networkInfo = new NetworkInfo();
        networkInfo.setConnectionType(NetworkInfo.toConnectionType(networkType));
        networkInfo.setConnectionState(NetworkInfo.DISCONNECTED);
        Logger.i(LOG_TAG, "Created networkInfo (from onLostCallback): " + networkInfo);
        onNetworkInfoChange(networkInfo);
    }

    /**
     * Null capabilities give NONE/DISCONNECTED.
     */
    private NetworkInfo createNetworkInfo(NetworkCapabilities networkCapabilities) {
        NetworkInfo networkInfo = new NetworkInfo();
        networkInfo.setConnectionType(NetworkInfo.toConnectionType(networkCapabilities));
        networkInfo.setConnectionState(NetworkInfo.toConnectionState(networkCapabilities));
        return networkInfo;
    }

    /*
     * Implementation of ConnectivityManager.NetworkCallback for a single transport type
     * Mostly logs received results; only onLost reports a disconnection for its transport.
     * Use {@link DefaultNetworkCallback} for "connected" state resolution.
     */
    private class NetworkCallback extends ConnectivityManager.NetworkCallback {

        /**
         * A NetworkCapabilities transport constant, converted with toConnectionType when a loss is
         * reported.
         */
        private final int transport;

        NetworkCallback(int transport) {
            this.transport = transport;
        }

        /**
         * Called when the framework has a hard loss of the network or when the
         * graceful failure ends.
         *
         * @param network The {@link android.net.Network} the framework lost.
         */
        @Override
        public void onLost(Network network) {
            super.onLost(network);
            Logger.v(LOG_TAG, "NetworkCallback: onLost(" + transport + ")" + network);
            // Only a loss of the current default network is reported. The next default
            // onAvailable replaces the resulting state.
            if (network.equals(defaultNetwork)) {
                handleOnLostCallback(network, transport);
            }
        }

        /**
         * Called when the framework connects and has declared a new network ready for use.
         * Only logged here; {@link DefaultNetworkCallback#onAvailable} handles such events.
         *
         * @param network The {@link android.net.Network} of the satisfying network.
         */
        @Override
        public void onAvailable(Network network) {
            super.onAvailable(network);
            Logger.v(LOG_TAG, "NetworkCallback: onAvailable(" + transport + ")" + network);
        }

        /**
         * Called when access to the specified network is blocked or unblocked.
         *
         * @param network The {@link android.net.Network} whose blocked status has changed.
         * @param blocked The blocked status of this {@link Network}.
         */
        @Override
        public void onBlockedStatusChanged(Network network, boolean blocked) {
            Logger.v(LOG_TAG, "NetworkCallback: onBlockedStatusChanged(" + transport + ")" + network + "blocked" + blocked);
        }

        /**
         * Called when the network the framework connected to for this request
         * changes capabilities but still satisfies the stated need.
         *
         * @param network             The {@link Network} whose capabilities have changed.
         * @param networkCapabilities The new {@link NetworkCapabilities} for this network.
         */
        @Override
        public void onCapabilitiesChanged(Network network, NetworkCapabilities networkCapabilities) {
            Logger.v(LOG_TAG, "NetworkCallback: onCapabilitiesChanged(" + transport + ")" + network + "networkCapabilities" + networkCapabilities);
        }

        /**
         * Called when the network the framework connected to for this request
         * changes {@link LinkProperties}.
         *
         * @param network        The {@link Network} whose link properties have changed.
         * @param linkProperties The new {@link LinkProperties} for this network.
         */
        @Override
        public void onLinkPropertiesChanged(Network network, LinkProperties linkProperties) {
            Logger.v(LOG_TAG, "NetworkCallback: onLinkPropertiesChanged(" + transport + ")" + network + "linkProperties" + linkProperties);
        }

        /**
         * Called when the network the framework connected to for this request
         * is about to be lost.
         *
         * @param network    The {@link Network} that is about to be lost.
         * @param maxMsToLive The time in milliseconds the framework will attempt to keep the
         *                   network connected.
         */
        @Override
        public void onLosing(Network network, int maxMsToLive) {
            Logger.v(LOG_TAG, "NetworkCallback: onLosing(" + transport + ")" + network + "maxMsToLive" + maxMsToLive);
        }
    }

    /*
     * Implementation of ConnectivityManager.NetworkCallback that registers itself as the callback
     * for the default system network
     * Logs received results and triggers NetworkInfo creation when a default network becomes available
     */
    private class DefaultNetworkCallback extends ConnectivityManager.NetworkCallback {

        /**
         * Called when a new default network becomes available.
         *
         * @param network The new default network.
         */
        @Override
        public void onAvailable(Network network) {
            super.onAvailable(network);
            Logger.v(LOG_TAG, "DefaultNetworkCallback: onAvailable " + network);
            // After construction, this is the only place that reports a connected network.
            defaultNetwork = network;
            handleOnAvailableCallback(network);
        }

        /**
         * Called when the default network is lost with no replacement; reported as NONE/DISCONNECTED.
         */
        @Override
        public void onLost(Network network) {
            super.onLost(network);
            Logger.v(LOG_TAG, "DefaultNetworkCallback: onLost " + network);
            defaultNetwork = null;
            NetworkInfo networkInfo = createNetworkInfo(null);
            Logger.i(LOG_TAG, "Created networkInfo (from default onLostCallback): " + networkInfo);
            onNetworkInfoChange(networkInfo);
        }

        /**
         * Called when access to the specified network is blocked or unblocked.
         *
         * @param network The {@link android.net.Network} whose blocked status has changed.
         * @param blocked The blocked status of this {@link Network}.
         */
        @Override
        public void onBlockedStatusChanged(Network network, boolean blocked) {
            Logger.v(LOG_TAG, "DefaultNetworkCallback: onBlockedStatusChanged " + network + "blocked" + blocked);
        }

        /**
         * Called when no network matching the request is found.
         */
        @Override
        public void onUnavailable() {
            Logger.v(LOG_TAG, "DefaultNetworkCallback: onUnavailable");
        }

        /**
         * Called when the network the framework connected to for this request
         * changes capabilities but still satisfies the stated need.
         *
         * @param network             The {@link Network} whose capabilities have changed.
         * @param networkCapabilities The new {@link NetworkCapabilities} for this network.
         */
        @Override
        public void onCapabilitiesChanged(Network network, NetworkCapabilities networkCapabilities) {
            // Capability changes on the default network are only logged. State changes only on
            // onAvailable or on a loss of the default network.
            Logger.v(LOG_TAG, "DefaultNetworkCallback: onCapabilitiesChanged " + network + "networkCapabilities" + networkCapabilities);
        }

        /**
         * Called when the network the framework connected to for this request
         * changes {@link LinkProperties}.
         *
         * @param network        The {@link Network} whose link properties have changed.
         * @param linkProperties The new {@link LinkProperties} for this network.
         */
        @Override
        public void onLinkPropertiesChanged(Network network, LinkProperties linkProperties) {
            Logger.v(LOG_TAG, "DefaultNetworkCallback: onLinkPropertiesChanged " + network + "linkProperties" + linkProperties);
        }

        /**
         * Called when the network the framework connected to for this request
         * is about to be lost.
         *
         * @param network    The {@link Network} that is about to be lost.
         * @param maxMsToLive The time in milliseconds the framework will attempt to keep the
         *                   network connected.
         */
        @Override
        public void onLosing(Network network, int maxMsToLive) {
            Logger.v(LOG_TAG, "DefaultNetworkCallback: onLosing " + network + "maxMsToLive" + maxMsToLive);
        }


    }
}
