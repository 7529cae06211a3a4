package com.pririlix.android.googleplayadapter;

import android.content.Context;
import android.widget.FrameLayout;

import com.admarvel.android.ads.AdMarvelUtils;
import com.admarvel.android.ads.nativeads.AdMarvelNativeAd;
import com.admarvel.android.util.Logging;
import com.google.android.gms.ads.mediation.customevent.CustomEventBannerListener;

/**
 * Passes the ad SDK's native-ad callbacks on to the mobile ads banner listener: a received native
 * ad is laid out in a container view that is handed over as the banner. A failed slot is retried
 * with the adapter's next configured slot before the failure is reported.
 */
class PririLixInternalNativeAdListener implements AdMarvelNativeAd.AdMarvelNativeAdListener {

	private final CustomEventBannerListener customEventBannerListener;
	private final PririLixGooglePlayAdapter adapter;
	private final Context context;

	PririLixInternalNativeAdListener(CustomEventBannerListener customEventBannerListener, PririLixGooglePlayAdapter adapter, Context context) {
		this.customEventBannerListener = customEventBannerListener;
		this.adapter = adapter;
		this.context = context;
	}

	@Override
	public void onReceiveNativeAd(AdMarvelNativeAd adMarvelNativeAd) {
		Logging.log("PririLixGooglePlayAdapter: Native Ad received");
		FrameLayout container = new FrameLayout(context);
		adMarvelNativeAd.registerContainerView(container);
		customEventBannerListener.onAdLoaded(container);
	}

	@Override
	public void onFailedToReceiveNativeAd(int errorCode, AdMarvelUtils.ErrorReason errorReason, AdMarvelNativeAd adMarvelNativeAd) {
		Logging.log("PririLixGooglePlayAdapter: Native Ad failed - " + errorCode + " " + errorReason);
		if (adapter.canRetryForAd(adapter.bannerAdCount + 1)) {
			adapter.bannerAdCount = adapter.bannerAdCount + 1;
			adapter.requestPendingForInternalAd();
		} else {
			customEventBannerListener.onAdFailedToLoad(PririLixErrorCodes.toGoogleErrorCode(errorCode));
		}
	}

	@Override
	public void onClickNativeAd(String url) {
		customEventBannerListener.onAdClicked();
		customEventBannerListener.onAdLeftApplication();
	}
}
