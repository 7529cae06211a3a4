// Stand-in for the Mux Data core SDK (com.mux.stats.sdk), which Maven Central doesn't serve: only the members avia's MuxTracker uses.
package com.mux.stats.sdk.muxstats;

import java.net.URL;
import java.util.Map;

/**
 * Sends a beacon: POSTs the JSON body to the url and reports whether it was accepted.
 */
public interface INetworkRequest {
    interface IMuxNetworkRequestsCompletion {
        void onComplete(boolean result);
    }

    void post(URL url, String body, Map<String, String> headers, IMuxNetworkRequestsCompletion callback);
}
