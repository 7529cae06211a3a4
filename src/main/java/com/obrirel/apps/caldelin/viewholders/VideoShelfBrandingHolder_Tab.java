/*
 * Tablet view holder for one video-shelf row: a hero area with a still image or a muted preview
 * video, a title and metadata block, and a paged list of more videos. The constructor binds views,
 * sets typefaces and resolves one text color from the branding flag, and the adapter then calls
 * the setters to fill the row. The tag_video_preview tag on the video view is shared state: the
 * constructor sets it true and only the error listener clears it, so a failed preview falls back
 * to the image on later binds. setHeroPreviewUrl must run before setHeroImage, since setHeroImage
 * may start the preview.
 */
package com.obrirel.apps.caldelin.viewholders;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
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

public class VideoShelfBrandingHolder_Tab extends FrontDoorViewHolder {
    private static final String TAG = VideoShelfBrandingHolder_Tab.class.getSimpleName();

    /**
     * Passed through ConfigUtils.getDevicePixels in setVideoList; the result is the pager's right
     * padding, and half of it is the gap between pages.
     */
    private static final int VIDEO_LIST_MARGIN_TABLET = 26;

    @BindView(R.id.rlVideoShelf)
    RelativeLayout rlVideoShelf;

    @BindView(R.id.llHeroLayout)
    LinearLayout llHeroLayout;
    @BindView(R.id.flHero)
    FrameLayout flHero;
    @BindView(R.id.video_shelf_title)
    TextView tvShelfTitle;
    @BindView(R.id.video_shelf_desc)
    TextView tvShelfDesc;

    @BindView(R.id.video_shelf_hero_preview)
    MutedVideoView vvVideoHeroPreview;
    @BindView(R.id.video_shelf_hero_image)
    ImageView ivHeroImage;
    @BindView(R.id.video_shelf_hero_image_overlay)
    ImageView ivHeroImageOverlay;
    @BindView(R.id.video_shelf_hero_play_button)
    ImageView ivVideoShelfHeroPlay;

    @BindView(R.id.video_shelf_component_title)
    TextView tvNoBrandingTitle;
    @BindView(R.id.video_shelf_live_now)
    TextView tvLiveNowBanner;

    @BindView(R.id.layout_metadata)
    LinearLayout metadataLayout;
    @BindView(R.id.tvVideoDisplayDate)
    TextView tvVideoDisplayDate;
    @BindView(R.id.ivVideoContentIcon)
    ImageView ivVideoContentIcon;
    @BindView(R.id.tvVideoItemDuration)
    TextView tvVideoItemDuration;


    @BindView(R.id.video_shelf_list_layout)
    LinearLayout llVideoShelfList;
    @BindView(R.id.video_shelf_list)
    CustomViewPager vpVideoList;

    private int mPosition;
    /**
     * Set only by setHeroPreviewUrl and read by startPreview; a null or empty URL, or a false
     * flag, keeps the still image shown instead of the preview.
     */
    private String mHeroPreviewUrl;
    private boolean mIsCurrentlyShownToUser;

    /**
     * The item view cast to ViewGroup; setShowColor paints this root, while the branding colors go
     * on rlVideoShelf.
     */
    ViewGroup rootView;
    Context context;
    /**
     * Resolved once in the constructor, then applied to the title, description, no-branding title
     * and metadata, and passed to VideoShelfListAdapter so list items match.
     */
    private int textColor;

    public VideoShelfBrandingHolder_Tab(Context _context, View _itemView, boolean hasBranding) {
        super(_itemView);

        rootView = (ViewGroup) _itemView;
        context = _context;

        ButterKnife.bind(this, _itemView);

        Typeface typefacePublicoHeadlineBold = Fonts.getPublicoHeadlineBold(_itemView.getContext());
        Typeface typefacePublicoHeadlineBlack = Fonts.getPublicoHeadlineBlack(_itemView.getContext());
        Typeface typefaceProximaNovaReg = Fonts.getProximaNovaReg(_itemView.getContext());
        Typeface typefaceProximaNovaBold = Fonts.getProximaNovaBold(_itemView.getContext());

        // getComponentTextColor returns a color resource id, which is resolved here to an ARGB
        // int.
        textColor = context.getResources().getColor(ConfigUtils.getComponentTextColor(hasBranding, "video_shelf"));

        tvNoBrandingTitle.setTypeface(typefacePublicoHeadlineBlack);

        tvShelfTitle.setTypeface(typefacePublicoHeadlineBold);
        tvShelfDesc.setTypeface(typefaceProximaNovaReg);

        tvVideoDisplayDate.setTypeface(typefaceProximaNovaReg);
        tvVideoItemDuration.setTypeface(typefaceProximaNovaReg);
        tvLiveNowBanner.setTypeface(typefaceProximaNovaBold);

        // The tag starts true. setHeroImage and startPreview both cast it to boolean, so it must
        // be set before either can run.
        vvVideoHeroPreview.setTag(R.id.tag_video_preview, true);

        // The still image is visible from the start and stays so until a preview actually plays.
        showHeroImage();
    }

