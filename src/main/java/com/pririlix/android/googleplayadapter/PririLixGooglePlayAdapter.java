/*
 * Bridges Google Mobile Ads custom-event mediation to the AdMarvel SDK for banner, native and
 * interstitial ads. Each request stores its context, initializes the SDK once per process when
 * given an Activity, and reads "pid", "sid", "type" and "targetParams" from a JSON server
 * parameter. generateTargetParams merges those targets with the mediation request and extras, and
 * the result goes to an AdMarvel object paired with an internal listener wrapper. Banner inputs
 * are kept in fields so requestPendingForInternalAd and canRetryForAd can read them again, with
 * bannerAdCount choosing between plain and numbered JSON keys. Lifecycle calls are forwarded to
 * whichever AdMarvel view or native ad was created.
 */
package com.pririlix.android.googleplayadapter;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.widget.FrameLayout;

import com.admarvel.android.ads.AdMarvelAd;
import com.admarvel.android.ads.AdMarvelInterstitialAds;
import com.admarvel.android.ads.AdMarvelUtils;
import com.admarvel.android.ads.AdMarvelView;
import com.admarvel.android.ads.nativeads.AdMarvelNativeAd;
import com.admarvel.android.util.Logging;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.mediation.MediationAdRequest;
import com.google.android.gms.ads.mediation.customevent.CustomEventBanner;
import com.google.android.gms.ads.mediation.customevent.CustomEventBannerListener;
import com.google.android.gms.ads.mediation.customevent.CustomEventInterstitial;
import com.google.android.gms.ads.mediation.customevent.CustomEventInterstitialListener;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PririLixGooglePlayAdapter implements CustomEventBanner, CustomEventInterstitial{

	private Context mContext = null;
	/**
	 * Static, so it is shared by every adapter instance and AdMarvelUtils.initialize runs at most
	 * once per process; it stays false while requests arrive with a non-Activity context.
	 */
	static boolean isAdMarvelInitalized = false;
	private AdMarvelInterstitialAds adMarvelInterstitialAds;
	/**
	 * Read by showInterstitial together with adMarvelSdkAdNetwork; this class never assigns
	 * either, so both must be set from outside before an interstitial can be displayed.
	 */
	public AdMarvelAd adMarvelInterstitialAd;
	private AdMarvelView adMarvelView;
	AdMarvelNativeAd adMarvelNativeAd;
	AdMarvelUtils.SDKAdNetwork adMarvelSdkAdNetwork = null;
	private AdSize adSize;
	private MediationAdRequest mediationAdRequest;
	private Bundle mediationExtras;
	String serverParameters = null; 
	/**
	 * Held weakly so the adapter does not keep the mediation listener alive; once it is collected,
	 * requestPendingForInternalAd does nothing and the catch block reports nothing.
	 */
	private WeakReference<CustomEventBannerListener> customEventBannerListenerReference = null;
	/**
	 * -1 before any banner request; 0 selects the unnumbered JSON keys, and any other value
	 * selects keys suffixed with the count (1 is bumped to 2, so the suffixes start at "2").
	 */
	int bannerAdCount = -1;

	@Override
	public void onDestroy() {
		if (adMarvelView != null) {
			adMarvelView.destroy();
		}

		if (adMarvelNativeAd != null) {
			adMarvelNativeAd.destroy();
		}
	}

	@Override
	public void onPause() {
		// The AdMarvel pause and resume calls take an Activity, so with a non-Activity context
		// these lifecycle callbacks do nothing.
		if (mContext != null && mContext instanceof Activity) {
			if (adMarvelView != null) {
				adMarvelView.pause((Activity) mContext);
			}
			
			if (adMarvelNativeAd != null) {
				adMarvelNativeAd.pause((Activity) mContext);
			}
		}
		
	}

	@Override
	public void onResume() {
		if (mContext != null && mContext instanceof Activity) {
			if (adMarvelView != null) {
				adMarvelView.resume((Activity) mContext);
			}
			
			if (adMarvelNativeAd != null) {
				adMarvelNativeAd.resume((Activity) mContext);
			}
		}
	}

	@Override
	public void requestBannerAd(
			final Context context,
			CustomEventBannerListener customEventBannerListener,
			final String serverParameter, final AdSize adSzeParams,
			MediationAdRequest mediationAdRequestParams, Bundle mediationExtrasParams) {
		
		mContext = context;
		if (isAdMarvelInitalized == false  && mContext instanceof Activity) {
			Logging.log("PririLixGooglePlayAdapter: Initalizing AdMarvel SDK with Adapter Version - " + AdapterVersion.VERSION);
			HashMap<String,String> targetParamsMap = new HashMap<String,String>();
			AdMarvelUtils.initialize((Activity) mContext, targetParamsMap);
			isAdMarvelInitalized = true;
		}
		adSize = adSzeParams;
		mediationAdRequest = mediationAdRequestParams;
		mediationExtras = mediationExtrasParams;
		serverParameters = serverParameter;
		customEventBannerListenerReference = new WeakReference<CustomEventBannerListener>(customEventBannerListener);
		// Resetting to -1 and then adding one leaves 0, so every fresh banner request starts from
		// the unnumbered "sid", "type" and "targetParams" keys.
		bannerAdCount = -1;
		
		bannerAdCount = bannerAdCount + 1;
		
		// Works only from the fields set above, which lets the same routine run again later with a
		// different bannerAdCount.
		requestPendingForInternalAd();
		
	}

	@Override
	public void requestInterstitialAd(Context context,
			CustomEventInterstitialListener listener, String params,
			MediationAdRequest mediation, Bundle extras) {

		mContext = context;
		
		if (isAdMarvelInitalized == false && mContext instanceof Activity) {
			Logging.log("PririLixGooglePlayAdapter: Initalizing AdMarvel SDK with Adapter Version - " + AdapterVersion.VERSION);
			HashMap<String,String> targetParamsMap = new HashMap<String,String>();
			AdMarvelUtils.initialize((Activity) mContext, targetParamsMap);
			isAdMarvelInitalized = true;
		}

		try {
			CustomEventInterstitialListener customEventInterstitialListener = listener;
			PririLixInternalInterstitialListener pririLixInternalInterstitialListener = new PririLixInternalInterstitialListener(
					customEventInterstitialListener, this);

			String targetParams = null;
			String applicationId = null;
			String partnerId = null;
			// params must be JSON. Malformed input throws, is caught below and reported as a failure.
			JSONObject jsonParams = new JSONObject(params);

			// Both keys must be present; if either is missing, the check below fails and reports
			// error 201 through the wrapper instead of making a request.
			if (!jsonParams.isNull("pid") && !jsonParams.isNull("sid")) {
				partnerId = jsonParams.getString("pid");
				applicationId = jsonParams.getString("sid");
			}

			if (partnerId == null || partnerId.length() == 0
					|| applicationId == null || applicationId.length() == 0) {
				// This goes through the internal wrapper rather than straight to the mediation
				// listener; adMarvelInterstitialAds may still be null here or left over from an
				// earlier request.
				pririLixInternalInterstitialListener
						.onFailedToReceiveInterstitialAd(
								AdMarvelUtils.SDKAdNetwork.ADMARVEL,
								adMarvelInterstitialAds,
								201,
								AdMarvelUtils
										.getErrorReason(201));
				return;
			}

			if (!jsonParams.isNull("targetParams")) {
				targetParams = jsonParams.getString("targetParams");
			}

			Map targetParamsMap = generateTargetParams(targetParams, mediation, extras);

			adMarvelInterstitialAds = new AdMarvelInterstitialAds(mContext, 0,
					7499117, 0xff00, 0);
			adMarvelInterstitialAds
					.setListener(pririLixInternalInterstitialListener);
			// A static setter, so click redirect is switched on for AdMarvel interstitials in
			// general, not just for this instance.
			AdMarvelInterstitialAds.setEnableClickRedirect(true);

			Logging.log("PririLixGooglePlayAdapter: Requesting Interstitial Ad");
			adMarvelInterstitialAds.requestNewInterstitialAd(mContext,
					targetParamsMap, partnerId, applicationId);

		} catch (Exception exception) {
			exception.printStackTrace();
			// Any failure, including a non-JSON params string or an exception from the AdMarvel
			// calls above, is reported to the mediation listener as an internal error.
			listener.onAdFailedToLoad(PririLixErrorCodes.ERROR_CODE_INTERNAL_ERROR);
		}

	}

	/**
	 * Fills the target map from three sources in turn: the targetParams string, the mediation
	 * request, then String extras, with later puts overwriting earlier ones for the same key. For
	 * example, "age:25|zip:10|a:b:c|x:" yields {age=25, zip=10}: "a:b:c" splits into three parts
	 * and "x:" into one, so both are dropped.
	 */
	public Map generateTargetParams(
			String targetParams, MediationAdRequest mediation, Bundle extras) {
		
		Map targetParamsMap = new HashMap<String,String>();
		
		if (targetParams != null && targetParams.length() > 0) {
			String[] pairs = targetParams.split("\\|");
			if (pairs != null && pairs.length > 0) {
				for (int i = 0; i < pairs.length; i++) {
					String[] keyValue = pairs[i].split("\\:");
					if (keyValue != null && keyValue.length == 2) {
						if (keyValue[0].length() > 0 && keyValue[1].length() > 0) {
							targetParamsMap.put(keyValue[0], keyValue[1]);
						}
					}
				}
			}
		}
		
		if (mediation != null) {
			// Only male and female map to "m" and "f"; any other gender value adds no GENDER
			// entry.
			if (mediation.getGender() == MediationAdRequest.GENDER_MALE) {
				targetParamsMap.put("GENDER", "m");
			} else if (mediation.getGender() == MediationAdRequest.GENDER_FEMALE) {
				targetParamsMap.put("GENDER", "f");
			}

			if (mediation.getBirthday() != null) {
				// Formats the birthday as year-month-day, for example 1990-05-17.
				SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
						"yyyy-MM-dd");
				targetParamsMap.put("DOB", simpleDateFormat
						.format(mediation.getBirthday()));
			}

			if (mediation.getKeywords() != null
					&& mediation.getKeywords().size() > 0) {
				// Joins the keywords with commas and no spaces, so [sports, news] becomes
				// "sports,news".
				StringBuilder stringBuilder = new StringBuilder();
				for (String keyword : mediation.getKeywords()) {
					if (stringBuilder.length() > 0) {
						stringBuilder.append(",");
					}
					stringBuilder.append(keyword);
				}
				targetParamsMap.put("KEYWORDS", stringBuilder);
			}

			if (mediation.getLocation() != null) {
				double latitude = mediation.getLocation().getLatitude();
				double longitude = mediation.getLocation().getLongitude();
				// Stored as "latitude,longitude", for example "40.5,-73.9".
				targetParamsMap.put("GEOLOCATION", String.valueOf(latitude)
						+ "," + String.valueOf(longitude));
			}
		}

		// Only String-valued extras are copied, and they can overwrite earlier entries such as
		// GENDER or DOB.
		if (extras != null && extras.size() > 0) {
			for (String key : extras.keySet()) {
				if (extras.get(key) instanceof String) {
					targetParamsMap.put(key, extras.get(key));
				}
			}
		}

		Logging.log("PririLixGooglePlayAdapter: Generated Target Params - " + targetParamsMap.toString());
		return targetParamsMap;
	}

	/**
	 * Issues the banner or native request from the stored fields, and does nothing when the weakly
	 * held listener has been collected, serverParameters is null or there is no context.
	 */
	void requestPendingForInternalAd()
	{
		try {
			CustomEventBannerListener customEventBannerListener = null;

			if (customEventBannerListenerReference != null) {
				customEventBannerListener = customEventBannerListenerReference.get();
			}

			if (customEventBannerListener != null && serverParameters != null && mContext  != null) {
				String partnerId = null;
				String applicationId = null;
				String targetParams = null;
				String type = null;
				JSONObject jsonParams = new JSONObject(serverParameters);

				if (!jsonParams.isNull("pid")) {
					partnerId = jsonParams.getString("pid");
				}

				// Maps count 1 to 2, so the numbered lookups read "type2", "sid2" and
				// "targetParams2" and never a suffix of 1; "pid" is always read unnumbered.
				if (bannerAdCount == 1) {
					bannerAdCount++;
				}

				if (bannerAdCount == 0) {
					if (!jsonParams.isNull("type")) {
						type = jsonParams.getString("type");
					}

					if (!jsonParams.isNull("sid")) {
						applicationId = jsonParams.getString("sid");
					}

					if (!jsonParams.isNull("targetParams")) {
						targetParams = jsonParams.getString("targetParams");
					}
				} else {
					if (!jsonParams.isNull("type" + bannerAdCount)) {
						type = jsonParams.getString("type" + bannerAdCount);
					}

					if (!jsonParams.isNull("sid" + bannerAdCount)) {
						applicationId = jsonParams
								.getString("sid" + bannerAdCount);
					}

					if (!jsonParams.isNull("targetParams" + bannerAdCount)) {
						targetParams = jsonParams.getString("targetParams"
								+ bannerAdCount);
					}
				}

				// A missing pid, or a missing sid for the chosen slot, fails the load at once
				// without touching the SDK.
				if (partnerId == null || partnerId.length() == 0
						|| applicationId == null
						|| applicationId.length() == 0) {
					customEventBannerListener
							.onAdFailedToLoad(1);
					return;
				}

				Map targetParamsMap = generateTargetParams(targetParams, mediationAdRequest,mediationExtras);

				// A type of "native" or "saas" (any case) takes the native path, and "saas" also
				// adds ADC_SAAS_REQ=1 to the targets; any other or missing type requests a
				// standard banner view.
				if (type != null	&& ("native".equalsIgnoreCase(type) || "saas".equalsIgnoreCase(type))) {
					if ("saas".equalsIgnoreCase(type)) {
						if (targetParamsMap == null) {
							targetParamsMap = new HashMap<String, String>();
						}
						targetParamsMap.put("ADC_SAAS_REQ", "1");
					}

					PririLixInternalNativeAdListener pririLixInternalNativeAdListener = new PririLixInternalNativeAdListener(customEventBannerListener, this, mContext);
					AdMarvelNativeAd adMarvelNativeAdTemp = new AdMarvelNativeAd();
					adMarvelNativeAdTemp.setListener(pririLixInternalNativeAdListener);
					AdMarvelNativeAd.RequestParameters.Builder adMarvelNativeAdOptions = new AdMarvelNativeAd.RequestParameters.Builder();
					adMarvelNativeAdOptions.context(mContext);
					adMarvelNativeAdOptions.partnerId(partnerId);
					adMarvelNativeAdOptions.siteId(applicationId);
					adMarvelNativeAdOptions.targetParams(targetParamsMap);
					Logging.log("PririLixGooglePlayAdapter: Requesting Native Ad");
					adMarvelNativeAdTemp.requestNativeAd(adMarvelNativeAdOptions.build());

					// Assigned after the request is issued, so the lifecycle callbacks pause,
					// resume and destroy this native ad from now on.
					adMarvelNativeAd = adMarvelNativeAdTemp;
				} else {

					PririLixInternalBannerListener listener = new PririLixInternalBannerListener(customEventBannerListener, this);

					// Replaces the reference to any earlier view, so the lifecycle callbacks act
					// only on the newest one.
					adMarvelView = new AdMarvelView(mContext);
					adMarvelView.setListener(listener);
					adMarvelView.setEnableClickRedirect(true);
					// Sizes the view to the requested AdSize in pixels for this context, so adSize
					// must have been set by requestBannerAd first.
					adMarvelView.setLayoutParams(new FrameLayout.LayoutParams(adSize.getWidthInPixels(mContext),adSize.getHeightInPixels(mContext)));
					Logging.log("PririLixGooglePlayAdapter: Requesting Banner Ad");
					adMarvelView.requestNewAd(targetParamsMap, partnerId, applicationId);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			// The try block's listener is out of scope here, so the weak reference is read again;
			// if it has been collected the error is only printed.
			CustomEventBannerListener failedListener = customEventBannerListenerReference != null
					? customEventBannerListenerReference.get() : null;
			if (failedListener != null) {
				failedListener.onAdFailedToLoad(PririLixErrorCodes.ERROR_CODE_INTERNAL_ERROR);
			}
		}
	}

	@Override
	public void showInterstitial() {

		// Displays only with an Activity context and after both the ad and its network have been
		// set; otherwise the call does nothing.
		if (mContext != null && mContext instanceof Activity) {
			if (adMarvelInterstitialAd != null && adMarvelSdkAdNetwork != null) {
				Logging.log("PririLixGooglePlayAdapter: Display Interstitial Ad");
				adMarvelInterstitialAds.displayInterstitial((Activity)mContext,adMarvelSdkAdNetwork,adMarvelInterstitialAd);
			}
		}

	}

	/**
	 * Reports whether the stored server parameters have a non-null "sid" for the given slot,
	 * mapping 1 to 2 the same way requestPendingForInternalAd does. For example, {"sid2":"x"} with
	 * count 1 checks "sid2" and returns true. Null parameters or JSON that fails to parse return
	 * false.
	 */
	boolean canRetryForAd(int bannerCount1) {

		if (bannerCount1 == 1) {
			bannerCount1 = 2;
		}

		if (serverParameters != null) {
			try {
				JSONObject jsonParams = new JSONObject(serverParameters);
				if (jsonParams.isNull("sid" + bannerCount1)) {
					return false;
				} else {
					return true;
				}
			} catch (JSONException e) {
				e.printStackTrace();
				return false;
			} catch (Exception e) {
				e.printStackTrace();
				return false;
			}
		} else {
			return false;
		}
	}

}
