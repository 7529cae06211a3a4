/*
 * Receives a link intent, runs app-wide setup (image loader, branding, environment settings,
 * device and Android ids, ad SDKs and advertising info), and then routes the link's URI 2000 ms
 * later. requestIntent registers this activity as DeepLinkUtils.deepLinkCallback, then either
 * redirects the URI directly or requests a deep link feed for it. examineContent, the
 * DeepLinkCallback method, chooses how to open the content depending on whether CaldeLinActivity
 * is running.
 */
package com.obrirel.apps.caldelin;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;

import com.adobe.mobile.Config;
import com.caldelin.uvpplayer._settings.EnvSettings;
import com.caldelin.uvpplayer.util.AdTrackingManager;
import com.caldelin.uvpplayer.util.CaldeLinLogs;
import com.obrirel.apps.caldelin.advertisement.AdvertiseHelper;
import com.obrirel.apps.caldelin.util.BrandingInfoParser;
import com.obrirel.apps.caldelin.util.ConfigUtils;
import com.obrirel.apps.caldelin.util.DeepLinkUtils;
import com.obrirel.apps.caldelin.util.TrackingHelper;

public class OpenFromBrowser extends Activity implements DeepLinkUtils.DeepLinkCallback {
	private static final String TAG = "OpenFromBrowser";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ConfigUtils.checkImageLoader(getApplicationContext());
		BrandingInfoParser.parseBrandingProperties(this);
		ConfigUtils.checkEnvironmentSettings(getApplicationContext());
		ConfigUtils.checkCBSNFlyout(this);
		CaldeLinLogs.d(TAG, "getComponentShowsDoor");
		ConfigUtils.getComponentShowsDoor(this);
		EnvSettings.getDeviceId(getApplicationContext());
		EnvSettings.getAndroidId(getApplicationContext());
		Config.setContext(getApplicationContext());
		AdvertiseHelper.initialiseAmazonAdSdk(getApplicationContext());
		// The advertising info lookup starts only when no fetch is already flagged as in progress,
		// so a second launch does not start a duplicate request.
		if (!AdTrackingManager.isFetchingAdInfo) {
            AdTrackingManager.determineAdvertisingInfo(getApplicationContext());
        }

		// The handler is created on the main thread in onCreate, so routing runs there once 2000
		// ms have passed after the setup calls above.
		new Handler().postDelayed(new Runnable() {
	        @Override
	        public void run() {
	            // This method will be executed once the timer is over
	            requestIntent(getIntent());
	        }
	    },2000);

	}

	@Override
	public void examineContent(String contentType, String slug, String url, String originalUrl) {
		// If the main activity is not running, the original URL is handed to the redirect path
		// with the source "deeplink", and this branch does not call finish.
		if(!CaldeLinActivity.isActivityRunning()) {
			CaldeLinLogs.d(TAG, "  -- CaldeLinActivity is not running");
			DeepLinkUtils.redirectDeeplink(this, contentType, slug, originalUrl, "deeplink");
		} else {

			CaldeLinLogs.d(TAG, "  -- CaldeLinActivity is running");
			// External links are passed on with the fixed type "ExternalLink" instead of their own
			// content type.
			if (ConfigUtils.isContentExternalLink(contentType)) {
				DeepLinkUtils.startParseActivity(OpenFromBrowser.this, slug, "ExternalLink", originalUrl);
			} else {
				DeepLinkUtils.startParseActivity(OpenFromBrowser.this, slug, contentType, originalUrl);
			}
			finish();
		}
	}

	@Override
	public void processMagicLink(boolean toRateApp) {
		// Magic links are ignored here, whatever the value of toRateApp.
		return;
	}

	private void requestIntent(Intent intent) {
        Uri data = intent.getData();
        // An intent without data is neither routed nor tracked.
        if (data != null) {
            String uri = data.toString();
            CaldeLinLogs.d(TAG, " requestIntent: uri=" + uri);
            // The callback is set before the feed request so that its result can come back to this
            // activity.
            DeepLinkUtils.deepLinkCallback = this;
         	if (ConfigUtils.isContentNormalStart(uri)) {
            	DeepLinkUtils.redirectDeeplink(OpenFromBrowser.this, "", "", uri,"");
        	} else {
            	DeepLinkUtils.requestDeeplinkFeed(uri, null, ConfigUtils.isTablet(getApplicationContext()));
        	}
            // The open action is tracked for both routing branches.
            TrackingHelper.deeplinkOpenAction(uri);
        }
    }

}
