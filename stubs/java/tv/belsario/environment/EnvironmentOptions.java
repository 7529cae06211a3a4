// Stand-in for the Belsario sender SDK's EnvironmentOptions (the SDK package is not in the tree): the
// options a network manager is built with.
package tv.belsario.environment;

import java.util.ArrayList;
import java.util.List;

import tv.belsario.environment.net.handler.INetworkHandler;

public class EnvironmentOptions {

    private final List<INetworkHandler> networkHandlerChain = new ArrayList<>();

    public List<INetworkHandler> getNetworkHandlerChain() {
        return networkHandlerChain;
    }
}
