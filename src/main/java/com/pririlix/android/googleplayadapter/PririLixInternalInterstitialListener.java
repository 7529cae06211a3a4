/*
 * Forwards interstitial events from the ad SDK to the mobile ads interstitial listener. The
 * network and ad from the last successful load are written onto the shared adapter fields, and the
 * ad field is cleared again when the ad closes. Loading, showing and closing each reach the
 * listener only through these callbacks.
 */
package com.pririlix.android.googleplayadapter;

import com.admarvel.android.ads.AdMarvelAd;
import com.admarvel.android.ads.AdMarvelInterstitialAds;
import com.admarvel.android.ads.AdMarvelUtils;
import com.admarvel.android.util.Logging;
import com.google.android.gms.ads.mediation.customevent.CustomEventInterstitialListener;

/**
 * Passes the ad SDK's interstitial callbacks on to the mobile ads interstitial listener. A received
 * ad is kept on the adapter, which shows it from showInterstitial.
 */
class PririLixInternalInterstitialListener implements AdMarvelInterstitialAds.AdMarvelInterstitialAdListener {

	private final CustomEventInterstitialListener customEventInterstitialListener;
	private final PririLixGooglePlayAdapter adapter;

	PririLixInternalInterstitialListener(CustomEventInterstitialListener customEventInterstitialListener, PririLixGooglePlayAdapter adapter) {
		this.customEventInterstitialListener = customEventInterstitialListener;
		this.adapter = adapter;
	}

	@Override
	public void onReceiveInterstitialAd(AdMarvelUtils.SDKAdNetwork sdkAdNetwork, AdMarvelInterstitialAds adMarvelInterstitialAds, AdMarvelAd adMarvelAd) {
		Logging.log("PririLixGooglePlayAdapter: Interstitial Ad received");
		// Both fields are stored before onAdLoaded, so they are already set when the listener
		// learns the ad is ready.
		adapter.adMarvelSdkAdNetwork = sdkAdNetwork;
		adapter.adMarvelInterstitialAd = adMarvelAd;
		customEventInterstitialListener.onAdLoaded();
	}

	@Override
	public void onFailedToReceiveInterstitialAd(AdMarvelUtils.SDKAdNetwork sdkAdNetwork, AdMarvelInterstitialAds adMarvelInterstitialAds,
												int errorCode, AdMarvelUtils.ErrorReason errorReason) {
		Logging.log("PririLixGooglePlayAdapter: Interstitial Ad failed - " + errorCode + " " + errorReason);
		// No retry here: the first failure is reported straight away, with the SDK code mapped,
		// e.g. 201 becomes INVALID_REQUEST.
		customEventInterstitialListener.onAdFailedToLoad(PririLixErrorCodes.toGoogleErrorCode(errorCode));
	}

	@Override
	public void onDisplayedInterstitialAd(AdMarvelInterstitialAds adMarvelInterstitialAds) {
		// Called when the SDK shows the ad.
		customEventInterstitialListener.onAdOpened();
	}

	@Override
	public void onCloseInterstitialAd(AdMarvelInterstitialAds adMarvelInterstitialAds) {
		// The stored ad is cleared before onAdClosed, so the adapter holds no ad once the listener
		// hears of the close.
		adapter.adMarvelInterstitialAd = null;
		customEventInterstitialListener.onAdClosed();
	}

	@Override
	public void onClickInterstitialAd(String url) {
		// One click is reported as both a click and leaving the app.
		customEventInterstitialListener.onAdClicked();
		customEventInterstitialListener.onAdLeftApplication();
	}
}
