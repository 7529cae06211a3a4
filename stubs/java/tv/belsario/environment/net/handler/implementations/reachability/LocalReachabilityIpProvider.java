// Stand-in for the Belsario sender SDK's LocalReachabilityIpProvider (the SDK package is not in the tree):
// names the local address a reachability check probes.
package tv.belsario.environment.net.handler.implementations.reachability;

public interface LocalReachabilityIpProvider {
    String getLocalReachabilityIp();
}
