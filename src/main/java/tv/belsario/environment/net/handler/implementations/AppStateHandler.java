package tv.belsario.environment.net.handler.implementations;

import java.util.Iterator;

import tv.belsario.environment.net.handler.base.QueueingNetworkHandler;
import tv.belsario.environment.net.info.InternalNetworkInfo;
import tv.belsario.utils.Logger;
import tv.belsario.utils.appstatemonitor.AppStateListener;
import tv.belsario.utils.appstatemonitor.AppStateMonitor;

/**
 * {@link QueueingNetworkHandler} implementation to manage the Belsario SDK's sensitivity towards
 * background/ foreground changes.
 *
 */
public class AppStateHandler extends QueueingNetworkHandler implements AppStateListener {

    /**
     * Registers for app state changes at construction so that onForeground can flush items queued
     * while in background.
     */
    public AppStateHandler() {
        AppStateMonitor.getInstance().addListener(this);
    }

    /**
     * Each queued item resumes the chain from this handler, using the callback saved when it was
     * queued.
     */
    @Override
    public void onForeground() {
        log("onForeground");
        synchronized (this) {
            executeQueue();
        }
    }

    @Override
    public void onBackground() {
        log("onBackground");
    }

    @Override
    public void doWork(InternalNetworkInfo networkInfo, Callback sender) {
        // Launching counts as foreground, so events during startup are not held back.
        if (AppStateMonitor.getInstance().isAppInForeground()
                || AppStateMonitor.getInstance().isAppLaunching()) {
            log("App is in foreground");
            synchronized (this) {
                // Older queued items are released first so the next handler sees them in arrival
                // order, before the current one.
                if (!getNetworkInfoQueue().isEmpty()) {
                    executeQueue();
                }
                // If we are in foreground, we don't do any filtering or buffering
                sender.onCompletion(true, networkInfo);
            }
        } else {
            // In background the sender is not called here. This item's chain pauses until the app
            // returns to foreground.
            synchronized (this) {
                log("App is in background");
                // If we background, queue network changes but only care about the latest changes
                QueuedNetworkInfo queuedNetworkInfo = new QueuedNetworkInfo(networkInfo, sender);
                // double check if there's a matching connection type for the current connection type
                if (removeQueuedNetworkInfoMatches(MatchConnection.MATCH_CONNECTION_TYPE, queuedNetworkInfo)) {
                    log(Logger.TYPE.WARNING, "REPLACING queuedNetworkInfo(%s) new=%s",
                            queuedNetworkInfo.internalNetworkInfo.getTransactionId(),
                            queuedNetworkInfo.internalNetworkInfo.getNewNetworkInfo());
                }
                addQueuedNetworkInfo(queuedNetworkInfo);
            }
        }
    }

    /**
     * Utility functions
     */

    private void executeQueue() {
        // Callers hold the lock on this handler. Each item is removed only after its callback
        // returns, so downstream handlers run while the lock is held.
        Iterator<QueuedNetworkInfo> iterator = getNetworkInfoQueue().iterator();
        while (iterator.hasNext()) {
            QueuedNetworkInfo queuedNetworkInfo = iterator.next();
            log("Executing network info(%s) %s", queuedNetworkInfo.internalNetworkInfo.getTransactionId(), queuedNetworkInfo.internalNetworkInfo.getNewNetworkInfo());
            queuedNetworkInfo.callback.onCompletion(true, queuedNetworkInfo.internalNetworkInfo);
            iterator.remove();
        }
    }
}
