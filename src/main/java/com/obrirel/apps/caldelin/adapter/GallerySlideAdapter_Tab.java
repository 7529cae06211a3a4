/*
 * Pages through a gallery's slides one per page, with title, HTML caption and credit, and no ad
 * pages. Instead, when certain pages are built and CBSApplication.showGalleryIntersticial is set,
 * it calls prepareInterstitialAds with true. The constructor reads the bookmark state and
 * orientation once and makes the first prepareInterstitialAds call with false. In landscape the
 * caption panel follows galleryCaptionOn. Because getItemPosition returns POSITION_NONE, a
 * notifyDataSetChanged rebuilds every page, which picks up a changed caption setting.
 */
package com.obrirel.apps.caldelin.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Build;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.caldelin.uvpplayer.util.CaldeLinLogs;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.obrirel.apps.caldelin.CBSApplication;
import com.obrirel.apps.caldelin.CaldeLinDBHandler;
import com.obrirel.apps.caldelin.R;
import com.obrirel.apps.caldelin.advertisement.AdvertiseHelper;
import com.obrirel.apps.caldelin.models.Gallery;
import com.obrirel.apps.caldelin.models.GallerySlide;
import com.obrirel.apps.caldelin.models.Photo;
import com.obrirel.apps.caldelin.util.ConfigUtils;
import com.obrirel.apps.caldelin.util.Fonts;

public class GallerySlideAdapter_Tab extends PagerAdapter {

    private final String TAG = "GallerySlideAdapter_Tab";
    private Activity activity;
    private Gallery gallery;
    private boolean isLandscape;
    private LayoutInflater inflater;
    private CaldeLinDBHandler cbsnewsdb;
    private int galleryBookmarked;
    private boolean galleryCaptionOn;

    private Typeface publicoHeadline;
    private Typeface proximoNova;

    public GallerySlideAdapter_Tab(Activity activity, CaldeLinDBHandler cbsnewsdb, Gallery gallery) {
        this.activity = activity;
        this.cbsnewsdb = cbsnewsdb;
        this.gallery = gallery;
        galleryBookmarked = cbsnewsdb.isAssetBookmarked(gallery.getSlug());
        isLandscape = ConfigUtils.isLandscape(activity);
        galleryCaptionOn = false;
        AdvertiseHelper.prepareInterstitialAds(activity,false);
        this.publicoHeadline = Fonts.getPublicoHeadlineBold(activity);
        this.proximoNova = Fonts.getProximaNovaReg(activity);
    }

    @Override
    public int getCount() {
        return gallery.getSlideshow().size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {

        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View itemView = inflater.inflate(R.layout.gallery_slide_tab, container, false);

        // In a gallery of fewer than 9 slides this fires on the last page; for 5 slides that is
        // position 4.
        if (gallery.getSlideshow().size()< 9 && position == gallery.getSlideshow().size() - 1) {
            //Open Intersticial
            CaldeLinLogs.d(TAG, "GallerySlideAdapter_Tab showing intersticial ads, position=" + position + ", intersticial=" + CBSApplication.showGalleryIntersticial);
            if (CBSApplication.showGalleryIntersticial) {
                AdvertiseHelper.prepareInterstitialAds(activity,true);
            }
        }


        // This fires at positions 8, 16, 24 and so on. A gallery of fewer than 9 slides never
        // reaches position 8, so this branch and the one above never both fire for the same
        // gallery.
        if (position % 8 == 0 && position != 0) {
            //Open Intersticial
            CaldeLinLogs.d(TAG, "GallerySlideAdapter_Tab showing intersticial ads, position=" + position + ", intersticial=" + CBSApplication.showGalleryIntersticial);
            if (CBSApplication.showGalleryIntersticial) {
                AdvertiseHelper.prepareInterstitialAds(activity,true);
            }
        }

        GallerySlide slide = gallery.getSlideshow().get(position);

        ImageView ivSlide = (ImageView) itemView.findViewById(R.id.ivSlide);
        int deviceWidth = ConfigUtils.getDeviceWidth(activity) - ConfigUtils.getDevicePixels(activity, 56);
        if (!isLandscape) {
            //Aspect ratio of the image
            int h = (int) ((float) deviceWidth / 1280 * 800);
            // If getDevicePixels(activity, 56) gives 168, a 1200 px wide screen leaves 1032, and
            // the height becomes 1032 / 1280 * 800 = 645.
            ivSlide.getLayoutParams().height = h;

        }


        TextView tvSlideTitle = (TextView) itemView.findViewById(R.id.tvSlideTitle);
        TextView tvSlideCaption = (TextView) itemView.findViewById(R.id.tvSlideCaption);
        TextView tvSlideCredit = (TextView) itemView.findViewById(R.id.tvSlideCredit);
        LinearLayout llInfo = (LinearLayout) itemView.findViewById(R.id.llInfo);

        // The null check allows layouts that have no info panel.
        if (isLandscape && llInfo != null) {
            if (galleryCaptionOn) {
                llInfo.setVisibility(View.VISIBLE);
            } else {
                llInfo.setVisibility(View.GONE);
            }
        }

        if (isLandscape) {
            ImageLoader.getInstance().displayImage(slide.getPhoto().getPhotoFiles().get("large").getPath(), ivSlide);
        } else {
            ImageLoader.getInstance().displayImage(slide.getPhoto().getPhotoFiles().get("large").getPath(), ivSlide);
        }
        tvSlideTitle.setText(slide.getTitle());
        tvSlideTitle.setTypeface(this.publicoHeadline);

        // On Android N and later the mode flag is passed; older versions use the one-argument
        // fromHtml.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            tvSlideCaption.setText(Html.fromHtml(slide.getCaption(), Html.FROM_HTML_MODE_LEGACY));
        } else {
            tvSlideCaption.setText(Html.fromHtml(slide.getCaption()));
        }
        tvSlideCaption.setTypeface(proximoNova);
        tvSlideCaption.setMovementMethod(LinkMovementMethod.getInstance());
        // LinkMovementMethod lets the user tap links in the HTML caption.
        tvSlideCaption.setClickable(true);
        tvSlideCaption.setMovementMethod(LinkMovementMethod.getInstance());
        tvSlideCredit.setText(slide.getCredit());
        tvSlideCredit.setTypeface(proximoNova, Typeface.BOLD);

        ((ViewPager) container).addView(itemView);

        return itemView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        ((ViewPager) container).removeView((RelativeLayout) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Pages must have a RelativeLayout root, because both this method and destroyItem cast to
        // it.
        return view == ((RelativeLayout) object);
    }


    public int getGalleryBookmarked() {
        return galleryBookmarked;
    }

    /**
     * This only stores the value; nothing in this adapter reads it after the constructor.
     */
    public void setGalleryBookmarked(int galleryBookmarked) {
        this.galleryBookmarked = galleryBookmarked;
    }

    public boolean isGalleryCaptionOn() {
        return galleryCaptionOn;
    }

    /**
     * The new setting reaches only pages built afterwards, so existing pages change after
     * notifyDataSetChanged rebuilds them.
     */
    public void setGalleryCaptionOn(boolean galleryCaptionOn) {
        this.galleryCaptionOn = galleryCaptionOn;
    }

    @Override
    public int getItemPosition(Object object) {
        // Returning POSITION_NONE makes the ViewPager destroy and rebuild every page on each
        // notifyDataSetChanged.
        return POSITION_NONE;
    }
}
