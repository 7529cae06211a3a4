// Stand-in for the Belsario sender SDK's public API (tv.belsario.api is not in the tree and not served by the registry):
// no receiver is ever found, so the session state never changes (its listeners are never told anything)
// and there is no current session.
package tv.belsario.api.session;

public class BelsarioSessionManager {

    private BelsarioSession currentSession;

    public void addSessionStateListener(SessionStateListener listener) {
    }

    public BelsarioSession getCurrentSession() {
        return currentSession;
    }
}
