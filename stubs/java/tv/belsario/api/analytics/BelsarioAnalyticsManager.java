// Stand-in for the Belsario sender SDK's public API (tv.belsario.api is not in the tree and not served by the registry):
// keeps the listeners of the SDK's analytics events (it has no events of its own to send them).
package tv.belsario.api.analytics;

import java.util.concurrent.CopyOnWriteArrayList;

public class BelsarioAnalyticsManager {

    public enum VZBAnalyticsEventType {
        VZBAnalyticsEventTypeCastIntroductionCardShown,
        VZBAnalyticsEventTypeSmartInstallCardShown
    }

    private final CopyOnWriteArrayList<BelsarioAnalyticsListener> listeners = new CopyOnWriteArrayList<>();

    public void addAnalyticsListener(BelsarioAnalyticsListener listener) {
        listeners.addIfAbsent(listener);
    }

    public void removeAnalyticsListener(BelsarioAnalyticsListener listener) {
        listeners.remove(listener);
    }
}
