/*
 * Handles three push broadcast actions, each built by prefixing the app's package name. On receipt
 * it logs the extras and cancels the notification when the push setting is "notificationOff". On
 * open it takes an ftag value from the intent's data URI query and passes it, with the nested
 * "extra" bundle, to both TrackingHelper and UVPTrackHelper. On delete it only logs.
 * getNotification builds a notification whose tap and dismiss broadcasts carry the same open and
 * delete actions, limited to this package, and enables sound and vibration only for the
 * "notificationSound" setting.
 */
package com.obrirel.apps.caldelin;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;

import androidx.core.app.NotificationCompat;

import com.appboy.push.AppboyNotificationUtils;
import com.caldelin.uvpplayer.tracking.UVPTrackHelper;
import com.caldelin.uvpplayer.util.CaldeLinLogs;
import com.obrirel.apps.caldelin.util.SettingsHelper;
import com.obrirel.apps.caldelin.util.TrackingHelper;

import java.util.Random;

public class CaldeLinBrazePushBroadcastReceiver extends BroadcastReceiver {
    private static final String TAG = "CaldeLinBrazePushBroadcastReceiver";

    /**
     * @see {@link BroadcastReceiver#onReceive(Context, Intent)}
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        CaldeLinLogs.d("CaldeLinBrazePushBroadcastReceiver onReceive");

        String packageName = context.getPackageName();

        // Building the actions from the package name makes them unique to the app. For example,
        // package a.b gives a.b.intent.APPBOY_PUSH_RECEIVED.
        String INTENT_APPBOY_PUSH_RECEIVED_ACTION = packageName + ".intent.APPBOY_PUSH_RECEIVED";
        String INTENT_APPBOY_NOTIFICATION_OPENED_ACTION = packageName + ".intent.APPBOY_NOTIFICATION_OPENED";
        String INTENT_APPBOY_PUSH_DELETED_ACTION = packageName + ".intent.APPBOY_PUSH_DELETED";

        String action = intent.getAction();
        CaldeLinLogs.d("  -- action=" + action);

        // Read once per broadcast and compared with equals, so a non-null value is expected.
        String pushNotificationSetting = SettingsHelper.getPushNotificationSetting(context);

        if (INTENT_APPBOY_PUSH_RECEIVED_ACTION.equals(action)) {
            CaldeLinLogs.d("  -- push received");

            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                for (String key : bundle.keySet()) {
                    CaldeLinLogs.d("  -- bundle key=" + key + ", value=" + bundle.get(key).toString());
                }
            }

            // The notification id that AppboyNotificationUtils derives from the push bundle is
            // cancelled, so pushes are suppressed while notifications are turned off.
            if (pushNotificationSetting.equals("notificationOff")) {
                // Disable push notification
                CaldeLinLogs.d("  -- Notificaiton disabled");

                int id = AppboyNotificationUtils.getNotificationId(bundle);
                AppboyNotificationUtils.cancelNotification(context, id);
            }
        } else if (INTENT_APPBOY_NOTIFICATION_OPENED_ACTION.equals(action)) {
            CaldeLinLogs.d("  -- push opened");

            Bundle bundle = intent.getExtras();
            String ftag = null;

            Uri uri = intent.getData();
            if (uri != null) {
                // The query is parsed by hand: split on "&", then on "=". The first key matching
                // ftag in any case wins. For example, "a=1&FTAG=xyz&ftag=q" gives "xyz",
                // "ftag=a=b" gives "a", and a bare "ftag" gives null.
                String param = uri.getQuery();
                CaldeLinLogs.d("  -- uri=" + uri.toString() + ", param=" + param);

                if (param != null && !param.isEmpty()) {
                    String[] params = param.split("&");
                    for (String item : params) {
                        if (!item.isEmpty()) {
                            String[] values = item.split("=");
                            if (values.length > 0) {
                                String name = values[0];
                                if (name != null && !name.isEmpty()) {
                                    if (name.equalsIgnoreCase("ftag")) {
                                        ftag = values.length > 1 ? values[1] : null;
                                        break;
                                    }
                                }
                            }
                        }
                    }
                }
            } else {
                CaldeLinLogs.d("  -- deeplink is null");
            }

            // Tracking runs only when the nested "extra" bundle exists. ftag may still be null
            // here.
            if (bundle != null && bundle.containsKey("extra")) {
                Bundle extras = bundle.getBundle("extra");

                CaldeLinLogs.d("  -- extraBundle=" + extras.toString());

                TrackingHelper.setBrazeArguments(extras, ftag);
                UVPTrackHelper.setBrazeArguments(extras, ftag);
            }
        } else if (INTENT_APPBOY_PUSH_DELETED_ACTION.equals(action)) {
            CaldeLinLogs.d("  -- push deleted");
        } else {
            CaldeLinLogs.d(String.format("Ignoring intent with unsupported action %s", action));
        }
    }

    /**
     * Custom Notification
     */
    protected Notification getNotification(Context context, Intent intent, String channelId, String title, String subtext) {
        // Builds a notification from the incoming push extras. Tapping it sends the opened
        // broadcast and dismissing it sends the deleted broadcast, each carrying a copy of the
        // same extras.
        String packageName = context.getPackageName();

        String INTENT_APPBOY_NOTIFICATION_OPENED_ACTION = packageName + ".intent.APPBOY_NOTIFICATION_OPENED";
        String INTENT_APPBOY_PUSH_DELETED_ACTION = packageName + ".intent.APPBOY_PUSH_DELETED";

        CaldeLinLogs.d(TAG, "CaldeLinBrazePushBroadcastReceiver getNotification");

        Bundle extras = intent.getExtras();

        // Generate random request codes for the pending intents
        Random random = new Random();
        // Random request codes keep the two pending intents, and those of earlier notifications,
        // from resolving to one PendingIntent whose extras FLAG_UPDATE_CURRENT would overwrite.
        // notificationId is used only as the delete intent's request code.
        int requestId = random.nextInt();
        int notificationId = random.nextInt();

        // Create new intent
        Intent contentIntent = new Intent(INTENT_APPBOY_NOTIFICATION_OPENED_ACTION);
        Intent deleteIntent = new Intent(INTENT_APPBOY_PUSH_DELETED_ACTION);

        // Append extras from the current intent
        contentIntent.putExtras(extras);
        // Setting the package limits delivery of these broadcasts to components of this app.
        contentIntent.setPackage(packageName);
        deleteIntent.putExtras(extras);
        deleteIntent.setPackage(packageName);

        // Open push notification via pending intent
        PendingIntent pContentIntent = PendingIntent.getBroadcast(context, requestId, contentIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        PendingIntent pDeleteIntent = PendingIntent.getBroadcast(context, notificationId, deleteIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        // Lights are always on. Vibration and sound are added only when the setting is
        // "notificationSound".
        int notificationDefaults = Notification.DEFAULT_LIGHTS;

        String pushNotificationSetting = SettingsHelper.getPushNotificationSetting(context);
        if (pushNotificationSetting.equals("notificationSound")) {
            notificationDefaults |= Notification.DEFAULT_VIBRATE | Notification.DEFAULT_SOUND;
        }

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
                // Set required fields, including the small icon, the
                // notification title, and text.
                .setSmallIcon(getNotificationIcon())
                .setAutoCancel(true)

                // Set title and text
                .setContentTitle(title)
                .setContentText(subtext)

                // DEFAULT_ALL (Sound + Vibrate + Lights)
                // DEFAULT_LIGHTS (Lights Only)
                // DEFAULT_SOUND (Sound Only)
                // DEFAULT_VIBRATE (Vibrate Only)
                .setDefaults(notificationDefaults)

                // Alert only the first time the notification is shown
                .setOnlyAlertOnce(true)

                // Set Intends
                .setContentIntent(pContentIntent)
                .setDeleteIntent(pDeleteIntent)

                .setStyle(new NotificationCompat.BigTextStyle().bigText(subtext));

        // On Android O+ insert channel ID into the notification
        if (Build.VERSION.SDK_INT >= 26) {
            // Channels exist only from API 26, so older versions skip this call.
            builder.setChannelId(channelId);
        }

        return builder.build();
    }

    private int getNotificationIcon() {
        return R.drawable.ic_notification;
    }
}
