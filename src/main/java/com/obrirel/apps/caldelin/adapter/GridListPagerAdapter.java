/*
 * Supplies a ViewPager with one page per content asset, each page inflated fresh from the hero
 * grid layout and one third of the pager wide. instantiateItem inflates a page and stores its
 * child views in adapter fields. It fills text, icons and image according to asset type, applies
 * colors through updateColors, tags the page with slug, topic slug and type, and adds the page to
 * the container; destroyItem removes it again. A single click listener reads those tags and opens
 * the video, gallery or article screen. Every instantiateItem call overwrites the child-view
 * fields, so updateColors only affects the page currently being built.
 */
package com.obrirel.apps.caldelin.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.viewpager.widget.PagerAdapter;

import com.caldelin.uvpplayer.util.CaldeLinLogs;
import com.obrirel.apps.caldelin.R;
import com.obrirel.apps.caldelin.models.ArticleData;
import com.obrirel.apps.caldelin.models.Asset;
import com.obrirel.apps.caldelin.models.GalleryData;
import com.obrirel.apps.caldelin.models.ImageObj;
import com.obrirel.apps.caldelin.models.MediaPostData;
import com.obrirel.apps.caldelin.models.VideoData;
import com.obrirel.apps.caldelin.util.ActivityUtils;
import com.obrirel.apps.caldelin.util.Fonts;
import com.obrirel.apps.caldelin.util.FrontDoorUtils;

import java.util.ArrayList;

public class GridListPagerAdapter extends PagerAdapter {

    private final static String TAG = GridListAdapter.class.getSimpleName();

    private Context mContext;
    private ArrayList<Asset> mAssetList;
    private boolean mWithBackground;
    private int section;
    private String subtopic;

    // fonts
    private Typeface proximoNovaReg;
    private Typeface publicoHeadlineBold;

    //**Layout elements**
    ImageView ivGridHero;
    TextView tvGridNewsTitle;
    TextView tvGridTime;
    ImageView ivGridItemContentIcon;
    TextView tvGridItemDuration;
    ImageView ivGridPlayVideo;
    //**Layout elements**

    public GridListPagerAdapter(Context context, int section, String subtopic, ArrayList<Asset> assetList, boolean withBackground) {
        mContext = context;
        this.section = section;
        this.subtopic = subtopic;
        // Keeps the caller's list rather than a copy, so the pager reflects changes to it once
        // notifyDataSetChanged is called.
        mAssetList = assetList;
        mWithBackground = withBackground;
        calculatePagerItemWidth();

        //Retrieve fonts
        proximoNovaReg = Fonts.getProximaNovaReg(context);
        publicoHeadlineBold = Fonts.getPublicoHeadlineBold(context);
    }

    private void calculatePagerItemWidth() {
        // The Context must be an Activity; any other Context makes the cast below throw
        // ClassCastException.
        Point size = new Point();
        ((Activity) mContext).getWindowManager().getDefaultDisplay().getSize(size);
    }

    @Override
    public int getCount() {
        // A null or empty list gives zero pages.
        return mAssetList != null && !mAssetList.isEmpty() ? mAssetList.size() : 0;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself as its key, so identity comparison is
        // enough.
        return view == object;
    }

