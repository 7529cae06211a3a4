/*
 * Binds and fills one front-door video shelf row: a hero image that can be swapped for a muted,
 * looping preview video, a branding logo or a text title in its place, a live banner, date and
 * duration metadata, and a horizontally paged list of assets. The constructor fixes the branding
 * mode and text color. Callers then fill the row through the setters. setHeroPreviewUrl must come
 * before setHeroImage or startPreview, because startPreview plays only when a URL is stored and
 * the row is marked as shown. A view tag on the preview acts as an enable flag that a playback
 * error clears, after which the still image stays.
 */
package com.obrirel.apps.caldelin.viewholders;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.caldelin.uvpplayer.util.CaldeLinLogs;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.obrirel.apps.caldelin.R;
import com.obrirel.apps.caldelin.adapter.VideoShelfListAdapter;
import com.obrirel.apps.caldelin.models.Asset;
import com.obrirel.apps.caldelin.models.ImageObj;
import com.obrirel.apps.caldelin.util.ActivityUtils;
import com.obrirel.apps.caldelin.util.ConfigUtils;
import com.obrirel.apps.caldelin.ui.epgViews.CustomViewPager;
import com.obrirel.apps.caldelin.util.Fonts;
import com.obrirel.apps.caldelin.util.FrontDoorUtils;
import com.obrirel.apps.caldelin.util.MutedVideoView;
import com.obrirel.apps.caldelin.util.NetworkService;
import com.obrirel.apps.caldelin.util.TrackingHelper;

import java.util.ArrayList;

/**
 * Reveals the still hero image whenever a preview is refused, fails or is stopped, and hides it
 * only while a preview is being started.
 */
public class VideoShelfBrandingHolder extends FrontDoorViewHolder {

    private static final String TAG = "VideoShelfBrandingHolder";

    /**
     * The phone or tablet value, chosen by ConfigUtils.isTablet, is converted by
     * ConfigUtils.getDevicePixels and used as the pager's right padding, with half of it as the
     * gap between pages.
     */
    private static final int VIDEO_LIST_MARGIN_PHONE = 20;
    private static final int VIDEO_LIST_MARGIN_TABLET = 40;

    @BindView(R.id.frameLayout) FrameLayout frameLayout;
    @BindView(R.id.video_shelf_list) CustomViewPager vpVideoList;
    @BindView(R.id.video_shelf_list_layout) LinearLayout llVideoShelfList;
    @BindView(R.id.video_shelf_title) TextView tvShelfTitle;
    @BindView(R.id.video_shelf_component_title) TextView tvNoBrandingTitle;
    @BindView(R.id.live_now_on_cbsn) TextView tvLiveNowBanner;

    @BindView(R.id.tvVideoDisplayDate) TextView tvVideoDisplayDate;
    @BindView(R.id.tvVideoItemDuration) TextView tvVideoItemDuration;
    @BindView(R.id.video_shelf_branding_image) ImageView ivBrandingImage;
    @BindView(R.id.video_shelf_hero_play_button) ImageView ivVideoShelfHeroPlay;
    @BindView(R.id.video_shelf_hero_image) ImageView ivHeroImage;
    @BindView(R.id.video_shelf_hero_image_overlay) ImageView ivHeroImageOverlay;
    @BindView(R.id.ivVideoContentIcon) ImageView ivVideoContentIcon;

    @BindView(R.id.video_shelf_hero_preview) MutedVideoView vvVideoHeroPreview;
    @BindView(R.id.layout_metadata) LinearLayout metadataLayout;

    ViewGroup rootView;
    int screenWidth;
    /**
     * Fixed at construction; it picks the text color resource and decides whether setShowColor may
     * repaint the background.
     */
    boolean hasBranding;
    /**
     * Set true by setHeroImage only when videoType is exactly "live".
     */
    boolean isLive;
    Context context;

    /**
     * Both are written only by setHeroPreviewUrl; startPreview refuses to play unless the URL is
     * non-empty and the flag is true.
     */
    private String mHeroPreviewUrl;
    private boolean isCurrentlyShownToUser;

