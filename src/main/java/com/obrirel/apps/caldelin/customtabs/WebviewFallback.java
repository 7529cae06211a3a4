package com.obrirel.apps.caldelin.customtabs;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.caldelin.uvpplayer.util.CaldeLinLogs;
import com.obrirel.apps.caldelin.ui.customtabs.CustomTabsHelper;

/**
 * A fallback that opens a Webview when Custom Tabs is not available
 */
public class WebviewFallback implements CustomTabActivityHelper.CustomTabFallback, CustomTabsHelper.CustomTabFallback {

    private static final String TAG = "WebviewFallback";

    @Override
    public void openUri(Activity activity, Uri uri) {

        CaldeLinLogs.d(TAG, "openUri uri=" + uri.toString());

        Intent intent = new Intent(activity, CustomWebviewActivity.class);
        // Uses the extra CustomWebviewActivity reads first. No scheme is added here, so a
        // scheme-less url fails isWebUrl and that activity closes.
        intent.putExtra("EXTERNAL_URL", uri.toString());
        activity.startActivity(intent);
    }

    /**
     * Same as above for callers that may hold a non-Activity Context, which needs a new task.
     */
    @Override
    public void openUri(Context context, Uri uri) {
        if (context instanceof Activity) {
            openUri((Activity) context, uri);
            return;
        }
        CaldeLinLogs.d(TAG, "openUri uri=" + uri.toString());
        Intent intent = new Intent(context, CustomWebviewActivity.class);
        intent.putExtra("EXTERNAL_URL", uri.toString());
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
