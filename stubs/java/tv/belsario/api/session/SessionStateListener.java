// Stand-in for the Belsario sender SDK's public API (tv.belsario.api is not in the tree and not served by the registry):
// told the session state (1 no devices, 2 not connected, 3 connecting, 4 connected).
package tv.belsario.api.session;

public interface SessionStateListener {
    void onSessionStateChanged(int newState);
}
