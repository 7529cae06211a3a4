/*
 * Pages through gallery slides with medium-rectangle ads mixed in. getCount adds the ad pages: one
 * ad at the end for fewer than 9 slides, otherwise one for every 8 slides. instantiateItem decides
 * from the page position whether that page is an ad or a slide, and which slide index it maps to.
 * A single webAdTracker field is shared by all pages, so only the most recently loaded ad is
 * tracked, and building a slide page stops it. The activity passed in must implement
 * SlideClickListener, because the constructor casts it.
 */
package com.obrirel.apps.caldelin.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.caldelin.uvpplayer.util.CaldeLinLogs;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.moat.analytics.mobile.cbsi.WebAdTracker;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.obrirel.apps.caldelin.R;
import com.obrirel.apps.caldelin.advertisement.AdvertiseHelper;
import com.obrirel.apps.caldelin.models.GallerySlide;
import com.obrirel.apps.caldelin.models.Photo;
import com.obrirel.apps.caldelin.util.MoatTrackingHelper;

import java.util.ArrayList;

public class GallerySlideAdapter extends PagerAdapter {
    private static final String TAG = "GallerySlideAdapter";
    SlideClickListener slideClickListener;
    private Activity activity;
    private ArrayList<GallerySlide> slideshow;
    private LayoutInflater inflater;
    private String permaLink;
    private WebAdTracker webAdTracker;

    public GallerySlideAdapter(Activity activity, ArrayList<GallerySlide> images, String permalink) {
        super();
        this.activity = activity;
        this.slideshow = images;
        this.permaLink = permalink;
        // The cast throws ClassCastException if the activity does not implement
        // SlideClickListener.
        this.slideClickListener = (SlideClickListener) activity;
        this.inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        int count = slideshow.size();
        /**
         * if zero, return zero
         */
        if (count == 0)
            return 0;
        else {
            /**
             * if less than 9, just add count with ad banner
             */
            if (count < 9) {
                // For example, 5 slides give 6 pages.
                return count + 1;
            /**
             * if 9 or more, then add one ad for every 8 images.
             */
            } else {
                // For example, 20 slides give 20 + 2 = 22 pages.
                return count + (count/8);
            }
        }
    }


    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Both page layouts must have a RelativeLayout root, because this method and destroyItem
        // both cast to it.
        return view == ((RelativeLayout) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        /**
         * We count how many ads we expect to show up so we can deduct
         * it to the image's intended position.
         */
        int expectedAds = 0;
        // Ad offset for this page: 0 up to position 9, 1 from 10, 2 from 19.
        if (position > 8)
            expectedAds = (position - 1) / 9;

        // A short gallery gets one ad, as its last page. With 5 slides, positions 0 to 4 are
        // slides and position 5 is the ad.
        if (slideshow.size() < 9 && position == slideshow.size()) {

            // The ad view is stored in the page's tag so destroyItem can destroy it.
            View view = inflater.inflate(R.layout.ads_gallery_layout, null, false);
            LinearLayout mediumAdLayout = (LinearLayout)view.findViewById(R.id.medium_rectangle_ads_container);
            container.addView(view);
            final AdSize adSize = AdSize.MEDIUM_RECTANGLE;
            final PublisherAdView newAdView = AdvertiseHelper.loadCustomTargetedAds(activity, mediumAdLayout, AdvertiseHelper.PHOTOS, adSize, 1, "Gallery", permaLink);
            view.setTag(newAdView);
            newAdView.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    // The previous tracker is stopped before a new one starts, so only one ad is
                    // tracked at a time.
                    MoatTrackingHelper.stopWebAdTracker(webAdTracker);
                    webAdTracker = MoatTrackingHelper.startWebAdTracker(newAdView);
                }
            });
            CaldeLinLogs.i(TAG,"Ads Detail: unit_id: "+AdvertiseHelper.PHOTOS+"  Size:"+adSize.toString()+"Position: "+String.valueOf(1));
            return view;

        /**
         * We use the remainder of position - expectedAds divided by 8
         * to get our ad position.
         */} else if (((position - expectedAds) % 8) == 0 && position != 0 ) {
            // With 20 slides, positions 8 and 17 are ads. At 17, expectedAds is 16 / 9 = 1, and
            // (17 - 1) % 8 = 0.
            View view = inflater.inflate(R.layout.ads_gallery_layout, null, false);
            LinearLayout mediumAdLayout = (LinearLayout)view.findViewById(R.id.medium_rectangle_ads_container);
            container.addView(view);
            final AdSize adSize = AdSize.MEDIUM_RECTANGLE;
            final PublisherAdView newAdView = AdvertiseHelper.loadCustomTargetedAds(activity, mediumAdLayout, AdvertiseHelper.PHOTOS, adSize, 1, "Gallery",permaLink);
            view.setTag(newAdView);
            newAdView.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    MoatTrackingHelper.stopWebAdTracker(webAdTracker);
                    webAdTracker = MoatTrackingHelper.startWebAdTracker(newAdView);
                }
            });
            CaldeLinLogs.d(TAG,"Ads Detail: unit_id: "+AdvertiseHelper.PHOTOS+"  Size:"+adSize.toString()+"Position: "+String.valueOf(1));
            return view;
        }
        /**
         * this will stop the moat tracker from the previously initialized ad view,
         * and then put a slide image.
         */
        MoatTrackingHelper.stopWebAdTracker(webAdTracker);

        /**
         * Lastly, we deduct the number of ads shown before this position
         * to get the image position in the slideshow.
         */
        int newPosition = position - (position - expectedAds) / 8;


        final View imgLayout = inflater.inflate(R.layout.gallery_slide, container, false);

        ImageView ivSlide = (ImageView) imgLayout
                .findViewById(R.id.ivSlide);

        // With 20 slides, position 9 maps to 9 - 9 / 8 = 8, and position 21 maps to 21 - 19 / 8 =
        // 19, the last slide.
        GallerySlide image = slideshow.get(newPosition);
        // Each slide's photo must have a "large" file; its path is what gets loaded.
        ImageLoader.getInstance().displayImage(image.getPhoto().getPhotoFiles().get("large").getPath(), ivSlide);
        ivSlide.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Slide taps go to the activity.
                slideClickListener.onClickSlide(v);
            }
        });

        ((ViewPager) container).addView(imgLayout);
        return imgLayout;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        ((ViewPager) container).removeView((RelativeLayout) object);
        // Only ad pages carry a PublisherAdView tag, so only their ads are destroyed.
        Object tag = ((View) object).getTag();
        if (tag instanceof PublisherAdView)
            ((PublisherAdView) tag).destroy();
    }

    /**
     * The position need to convert with
     * The ad banner position.
     */
    public int getAccessiblePosition(int realPosition) {
        // This turns a pager position into a slide index. For example, 18 gives expectedAds 1,
        // tempPosition 17 and adi 2, so the result is 16; 9 gives 8. An ad position maps to the
        // slide just before it, so 8 gives 7.
        int expectedAds = 0;
        if (realPosition > 8)
            expectedAds = (realPosition/8) - 1;

        int tempPosition = realPosition - expectedAds;
        int adi = (tempPosition/8);
        return realPosition - adi;
    }

    /**
     * This counts slides only, without the ad pages that getCount adds.
     */
    public int getPhotosCount() {
        return slideshow.size();
    }

    /**
     * The activity implements this to handle taps on a slide image.
     */
    public interface SlideClickListener {
        void onClickSlide(View photo_container);
    }
}
