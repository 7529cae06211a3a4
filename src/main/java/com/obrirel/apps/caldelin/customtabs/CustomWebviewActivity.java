/*
 * Shows an external page inside the app's own WebView, with close, back, forward and refresh
 * buttons. WebviewFallback opens it with an EXTERNAL_URL extra, and the intent data is used when
 * that extra is missing. onCreate wires the buttons to one shared listener, configures the WebView
 * and its user agent, and installs a client that toggles the progress spinner and shows load
 * errors as toasts. It loads only http or https URLs and closes itself otherwise. The
 * wvExternalSite field is shared by the listener, the client setup and onBackPressed.
 */
package com.obrirel.apps.caldelin.customtabs;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.obrirel.apps.caldelin._settings.AppSettings;
import com.caldelin.uvpplayer.util.CaldeLinLogs;
import com.obrirel.apps.caldelin.R;
import com.obrirel.apps.caldelin._settings.DeviceSettings;

public class CustomWebviewActivity extends Activity {
    private static final String TAG = "CustomWebviewActivity";

    private WebView wvExternalSite;
    private ProgressBar progressSpinner;


    /**
     * One listener handles all four buttons by view id. Back and forward do nothing when the
     * history has no entry in that direction.
     */
    private final View.OnClickListener bfrcListner = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.external_forward_btn:
                    if(wvExternalSite.canGoForward()) {
                        wvExternalSite.goForward();
                    }
                    break;
                case R.id.external_back_btn:
                    if(wvExternalSite.canGoBack()) {
                        wvExternalSite.goBack();
                    }
                    break;
                case R.id.external_refresh_btn:
                    // Refresh reloads only once the WebView has a current URL.
                    String webViewUrl = wvExternalSite.getUrl();
                    if (webViewUrl != null) {
                        wvExternalSite.reload();
                    }
                    break;
                case R.id.external_close_btn:
                    // Pauses the WebView before closing, as onBackPressed does.
                    wvExternalSite.onPause();
                    finish();
                    break;
            }
        }

    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Non-tablet devices are always portrait.
        if(!DeviceSettings.INSTANCE.isTablet()){
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        setContentView(R.layout.activity_custom_webview);

        // Wire up UI.
        Button btnClose = (Button) this.findViewById(R.id.external_close_btn);
        Button btnBack = (Button) this.findViewById(R.id.external_back_btn);
        Button btnForward = (Button) this.findViewById(R.id.external_forward_btn);
        Button btnRefresh = (Button) this.findViewById(R.id.external_refresh_btn);

        btnClose.setOnClickListener(bfrcListner);
        btnBack.setOnClickListener(bfrcListner);
        btnForward.setOnClickListener(bfrcListner);
        btnRefresh.setOnClickListener(bfrcListner);

        wvExternalSite = (WebView) findViewById(R.id.wvExternalSite);

        if (AppSettings.INSTANCE.getWebViewDebugMode()) {
            // This static switch turns on remote debugging for every WebView in the process, not
            // just this one.
            WebView.setWebContentsDebuggingEnabled(true);
        }

        progressSpinner = (ProgressBar) findViewById(R.id.progressSpinner);

        wvExternalSite.getSettings().setJavaScriptEnabled(true);
        wvExternalSite.getSettings().setDomStorageEnabled(true);

        wvExternalSite.getSettings().setLoadsImagesAutomatically(true);
        String oldUserAgent=wvExternalSite.getSettings().getUserAgentString();
        CaldeLinLogs.d(TAG, "  -- old User agent: " + oldUserAgent);
        String subString=" Android App";
        // The default user agent is extended to "<default> Android App [<appid>]". For example,
        // "UA" with app id "v" becomes "UA Android App [v]".
        String newAgent=oldUserAgent+subString;
        String appid = AppSettings.INSTANCE.getAppInfo();

        // The app id is the app version, as in AppSettings.webviewUserAgent.
        if (appid == null) {
            appid = AppSettings.APP_VERSION;
        }

        String referral= " [" + appid + "]";
        newAgent=newAgent+referral;
        wvExternalSite.getSettings().setUserAgentString(newAgent);

        CaldeLinLogs.d(TAG, "  -- new User agent: " + wvExternalSite.getSettings().getUserAgentString());

        wvExternalSite.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // Shows the error description for a failed load as a short toast.
                Toast.makeText(CustomWebviewActivity.this, description, Toast.LENGTH_SHORT).show();
            }
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // The spinner is shown when each page starts loading and hidden in onPageFinished.
                progressSpinner.setVisibility(View.VISIBLE);
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                progressSpinner.setVisibility(View.GONE);
                super.onPageFinished(view, url);
            }
        });

        String externalUrl = getIntent().getStringExtra("EXTERNAL_URL");
        // Fall back to the intent data when no url extra is given.
        if(externalUrl == null){
            externalUrl = getIntent().getDataString();
        }

        CaldeLinLogs.d(TAG, "externalUrl is " + externalUrl);

        if (!isWebUrl(externalUrl)) {
            finish();
            return;
        }

        wvExternalSite.loadUrl(externalUrl);
    }

    private static boolean isWebUrl(String url) {
        if (url == null) {
            return false;
        }
        String scheme = Uri.parse(url).getScheme();
        return "http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme);
    }

    @Override
    public void onBackPressed() {
        // Pause the web view before leaving.
        wvExternalSite.onPause();

        super.onBackPressed();
    }
}
