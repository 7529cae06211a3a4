/*
 * Reacts to Airship notification callbacks, with real work only when a notification is opened. On
 * open it reads the push bundle. When an "action" key is present, the target link comes from the
 * JSON in "action-details", taking "deeplink" first and "url" second. If MainActivity is running,
 * the app is brought forward and the link is opened, either in a custom tab for "webview" or
 * through DeeplinkManager. Otherwise StartActivity is launched carrying the link. Airship tracking
 * info is recorded whenever a link, alert text and push id are all present.
 */
package com.obrirel.apps.caldelin.ui.service

import android.content.Intent
import android.net.Uri
import com.google.gson.Gson
import com.obrirel.apps.caldelin.data.managers.DeeplinkManager
import com.obrirel.apps.caldelin.data.tracking.TrackingManager
import com.obrirel.apps.caldelin.ui.activities.MainActivity
import com.obrirel.apps.caldelin.ui.activities.StartActivity
import com.obrirel.apps.caldelin.ui.customtabs.CustomTabsHelper
import com.obrirel.apps.caldelin.utils.ActivityUtils
import com.obrirel.apps.caldelin.utils.Logging
import com.urbanairship.UAirship
import com.urbanairship.push.NotificationActionButtonInfo
import com.urbanairship.push.NotificationInfo
import com.urbanairship.push.NotificationListener

class AirshipNotificationListener : NotificationListener {

    private val TAG = javaClass.simpleName

    override fun onNotificationPosted(notificationInfo: NotificationInfo) {
        val bundle = notificationInfo.message.pushBundle
        Logging.d(TAG, "onNotificationPosted: Full notification bundle: $bundle")
    }

    /**
     * The method returns false only after launching StartActivity. Every other path returns true:
     * the missing-link exit, handling inside a running MainActivity, and the case with no "action"
     * key.
     */
    override fun onNotificationOpened(notificationInfo: NotificationInfo): Boolean {
        val bundle = notificationInfo.message.pushBundle
        Logging.d(TAG, "bundle=$bundle")

        // This starts as the raw Airship actions value, and it survives unchanged only when the
        // bundle has no "action" key.
        var deeplink = bundle.getString("com.urbanairship.actions")
        val action = bundle.getString("action")
        Logging.d(TAG, "onNotificationOpened action=$action, actions=$deeplink")

        Logging.d(TAG, "  -- title=" + bundle.getString("com.urbanairship.title"))

        val text = bundle.getString("com.urbanairship.push.ALERT")
        val alertId = bundle.getString("com.urbanairship.push.PUSH_ID")

        Logging.d(TAG, "text=$text, alertId=$alertId")


        if (action != null) {
            val actionDetailsData = bundle.getString("action-details")
            // Gson returns null for a null JSON string, so a missing "action-details" leaves map
            // null, which leads to a null link and the early return below.
            val map: Map<String, Any>? = Gson().fromJson(actionDetailsData, Map::class.java) as Map<String, Any>?

            deeplink = map?.get("deeplink") as? String
            // "deeplink" wins over "url". Details of {"url": "..."} with no "deeplink" key fall
            // through to the url.
            if (deeplink == null) {
                deeplink = map?.get("url") as? String
            }
            if (deeplink == null) {
                Logging.d(TAG, "Deeplink is null")
                return true
            }
        }

        // Inside this branch deeplink is non-null whenever action is set, because the block above
        // already returned when no link was found.
        if (action != null && deeplink != null) {

            if (text != null && alertId != null)
                TrackingManager.sharedInstance.addCurrentAirshipInfo(deeplink, text, alertId)


            // The path depends on whether MainActivity reports itself as running. That decides
            // between navigating in place and a fresh start through StartActivity.
            var activityRunning = MainActivity.isActivityRunning

            if (activityRunning) {
                var intent = Intent(UAirship.getApplicationContext(), MainActivity::class.java)
                Logging.d(TAG, "  -- start MainActivity, action=" + action)
                // NEW_TASK is needed to start an activity from the application context. SINGLE_TOP
                // reuses an existing top MainActivity instead of stacking a new one.
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK.or(Intent.FLAG_ACTIVITY_SINGLE_TOP)
                UAirship.getApplicationContext().startActivity(intent)


                if (action == "webview") {
                    var deeplink2 = deeplink
                    if (deeplink2.startsWith("cbsnewsapp://")) {
                        deeplink2 = deeplink2.replaceFirst("cbsnewsapp", "https")
                    }

                    // The webview tracking state is fired with article context data before the
                    // custom tab opens.
                    val args = hashMapOf<String, Any?>()
                    TrackingManager.sharedInstance.addArticleContextData(args)
                    TrackingManager.sharedInstance.fireTrackingState("adobe", "webview", args)
                    CustomTabsHelper.openExternalUrl(UAirship.getApplicationContext(), deeplink2)


                } else {
                    // Every action other than "webview" goes through DeeplinkManager, with
                    // isMagicLink fixed to false.
                    var item = DeeplinkManager.sharedInstance.createDeeplinkItem(
                            hashMapOf<String, Any>("deeplinkUrl" to deeplink, "isMagicLink" to false))
                    DeeplinkManager.sharedInstance.executeDeeplink(item, UAirship.getApplicationContext())
                }
                return true
            } else {
                Logging.d(TAG, "  -- start StartActivity")

                var intent = Intent(UAirship.getApplicationContext(), StartActivity::class.java)
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                // The link is handed over twice, once in the shared ActivityUtils field and once
                // as the intent data.
                ActivityUtils.startIntentData = deeplink
                intent.data = Uri.parse(deeplink)

                if (action == "webview") {
                    // The "webview" extra is the only marker that distinguishes this action once
                    // StartActivity receives the intent.
                    intent.putExtra("action", "webview")
                }

                UAirship.getApplicationContext().startActivity(intent)
            }

            return false
        }


        // With no "action" key, the only work is tracking the raw actions value, and then the
        // method returns true.
        if (deeplink != null && text != null && alertId != null)
            TrackingManager.sharedInstance.addCurrentAirshipInfo(deeplink, text, alertId)


        return true
    }

    /**
     * Foreground button taps return true with no work, and background actions and dismissals are
     * empty.
     */
    override fun onNotificationForegroundAction(notificationInfo: NotificationInfo, actionButtonInfo: NotificationActionButtonInfo): Boolean {
        return true
    }

    override fun onNotificationBackgroundAction(notificationInfo: NotificationInfo, actionButtonInfo: NotificationActionButtonInfo) {
    }

    override fun onNotificationDismissed(notificationInfo: NotificationInfo) {
    }

}
