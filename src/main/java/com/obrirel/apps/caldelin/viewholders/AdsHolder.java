/*
 * Binds one ad slot row of the front door list. The two public overloads turn a single size or a
 * list of sizes into an array and pass it to the private setAds. That method paints the row, then
 * either puts an ad view it was given back into llAdView or asks AdvertiseHelper to load a new
 * targeted ad into llAdView. The PublisherAdView it returns is the one the caller should pass back
 * as adView on the next bind.
 */
package com.obrirel.apps.caldelin.viewholders;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.obrirel.apps.caldelin.R;
import com.obrirel.apps.caldelin.advertisement.AdvertiseHelper;
import com.obrirel.apps.caldelin.util.ConfigUtils;

import java.util.List;

/**
 * The front door's ad component (layout component_ads): the ad sits in llAdView on the
 * component's background colour. The first bind of a position builds and requests the ad and
 * returns it, later binds hand the same ad back (canDisplayAd) so that it is not requested again.
 */
public class AdsHolder extends RecyclerView.ViewHolder {

    /**
     * Container the ad view is placed in; it is looked up once here and reused on every bind.
     */
    private final LinearLayout llAdView;

    public AdsHolder(View itemView) {
        super(itemView);
        llAdView = (LinearLayout) itemView.findViewById(R.id.llAdView);
    }

    public PublisherAdView setAds(Activity activity, AdSize adSize, String adPosition, boolean canDisplayAd,
                                  PublisherAdView adView, int backgroundColor, String pageType, String topicSlug) {
        return setAds(activity, new AdSize[]{adSize}, adPosition, canDisplayAd, adView, backgroundColor, pageType, topicSlug);
    }

    public PublisherAdView setAds(Activity activity, List<AdSize> adSizes, String adPosition, boolean canDisplayAd,
                                  PublisherAdView adView, int backgroundColor, String pageType, String topicSlug) {
        // An empty list gives an empty array, which is passed on unchanged.
        return setAds(activity, adSizes.toArray(new AdSize[0]), adPosition, canDisplayAd, adView, backgroundColor, pageType, topicSlug);
    }

    private PublisherAdView setAds(Activity activity, AdSize[] adSizes, String adPosition, boolean canDisplayAd,
                                   PublisherAdView adView, int backgroundColor, String pageType, String topicSlug) {
        // Set on every bind and before either branch, so a recycled row always takes the colour of
        // its new position.
        itemView.setBackgroundColor(backgroundColor);
        // Reuse needs both the flag and a view; with canDisplayAd false, a non-null adView is
        // ignored and a new ad is loaded.
        if (canDisplayAd && adView != null) {
            // A view can have only one parent, so it is detached from any other parent before
            // addView; if it already sits in llAdView nothing is touched.
            if (adView.getParent() != llAdView) {
                if (adView.getParent() instanceof ViewGroup) {
                    ((ViewGroup) adView.getParent()).removeView(adView);
                }
                // Clears whatever ad the recycled row showed before, so only this ad remains.
                llAdView.removeAllViews();
                llAdView.addView(adView);
            }
            return adView;
        }
        // A null or empty slug uses the front door unit, while a slug such as "politics" is used
        // as the unit itself.
        String adUnit = topicSlug == null || topicSlug.isEmpty() ? AdvertiseHelper.FRONT_DOOR : topicSlug;
        // A null slug is passed to the topic link as "" so getCurrentTopicLink gets no null.
        return AdvertiseHelper.loadCustomTargetedAds(activity, llAdView, adUnit, adSizes, adPosition, pageType,
                ConfigUtils.getCurrentTopicLink(1, topicSlug == null ? "" : topicSlug));
    }
}
