package com.obrirel.apps.caldelin.customtabs;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;

import androidx.browser.customtabs.CustomTabsClient;
import androidx.browser.customtabs.CustomTabsIntent;
import androidx.browser.customtabs.CustomTabsServiceConnection;
import androidx.browser.customtabs.CustomTabsSession;

import com.caldelin.uvpplayer.util.CaldeLinLogs;
import com.obrirel.apps.caldelin.ui.customtabs.CustomTabsHelper;

import java.util.List;

/**
 * This is a helper class to manage the connection to the Custom Tabs Service.
 */
public class CustomTabActivityHelper implements ServiceConnectionCallback {
    private static final String TAG = "CustomTabActivityHelper";

    // A CustomTabsServiceConnection to bind the app with the service.
    private CustomTabsServiceConnection mConnection;
    private CustomTabsSession mCustomTabsSession;

    // A CustomTabsClient to warm up the browser and to create new sessions.
    private CustomTabsClient mClient;
    private ConnectionCallback mConnectionCallback;


    /**
     * Opens the URL on a Custom Tab if possible. Otherwise fallsback to opening it on a WebView.
     *
     * @param activity The host activity.
     * @param customTabsIntent a CustomTabsIntent to be used if Custom Tabs is available.
     * @param uri the Uri to be opened.
     * @param fallback a CustomTabFallback to be used if Custom Tabs is not available.
     */
    public static void openCustomTab(Activity activity,
                                     CustomTabsIntent customTabsIntent,
                                     Uri uri,
                                     CustomTabFallback fallback) {
        String packageName = CustomTabsHelper.getPackageNameToUse(activity);

        CaldeLinLogs.d(TAG, "openCustomTab uri=" + uri.toString() + ", packageName=" + packageName);

        //If we cant find a package name, it means there's no browser that supports
        //Chrome Custom Tabs installed. So, we fallback to the webview
        if (packageName == null) {
            // With no fallback, nothing opens, but the activity is still finished below.
            if (fallback != null) {
                CaldeLinLogs.d(TAG, "   -- open uri by internal browser");
                fallback.openUri(activity, uri);
            }
        } else {
            // If the intent is null, nothing opens and the activity still finishes.
            if (customTabsIntent.intent != null) {
                CaldeLinLogs.d(TAG, "   -- open uri by custom tab");
                customTabsIntent.intent.setPackage(packageName);
                // Prepend a scheme when the url has none.
                String urlString = uri.toString();
                if (!urlString.startsWith("http://") && !urlString.startsWith("https://")) {
                    uri = Uri.parse("http://" + urlString);
                }
                customTabsIntent.launchUrl(activity, uri);
            }
        }

        // close the current activity anyway.
        activity.finish();
    }

    /**
     * Unbinds the Activity from the Custom Tabs Service.
     */
    public void unbindCustomTabsService(Activity activity) {
        // Can be called when not bound. Clearing all three fields lets a later bind start fresh.
        if (mConnection == null) return;
        activity.unbindService(mConnection);
        mClient = null;
        mCustomTabsSession = null;
        mConnection = null;
    }

    /**
     * Creates or retrieves an exiting CustomTabsSession.
     *
     * @return a CustomTabsSession.
     */
    public CustomTabsSession getSession() {
        // A session is tied to its client. It is created once per client and reused until
        // disconnect or unbind.
        if (mClient == null) {
            mCustomTabsSession = null;
        } else if (mCustomTabsSession == null) {
            mCustomTabsSession = mClient.newSession(null);
        }
        return mCustomTabsSession;
    }

    /**
     * Register a Callback to be called when connected or disconnected from the Custom Tabs Service.
     */
    public void setConnectionCallback(ConnectionCallback connectionCallback) {
        this.mConnectionCallback = connectionCallback;
    }

    /**
     * Binds the Activity to the Custom Tabs Service.
     * @param activity the activity to be binded to the service.
     */
    public void bindCustomTabsService(Activity activity) {
        // Already connected, so no second bind. While a bind is pending, mClient is still null.
        if (mClient != null) return;

        String packageName = CustomTabsHelper.getPackageNameToUse(activity);
        if (packageName == null) return;

        // The connection is kept so unbindCustomTabsService can release it.
        mConnection = new ServiceConnection(this);
        CustomTabsClient.bindCustomTabsService(activity, packageName, mConnection);
    }

    /**
     * @see {@link CustomTabsSession#mayLaunchUrl(Uri, Bundle, List)}.
     */
    public boolean mayLaunchUrl(Uri uri, Bundle extras, List<Bundle> otherLikelyBundles) {
        // Returns false until the service has connected.
        if (mClient == null) return false;

        CustomTabsSession mCustomTabsSession = getSession();
        if (mCustomTabsSession == null) return false;

        return mCustomTabsSession.mayLaunchUrl(uri, extras, otherLikelyBundles);
    }

    @Override
    public void onServiceConnected(CustomTabsClient client) {
        mClient = client;
        // Warm up the browser as soon as the client is available. The flags are 0.
        mClient.warmup(0L);
        if (mConnectionCallback != null) mConnectionCallback.onCustomTabsConnected();
    }

    @Override
    public void onServiceDisconnected() {
        // mConnection is kept, so unbindCustomTabsService still releases the binding after a
        // disconnect.
        mClient = null;
        mCustomTabsSession = null;
        if (mConnectionCallback != null) mConnectionCallback.onCustomTabsDisconnected();
    }

    /**
     * A Callback for when the service is connected or disconnected. Use those callbacks to
     * handle UI changes when the service is connected or disconnected.
     */
    public interface ConnectionCallback {
        /**
         * Called when the service is connected.
         */
        void onCustomTabsConnected();
        /**
         * Called when the service is disconnected.
         */
        void onCustomTabsDisconnected();
    }

    /**
     * To be used as a fallback to open the Uri when Custom Tabs is not available.
     */
    public interface CustomTabFallback {
        /**
         * @param activity The Activity that wants to open the Uri.
         * @param uri The uri to be opened by the fallback.
         */
        void openUri(Activity activity, Uri uri);
    }
}
