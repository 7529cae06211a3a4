/*
 * Drives one video-shelf row: a hero image that can be swapped for a muted, looping preview video,
 * a title, a live label, date and duration metadata, and a horizontally paged list of further
 * assets. The caller supplies the preview URL and visibility through setHeroPreviewUrl before
 * setHeroImage, because setHeroImage may call startPreview, which reads both values. A boolean tag
 * on the preview view works as a per-holder flag: the constructor sets it true, a playback error
 * sets it false, and both setHeroImage and startPreview check it. The hero frame and the play
 * button share one click rule: a tracking call first, then "live" or "cbsn" types open the live
 * player and every other type loads the video by slug.
 */
package com.obrirel.apps.caldelin.viewholders;

import android.app.Activity;
import android.content.Context;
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

public class VideoShelfHeroHolder extends FrontDoorViewHolder {

    private static final String TAG = VideoShelfHeroHolder.class.getSimpleName();
    /**
     * Resolved once in the constructor and applied to the title, the metadata texts and each list
     * adapter.
     */
    private int textColor;
    private int screenWidth;
    @BindView(R.id.video_shelf_hero_image) ImageView ivHeroImage;
    @BindView(R.id.video_shelf_hero_image_overlay) ImageView ivHeroImageOverlay;
    @BindView(R.id.video_shelf_title) TextView tvShelfTitle;
    @BindView(R.id.tvVideoShelfLiveLabel) TextView tvVideoShelfLiveLabel;
    @BindView(R.id.video_shelf_hero_play_button) ImageView ivVideoShelfHeroPlay;
    @BindView(R.id.video_shelf_list) CustomViewPager vpVideoList;
    @BindView(R.id.video_shelf_list_layout) LinearLayout llVideoShelfList;
    @BindView(R.id.layout_metadata) LinearLayout metadataLayout;
    @BindView(R.id.ivVideoContentIcon) ImageView ivVideoContentIcon;
    @BindView(R.id.tvVideoDisplayDate) TextView tvVideoDisplayDate;
    @BindView(R.id.tvVideoItemDuration) TextView tvVideoItemDuration;
    @BindView(R.id.video_shelf_hero_preview) MutedVideoView vvVideoHeroPreview;
    @BindView(R.id.frameLayout) FrameLayout frameLayout;

    ViewGroup rootView;

    /**
     * Set together with isCurrentlyShownToUser by setHeroPreviewUrl; startPreview falls back to
     * the image if this is null or empty or the row is not shown.
     */
    private String mHeroPreviewUrl;
    private boolean isCurrentlyShownToUser;

    /**
     * Passed through getDevicePixels; the result is the pager's right padding, and half of it is
     * the gap between pages.
     */
    private static final int VIDEO_LIST_MARGIN_PHONE = 20;
    private static final int VIDEO_LIST_MARGIN_TABLET = 40;

    public VideoShelfHeroHolder(Context context, final View view) {
        super(view);
        this.rootView = (ViewGroup) view;
        ButterKnife.bind(this, view);

        //Assign fonts and font colors
        Typeface publicoBlack = Fonts.getPublicoHeadlineBlack(view.getContext());
        Typeface proximaNova = Fonts.getProximaNovaReg(view.getContext());
        Typeface publicoBlackItalic = Fonts.getPublicoHeadlineBlackItalic(view.getContext());

        //Assign text views and typeface.
        metadataLayout.setVisibility(View.VISIBLE);
        tvVideoDisplayDate.setTypeface(proximaNova);
        tvVideoItemDuration.setTypeface(proximaNova);
        tvShelfTitle.setTypeface(publicoBlack);
        tvVideoShelfLiveLabel.setTypeface(publicoBlackItalic);

        // Must be set before any getTag cast to boolean, since unboxing a null tag would throw a
        // NullPointerException.
        vvVideoHeroPreview.setTag(R.id.tag_video_preview, true);
        textColor = context.getResources().getColor(ConfigUtils.getComponentTextColor(false, "video_shelf"));

        showHeroImage();
    }

    public void setScreenWidth(int screenWidth) {
        this.screenWidth = screenWidth;
    }

    //Setters
    public void setTitle(final String title) {
        tvShelfTitle.setTextColor(textColor);
        tvShelfTitle.setText(title);
    }

