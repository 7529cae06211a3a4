/*
 * Opens an external URL in a Custom Tab when an installed browser offers the Custom Tabs service,
 * and otherwise hands it to a WebviewFallback. openExternalUrl builds the intent, openCustomTab
 * asks getPackageNameToUse for a target package and normalises the URL scheme, and
 * getPackageNameToUse scans the apps that handle web VIEW intents and picks one by a fixed
 * preference order. hasSpecializedHandlerIntents decides whether the default handler may be
 * picked. A found package is kept in sPackageNameToUse and reused on later calls.
 */
package com.obrirel.apps.caldelin.ui.customtabs

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.text.TextUtils

import androidx.browser.customtabs.CustomTabsIntent

import com.obrirel.apps.caldelin._settings.AppSettings
import com.obrirel.apps.caldelin.customtabs.WebviewFallback
import com.obrirel.apps.caldelin.utils.Logging

object CustomTabsHelper {
    private val TAG = CustomTabsHelper::class.java.simpleName

    private const val STABLE_PACKAGE = "com.android.chrome"
    private const val BETA_PACKAGE = "com.chrome.beta"
    private const val DEV_PACKAGE = "com.chrome.dev"
    private const val LOCAL_PACKAGE = "com.google.android.apps.chrome"
    /**
     * A VIEW handler counts as supporting Custom Tabs only if its own package also answers a
     * service intent with this action.
     */
    private const val ACTION_CUSTOM_TABS_CONNECTION = "android.support.customtabs.action.CustomTabsService"

    /**
     * Cached choice; because only a non-null value returns early, the lookup repeats on every call
     * until some package is found.
     */
    private var sPackageNameToUse: String? = null

    fun openExternalUrl(context: Context?, externalUrl: String?) {
        if (externalUrl != null && context != null) {
            Logging.d(TAG, "openExternalUrl externalUrl: $externalUrl")
            AppSettings.foregroundActivity = true
            val customTabsIntent = CustomTabsIntent.Builder().build()
            customTabsIntent.intent.apply {
                // The context may not be an Activity, and starting an activity from a non-Activity
                // context needs FLAG_ACTIVITY_NEW_TASK.
                flags = Intent.FLAG_ACTIVITY_NEW_TASK
            }
            openCustomTab(context, customTabsIntent, Uri.parse(externalUrl), WebviewFallback())

        } else {
            Logging.d("ActivityUtils", "openExternalUrl: null content")
        }
    }

    /**
     * Receives the URI when no Custom Tabs package is available.
     */
    interface CustomTabFallback {
        fun openUri(context: Context, uri: Uri)
    }

    private fun openCustomTab(activity: Context, customTabsIntent: CustomTabsIntent, uri: Uri, fallback: CustomTabFallback?) {
        val packageName = getPackageNameToUse(activity)

        if (packageName == null) {
            Logging.d(TAG," open uri by internal browser - webview")
            // With a null fallback and no package, nothing is opened.
            fallback?.openUri(activity, uri)
        } else {
            Logging.d(TAG," open uri by custom tabs")
            customTabsIntent.intent.setPackage(packageName)

            var anchor = uri.toString()
            anchor = if (anchor.startsWith("cbsnewsapp://")) {
                anchor.replace("cbsnewsapp:", "https:")
            } else if(!anchor.startsWith("http://") && !anchor.startsWith("https://")) {
                "https://$anchor"
            } else {
                anchor
            }
            val parseUri = Uri.parse(anchor)

            customTabsIntent.launchUrl(activity, parseUri)
        }
    }

    @JvmStatic
    fun getPackageNameToUse(context: Context): String? {
        if (sPackageNameToUse != null) return sPackageNameToUse

        val pm = context.packageManager
        // Get default VIEW intent handler.
        val activityIntent = Intent(Intent.ACTION_VIEW, Uri.parse("http://www.example.com"))
        // When nothing resolves, defaultViewHandlerPackage stays null and the default-handler rule
        // below is skipped.
        val defaultViewHandlerInfo = pm.resolveActivity(activityIntent, 0)
        var defaultViewHandlerPackage: String? = null
        if (defaultViewHandlerInfo != null) {
            defaultViewHandlerPackage = defaultViewHandlerInfo.activityInfo.packageName
        }

        // Get all apps that can handle VIEW intents.
        val resolvedActivityList = pm.queryIntentActivities(activityIntent, 0)
        val packagesSupportingCustomTabs = ArrayList<String>()
        // Each web handler is probed separately, so the list holds only packages that answer the
        // Custom Tabs service intent.
        for (info in resolvedActivityList) {
            val serviceIntent = Intent()
            serviceIntent.action = ACTION_CUSTOM_TABS_CONNECTION
            serviceIntent.setPackage(info.activityInfo.packageName)
            if (pm.resolveService(serviceIntent, 0) != null) {
                packagesSupportingCustomTabs.add(info.activityInfo.packageName)
            }
        }
        /*
        * Use, in order of preference:
        * 1. The only package supporting custom tabs, if there is just one.
        * 2. The default VIEW handler, as long as it has no specialized handler intents.
        * 3. The stable version of Chrome.
        * 4. The beta version of Chrome.
        * 5. The dev version of Chrome.
        * 6. Google Chrome Local.
        * If none of these is found, we run with null i.e. a Webview.
        */
        when {
            // The first matching case wins, for example packages [BETA_PACKAGE, STABLE_PACKAGE]
            // with a default handler outside the list choose STABLE_PACKAGE. If none of the named
            // packages appears among two or more candidates, no branch assigns and null is
            // returned.
            packagesSupportingCustomTabs.isEmpty() -> sPackageNameToUse = null
            packagesSupportingCustomTabs.size == 1 -> sPackageNameToUse = packagesSupportingCustomTabs[0]
            !TextUtils.isEmpty(defaultViewHandlerPackage)
                    && !hasSpecializedHandlerIntents(context, activityIntent)
                    && packagesSupportingCustomTabs.contains(defaultViewHandlerPackage) ->
                sPackageNameToUse = defaultViewHandlerPackage
            packagesSupportingCustomTabs.contains(STABLE_PACKAGE) -> sPackageNameToUse = STABLE_PACKAGE
            packagesSupportingCustomTabs.contains(BETA_PACKAGE) -> sPackageNameToUse = BETA_PACKAGE
            packagesSupportingCustomTabs.contains(DEV_PACKAGE) -> sPackageNameToUse = DEV_PACKAGE
            packagesSupportingCustomTabs.contains(LOCAL_PACKAGE) -> sPackageNameToUse = LOCAL_PACKAGE
        }
        return sPackageNameToUse
    }

    private fun hasSpecializedHandlerIntents(context: Context, intent: Intent): Boolean {
        try {
            val pm = context.packageManager
            // GET_RESOLVED_FILTER is required so that each ResolveInfo carries the intent filter
            // examined below.
            val handlers = pm.queryIntentActivities(
                intent,
                PackageManager.GET_RESOLVED_FILTER
            )
            if (handlers == null || handlers.size == 0) {
                return false
            }
            for (resolveInfo in handlers) {
                val filter = resolveInfo.filter ?: continue
                // A handler counts as specialized only when its filter lists at least one data
                // authority and at least one data path; filters that lack either are passed over.
                if (filter.countDataAuthorities() == 0 || filter.countDataPaths() == 0) continue
                if (resolveInfo.activityInfo == null) continue
                return true
            }
        } catch (e: RuntimeException) {
            // Any runtime exception falls through to false, so the default handler is then treated
            // as not specialized.
            Logging.e(TAG, "Runtime exception while getting specialized handlers")
        }

        return false
    }
}
