/*
 * Feeds a ViewPager a mix of photo pages and medium-rectangle ad pages. getCount sets the number
 * of pages, and instantiateItem maps each pager position either to an ad page or, by subtracting
 * the ad pages before it, to a photo. Each ad page's root carries its PublisherAdView as a tag,
 * and once the ad has loaded, the ad view carries its WebAdTracker as its own tag. destroyItem
 * follows this chain to stop tracking and destroy the ad. The webAdTracker field holds the most
 * recently loaded tracker.
 */
package com.obrirel.apps.caldelin.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.moat.analytics.mobile.cbsi.MoatFactory;
import com.moat.analytics.mobile.cbsi.WebAdTracker;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.obrirel.apps.caldelin.CaldeLinDBHandler;
import com.obrirel.apps.caldelin.R;
import com.obrirel.apps.caldelin.advertisement.AdvertiseHelper;
import com.obrirel.apps.caldelin.models.Photo;
import com.obrirel.apps.caldelin.util.ActivityUtils;
import com.obrirel.apps.caldelin.util.BlurUtils;

import java.util.ArrayList;

public class QuickGalleryAdapter extends PagerAdapter {

    private CaldeLinDBHandler cbsnewsdb;
    private Activity activity;
    private ArrayList<Photo> photos;
    private LayoutInflater inflater;
    private int photoCount;
    private int gallerySection;
    private String gallerySlug;
    private String permaLink;
    /**
     * Tracker of the last ad that finished loading; each onAdLoaded overwrites it, and destroyItem
     * clears it.
     */
    private WebAdTracker webAdTracker;

