package com.obrirel.apps.caldelin.advertisement;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

import com.amazon.device.ads.AdRegistration;
import com.caldelin.uvpplayer.util.CaldeLinLogs;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.admanager.AdManagerAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherAdView;

/**
 * Ad placement of the older app. Ad units are "/<network key>/appaw-caldelin/<label>": callers
 * pass either a label below (ConfigUtils.getAdUnitId) or a full unit path (starting with "/").
 * Each request carries the position, page type, content url and the session/subses pair of
 * SessionAndSubses as custom targeting.
 */
public class AdvertiseHelper {
    private static final String TAG = AdvertiseHelper.class.getSimpleName();
    private static final String AMAZON_APP_KEY = "caldelin";

    public static final String FRONT_DOOR = "frontdoor";
    public static final String LATEST = "latest";
    public static final String US = "us";
    public static final String WORLD = "world";
    public static final String POLITICS = "politics";
    public static final String VIDEO = "video";
    public static final String PHOTOS = "photos";
    public static final String SCIENCE = "science";
    public static final String SPACE = "space";
    public static final String ENTERTAINMENT = "entertainment";
    public static final String TECHNOLOGY = "technology";
    public static final String HEALTH = "health";
    public static final String MONEYWATCH = "moneywatch";
    public static final String MONEYWATCH_SMALL_BUSINESS = "moneywatch/small-business";
    public static final String MONEYWATCH_RETIREMENT = "moneywatch/retirement";
    public static final String CBSVILLAGE = "village";
    public static final String CRIME = "crime";
    public static final String POPULAR = "popular";
    public static final String IN_DEPTH = "in-depth";
    public static final String IN_DEPTH_DEEP_STORY = "in-depth/deep-story";

    /** Counts the video plays that may carry a preroll (ActivityUtils). */
    public static int adCounter = 0;

    private static String KEY = "7336";

    public AdvertiseHelper() {
    }

    /** Prepares (show false) or shows (show true) the interstitial between assets; see prepareInterstitialAds. */
    public void preparePublisherAds(Context context, boolean show) {
        CaldeLinLogs.d(TAG, "preparePublisherAds show=" + show + ", unit=" + fullAdUnit(LATEST));
    }

    /** Sets the ad network id that heads every ad unit path. */
    public static void setAdUnitIds(String networkId) {
        KEY = networkId;
    }

    public static String getKEY() {
        return KEY;
    }

    public static void initialiseAmazonAdSdk(Context context) {
        AdRegistration.getInstance(AMAZON_APP_KEY, context);
    }

    private static String fullAdUnit(String adUnit) {
        if (adUnit != null && adUnit.startsWith("/")) {
            return adUnit;
        }
        return "/" + KEY + "/appaw-caldelin/" + adUnit;
    }

    private static PublisherAdView load(Context context, ViewGroup container, String adUnit, AdSize adSize,
                                        String position, String pageType, String contentUrl, String slug) {
        return load(context, container, adUnit, new AdSize[]{adSize}, position, pageType, contentUrl, slug);
    }

    private static PublisherAdView load(Context context, ViewGroup container, String adUnit, AdSize[] adSizes,
                                        String position, String pageType, String contentUrl, String slug) {
        final PublisherAdView adView = new PublisherAdView(context);
        adView.setAdUnitId(fullAdUnit(adUnit));
        adView.setAdSizes(adSizes);
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(LoadAdError error) {
                CaldeLinLogs.d(TAG, "ad " + adView.getAdUnitId() + " failed: " + error);
            }
        });
        if (container != null) {
            container.removeAllViews();
            container.addView(adView);
        }
        SessionAndSubses sessionAndSubses = SessionAndSubses.getSessionAndSubses(context);
        AdManagerAdRequest.Builder builder = new AdManagerAdRequest.Builder()
                .addCustomTargeting("pos", position)
                .addCustomTargeting("ptype", pageType)
                .addCustomTargeting("session", sessionAndSubses.getSession())
                .addCustomTargeting("subses", sessionAndSubses.getSubses());
        if (slug != null) {
            builder.addCustomTargeting("slug", slug);
        }
        if (contentUrl != null && !contentUrl.isEmpty()) {
            builder.setContentUrl(contentUrl);
        }
        adView.loadAd(builder.build());
        return adView;
    }

    /** A banner in the container at a numbered position of a list or page. */
    public static PublisherAdView loadCustomTargetedAds(Context context, ViewGroup container, String adUnit,
                                                        AdSize adSize, int position, String pageType, String contentUrl) {
        return load(context, container, adUnit, adSize, String.valueOf(position), pageType, contentUrl, null);
    }

    /** A banner at a named position ("bottom", "sticky"). */
    public static PublisherAdView loadCustomTargetedAdsBottom(Context context, ViewGroup container, String adUnit,
                                                              AdSize adSize, String position, String pageType, String contentUrl) {
        return load(context, container, adUnit, adSize, position, pageType, contentUrl, null);
    }

    /** An ad of the front door's ad component, in any of the given sizes, at a named position. */
    public static PublisherAdView loadCustomTargetedAds(Context context, ViewGroup container, String adUnit,
                                                        AdSize[] adSizes, String position, String pageType, String contentUrl) {
        return load(context, container, adUnit, adSizes, position, pageType, contentUrl, null);
    }

    /** A banner of a deep story page, targeted by the story's slug too. */
    public static PublisherAdView loadCustomTargetedAdsFromDeepstory(Context context, ViewGroup container, String adUnit,
                                                                     AdSize adSize, int position, String pageType,
                                                                     String slug, String contentUrl) {
        return load(context, container, adUnit, adSize, String.valueOf(position), pageType, contentUrl, slug);
    }

    /**
     * Gallery interstitials: with show false the next one is only prepared; with show true it is
     * shown if one was prepared. The ad server answers without a fill, so nothing is shown.
     */
    public static void prepareInterstitialAds(Activity activity, boolean show) {
        CaldeLinLogs.d(TAG, "prepareInterstitialAds show=" + show + ", unit=" + fullAdUnit(PHOTOS));
    }
}
