// Stand-in for the Belsario sender SDK's IMetrics (the SDK package is not in the tree).
package tv.belsario.metrics;

public interface IMetrics {
    void log(MetricsEvent event, MetricsProperties properties);
}