    /**
     * photoCount is read once here, so getCount does not see later changes to the list. With this
     * constructor, section and slug stay 0 and null, and the photo click handler passes those
     * values on.
     */
    QuickGalleryAdapter(Activity a, ArrayList<Photo> photos, String permaLink) {
        this.activity = a;
        this.photos = photos;
        photoCount = photos.size();
        this.permaLink = permaLink;
        inflater = (LayoutInflater) a.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    QuickGalleryAdapter(Activity a, CaldeLinDBHandler cbsnewsdb, ArrayList<Photo> photos, int section, String slug, String permaLink) {
        this(a, photos, permaLink);
        gallerySection = section;
        gallerySlug = slug;
        this.cbsnewsdb = cbsnewsdb;
    }

    @Override
    public int getCount() {
        // put one ad per 9 items
        if (photoCount < 9) {
            // Zero photos still give one page, the ad at position 0; five photos give six pages,
            // with the ad last at position 5.
            return photoCount + 1; // only if less than nine photos
        } else {
            // From nine photos on, one ad is added per eight photos, rounded down: 16 photos give
            // 16 + 2 = 18 pages, with ads at positions 8 and 17.
            return photoCount + (photoCount / 8);
        }
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The cast assumes every page root is a RelativeLayout; both inflated layouts must keep
        // that root type, or this method and destroyItem throw.
        return view == ((RelativeLayout) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        // Remember that we will have one ad even if the photo count is less than nine
        if (photoCount < 9 && position == photoCount) {
            // Load a gallery ad and add it to the container
            View root = inflater.inflate(R.layout.ads_gallery_layout, null, false);
            LinearLayout mediumRectangle1AdContainer = (LinearLayout) root.findViewById(R.id.medium_rectangle_ads_container);

            // The layout was inflated without a parent, so it is attached here by hand before the
            // ad is loaded into it.
            container.addView(root);

            final PublisherAdView newAdView = AdvertiseHelper.loadCustomTargetedAds(activity, mediumRectangle1AdContainer, AdvertiseHelper.PHOTOS,
                    AdSize.MEDIUM_RECTANGLE, 1, "Gallery", permaLink);

            // destroyItem finds the ad view through this tag; without the tag, the ad view would
            // never be destroyed.
            root.setTag(newAdView);
            newAdView.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    // Runs only after a successful load, so a page whose ad never loads has no
                    // tracker tag, and destroyItem skips stopTracking for it.
                    webAdTracker = MoatFactory.create().createWebAdTracker(newAdView);
                    webAdTracker.startTracking();
                    newAdView.setTag(webAdTracker);
                }
            });

            return root;
        } else if ((position + 1) % 9 == 0) {
            // Load a gallery ad and add it to the container
            View root = inflater.inflate(R.layout.ads_gallery_layout, null, false);
            // Same ad setup as above, for every ninth position (8, 17, 26, ...); this branch is
            // reached only with nine or more photos, since smaller galleries have no position 8
            // left over after the first branch.
            LinearLayout mediumRectangle1AdContainer = (LinearLayout) root.findViewById(R.id.medium_rectangle_ads_container);

            container.addView(root);

            final PublisherAdView newAdView = AdvertiseHelper.loadCustomTargetedAds(activity, mediumRectangle1AdContainer, AdvertiseHelper.PHOTOS,
                    AdSize.MEDIUM_RECTANGLE, 1, "Gallery", permaLink);

            root.setTag(newAdView);
            newAdView.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    webAdTracker = MoatFactory.create().createWebAdTracker(newAdView);
                    webAdTracker.startTracking();
                    newAdView.setTag(webAdTracker);
                }
            });

            return root;
        } else {
            // The view pager also holds ad pages, so skip them to get the photo index
            int adjustedPosition = position - position / 9;

            // Position 10 has one ad page before it (10 / 9 = 1) and shows photo 9; position 18
            // has two and shows photo 16.
            View rowView = inflater.inflate(R.layout.gallery_quick_layout, container, false);

            final ImageView ivQuickImage = (ImageView) rowView.findViewById(R.id.ivSlide);

            // Uses the path of the "small" rendition; a null path falls back to the placeholder
            // below.
            String imageUrl = photos.get(adjustedPosition).getPhotoFiles().get("small").getPath();

            if (imageUrl != null) {
                ImageLoader.getInstance().displayImage(imageUrl, ivQuickImage, new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String imageUri, View view) {

                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {

                        // Portrait images get a downscaled, blurred copy as background
                        if (loadedImage.getHeight() > loadedImage.getWidth()) {
                            // Scaling to one-eighth shrinks the bitmap before blurring, for
                            // example 800x1200 to 100x150. Landscape and square images keep
                            // whatever background the layout sets.
                            Bitmap resized = Bitmap.createScaledBitmap(loadedImage, (int) (loadedImage.getWidth() * 0.1250),
                                    (int) (loadedImage.getHeight() * 0.1250), false);
                            Bitmap result = BlurUtils.doBlur(resized, 2, true);
                            ivQuickImage.setBackground(new BitmapDrawable(activity.getResources(), result));
                        }
                    }

                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {

                    }
                });
            } else {
                ivQuickImage.setImageResource(R.drawable.placeholder);
            }

            ivQuickImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Passes the pager position, which counts ad pages, not adjustedPosition.
                    ActivityUtils.loadGallery(activity, gallerySlug, gallerySection, false, false, position);
                }
            });

            // Unlike ad pages, the photo page was inflated against container to get its layout
            // params, and is attached here.
            container.addView(rowView);
            return rowView;
        }
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Ad pages are recognised by their PublisherAdView tag; photo pages are only removed from
        // the pager.
        RelativeLayout page = (RelativeLayout) object;
        if (page.getTag() instanceof PublisherAdView) {
            PublisherAdView adView = (PublisherAdView) page.getTag();
            if (adView.getTag() instanceof WebAdTracker) {
                ((WebAdTracker) adView.getTag()).stopTracking();
                // Clears the shared field only if it still points at this page's tracker, so a
                // newer ad's tracker is kept.
                if (webAdTracker == adView.getTag()) {
                    webAdTracker = null;
                }
            }
            // The ad view is destroyed whether or not its ad ever loaded.
            adView.destroy();
        }
        ((ViewPager) container).removeView(page);
    }
}
