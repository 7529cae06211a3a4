/*
 * Shows the election widget in a WebView inside a list row. The constructor sets the web view up
 * once, and each loadElectionWidget call builds the URL and loads it into that same view. The
 * consent flag is added only when one is present and appending it succeeds; otherwise the endpoint
 * is loaded as given.
 */
package com.obrirel.apps.caldelin.viewholders;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.recyclerview.widget.RecyclerView;

import com.caldelin.uvpplayer.util.CaldeLinLogs;
import com.caldelin.uvpplayer.util.CommonUtils;
import com.obrirel.apps.caldelin.R;
import com.obrirel.apps.caldelin.util.TextUtils;

import java.net.URI;

/**
 * The election widget row of the front door: a web view (wvElectWidget) that loads the
 * component's end point with the consent flag appended.
 */
public class ElectionWidgetHolder extends RecyclerView.ViewHolder {
    /**
     * Log tag taken from the class name.
     */
    private static final String TAG = ElectionWidgetHolder.class.getSimpleName();

    private final Activity activity;
    private final boolean isTablet;
    private final WebView wvElectWidget;

    @SuppressLint("SetJavaScriptEnabled")
    public ElectionWidgetHolder(View itemView, Activity activity, boolean isTablet) {
        super(itemView);
        this.activity = activity;
        this.isTablet = isTablet;
        wvElectWidget = (WebView) itemView.findViewById(R.id.wvElectWidget);
        // JavaScript and DOM storage are enabled, and wide viewport with overview mode scales the
        // page to the row's width.
        WebSettings settings = wvElectWidget.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        settings.setLoadWithOverviewMode(true);
        settings.setUseWideViewPort(true);
        // With a plain WebViewClient set, pages and links load inside this view and are not handed
        // to an outside browser.
        wvElectWidget.setWebViewClient(new WebViewClient());
        wvElectWidget.setWebChromeClient(new WebChromeClient());
    }

    public void loadElectionWidget(String apiEndpoint) {
        String loadUrl = apiEndpoint;
        String consentFlag = CommonUtils.getConsentAppFlag(activity);
        // A null or empty flag leaves the endpoint untouched.
        if (consentFlag != null && !consentFlag.isEmpty()) {
            URI uri = TextUtils.appendUri(loadUrl, consentFlag);
            // When appendUri gives null, the endpoint without the flag is loaded instead.
            if (uri != null) {
                loadUrl = uri.toString();
            }
        }
        CaldeLinLogs.d(TAG, "loadElectionWidget loadUrl=" + loadUrl + ", tablet=" + isTablet);
        // Each call replaces the page already in the view.
        wvElectWidget.loadUrl(loadUrl);
    }
}
