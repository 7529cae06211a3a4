/*
 * Re-checks a WiFi-to-WiFi change whose updated SSID is a TMP placeholder and whose IP did not
 * change, by running a local reachability probe. A successful probe clears the event's
 * WiFi-changed flag. Each path in this class calls onCompletion(true, networkInfo), so the handler
 * never stops the chain; it may only alter that flag before passing the event on. Without a
 * provider set through setLocalReachabilityIPProvider, the probe is skipped.
 */
package tv.belsario.environment.net.handler.implementations;

import tv.belsario.environment.net.handler.base.BaseNetworkHandler;
import tv.belsario.environment.net.handler.implementations.reachability.LocalReachability;
import tv.belsario.environment.net.handler.implementations.reachability.LocalReachabilityIpProvider;
import tv.belsario.environment.net.info.InternalNetworkInfo;
import tv.belsario.utils.ICommandCallback;
import tv.belsario.utils.BelsarioError;

/**
 * {@link BaseNetworkHandler} implementation to manage false positive Wifi network changes by
 * checking local reachability.
 *
 */
public class WifiChangeFalsePositiveHandler extends BaseNetworkHandler {

    private LocalReachability localReachability;
    private LocalReachabilityIpProvider localReachabilityIpProvider;

    public WifiChangeFalsePositiveHandler() {
    }

    public void setLocalReachabilityIPProvider(LocalReachabilityIpProvider localReachabilityIpProvider) {
        this.localReachabilityIpProvider = localReachabilityIpProvider;
    }

    /**
     * All four conditions must hold. For example, current and updated both WiFi connected (type 2,
     * state 2), an updated SSID of TMP-… and isIpChanged() false lead to validation. A cellular
     * side or a real SSID skips it.
     */
    @Override
    public void doWork(InternalNetworkInfo networkInfo, Callback sender) {
        // connection type 2 is WiFi, connection state 2 is connected
        boolean isCurrentWiFi = (networkInfo.getCurrentNetworkInfo().getConnectionType() == 2 &&
                networkInfo.getCurrentNetworkInfo().getConnectionState() == 2);
        boolean isUpdatedWiFi = (networkInfo.getUpdatedNetworkInfo().getConnectionType() == 2 &&
                networkInfo.getUpdatedNetworkInfo().getConnectionState() == 2);
        // The TMP prefix matches the placeholder WifiUpdateHandler assigns when the platform gives
        // no usable BSSID, so a real SSID never triggers validation.
        boolean isLatestSsidTmp = (networkInfo.getUpdatedNetworkInfo().getSsid().startsWith("TMP") &&
                networkInfo.getUpdatedNetworkInfo().getSsid().startsWith("TMP"));
        boolean isIpAddressSame = (!networkInfo.isIpChanged());
        if (isCurrentWiFi &&
                isUpdatedWiFi &&
                isLatestSsidTmp &&
                isIpAddressSame) {
            doFalsePositiveValidation(networkInfo, sender);
        } else {
            log("Skipping WiFi change validation");
            sender.onCompletion(true, networkInfo);
        }
    }

    void doFalsePositiveValidation(final InternalNetworkInfo networkInfo, final Callback sender) {

        if (localReachabilityIpProvider == null) {

            log("Skipping WiFi change validation because localReachabilityIPProvider is not set!");
            sender.onCompletion(true, networkInfo);

        } else {

            // A new LocalReachability is built for each validation and stored in the field,
            // replacing any earlier one. Completion arrives asynchronously through the callback
            // below.
            localReachability = new LocalReachability(localReachabilityIpProvider);
            localReachability.localReachabilityChange(new ICommandCallback<Boolean>() {
                @Override
                public void onSuccess(Boolean aBoolean) {
                    log("Wifi change false positive detected");
                    networkInfo.setWifiChanged(false);
                    sender.onCompletion(true, networkInfo);
                }

                @Override
                public void onFailure(BelsarioError error) {
                    log("Wifi change seems to true positive");
                    sender.onCompletion(true, networkInfo);
                }
            });

        }

    }

}
