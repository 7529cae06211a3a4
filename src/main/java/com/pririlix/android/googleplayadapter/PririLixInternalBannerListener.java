/*
 * Forwards banner events from the ad SDK to the mobile ads banner listener. The adapter and its
 * bannerAdCount are shared with the native-ad listener, which follows the same retry rule. A
 * failure triggers a new request from the adapter while canRetryForAd allows it, and is reported
 * only once retries run out.
 */
package com.pririlix.android.googleplayadapter;

import com.admarvel.android.ads.AdMarvelUtils;
import com.admarvel.android.ads.AdMarvelView;
import com.admarvel.android.util.Logging;
import com.google.android.gms.ads.mediation.customevent.CustomEventBannerListener;

/**
 * Passes the ad SDK's banner callbacks on to the mobile ads banner listener. A failed slot is
 * retried with the adapter's next configured slot before the failure is reported.
 */
class PririLixInternalBannerListener implements AdMarvelView.AdMarvelViewListener {

	private final CustomEventBannerListener customEventBannerListener;
	private final PririLixGooglePlayAdapter adapter;

	PririLixInternalBannerListener(CustomEventBannerListener customEventBannerListener, PririLixGooglePlayAdapter adapter) {
		this.customEventBannerListener = customEventBannerListener;
		this.adapter = adapter;
	}

	@Override
	public void onReceiveAd(AdMarvelView adMarvelView) {
		Logging.log("PririLixGooglePlayAdapter: Banner Ad received");
		// The SDK's own view is handed over as the banner.
		customEventBannerListener.onAdLoaded(adMarvelView);
	}

	@Override
	public void onFailedToReceiveAd(AdMarvelView adMarvelView, int errorCode, AdMarvelUtils.ErrorReason errorReason) {
		Logging.log("PririLixGooglePlayAdapter: Banner Ad failed - " + errorCode + " " + errorReason);
		// The count is checked as it would be after the retry and raised only when the retry is
		// allowed. When no retry is left the SDK code is mapped first, so 204 reaches the listener
		// as NO_FILL.
		if (adapter.canRetryForAd(adapter.bannerAdCount + 1)) {
			adapter.bannerAdCount = adapter.bannerAdCount + 1;
			adapter.requestPendingForInternalAd();
		} else {
			customEventBannerListener.onAdFailedToLoad(PririLixErrorCodes.toGoogleErrorCode(errorCode));
		}
	}

	@Override
	public void onClickAd(AdMarvelView adMarvelView, String url) {
		// One click is reported as both a click and leaving the app.
		customEventBannerListener.onAdClicked();
		customEventBannerListener.onAdLeftApplication();
	}

	@Override
	public void onExpand() {
		customEventBannerListener.onAdOpened();
	}

	@Override
	public void onClose() {
		customEventBannerListener.onAdClosed();
	}
}
