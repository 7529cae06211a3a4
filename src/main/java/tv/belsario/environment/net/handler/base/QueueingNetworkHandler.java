package tv.belsario.environment.net.handler.base;

import java.util.Iterator;
import java.util.LinkedList;

import tv.belsario.environment.net.info.InternalNetworkInfo;
import tv.belsario.environment.net.info.NetworkInfo;

/**
 * {@link BaseNetworkHandler} that keeps a queue of network changes, oldest first, for handlers that
 * hold changes back or compare a change with earlier ones.
 *
 */
public abstract class QueueingNetworkHandler extends BaseNetworkHandler {

    private final LinkedList<QueuedNetworkInfo> networkInfoQueue = new LinkedList<>();

    /**
     * What two queued changes must share to match: the connection type of their new network info,
     * or its type and its state.
     */
    public enum MatchConnection {
        MATCH_CONNECTION_TYPE,
        MATCH_CONNECTION_TYPE_AND_STATE
    }

    /**
     * A queued change with the callback that continues its chain, and the time it was queued.
     */
    public static class QueuedNetworkInfo {
        public final InternalNetworkInfo internalNetworkInfo;
        public final Callback callback;
        public final long createdAtTime;

        public QueuedNetworkInfo(InternalNetworkInfo internalNetworkInfo, Callback callback) {
            this.internalNetworkInfo = internalNetworkInfo;
            this.callback = callback;
            this.createdAtTime = System.currentTimeMillis();
        }

        public boolean matches(MatchConnection matchConnection, QueuedNetworkInfo other) {
            if (other == null) {
                return false;
            }
            NetworkInfo mine = internalNetworkInfo.getNewNetworkInfo();
            NetworkInfo theirs = other.internalNetworkInfo.getNewNetworkInfo();
            switch (matchConnection) {
                case MATCH_CONNECTION_TYPE:
                    return mine.getConnectionType() == theirs.getConnectionType();
                case MATCH_CONNECTION_TYPE_AND_STATE:
                    return mine.connectionStateIsEqualTo(theirs);
                default:
                    return false;
            }
        }
    }

    protected LinkedList<QueuedNetworkInfo> getNetworkInfoQueue() {
        return networkInfoQueue;
    }

    protected void addQueuedNetworkInfo(QueuedNetworkInfo queuedNetworkInfo) {
        networkInfoQueue.add(queuedNetworkInfo);
    }

    /**
     * Removes every queued change that matches the given one; true if any was removed.
     */
    protected boolean removeQueuedNetworkInfoMatches(MatchConnection matchConnection, QueuedNetworkInfo queuedNetworkInfo) {
        boolean removed = false;
        Iterator<QueuedNetworkInfo> iterator = networkInfoQueue.iterator();
        while (iterator.hasNext()) {
            if (iterator.next().matches(matchConnection, queuedNetworkInfo)) {
                iterator.remove();
                removed = true;
            }
        }
        return removed;
    }
}
