// Stand-in for the Belsario sender SDK's BelsarioMetrics (the SDK package is not in the tree): there is no
// metrics service behind it, so events are written to the log.
package tv.belsario.metrics;

import android.content.Context;

import tv.belsario.config.api.ConfigManager;
import tv.belsario.utils.Logger;

public class BelsarioMetrics implements IMetrics {

    public BelsarioMetrics(Context context, ConfigManager configManager) {
    }

    @Override
    public synchronized void log(MetricsEvent event, MetricsProperties properties) {
        Logger.v("BelsarioMetrics", event + " " + properties);
    }
}
