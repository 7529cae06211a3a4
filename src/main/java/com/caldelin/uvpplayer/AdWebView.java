/*
 * Shows a web page full screen, taking its address from the launching Intent's "adUrl" extra.
 * onCreate sets up the layout and a WebView with JavaScript, DOM storage, cookies, no caching and
 * a wide viewport. It then installs a client that shows the spinner while a page loads, hides it
 * when loading ends, and closes the activity on a load error. If the extra is missing or null,
 * nothing is loaded and the WebView stays empty.
 */
package com.caldelin.uvpplayer;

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

import com.caldelin.uvpplayer.util.PlayerLogs;

public class AdWebView extends Activity {
	Activity activity;
	private String adUrl;
	private boolean isRedirect = false;
	private ProgressBar progressBar;
	private WebView webView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		PlayerLogs.d("NewFragmentLiveDVRPlayer onCreate");

		// The title bar has to be removed before setContentView, because window features cannot be
		// requested once content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.ad_web_layout);
		// Kept so that the anonymous WebViewClient below can finish this activity.
		activity = this;
		Bundle bundle = getIntent().getExtras();
		adUrl = bundle.getString("adUrl");
		progressBar = (ProgressBar) findViewById(R.id.progressSpinner);
		webView = (WebView) findViewById(R.id.ad_webview);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setDomStorageEnabled(true);

		CookieManager.getInstance().setAcceptCookie(true);

		webView.getSettings().setCacheMode(
				WebSettings.LOAD_NO_CACHE);
		webView.getSettings().setAppCacheEnabled(false);
		webView.getSettings().setLoadWithOverviewMode(true);
		webView.getSettings().setUseWideViewPort(true);

		webView.setWebViewClient(new WebViewClient() {

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				progressBar.setVisibility(View.VISIBLE);
				PlayerLogs.d("  -- AdWebView onPageStarted: url="
						+ url);
				super.onPageStarted(view, url, favicon);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				progressBar.setVisibility(View.GONE);
			}

			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				progressBar.setVisibility(View.GONE);
				super.onReceivedError(view, errorCode, description, failingUrl);
				// Any load error reported through this callback closes the screen.
				activity.finish();
			}
		});
		if (adUrl != null){
			webView.loadUrl(adUrl);
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}
}
