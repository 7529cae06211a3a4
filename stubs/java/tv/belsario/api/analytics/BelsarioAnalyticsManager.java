// Stand-in for the Belsario sender SDK's public API (tv.belsario.api is not in the tree and not served by the registry):
// it has no analytics events of its own, so its listeners are never told anything.
package tv.belsario.api.analytics;

public class BelsarioAnalyticsManager {

    public enum VZBAnalyticsEventType {
        VZBAnalyticsEventTypeCastIntroductionCardShown,
        VZBAnalyticsEventTypeSmartInstallCardShown
    }

    public void addAnalyticsListener(BelsarioAnalyticsListener listener) {
    }
}
