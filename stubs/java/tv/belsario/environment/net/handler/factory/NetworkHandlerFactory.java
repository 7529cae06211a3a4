// Stand-in for the Belsario sender SDK's NetworkHandlerFactory (the SDK package is not in the tree): links
// the handlers of a chain in the given order and returns its first one, or null for no chain.
package tv.belsario.environment.net.handler.factory;

import java.util.List;

import tv.belsario.environment.net.handler.INetworkHandler;

public class NetworkHandlerFactory {

    public static INetworkHandler create(List<INetworkHandler> chain) {
        if (chain == null || chain.isEmpty()) {
            return null;
        }
        INetworkHandler first = chain.get(0);
        for (int i = 1; i < chain.size(); i++) {
            first.addNext(chain.get(i));
        }
        return first;
    }
}
