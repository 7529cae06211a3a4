// Stand-in for Airship's PushListener (urbanairship-core is not served by the registry).
package com.urbanairship.push;

public interface PushListener {
    void onPushReceived(PushMessage message, boolean notificationPosted);
}
