/*
 * Turns a Parse push broadcast into a system notification. When the push setting is anything but
 * "notificationOff", processPush parses the JSON in the "com.parse.Data" extra and starts a
 * CreateNotification task with its slug, typeName and alert text. That task runs on a background
 * thread and asks setBigTextStyleNotification for the notification. That method takes its channel
 * from getChannelId and its tap action from getPendingIntent. The task then adds alert defaults
 * and posts the result. The push setting is read again at each of those steps rather than passed
 * along, so each step sees whatever value is stored when it runs.
 */
package com.obrirel.apps.caldelin.util;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Build;
import androidx.core.app.NotificationCompat;
import androidx.core.app.TaskStackBuilder;
import android.widget.Toast;

import com.obrirel.apps.caldelin.BreakingNewsView;
import com.obrirel.apps.caldelin.R;

import org.json.JSONException;
import org.json.JSONObject;

public class CBSParseCustomReceiver extends BroadcastReceiver {
    String TAG = "CBSParseCustomReceiver";
    /**
     * Filled in by CreateNotification on its background thread and used there to post; nothing in
     * this class reads it before that.
     */
    NotificationManager mNotificationManager;

    @Override
    public void onReceive(Context context, Intent intent) {
        // Shown for every broadcast, before the null check and before the push setting is read, so
        // it appears even when notifications are off.
        Toast.makeText(context, "Push received!!!!.", Toast.LENGTH_LONG).show();
        if (intent != null)
            processPush(context, intent);

    }

    private void processPush(Context context, Intent intent) {
        String notificationSetting = SettingsHelper.getPushNotificationSetting(context);
        if (!notificationSetting.equals("notificationOff")) {
            String action = intent.getAction();
            String channel = null;
            if (intent.getExtras() != null) {
                if (intent.getExtras().getString("com.parse.Data") != null) {
                    try {
                        channel = intent.getExtras().getString("com.parse.Channel");
                        // Each getString throws JSONException when its key is missing, so a
                        // payload lacking any of slug, typeName, alert or action ends in the catch
                        // below and posts nothing.
                        JSONObject jsonObject = new JSONObject(intent.getExtras().getString("com.parse.Data"));
                        String slug = jsonObject.getString("slug");
                        String typeName = jsonObject.getString("typeName");
                        String story_url = jsonObject.getString("alert");
                        String push_action = jsonObject.getString("action");

                        new CreateNotification(context, slug, typeName, story_url).execute();
                    } catch (JSONException e) {
                    }
                }
            }
        }
    }

    private Notification setBigTextStyleNotification(Context context, String slug, String typeName, String story_url) {
        // Prepare intent which is triggered if the
        // notification is selected
        NotificationCompat.BigTextStyle notiStyle = new NotificationCompat.BigTextStyle();
        // The launcher icon is both the small icon and the large bitmap, and the alert text fills
        // both the collapsed line and the expanded big text.
        Bitmap remote_picture = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_launcher);
        notiStyle.bigText(story_url);
        PendingIntent resultPendingIntent = getPendingIntent(context, slug, typeName, story_url);

        // Build notification
        Notification noti = new NotificationCompat.Builder(context, getChannelId(context)).setSmallIcon(R.drawable.ic_launcher)
                .setAutoCancel(true)
                .setLargeIcon(remote_picture)
                .setContentIntent(resultPendingIntent)
                .setContentTitle("CaldeLin")
                .setContentText(story_url).setStyle(notiStyle).build();
        return noti;
    }

    /**
     * Picks "push_sound" (default importance, vibration on) only for the "notificationSound"
     * setting, and "push_silent" (low importance, no vibration) for every other value. On Android
     * 8 and later the channel is registered on every call. Below that, the id is handed to the
     * builder but has no effect.
     */
    private String getChannelId(Context context) {
        boolean sound = SettingsHelper.getPushNotificationSetting(context).equals("notificationSound");
        String channelId = sound ? "push_sound" : "push_silent";
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel = new NotificationChannel(channelId,
                    sound ? "Push notifications" : "Silent push notifications",
                    sound ? NotificationManager.IMPORTANCE_DEFAULT : NotificationManager.IMPORTANCE_LOW);
            notificationChannel.enableVibration(sound);
            ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).createNotificationChannel(notificationChannel);
        }
        return channelId;
    }

    private PendingIntent getPendingIntent(Context context, String slug, String typeName, String story_url) {
        TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
        stackBuilder.addParentStack(BreakingNewsView.class);
        // The back stack is BreakingNewsView's declared parent activities followed by
        // BreakingNewsView itself, carrying the slug and content type it should open.
        stackBuilder.addNextIntent(new Intent(context, BreakingNewsView.class)
                .putExtra("INTENT_START_SLUG", slug).putExtra("INTENT_START_CONTENT_TYPE", typeName));

        // Request code 0 with FLAG_UPDATE_CURRENT means every push reuses one PendingIntent and
        // overwrites its extras with the latest slug and type.
        PendingIntent resultPendingIntent = stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        return resultPendingIntent;
    }

    /**
     * Inner, not static, so it can call the enclosing receiver's builder methods and set
     * mNotificationManager. It holds the Context passed to onReceive for as long as it runs.
     */
    public class CreateNotification extends AsyncTask<Void, Void, Void> {
        Context context;
        String slug, typeName, story_url;

        public CreateNotification(Context context, String slug, String typeName, String story_url) {
            this.context = context;
            this.slug = slug;
            this.typeName = typeName;
            this.story_url = story_url;
        }

        @Override
        protected Void doInBackground(Void... voids) {
            String notificationSetting = SettingsHelper.getPushNotificationSetting(context);
            Notification noti = new Notification();
            mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            noti = setBigTextStyleNotification(context, slug, typeName, story_url);
            // Lights are always added; vibration and sound are added only for "notificationSound".
            // On Android 8 and later the channel chosen in getChannelId governs these instead.
            noti.defaults |= Notification.DEFAULT_LIGHTS;
            if (notificationSetting.equals("notificationSound")) {
                noti.defaults |= Notification.DEFAULT_VIBRATE;
                noti.defaults |= Notification.DEFAULT_SOUND;
            }
            noti.flags |= Notification.FLAG_ONLY_ALERT_ONCE;
            // A fixed id of 0 means each new push replaces the one already shown instead of adding
            // another.
            mNotificationManager.notify(0, noti);
            return null;
        }
    }
}