    int textColor;

    /**
     * Branded rows start with the logo view visible and the fallback title invisible, and
     * unbranded rows the reverse; later setters may hide either.
     */
    public VideoShelfBrandingHolder(Context context, View view, boolean hasBranding) {
        super(view);
        rootView = (ViewGroup)view;
        this.context = context;
        ButterKnife.bind(this, view);

        Typeface titleFont = Fonts.getPublicoHeadlineBlack(view.getContext());
        Typeface noBrandingTitleFont = Fonts.getProximaNovaBold(view.getContext());
        Typeface liveFont = Fonts.getProximaNovaBold(view.getContext());
        tvNoBrandingTitle.setTypeface(noBrandingTitleFont);
        tvShelfTitle.setTypeface(titleFont);
        tvLiveNowBanner.setTypeface(liveFont);

        this.hasBranding = hasBranding;
        // Resolved once, then applied to the title, the fallback title and the metadata, and
        // handed to the list adapter.
        textColor = context.getResources().getColor(ConfigUtils.getComponentTextColor(hasBranding, "video_shelf"));

        // This tag is read and cast to a boolean by setHeroImage and startPreview, so it must be
        // set before either runs; only the error listener sets it back to false.
        vvVideoHeroPreview.setTag(R.id.tag_video_preview, true);
        if (hasBranding) {
            ivBrandingImage.setVisibility(View.VISIBLE);
            tvNoBrandingTitle.setVisibility(View.INVISIBLE);
        } else {
            ivBrandingImage.setVisibility(View.INVISIBLE);
            tvNoBrandingTitle.setVisibility(View.VISIBLE);
        }

        showHeroImage();
    }

    public void setScreenWidth(int screenWidth) {
        this.screenWidth = screenWidth;
    }

    public void setTitle(String cleanTitle) {
        tvShelfTitle.setTextColor(textColor);
        tvShelfTitle.setText(cleanTitle);
    }

