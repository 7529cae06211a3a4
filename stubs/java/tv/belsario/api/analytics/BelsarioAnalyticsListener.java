// Stand-in for the Belsario sender SDK's public API (tv.belsario.api is not in the tree and not served by the registry).
package tv.belsario.api.analytics;

import org.json.JSONObject;

public interface BelsarioAnalyticsListener {
    void onAnalyticsEvent(BelsarioAnalyticsManager.VZBAnalyticsEventType event, JSONObject attrs);
}
