// Stand-in for the Belsario sender SDK's public API (tv.belsario.api is not in the tree and not served by the registry):
// keeps the session state and tells its listeners about changes. No receiver is ever found, so the
// state stays 1 (no devices) and there is no current session.
package tv.belsario.api.session;

import java.util.concurrent.CopyOnWriteArrayList;

public class BelsarioSessionManager {

    public static final int NO_DEVICES_AVAILABLE = 1;

    private final CopyOnWriteArrayList<SessionStateListener> listeners = new CopyOnWriteArrayList<>();
    private int sessionState = NO_DEVICES_AVAILABLE;
    private BelsarioSession currentSession;

    public void addSessionStateListener(SessionStateListener listener) {
        listeners.addIfAbsent(listener);
    }

    public void removeSessionStateListener(SessionStateListener listener) {
        listeners.remove(listener);
    }

    public int getSessionState() {
        return sessionState;
    }

    public BelsarioSession getCurrentSession() {
        return currentSession;
    }
}
