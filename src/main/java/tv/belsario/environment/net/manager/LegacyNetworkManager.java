package tv.belsario.environment.net.manager;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import tv.belsario.environment.EnvironmentOptions;

/*
 * A Network Manager implementation that uses @{ConnectivityManager.CONNECTIVITY_ACTION} i.e. "android.net.conn.CONNECTIVITY_CHANGE"
 * as the source of truth for network change events
 */

public class LegacyNetworkManager extends NetworkManager {

    public LegacyNetworkManager(Application application, EnvironmentOptions options) {
        super(application, options);
        // The receiver is registered before the initial read, so a change after registration still
        // arrives as a broadcast.
        application.registerReceiver(
                new WifiConnectivityReceiver(),
                new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));

        final ConnectivityManager connectivityManager = (ConnectivityManager)
                application.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Seeds the state from the current active network. If the service is null, the initial
        // disconnected info stays until the first broadcast.
        if (connectivityManager != null) {
            onNetworkInfoChange(connectivityManager.getActiveNetworkInfo());
        }
    }

    /**
     * This method takes in an @{android.net.NetworkInfo} object,
     * prepares an instance of @{tv.belsario.environment.net.info.NetworkInfo} class and forwards it to the common network change handling
     *
     * @param networkInfo e.g. instance of @{android.net.NetworkInfo}
     */

    private void onNetworkInfoChange(android.net.NetworkInfo networkInfo) {
        // A null platform info still produces an update with the NONE/DISCONNECTED defaults, which
        // reports a loss of connectivity.
        tv.belsario.environment.net.info.NetworkInfo networkInfoToUse = new tv.belsario.environment.net.info.NetworkInfo();
        if (networkInfo != null) {
            networkInfoToUse.setConnectionState(tv.belsario.environment.net.info.NetworkInfo.toConnectionState(networkInfo));
            networkInfoToUse.setConnectionType(tv.belsario.environment.net.info.NetworkInfo.toConnectionType(networkInfo));
        }
        onNetworkInfoChange(networkInfoToUse);
    }

    /*
     * A receiver implementation that uses CONNECTIVITY_ACTION broadcasted by system whenever connectivity state changes
     * On CONNECTIVITY_ACTION broadcast, it uses the extra data sent in the intent - {@link ConnectivityManager#EXTRA_NETWORK_INFO}
     */

    private class WifiConnectivityReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            android.net.NetworkInfo networkInfo = null;
            // A null intent or a missing extra is treated like no network and is reported as
            // disconnected.
            if (intent != null && intent.hasExtra(ConnectivityManager.EXTRA_NETWORK_INFO)) {
                networkInfo = intent.getParcelableExtra(ConnectivityManager.EXTRA_NETWORK_INFO);
            }
            onNetworkInfoChange(networkInfo);
        }
    }
}
