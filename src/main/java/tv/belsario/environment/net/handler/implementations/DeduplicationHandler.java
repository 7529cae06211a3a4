package tv.belsario.environment.net.handler.implementations;

import java.util.LinkedList;

import tv.belsario.environment.net.handler.base.QueueingNetworkHandler;
import tv.belsario.environment.net.info.InternalNetworkInfo;
import tv.belsario.utils.Logger;

/**
 * {@link QueueingNetworkHandler} implementation to manage duplicate network state change.
 *
 */
public class DeduplicationHandler extends QueueingNetworkHandler {

    public DeduplicationHandler() {
    }

    @Override
    public void doWork(InternalNetworkInfo networkInfo, Callback sender) {
        // The callback is null because this queue only remembers past events for comparison.
        // Nothing queued here is ever resumed.
        QueuedNetworkInfo queuedNetworkInfo = new QueuedNetworkInfo(networkInfo, null);
        // Returning (false, null) makes BaseNetworkHandler report to the caller without reaching
        // the next handler.
        if (isDuplicateQueuedNetworkInfo(queuedNetworkInfo)) {
            // stop passing this data to next handler if we consider it as a duplicate
            sender.onCompletion(false, null);
        } else {
            // remove old network state with same connection type and state
            removeQueuedNetworkInfoMatches(MatchConnection.MATCH_CONNECTION_TYPE_AND_STATE, queuedNetworkInfo);
            // After the removal, the queue holds at most one entry per connection type and state,
            // always the latest. Duplicates are therefore measured against the most recent
            // occurrence.
            addQueuedNetworkInfo(queuedNetworkInfo);
            // keep passing queued info to next handler
            sender.onCompletion(true, networkInfo);
        }
    }

    /**
     * Utility functions
     */

    /**
     * Returns true if a queued item has the same connection type and state as the given
     * {@link QueuedNetworkInfo} and was created no more than 2 seconds before it.
     */
    private boolean isDuplicateQueuedNetworkInfo(QueuedNetworkInfo queuedNetworkInfo) {
        LinkedList<QueuedNetworkInfo> networkInfoList = getNetworkInfoQueue();
        if (!networkInfoList.isEmpty()) {
            for (QueuedNetworkInfo info : networkInfoList) {
                if (info.matches(QueueingNetworkHandler.MatchConnection.MATCH_CONNECTION_TYPE_AND_STATE, queuedNetworkInfo)) {
                    // duplicate if original info is not older than 2 seconds
                    if ((queuedNetworkInfo.createdAtTime - info.createdAtTime) <= 2000) {
                        log(Logger.TYPE.WARNING, "IGNORING DUPLICATE network info(%s), duplicate=%s, original=%s",
                                queuedNetworkInfo.internalNetworkInfo.getTransactionId(),
                                queuedNetworkInfo.internalNetworkInfo.getNewNetworkInfo(),
                                info.internalNetworkInfo.getNewNetworkInfo());
                        return true;
                    }
                }
            }
        }
        return false;
    }
}
