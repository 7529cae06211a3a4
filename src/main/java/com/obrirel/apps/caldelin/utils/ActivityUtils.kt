package com.obrirel.apps.caldelin.utils

import android.app.ActionBar
import android.app.Activity
import android.app.ActivityManager
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.WindowManager
import androidx.appcompat.app.AppCompatActivity
import com.obrirel.apps.caldelin._settings.AppSettings

object ActivityUtils {
    const val INTENT_KEY_RADIO_PAUSED = "INTENT_KEY_RADIO_PAUSED"
    const val TAG = "ActivityUtils"

    var isPushNotification = false
    var startIntentData: String? = null
    var startIntentExtras: Bundle? = null

    val isActivityOnForeground: Boolean
        get() {
            // getMyMemoryState fills this object with the current process's state; both foreground
            // and visible importance count as being on the foreground.
            val myProcess = ActivityManager.RunningAppProcessInfo()
            ActivityManager.getMyMemoryState(myProcess)
            return myProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                    || myProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_VISIBLE
        }

    // only for above Lollipop
    fun osLaterThanLollipop(): Boolean {
        return true
    }

    // only for above MarshMallow (6.0 /API_23)
    fun osLaterThanMarshMallow(): Boolean {
        return true
    }


    // block screen capture of the app view
    fun blockScreenCapture(activity: Activity) {
        // Using FLAG_SECURE as both value and mask changes only that one window flag.
        activity.window.setFlags(
            WindowManager.LayoutParams.FLAG_SECURE,
            WindowManager.LayoutParams.FLAG_SECURE
        )
    }

    fun unblockScreenCapture(activity: Activity) {
        activity.window.clearFlags(WindowManager.LayoutParams.FLAG_SECURE)
    }

    // Show/hide an Action Bar
    fun hideActionBar(activity: AppCompatActivity) {
        // Both the framework action bar and the AppCompat support bar are handled, since either
        // may be present; a missing one is skipped by the null check.
        val actionBar: ActionBar? = activity.actionBar
        actionBar?.hide()
        activity.supportActionBar?.hide()
    }

    fun showActionBar(activity: AppCompatActivity) {
        val actionBar: ActionBar? = activity.actionBar
        actionBar?.show()
        activity.supportActionBar?.show()
    }

    // utility function to pop an alert box
    fun showAlertBox(context: Context?, title: String?, msg: String?): AlertDialog {
        val alertDialog = AlertDialog.Builder(context).create()
        alertDialog.setTitle(title)
        alertDialog.setMessage(msg)
        alertDialog.setButton(
            AlertDialog.BUTTON_NEUTRAL,
            "OK"
        ) { dialog, _ -> dialog.dismiss() }
        alertDialog.show()
        return alertDialog
    }

    // open the native chooser share activity with link passed in
    fun shareChooserActivity(context: Context, title: String?, link: String?) {
        val sharingIntent = Intent(Intent.ACTION_SEND)

        sharingIntent.type = "text/plain"
        sharingIntent.putExtra(Intent.EXTRA_TEXT, "$title $link ")
        sharingIntent.putExtra(Intent.EXTRA_SUBJECT, title)

        // start share chooser activity
        AppSettings.foregroundActivity = true // block App bg-ing because Share

        // FLAG_ACTIVITY_NEW_TASK lets this start from a non-activity context.
        context.startActivity(Intent.createChooser(sharingIntent,
            "Share item...").setFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    }

    // open the browser with URL passed in
    fun openBrowser(context: Context?, url: String?) {
        // Nothing is launched when either argument is null.
        if (null == url || null == context) {
            Logging.d(TAG, "openBrowser: null content")
            return
        } else {
            Logging.d(TAG, "openBrowser: url=$url")
        }

        val intentData: Uri = Uri.parse(url)

        // extra flag to check if App should stay in foreground, so it would not go off to background
        AppSettings.foregroundActivity = true

        // Starting Android 13, we are using an intent selector that only
        // matches browsable apps handling the https scheme

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // This selector matches only browsable apps that handle a bare https URI, so the url
            // opens in a browser rather than in another app that claims the link.
            val whatAppIsBrowser = Intent()
                .setAction(Intent.ACTION_VIEW)
                .addCategory(Intent.CATEGORY_BROWSABLE)
                .setData(Uri.fromParts("https", "", null))

            val beAbrowser = Intent()
                .setAction(Intent.ACTION_VIEW)
                .addCategory(Intent.CATEGORY_BROWSABLE)
                .setData(intentData)
                .also {
                    it.selector = whatAppIsBrowser
                }
            context.startActivity(beAbrowser)
        }

        // Older versions launch the browser app through the main selector

        else {
            // The main selector limits the launch to the app-browser category, and the data
            // carries the url to open.
            val intent =
                Intent.makeMainSelectorActivity(Intent.ACTION_MAIN, Intent.CATEGORY_APP_BROWSER)
            intent.data = intentData
            context.startActivity(intent)
        }
    }
}
