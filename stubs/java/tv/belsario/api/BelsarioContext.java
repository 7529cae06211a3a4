// Stand-in for the Belsario sender SDK's public API (tv.belsario.api is not in the tree and not served by the registry):
// keeps the session and analytics managers. It finds no receivers (there is no discovery service
// behind it), so no session ever connects and smart play always declines, leaving playback on the
// phone.
package tv.belsario.api;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import tv.belsario.api.analytics.BelsarioAnalyticsManager;
import tv.belsario.api.session.BelsarioSessionManager;

public class BelsarioContext {

    private static BelsarioContext instance;

    private BelsarioSessionManager sessionManager;
    private BelsarioAnalyticsManager analyticsManager;

    public static synchronized BelsarioContext getInstance() {
        if (instance == null) {
            instance = new BelsarioContext();
        }
        return instance;
    }

    public void init(Application application, String appId, ISmartPlayAdapter adapter) {
        this.sessionManager = new BelsarioSessionManager();
        this.analyticsManager = new BelsarioAnalyticsManager();
    }

    /** Null until init. */
    public BelsarioSessionManager getSessionManager() {
        return sessionManager;
    }

    /** Null until init. */
    public BelsarioAnalyticsManager getAnalyticsManager() {
        return analyticsManager;
    }

    /** Shows no help card: there is no receiver to help with. */
    public void smartHelp(Activity activity) {
    }

    /**
     * Plays the video on the connected receiver; false when there is none, which is always the
     * case here.
     */
    public boolean smartPlay(Context context, Object appVideoObject, long position) {
        return sessionManager != null && sessionManager.getCurrentSession() != null;
    }
}