    public void setHeroImage(final Context context, final int componentType, final String componentDisplayName,
                             final String videoType, final String videoSlug,
                             final String videoAssetUrl, final String videoUrl, final String videoRundown, final String videoMpxRefId,
                             ImageObj mediaImages, final String section, final int componentPosition, final String title) {
        // A null mediaImages leaves whatever image the view already shows.
        if (mediaImages != null) {
            FrontDoorUtils.displayImage(mediaImages, false, true, ivHeroImage);
        }

        // A preview is tried only while the tag is still true and Wi-Fi is connected; otherwise
        // the still image stays up.
        if((boolean)vvVideoHeroPreview.getTag(R.id.tag_video_preview) && NetworkService.isWifiConnected(context)) {
            startPreview();
        } else{
            showHeroImage();
        }

        frameLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TrackingHelper.assetClickAction(componentType, componentDisplayName, section, componentPosition, title);
                // videoType must not be null, since equals is called on it; "cbsn" takes the live
                // path too, though only "live" shows the banner.
                if (videoType.equals("live") ||
                    videoType.equals("cbsn")) {
                    // The context is cast to Activity here, so a non-Activity context throws on
                    // click.
                    ActivityUtils.openLiveandDVR(
                            (Activity) context, "live", videoSlug, videoAssetUrl, videoUrl, videoRundown, videoMpxRefId,
                            componentType, componentDisplayName, null);
                } else {
                    ActivityUtils.loadVideo(context, videoSlug, componentType, componentDisplayName, false, null);
                }
            }
        });

        // For live video the banner replaces both the logo and the fallback title, overriding the
        // choice made in the constructor.
        if (videoType.equals("live")) {
            isLive = true;
            tvLiveNowBanner.setVisibility(View.VISIBLE);
            tvNoBrandingTitle.setVisibility(View.GONE);
            ivBrandingImage.setVisibility(View.GONE);
        } else {
            isLive = false;
            tvLiveNowBanner.setVisibility(View.GONE);
        }
    }

    public void setBrandingImageWithPath(String logoPath, final String subtopicName) {
        // With no logo path, the subtopic name is shown as text instead, or nothing if it is empty
        // too.
        if (logoPath == null || logoPath.isEmpty()) {
            ivBrandingImage.setVisibility(View.GONE);
            setNoBrandingTitle(subtopicName);
            return;
        }
        // The file name is appended directly, with no separator added.
        String logoUrl = logoPath + "logo-square-transparent-120x120@2x.png";
        ivBrandingImage.setVisibility(View.VISIBLE);
        // The title is hidden before the load finishes; onLoadingFailed brings it back.
        tvNoBrandingTitle.setVisibility(View.GONE);

        ImageLoadingListener listener = new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {

            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                // On failure the row falls back exactly as in the empty-path case.
                ivBrandingImage.setVisibility(View.GONE);
                setNoBrandingTitle(subtopicName);
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {

            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {

            }
        };
        ImageLoader.getInstance().displayImage(logoUrl, ivBrandingImage, listener);
    }

    public void setNoBrandingTitle(String title) {
        if (title == null || title.isEmpty()) {
            tvNoBrandingTitle.setVisibility(View.GONE);
            return;
        }
        tvNoBrandingTitle.setVisibility(View.VISIBLE);
        tvNoBrandingTitle.setTextColor(textColor);
        tvNoBrandingTitle.setText(title);
    }

    public void setShowColor(String showColor) {
        if (showColor != null && hasBranding) {
            // Color.parseColor throws IllegalArgumentException on a string it cannot parse; rows
            // without branding ignore the color.
            rootView.setBackgroundColor(Color.parseColor(showColor));
        }
    }

    public void setMetaData(String displayDate, String duration){
        metadataLayout.setVisibility(View.VISIBLE);
        tvVideoDisplayDate.setTextColor(textColor);
        tvVideoDisplayDate.setText(displayDate);

        // The duration view is shown even when duration is null; in that case its icon and text
        // are left as they were.
        tvVideoItemDuration.setVisibility(View.VISIBLE);
        tvVideoDisplayDate.setTextColor(textColor);

        if (duration != null) {
            ivVideoContentIcon.setVisibility(View.VISIBLE);
            tvVideoItemDuration.setTextColor(textColor);
            tvVideoItemDuration.setText(duration);
        }
    }

    public void hideMetaData(){
        metadataLayout.setVisibility(View.GONE);
    }

    public void hideBranding() {
        ivBrandingImage.setVisibility(View.GONE);
        tvNoBrandingTitle.setVisibility(View.GONE);
    }

    /**
     * A null or empty list hides the pager and its container; otherwise a new adapter replaces any
     * earlier one.
     */
    public void setVideoList(Context context, int componentType, String componentDisplayName, ArrayList<Asset> videoShelfList, String section) {
        if (videoShelfList != null && videoShelfList.size() > 0) {
            llVideoShelfList.setVisibility(View.VISIBLE);
            vpVideoList.setVisibility(View.VISIBLE);
            // Bringing the container and then the pager to the front keeps the list above the hero
            // views in the frame.
            llVideoShelfList.bringToFront();
            vpVideoList.bringToFront();
            int pixelsMargin;
            if (ConfigUtils.isTablet(context)) {
                pixelsMargin = ConfigUtils.getDevicePixels(context, VIDEO_LIST_MARGIN_TABLET);
            } else {
                pixelsMargin = ConfigUtils.getDevicePixels(context, VIDEO_LIST_MARGIN_PHONE);
            }
            // Right padding with clipToPadding off lets the next page show at the right edge.
            // Example: if the margin converts to 45 pixels, the page gap is 45 / 2 = 22 by integer
            // division.
            vpVideoList.setPadding(0, 0, pixelsMargin, 0);
            vpVideoList.setClipToPadding(false);
            vpVideoList.setPageMargin(pixelsMargin / 2);
            // A limit of size - 1 keeps every page built; for 5 assets that is 4 pages on each
            // side.
            vpVideoList.setOffscreenPageLimit(videoShelfList.size() - 1);
            vpVideoList.setPagingEnabled(true);
            VideoShelfListAdapter videoShelfListAdapter = new VideoShelfListAdapter(context, componentType, componentDisplayName, videoShelfList, section, textColor);
            vpVideoList.setAdapter(videoShelfListAdapter);
        } else {
            llVideoShelfList.setVisibility(View.GONE);
            vpVideoList.setVisibility(View.GONE);
        }
    }

    /**
     * Call this before setHeroImage or startPreview so the preview has a URL and knows it is on
     * screen.
     */
    public void setHeroPreviewUrl(String url, boolean isCurrentlyShownToUser) {
        mHeroPreviewUrl = url;
        this.isCurrentlyShownToUser = isCurrentlyShownToUser;
    }

    private void showHeroImage(){
        ivHeroImage.setVisibility(View.VISIBLE);
        ivHeroImageOverlay.setVisibility(View.VISIBLE);
    }

    private void hideHeroImage(){
        // The overlay stays visible over the preview.
        ivHeroImage.setVisibility(View.INVISIBLE);
    }

    @Override
    public void startPreview() {

        boolean doStartPreview = true;

        // The tag is false only after an earlier playback error in this holder.
        if ((Boolean)vvVideoHeroPreview.getTag(R.id.tag_video_preview) == false) {
            doStartPreview = false;
        }

        if (mHeroPreviewUrl == null || mHeroPreviewUrl.isEmpty() || vvVideoHeroPreview == null || !isCurrentlyShownToUser) {
            CaldeLinLogs.e("VideoShelfWithBranding can not play preview " + mHeroPreviewUrl);
            doStartPreview = false;
        }

        // If any check fails, the still image is restored instead of playing.
        if (doStartPreview == false) {
            showHeroImage();
            return;
        }

        // The image is hidden before the playing check, so a repeat call on a running preview does
        // not restart it.
        hideHeroImage();
        if (vvVideoHeroPreview.isPlaying()) {
            return;
        }

        // Once prepared, the preview is muted, looped and scaled to cover the view. Example: a
        // 1280x720 video in a 1080x600 view gives factors 0.84375 and 0.833. The larger one is
        // used, so the view becomes 1080x607 and is fully covered, with 7 pixels overflowing.
        vvVideoHeroPreview.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mp.setVolume(0,0);
                mp.setLooping(true);

                int videoWidth = mp.getVideoWidth();
                int videoHeight = mp.getVideoHeight();
                int targetWidth = vvVideoHeroPreview.getWidth();
                int targetHeight = vvVideoHeroPreview.getHeight();

                float scaleBase = Math.max(((float) targetWidth) / ((float) videoWidth),
                        ((float)targetHeight) / ((float)videoHeight));

                ViewGroup.LayoutParams layoutParams = vvVideoHeroPreview.getLayoutParams();
                layoutParams.width = (int) (videoWidth * scaleBase);
                layoutParams.height = (int) (videoHeight * scaleBase);

                vvVideoHeroPreview.setLayoutParams(layoutParams);
            }
        });

        // Returning true marks the error as handled, so VideoView shows no error dialog of its
        // own.
        vvVideoHeroPreview.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                CaldeLinLogs.d(TAG, "onError, what=" + what + ", extra=" + extra);
                showHeroImage();
                // Clearing the tag stops later setHeroImage and startPreview calls from trying
                // this preview again.
                vvVideoHeroPreview.setTag(R.id.tag_video_preview, false);
                return true;
            }
        });

        vvVideoHeroPreview.setVisibility(View.VISIBLE);
        vvVideoHeroPreview.setVideoPath(mHeroPreviewUrl);
        vvVideoHeroPreview.start();
    }

    @Override
    public void stopPreview() {
        // Also stops a preview that is still preparing.
        vvVideoHeroPreview.stopPlayback();
        // This restores both the hero image and its overlay.
        showHeroImage();
    }

    public boolean isPreviewPlaying() {
        return vvVideoHeroPreview != null && vvVideoHeroPreview.isPlaying();
    }
}
