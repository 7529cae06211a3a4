// Stand-in for the Belsario sender SDK's MetricsEvent (the SDK package is not in the tree).
package tv.belsario.metrics;

public enum MetricsEvent {
    NETWORK_MONITOR_INPUT,
    NETWORK_MONITOR_OUTPUT
}
