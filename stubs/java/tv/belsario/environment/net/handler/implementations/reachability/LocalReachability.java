// Stand-in for the Belsario sender SDK's LocalReachability (the SDK package is not in the tree): checks on a
// background thread whether the provider's local address still answers, and reports success if it does.
package tv.belsario.environment.net.handler.implementations.reachability;

import java.net.InetAddress;

import tv.belsario.utils.BelsarioError;
import tv.belsario.utils.ICommandCallback;
import tv.belsario.utils.Async.AsyncManager;

public class LocalReachability {

    private static final int TIMEOUT_MS = 2000;
    private final LocalReachabilityIpProvider ipProvider;

    public LocalReachability(LocalReachabilityIpProvider ipProvider) {
        this.ipProvider = ipProvider;
    }

    public void localReachabilityChange(final ICommandCallback<Boolean> callback) {
        AsyncManager.runInBackground(new Runnable() {
            @Override
            public void run() {
                String ip = ipProvider.getLocalReachabilityIp();
                if (ip == null || ip.isEmpty()) {
                    callback.onFailure(new BelsarioError("No local address to check"));
                    return;
                }
                try {
                    if (InetAddress.getByName(ip).isReachable(TIMEOUT_MS)) {
                        callback.onSuccess(Boolean.TRUE);
                    } else {
                        callback.onFailure(new BelsarioError(ip + " is not reachable"));
                    }
                } catch (Exception e) {
                    callback.onFailure(new BelsarioError(ip + " is not reachable: " + e.getMessage()));
                }
            }
        });
    }
}