    public void setTitleDesc(String title, String desc) {
        tvShelfTitle.setTextColor(textColor);
        tvShelfTitle.setText(title);

        tvShelfDesc.setTextColor(textColor);
        tvShelfDesc.setText(desc);
    }

    /**
     * With a null imageObj the hero view keeps whatever image it already showed. videoType must
     * not be null, because equals is called on it both here and in the click handler.
     */
    public void setHeroImage(final Context context, final int section, final String subtopic, final String videoType, final String videoSlug,
                             final String videoAssetUrl, final String videoUrl, final String videoRundown,
                             final String videoMpxRefId,
                             final ImageObj imageObj, final String videoSection, final int videoPosition, final String videoTitle) {
        CaldeLinLogs.d(TAG, "setHeroImage, videoType=" + videoType + ", videoSlug=" + videoSlug + ", videoTitle=" + videoTitle);

        if(imageObj != null){
            FrontDoorUtils.displayImage(imageObj, true, true, ivHeroImage);
        }

        // This is the first gate, Wi-Fi only. startPreview then also checks the URL and whether
        // the row is shown to the user.
        boolean isPreview = (boolean) vvVideoHeroPreview.getTag(R.id.tag_video_preview);
        if (isPreview && NetworkService.isWifiConnected(context)) {
            startPreview();
        } else {
            showHeroImage();
        }

        // Tracking is recorded before navigation. "live" and "cbsn" open the live player with the
        // asset details; any other type loads the video by slug.
        llHeroLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TrackingHelper.assetClickAction(section, subtopic, videoSection, videoPosition, videoTitle);

                if (videoType.equals("live") ||
                        videoType.equals("cbsn")) {
                    // context must be an Activity here because of the cast.
                    ActivityUtils.openLiveandDVR((Activity) context, "live", videoSlug,
                            videoAssetUrl, videoUrl, videoRundown, videoMpxRefId,
                            section, subtopic, null);
                } else {
                    ActivityUtils.loadVideo(context, videoSlug, section, subtopic, false, null);
                }
            }
        });


        // Only "live" shows the banner; "cbsn" opens the live player but hides it.
        if(videoType.equals("live")){
            tvLiveNowBanner.setVisibility(View.VISIBLE);
        }else{
            tvLiveNowBanner.setVisibility(View.GONE);
        }    }

    /**
     * For example, "#1A2B3C" parses to an opaque color. A null code, or one Color.parseColor
     * rejects, falls back to the background color looked up from branding's section code.
     */
    public void setBrandingColor(String colorCode, String branding) {
        CaldeLinLogs.d(TAG, "setBrandingColor, colorCode=" + colorCode + ", branding=" + branding);

        int brandingColor;
        if (colorCode != null) {
            try {
                brandingColor = Color.parseColor(colorCode);
            } catch (IllegalArgumentException ex) {
                // invalid color code: fall back to the show's background color
                brandingColor = ConfigUtils.getShowBackgroundColor(ConfigUtils.getShowSectionCode(branding));
            }
        } else {

            brandingColor = ConfigUtils.getShowBackgroundColor(ConfigUtils.getShowSectionCode(branding));
        }
        rlVideoShelf.setBackgroundColor(brandingColor);
    }

    /**
     * Opaque black on the shelf layout, not on the root view.
     */
    public void setNoBrandingColor() {
        rlVideoShelf.setBackgroundColor(Color.parseColor("#000000"));
    }

    /**
     * A null or unparseable color leaves the root background unchanged; only a parse failure is
     * logged.
     */
    public void setShowColor(String showColor) {
        CaldeLinLogs.d(TAG, "setShowColor=" + showColor);

        if(showColor!=null){
            try {
                rootView.setBackgroundColor(Color.parseColor(showColor));
            } catch (IllegalArgumentException ex) {
                CaldeLinLogs.e("  -- invalid show color " + showColor);
            }
        }
    }

    /**
     * A null or empty title hides the view, so it takes no layout space.
     */
    public void setNoBrandingTitle(final String noBrandingTitle) {
        if (noBrandingTitle == null || noBrandingTitle.isEmpty()) {
            tvNoBrandingTitle.setVisibility(View.GONE);
        } else {
            tvNoBrandingTitle.setVisibility(View.VISIBLE);
            tvNoBrandingTitle.setTextColor(textColor);
            tvNoBrandingTitle.setText(noBrandingTitle);
        }
    }

    /**
     * The date is always set. When duration is null, the icon and duration view are left as they
     * were rather than hidden.
     */
    public void setMetaData(String displayTime, String duration){
        metadataLayout.setVisibility(View.VISIBLE);

        tvVideoDisplayDate.setTextColor(textColor);
        tvVideoDisplayDate.setText(displayTime);

        if (duration != null) {
            ivVideoContentIcon.setVisibility(View.VISIBLE);
            tvVideoItemDuration.setTextColor(textColor);
            tvVideoItemDuration.setVisibility(View.VISIBLE);
            tvVideoItemDuration.setText(duration);
        }
    }

    /**
     * Hides the whole block, duration included.
     */
    public void hideMetaData(){
        metadataLayout.setVisibility(View.GONE);
    }

    /**
     * A null or empty list hides both the list layout and the pager. Otherwise both are shown and
     * raised above their siblings, then sized and paged for the orientation.
     */
    public void setVideoList(Context context, int showId, String subtopic, ArrayList<Asset> videoList, String videoSection) {
        CaldeLinLogs.d(TAG, "setVideoList, videoList size=" + (videoList == null ? "null" : videoList.size())
                + ", videoSection=" + videoSection + ", section=" + showId + ", subtopic=" + subtopic);
        if (videoList != null && videoList.size() > 0) {
            llVideoShelfList.setVisibility(View.VISIBLE);
            vpVideoList.setVisibility(View.VISIBLE);
            llVideoShelfList.bringToFront();
            vpVideoList.bringToFront();

            // Right padding with clipToPadding off lets the next page show inside the padding. If
            // getDevicePixels returns 51, the padding is 51 and the page margin is 25 (integer
            // halving).
            int galleryMargin = ConfigUtils.getDevicePixels(context, VIDEO_LIST_MARGIN_TABLET);
            vpVideoList.setPadding(0, 0, galleryMargin, 0);
            vpVideoList.setClipToPadding(false);
            vpVideoList.setPageMargin(galleryMargin / 2);

            CaldeLinLogs.d(TAG, "  -- galleryMargin=" + galleryMargin);

            // Landscape keeps 4 off-screen pages and turns paging off when there are 4 items or
            // fewer. Portrait keeps size - 1 pages, so every item stays alive, and turns paging
            // off at 3 or fewer.
            if (ConfigUtils.isLandscape(context)) {
                vpVideoList.setOffscreenPageLimit(4);
                if (videoList.size() <= 4){
                    vpVideoList.setPagingEnabled(false);
                }else{
                    vpVideoList.setPagingEnabled(true);
                }
            } else {
                vpVideoList.setOffscreenPageLimit(videoList.size() - 1);
                if (videoList.size() <= 3) {
                    vpVideoList.setPagingEnabled(false);
                } else {
                    vpVideoList.setPagingEnabled(true);
                }
            }
            // A new adapter is built on every call, replacing any earlier list.
            VideoShelfListAdapter videoShelfListAdapter = new VideoShelfListAdapter(context, showId,
                    subtopic, videoList, videoSection, textColor);
            vpVideoList.setAdapter(videoShelfListAdapter);
        } else {
            llVideoShelfList.setVisibility(View.GONE);
            vpVideoList.setVisibility(View.GONE);
        }
    }

    /**
     * Only stores the values; playback starts later in startPreview, which reads both.
     */
    public void setHeroPreviewUrl(String videoPreviewUrl, boolean isCurrentlyShownToUser) {
        CaldeLinLogs.d(TAG, "setHeroPreviewUrl, currentlyShownToUser=" + isCurrentlyShownToUser);

        this.mHeroPreviewUrl = videoPreviewUrl;
        this.mIsCurrentlyShownToUser = isCurrentlyShownToUser;
    }

    public void showHeroImage() {
        CaldeLinLogs.d(TAG, "showHeroImage");
        ivHeroImage.setVisibility(View.VISIBLE);
        ivHeroImageOverlay.setVisibility(View.VISIBLE);
    }

    /**
     * INVISIBLE keeps the image's layout space, and the overlay stays visible.
     */
    public void hideHeroImage() {
        ivHeroImage.setVisibility(View.INVISIBLE);
    }

    @Override
    public void startPreview() {
        CaldeLinLogs.d(TAG, "startPreview = " + mHeroPreviewUrl + ", isCurrentlyShownToUser=" + mIsCurrentlyShownToUser);

        // Starts from the tag, so a preview that failed before stays off even when every other
        // check passes.
        boolean previewIsAllowed = (boolean) vvVideoHeroPreview.getTag(R.id.tag_video_preview);
        if (mHeroPreviewUrl == null || mHeroPreviewUrl.isEmpty() || vvVideoHeroPreview == null || !mIsCurrentlyShownToUser) {
            previewIsAllowed = false;
            CaldeLinLogs.e("  -- can not play preview " + mHeroPreviewUrl);
        }

        if (!previewIsAllowed) {
            showHeroImage();
            return;
        }

        // Returns early if the preview is already playing, so the listeners and path are not reset
        // mid-play.
        hideHeroImage();
        if (vvVideoHeroPreview.isPlaying()) {
            CaldeLinLogs.d(TAG, "VideoShelfHero is already playing");
            return;
        }

        // Listeners are set before setVideoPath so the prepare and error callbacks apply to this
        // load. The preview is muted and looped, then scaled to cover the view. For example, a
        // 1280x720 video in a 1000x700 view gives scaleW 0.78 and scaleH 0.97; the larger is used,
        // so the video becomes about 1244x700 and is wider than the view.
        vvVideoHeroPreview.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                //Silence our video & setup looping
                mp.setVolume(0, 0);
                mp.setLooping(true);

                // scale the preview video to fill the space of the hero view

                int mediaW = mp.getVideoWidth();
                int mediaH = mp.getVideoHeight();

                // hero layout
                int screenW = vvVideoHeroPreview.getWidth();
                int screenH = vvVideoHeroPreview.getHeight();

                // calculate scaling for width and height
                float scaleW = screenW / (float) mediaW;
                float scaleH = screenH / (float) mediaH;

                // choose the larger scale of the two to maintain aspect ratio
                float scale = Math.max(scaleW, scaleH);

                // calculate new width and height
                float newW = mediaW * scale;
                float newH = mediaH * scale;

                ViewGroup.LayoutParams layoutParams = vvVideoHeroPreview.getLayoutParams();
                // The casts truncate toward zero.
                layoutParams.width = (int) newW;
                layoutParams.height = (int) newH;
                vvVideoHeroPreview.setLayoutParams(layoutParams);

                CaldeLinLogs.d(TAG, "  -- preview width=" + newW + ", height=" + newH);

            }
        });

        // Returning true tells MediaPlayer the error is handled, so its completion listener is not
        // called.
        vvVideoHeroPreview.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
                CaldeLinLogs.e("Error playing videoPreview : What " + what + "  Extra " + extra);
                showHeroImage();
                // Clearing the tag stops later setHeroImage and startPreview calls on this holder
                // from retrying the preview.
                vvVideoHeroPreview.setTag(R.id.tag_video_preview, false);

                return true;
            }
        });

        // The video view is made visible before the path is set and start is called.
        vvVideoHeroPreview.setVisibility(View.VISIBLE);
        vvVideoHeroPreview.setVideoPath(mHeroPreviewUrl);
        vvVideoHeroPreview.start();
    }

    /**
     * Both branches stop playback and restore the hero image; the check changes only what is
     * logged.
     */
    @Override
    public void stopPreview() {
        CaldeLinLogs.d(TAG, "stopPreview");

        if (vvVideoHeroPreview.isPlaying()) {
            vvVideoHeroPreview.stopPlayback();
            showHeroImage();
        } else {
            CaldeLinLogs.d(TAG, "  -- preview is not playing");
            vvVideoHeroPreview.stopPlayback();
            showHeroImage();
        }
    }
}