    /**
     * Each call replaces the frame's click listener, so a recycled holder always opens the asset
     * from the latest bind; context must be an Activity for live types and videoType must be
     * non-null, or the click throws.
     */
    public void setHeroImage(final Context context, final int section, final String subtopic,
                             final String videoType, final String videoSlug, final String videoAssetUrl, final String videoUrl,
                             final String videoRundown, final String videoMpxRefId, final ImageObj imageObj, final String videoSection, final int videoPosition, final String videoTitle) {

        if(imageObj != null) {
            FrontDoorUtils.displayImage(imageObj, false, true, ivHeroImage);
        }
        // Preview is attempted only while no error has cleared the flag and the device is on
        // Wi-Fi; startPreview may still fall back to the image.
        if((boolean)vvVideoHeroPreview.getTag(R.id.tag_video_preview) && NetworkService.isWifiConnected(context)) {
            startPreview();
        } else {
            showHeroImage();
        }
        frameLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TrackingHelper.assetClickAction(section,subtopic, videoSection, videoPosition,videoTitle);
                if (videoType.equals("live") || videoType.equals("cbsn")) {
                    ActivityUtils.openLiveandDVR((Activity) context,"live", videoSlug, videoAssetUrl, videoUrl, videoRundown, videoMpxRefId, section,subtopic, null);
                }else {
                    ActivityUtils.loadVideo(context, videoSlug, section, subtopic, false, null);
                }
            }
        });
    }

    /**
     * INVISIBLE rather than GONE keeps the label's space, so the layout does not shift between
     * live and non-live rows.
     */
    public void setLiveLabel(boolean isLive) {
        if(isLive) {
            tvVideoShelfLiveLabel.setVisibility(View.VISIBLE);
        } else {
            tvVideoShelfLiveLabel.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Same routing as the hero frame click, attached to the play button instead.
     */
    public void setWatchButton(final Context context, final int section, final String subtopic,
                               final String videoType, final String videoSlug, final String videoAssetUrl, final String videoUrl,
                               final String videoRundown, final String videoMpxRefiId, final String videoSection, final int videoPosition, final String videoTitle) {
        ivVideoShelfHeroPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                //Tracking
                TrackingHelper.assetClickAction(section,subtopic, videoSection, videoPosition,videoTitle);

                if(videoType.equals("live") || videoType.equals("cbsn")) {
                    ActivityUtils.openLiveandDVR((Activity) context,"live", videoSlug, videoAssetUrl, videoUrl, videoRundown, videoMpxRefiId, section,subtopic, null);
                } else {
                    ActivityUtils.loadVideo(context, videoSlug, section, subtopic, false, null);
                }
            }
        });
    }

    public void setMetaData(String timestamp, String time) {
        // Re-shows the block in case an earlier bind of this holder called hideMetaData.
        metadataLayout.setVisibility(View.VISIBLE);
        tvVideoDisplayDate.setTextColor(textColor);
        tvVideoDisplayDate.setText(timestamp);
        ivVideoContentIcon.setVisibility(View.VISIBLE);
        tvVideoItemDuration.setVisibility(View.VISIBLE);
        tvVideoItemDuration.setTextColor(textColor);
        tvVideoItemDuration.setText(time);
    }

    public void hideMetaData() {
        metadataLayout.setVisibility(View.GONE);
    }

    /**
     * A null or empty list hides the whole list area; otherwise the list is brought above
     * overlapping siblings and paged according to device type and orientation.
     */
    public void setVideoList(Context context, final int section, final String subtopic, final ArrayList<Asset> assets, final String videoSection){
        CaldeLinLogs.d(TAG, "setVideoList");
        if(assets != null && assets.size() > 0) {
            llVideoShelfList.setVisibility(View.VISIBLE);
            vpVideoList.setVisibility(View.VISIBLE);

            llVideoShelfList.bringToFront();
            vpVideoList.bringToFront();

            int margin = ConfigUtils.isTablet(context) ? ConfigUtils.getDevicePixels(context, VIDEO_LIST_MARGIN_TABLET) : ConfigUtils.getDevicePixels(context, VIDEO_LIST_MARGIN_PHONE);
            // Right padding with clipToPadding off leaves room at the right edge for the following
            // page; for example a margin of 20 gives a page gap of 10 after integer division.
            vpVideoList.setPadding(0, 0, margin, 0);
            vpVideoList.setClipToPadding(false);
            vpVideoList.setPageMargin(margin/2);

            // Tablet landscape keeps 4 pages off screen and turns paging off at 4 or fewer assets;
            // tablet portrait turns it off at 3 or fewer; phones always page.
            if(ConfigUtils.isTablet(context)){
                if (ConfigUtils.isLandscape(context)) {
                    vpVideoList.setOffscreenPageLimit(4);
                    if (assets.size() <= 4) {
                        vpVideoList.setPagingEnabled(false);
                    } else {
                        vpVideoList.setPagingEnabled(true);
                    }
                }else{
                    vpVideoList.setOffscreenPageLimit(assets.size() - 1);
                    if (assets.size() <= 3) {
                        vpVideoList.setPagingEnabled(false);
                    } else {
                        vpVideoList.setPagingEnabled(true);
                    }
                }
            }else{
                vpVideoList.setOffscreenPageLimit(assets.size() - 1);
                vpVideoList.setPagingEnabled(true);
            }
            // A new adapter is built on every bind, so the list always reflects the assets passed
            // in.
            vpVideoList.setAdapter(new VideoShelfListAdapter(context, section, subtopic, assets, videoSection, textColor));
        } else {
            llVideoShelfList.setVisibility(View.GONE);
            vpVideoList.setVisibility(View.GONE);
        }
    }

    /**
     * Only stores state; nothing plays until startPreview runs.
     */
    public void setHeroPreviewUrl(String heroPreviewUrl, boolean isCurrentlyShownToUser) {
        mHeroPreviewUrl = heroPreviewUrl;
        this.isCurrentlyShownToUser = isCurrentlyShownToUser;
    }

    //Hero Preview handling
    @Override
    public void startPreview() {
        // Starts from the per-holder flag, which stays false for good once a playback error has
        // occurred.
        boolean playWebPreviewVideo = (boolean) vvVideoHeroPreview.getTag(R.id.tag_video_preview);
        if(mHeroPreviewUrl == null || mHeroPreviewUrl.isEmpty() || vvVideoHeroPreview == null || !isCurrentlyShownToUser) {
            CaldeLinLogs.e(TAG, "VideoShelfHero can not play preview " + mHeroPreviewUrl);
            playWebPreviewVideo = false;
        }

        if(!playWebPreviewVideo) {
            showHeroImage();
            return;
        }

        hideHeroImage();
        // An already playing preview is left alone, so repeated calls do not restart it.
        if(!vvVideoHeroPreview.isPlaying()) {
            vvVideoHeroPreview.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    // mute and loop the video preview
                    mp.setVolume(0f, 0f);
                    mp.setLooping(true);

                    // Scale the video so it fills the preview view
                    int videoWidth = mp.getVideoWidth();
                    int videoHeight = mp.getVideoHeight();

                    // The view's own size, not the screenWidth field, is what the video is scaled
                    // to cover.
                    int screenWidth = vvVideoHeroPreview.getWidth();
                    int screenHeight = vvVideoHeroPreview.getHeight();

                    float widthScale = (float)screenWidth / (float)videoWidth;
                    float heightScale = (float)screenHeight / (float)videoHeight;
                    // Taking the larger scale makes the video cover the view on both axes; for a
                    // 1280x720 video in a 1080x600 view the scales are 0.84375 and about 0.833,
                    // giving 1080x607 after truncation.
                    float scalingFactor = Math.max(widthScale, heightScale);

                    ViewGroup.LayoutParams lp = vvVideoHeroPreview.getLayoutParams();
                    lp.width = (int)((float)videoWidth * scalingFactor);
                    lp.height = (int)((float)videoHeight * scalingFactor);
                    vvVideoHeroPreview.setLayoutParams(lp);
                }
            });
            // On error the image comes back and the flag goes false so this holder does not retry;
            // returning true reports the error as handled.
            vvVideoHeroPreview.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(android.media.MediaPlayer mp, int what, int extra) {
                    CaldeLinLogs.e("Error playing videoPreview : What " + what + "  Extra " + extra);
                    showHeroImage();
                    vvVideoHeroPreview.setTag(R.id.tag_video_preview, false);
                    return true;
                }
            });
            vvVideoHeroPreview.setVisibility(View.VISIBLE);
            vvVideoHeroPreview.setVideoPath(mHeroPreviewUrl);
            vvVideoHeroPreview.start();
        }
    }

    /**
     * Leaves the flag unchanged, so a later startPreview can play again.
     */
    @Override
    public void stopPreview() {
        // Also stops a preview that is still preparing.
        vvVideoHeroPreview.stopPlayback();
        showHeroImage();
    }

    /**
     * Restores both layers, while hideHeroImage hides only the base image and leaves the overlay
     * showing over the video.
     */
    private void showHeroImage(){
        ivHeroImage.setVisibility(View.VISIBLE);
        ivHeroImageOverlay.setVisibility(View.VISIBLE);
    }

    private void hideHeroImage(){
        ivHeroImage.setVisibility(View.INVISIBLE);
    }

    /**
     * Null-checked, so callers can query it even when no preview view is bound.
     */
    public boolean isPreviewPlaying() {
        return vvVideoHeroPreview != null && vvVideoHeroPreview.isPlaying();
    }
}
