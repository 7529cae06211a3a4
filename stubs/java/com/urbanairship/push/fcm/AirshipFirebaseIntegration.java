// Stand-in for Airship's FCM integration (urbanairship-fcm is not served by the registry): hands
// Firebase tokens and messages to the PushManager.
package com.urbanairship.push.fcm;

import android.content.Context;
import android.os.Bundle;

import com.google.firebase.messaging.RemoteMessage;
import com.urbanairship.UAirship;
import com.urbanairship.push.PushMessage;

import java.util.Map;

public final class AirshipFirebaseIntegration {
    private AirshipFirebaseIntegration() {
    }

    public static void processNewToken(Context context, String token) {
        UAirship.shared().getPushManager().setPushToken(token);
    }

    public static void processMessageSync(Context context, RemoteMessage message) {
        Bundle bundle = new Bundle();
        for (Map.Entry<String, String> entry : message.getData().entrySet()) {
            bundle.putString(entry.getKey(), entry.getValue());
        }
        UAirship.shared().getPushManager().deliverPush(new PushMessage(bundle));
    }
}