    @Override
    public float getPageWidth(int position) {
        // Each page takes 33% of the pager width, so about three pages are visible side by side.
        return 0.33f;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        //Prepare pager view
        View pagerLayout = null;
        LayoutInflater layoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // attachToRoot is false because the page is added explicitly with container.addView at the
        // end of this method.
        pagerLayout = layoutInflater.inflate(R.layout.list_grid_hero_item, container, false);

        //Instantiate layout elements
        ivGridHero = (ImageView) pagerLayout.findViewById(R.id.ivGridHero);
        tvGridNewsTitle = (TextView) pagerLayout.findViewById(R.id.tvGridNewsTitle);
        // A minimum of three lines keeps the titles of neighbouring pages at the same height.
        tvGridNewsTitle.setMinLines(3);
        tvGridTime = (TextView) pagerLayout.findViewById(R.id.tvGridTime);
        ivGridItemContentIcon = (ImageView) pagerLayout.findViewById(R.id.ivGridItemContentIcon);
        tvGridItemDuration = (TextView) pagerLayout.findViewById(R.id.tvGridItemDuration);
        ivGridPlayVideo = (ImageView) pagerLayout.findViewById(R.id.ivGridPlayVideo);

        //Retrieve title, time, and asset type
        Asset asset = mAssetList.get(position);
        String contentAssetType = asset.getTypeName();
        // Empty strings rather than null, so an unknown asset type shows blank text; a null slug
        // makes its clicks do nothing.
        String time = "";
        String title = "";
        String slug = null;
        String topicSlugString = null;
        String duration = "";
        int contentIcon = -1;
        int visibilityPlayIcon = View.INVISIBLE;
        int visibilityContentIcon = View.INVISIBLE;
        ImageObj image = null;

        //Based on asset type, populate the data
        switch (contentAssetType) {
            case "content_video":
                VideoData videoAsset = (VideoData) asset;
                image = videoAsset.getImage();
                title = videoAsset.getDisplayTitle();
                time = videoAsset.getDisplayDate().showDate();
                slug = videoAsset.getSlug();
                // A video whose type is "live" in any letter case shows "LIVE"; any other video
                // shows its formatted duration.
                duration = videoAsset.getMetadata().getVideoType().equalsIgnoreCase("live")?"LIVE":videoAsset.getMetadata().showDuration();
                contentIcon = mWithBackground ? R.drawable.ic_metadata_video_play_light : R.drawable.ic_metadata_video_play_dark;
                visibilityPlayIcon = View.VISIBLE;
                visibilityContentIcon = View.VISIBLE;
                break;

            case "content_gallery":
                GalleryData galleryAsset = (GalleryData) asset;
                image = galleryAsset.getImage();
                title = galleryAsset.getDisplayTitle();
                time = galleryAsset.getDisplayDate().showDate();
                slug = galleryAsset.getSlug();
                // The photo count becomes the label, e.g. a count of 8 gives "8 PHOTOS".
                duration = galleryAsset.getMetadata().getPhotoCount() + " PHOTOS";
                contentIcon =  mWithBackground ? R.drawable.ic_metadata_gallery_light : R.drawable.ic_metadata_gallery_dark;
                visibilityContentIcon = View.VISIBLE;
                break;

            case "content_media_post":
            case "content_live_blog":
            case "content_updating_story":
                MediaPostData mediaPostAsset = (MediaPostData) asset;
                image = mediaPostAsset.getImage();
                title = mediaPostAsset.getDisplayTitle();
                time = mediaPostAsset.getDisplayDate().showDate();
                slug = mediaPostAsset.getSlug();
                topicSlugString = mediaPostAsset.getTopicSlug();
                break;
            case "content_article":
                ArticleData articleAsset = (ArticleData) asset;
                image = articleAsset.getImage();
                title = articleAsset.getDisplayTitle();
                time = articleAsset.getDisplayDate().showDate();
                slug = articleAsset.getSlug();
                topicSlugString = articleAsset.getTopicSlug();
                break;
            default:
                CaldeLinLogs.d(TAG, "setListGridData invalid asset type " + asset.getTypeName());
                break;
        }

        //Set text for textviews
        tvGridNewsTitle.setText(title);
        tvGridNewsTitle.setTypeface(publicoHeadlineBold);
        tvGridTime.setText(time);
        tvGridTime.setTypeface(proximoNovaReg);

        //Set play button visibility
        ivGridPlayVideo.setVisibility(visibilityPlayIcon);

        //Set icon and duration for textviews; video duration/photo count
        tvGridItemDuration.setVisibility(visibilityContentIcon);
        ivGridItemContentIcon.setVisibility(visibilityContentIcon);
        if (visibilityContentIcon == View.VISIBLE) {
            ivGridItemContentIcon.setImageDrawable(ResourcesCompat.getDrawable(mContext.getResources(), contentIcon, null));
            tvGridItemDuration.setText(duration);
            tvGridItemDuration.setTypeface(proximoNovaReg);
        }

        //Set image
        if (image != null) {
            FrontDoorUtils.displayImage(image, true, false, ivGridHero);
        }

        // Must come after the field assignments above, because it colors whichever views the
        // fields currently refer to.
        updateColors(mWithBackground);

        //Set on click listener
        pagerLayout.setTag(R.id.tag_grid_slug, slug);
        pagerLayout.setTag(R.id.tag_asset_topic_slug,topicSlugString);
        pagerLayout.setTag(R.id.tag_grid_asset_type, contentAssetType);
        pagerLayout.setOnClickListener(mPagerClickListener);

        //Add view
        container.addView(pagerLayout);

        return pagerLayout;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    /**
     * Updates the colors in the UI.
     *
     * @param withBackground whether the component is shown with a background
     */

    private void updateColors(boolean withBackground) {
        // The title is white with a background and black without; the time and duration are always
        // grey.
        int textColor = withBackground ? R.color.color_door_white : R.color.color_door_black;

        tvGridNewsTitle.setTextColor(ContextCompat.getColor(mContext, textColor));
        tvGridTime.setTextColor(ContextCompat.getColor(mContext, R.color.color_info_date_grey));
        tvGridItemDuration.setTextColor(ContextCompat.getColor(mContext, R.color.color_info_date_grey));
    }


    private View.OnClickListener mPagerClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            String slug = (String) v.getTag(R.id.tag_grid_slug);
            String topicSlug = (String) v.getTag(R.id.tag_asset_topic_slug);
            String assetType = (String) v.getTag(R.id.tag_grid_asset_type);

            // A null or empty slug makes the click do nothing.
            if (slug != null && !slug.isEmpty()) {
                // The type must not be null, because switching on a null String throws
                // NullPointerException; a type matching no case is ignored.
                switch (assetType) {
                    case "content_video":
                        ActivityUtils.loadVideo(mContext, slug, section, subtopic, false,null);
                        break;
                    case "content_gallery":
                        ActivityUtils.loadGallery(mContext, slug, section, true, false,0);
                        break;
                    case "content_article":
                    case "content_media_post":
                    case "content_live_blog":
                    case "content_updating_story":
                        ActivityUtils.loadArticle(mContext, slug, null, topicSlug, assetType, section, "", false);
                        break;
                }
            }
        }
    };

}
