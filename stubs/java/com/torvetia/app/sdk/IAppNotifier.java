// Stand-in for the Nielsen App SDK (here com.torvetia.app.sdk), which Maven Central doesn't serve: only the members its callers use.
package com.torvetia.app.sdk;

/**
 * Receives the SDK's events.
 */
public interface IAppNotifier {
    void onAppSdkEvent(long timestamp, int eventCode, String description);
}
