package tv.belsario.environment.net.handler.implementations;

import tv.belsario.environment.net.handler.base.BaseNetworkHandler;
import tv.belsario.environment.net.info.InternalNetworkInfo;
import tv.belsario.environment.net.info.NetworkInfo;
import tv.belsario.utils.Logger;

/**
 * {@link BaseNetworkHandler} implementation to manage the Belsario SDK's sensitivity towards different
 * network state changes.
 *
 */
public class NetworkChangeFilterHandler extends BaseNetworkHandler {

    public NetworkChangeFilterHandler() {
    }

    /**
     * Filtered events end the chain with (false, null). All others pass through unchanged.
     */
    @Override
    public void doWork(InternalNetworkInfo internalNetworkInfo, Callback sender) {
        if (filterNetworkChange(internalNetworkInfo)) {
            // stop passing this data to next handler if it needs to be excluded
            sender.onCompletion(false, null);
        } else {
            // keep passing queued info to next handler
            sender.onCompletion(true, internalNetworkInfo);
        }
    }

    /**
     * Utility functions
     */

    private boolean filterNetworkChange(InternalNetworkInfo internalNetworkInfo) {
        NetworkInfo networkInfo = internalNetworkInfo.getNewNetworkInfo();

        // Only type 0 is excluded; any other value passes. getNewNetworkInfo() must be non-null.
        switch (networkInfo.getConnectionType()) {
            // unknown connection type
            case 0:
                log(Logger.TYPE.WARNING, "Unsupported connection type, can't handle networkInfo(%s) %s", internalNetworkInfo.getTransactionId(), networkInfo);
                return true;
            default:
                return false;
        }
    }
}
