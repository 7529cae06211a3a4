/*
 * Full-screen activity that opens the address passed in the launching intent under the key "adUrl"
 * in a WebView, with JavaScript, DOM storage and cookies on and caching off. A spinner shows while
 * a page loads, and a load error closes the activity, returning to whichever screen started it.
 */
package com.caldelin.uvpplayer.view;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.caldelin.uvpplayer.R;
import com.caldelin.uvpplayer.util.CaldeLinLogs;

public class AdWebView extends Activity {

    private WebView webView;
    private String adUrl;
    private boolean isRedirect = false;
    private ProgressBar progressBar;
    /**
     * Kept so the anonymous WebViewClient can finish this activity.
     */
    Activity activity;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		CaldeLinLogs.d("NewFragmentLiveDVRPlayer onCreate");

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.ad_web_layout);

        activity = this;
        Bundle extras = getIntent().getExtras();
        // getExtras returns null when the intent carries no extras, which makes this line throw; a
        // bundle without the key just leaves adUrl null.
        adUrl = extras.getString("adUrl");

        progressBar = (ProgressBar)findViewById(R.id.progressSpinner);
        webView = (WebView)findViewById(R.id.ad_webview);

        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        // CookieManager is process-wide, so this turns on cookies for every WebView in the app,
        // not only this one.
        CookieManager.getInstance().setAcceptCookie(true);
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.getSettings().setAppCacheEnabled(false);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setUseWideViewPort(true);

        // With a WebViewClient set, links followed from the page load inside this WebView instead
        // of opening an external browser.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, final String url, Bitmap favicon) {
                progressBar.setVisibility(View.VISIBLE);
                CaldeLinLogs.d("  -- AdWebView onPageStarted: url=" + url);
                super.onPageStarted(view, url, favicon);
            }
            @Override
            public void onPageFinished(WebView view, final String url) {
                progressBar.setVisibility(View.GONE);
            }
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // Closes the screen on a load error instead of leaving the WebView's error page
                // showing.
                progressBar.setVisibility(View.GONE);
                super.onReceivedError(view, errorCode, description, failingUrl);

                // go back, load failed
                activity.finish();
            }
        });


        // With no address the activity stays open on a blank WebView.
        if (adUrl != null) {
        	webView.loadUrl(adUrl);
        }
	}

    /**
     * Delegates to the default, which finishes the activity rather than stepping back through the
     * WebView's history.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
