/*
 * Shows an external web page in an in-app WebView with a custom bar of close, back, forward and
 * refresh buttons. onCreate locks handhelds to portrait and wires the four buttons to one shared
 * listener. It enables JavaScript and DOM storage and tags the WebView's user agent with the app
 * id. The URL comes from the EXTERNAL_URL extra or the intent's data string, gets the consent
 * value appended when there is one, and is loaded; a tracking state is set when it matches one of
 * two legal-page paths. The close button and the system back key both pause the WebView before the
 * activity finishes.
 */
package com.obrirel.apps.caldelin;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.caldelin.uvpplayer._settings.AppSettings;
import com.caldelin.uvpplayer._settings.ConsentSettings;
import com.caldelin.uvpplayer.util.CaldeLinLogs;
import com.obrirel.apps.caldelin.util.ConfigUtils;
import com.obrirel.apps.caldelin.util.TextUtils;
import com.obrirel.apps.caldelin.util.TrackingHelper;

import java.net.URI;

public class ExternalLinkActivity extends Activity {
   private static final String TAG = ExternalLinkActivity.class.getSimpleName();
	private WebView wvExternalSite;
	private ProgressBar progressSpinner;

	// logic to handle action bar button click event
	private View.OnClickListener bfrcListner = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// One listener serves all four bar buttons and dispatches on the clicked view's id.
			// Back and forward act only when the WebView history allows, and refresh acts only
			// once a URL is set, so a press with nothing to do is ignored.
			switch (v.getId()) {
			case R.id.external_close_btn:
				// Pausing the WebView before finish() stops its pausable work, the same step
				// onBackPressed takes.
				wvExternalSite.onPause();
				finish();
				break;
			case R.id.external_back_btn:
				if (wvExternalSite.canGoBack()) {
					wvExternalSite.goBack();
				}
				break;
			case R.id.external_forward_btn:
				if (wvExternalSite.canGoForward()) {
					wvExternalSite.goForward();
				}
				break;
			case R.id.external_refresh_btn:
				if (wvExternalSite.getUrl() != null) {
					wvExternalSite.reload();
				}
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// lock the rotation to portrait only on handhelds
		if (!ConfigUtils.isTablet(this)) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		setContentView(R.layout.activity_external_link);

		// hook up action bar events
		final Button close_button = (Button) findViewById(R.id.external_close_btn);
		final Button back_button = (Button) findViewById(R.id.external_back_btn);
		final Button forward_button = (Button) findViewById(R.id.external_forward_btn);
		final Button refresh_button = (Button) findViewById(R.id.external_refresh_btn);

		close_button.setOnClickListener(bfrcListner);
		back_button.setOnClickListener(bfrcListner);
		forward_button.setOnClickListener(bfrcListner);
		refresh_button.setOnClickListener(bfrcListner);

		wvExternalSite = (WebView)findViewById(R.id.wvExternalSite);

		if (AppSettings.getWebViewDebugMode()) {
			WebView.setWebContentsDebuggingEnabled(true);
		}

		progressSpinner = (ProgressBar) findViewById(R.id.progressSpinner);

		wvExternalSite.getSettings().setJavaScriptEnabled(true);
		wvExternalSite.getSettings().setDomStorageEnabled(true);
		wvExternalSite.getSettings().setLoadsImagesAutomatically(true);

		// add "Android App" and the app id to our webview useragent
		// without impacting the device's default useragent
		String oldUA = wvExternalSite.getSettings().getUserAgentString();
		CaldeLinLogs.d(TAG, "  -- old User agent: " + oldUA);
		// For example a default agent X becomes "X Android App [id]"; only this WebView's settings
		// change, not the device default.
		String newUA = oldUA + " Android App";
		String id = ConfigUtils.getAppID();
		// Falls back to the tracking app id when no configured app id is set.
		if (id == null)
			id = ConfigUtils.getAppIDForTracking(this);
		newUA = newUA + " [" + id + "]";

		wvExternalSite.getSettings().setUserAgentString(newUA);
		CaldeLinLogs.d(TAG, "  -- new User agent: " + wvExternalSite.getSettings().getUserAgentString());

		// show errors as a toast and the spinner while a page is loading
		wvExternalSite.setWebViewClient(new WebViewClient() {
			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				// Each load error shows its description as a short toast.
				Toast.makeText(ExternalLinkActivity.this, description, Toast.LENGTH_SHORT).show();
			}
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon)
			{
				// The spinner stays visible from the start of each page load until onPageFinished
				// hides it.
				progressSpinner.setVisibility(View.VISIBLE);
				super.onPageStarted(view, url, favicon);
			}
			@Override
			public void onPageFinished(WebView view, String url)
			{
				progressSpinner.setVisibility(View.GONE);
				super.onPageFinished(view, url);
			}
		});

		Intent i = getIntent();
		String ourl = i.getStringExtra("EXTERNAL_URL");
		// The EXTERNAL_URL extra wins; the intent's data string is used only when that extra is
		// absent.
		if ( ourl == null ) ourl = i.getDataString();
		CaldeLinLogs.d(TAG, "externalUrl is " + ourl);
		// Append consentstring
		String consent = ConsentSettings.getOptanonConsentFlag(this);
		// With an empty consent value the URL is loaded unchanged; if appendUri yields null the
		// URL without consent is kept as well.
		if (!consent.isEmpty()) {
			URI uri = TextUtils.appendUri(ourl, consent);
			if (uri != null) {
				ourl = uri.toString();
			}
		}
		CaldeLinLogs.d(TAG, "externalUrl with consent is = " + ourl + ", consent=" + consent);
		wvExternalSite.loadUrl(ourl);
		// The match runs on the final URL with any consent value included, and only the first
		// matching path sets a tracking state.
		if (ourl.contains("legalterms.elrito.com/terms-of-use")){
			TrackingHelper.settingState("term-of-use");
		} else if (ourl.contains("legalterms.elrito.com/privacy")){
			TrackingHelper.settingState("privacy");
		}
	}

	@Override
	public void onBackPressed() {
		wvExternalSite.onPause();
		super.onBackPressed();
	}
}
