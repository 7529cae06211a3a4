/*
 * Binds the component_single_asset_video layout into one holder of typed fields. The layout mixes
 * the app's own views with ExoPlayer UI classes, a player surface view and a nested controls
 * sub-layout. inflate reads the layout and hands its root to bind. bind looks up thirteen children
 * in a fixed order, throws a NullPointerException naming the first one that is missing, and only
 * then constructs the holder. The nested controls view is wrapped by its own binding class during
 * that pass, so the holder carries a binding object for it rather than a plain view.
 */
package com.obrirel.apps.caldelin.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.exoplayer2.ui.AspectRatioFrameLayout;
import com.google.android.exoplayer2.ui.SubtitleView;
import com.zalravio.android.avia.player.player.core.dao.AviaSurfaceView;
import com.obrirel.apps.caldelin.R;
import com.obrirel.apps.caldelin.ui.epgViews.CustomViewPager;

public final class ComponentSingleAssetVideoBinding implements ViewBinding {
    public final FrameLayout adContainer;

    /**
     * Same object as rootView; bind passes the one cast root for both constructor arguments.
     */
    public final RelativeLayout componentVideoShelf;

    public final LinearLayout liveChannelListLayout;

    public final CustomViewPager liveChannelListPager;

    public final TextView liveNowOnCbsnText;

    /**
     * Holds a binding, not a view: bind wraps the found controls child with
     * SingleAssetVideoPlayerControlsBinding.bind, so its inner views are reached through this
     * field.
     */
    public final SingleAssetVideoPlayerControlsBinding singleAssetHeroVideoControls;

    public final SubtitleView subtitles;

    public final ConstraintLayout videoPlayer;

    /**
     * ExoPlayer's AspectRatioFrameLayout, which sizes its content to a set width-to-height ratio;
     * the cast in bind requires the layout to use this class under video_shelf_frame.
     */
    public final AspectRatioFrameLayout videoShelfFrame;

    public final ImageView videoShelfHeroImage;

    public final ImageView videoShelfHeroPlayButton;

    /**
     * Typed as AviaSurfaceView; bind's cast fails with ClassCastException if the layout places
     * another view class under video_shelf_hero_surface_view.
     */
    public final AviaSurfaceView videoShelfHeroSurfaceView;

    public final TextView videoShelfProgramTitle;

    public final TextView videoShelfTitle;

    private final RelativeLayout rootView;

    /**
     * Fifteen arguments mapped to fields by position, so bind must pass them in exactly this
     * order; a swap between two arguments of the same type would still compile.
     */
    private ComponentSingleAssetVideoBinding(RelativeLayout rootView, FrameLayout adContainer2, RelativeLayout componentVideoShelf2, LinearLayout liveChannelListLayout2, CustomViewPager liveChannelListPager2, TextView liveNowOnCbsnText2, SingleAssetVideoPlayerControlsBinding singleAssetHeroVideoControls2, SubtitleView subtitles2, ConstraintLayout videoPlayer2, AspectRatioFrameLayout videoShelfFrame2, ImageView videoShelfHeroImage2, ImageView videoShelfHeroPlayButton2, AviaSurfaceView videoShelfHeroSurfaceView2, TextView videoShelfProgramTitle2, TextView videoShelfTitle2) {
        this.rootView = rootView;
        this.adContainer = adContainer2;
        this.componentVideoShelf = componentVideoShelf2;
        this.liveChannelListLayout = liveChannelListLayout2;
        this.liveChannelListPager = liveChannelListPager2;
        this.liveNowOnCbsnText = liveNowOnCbsnText2;
        this.singleAssetHeroVideoControls = singleAssetHeroVideoControls2;
        this.subtitles = subtitles2;
        this.videoPlayer = videoPlayer2;
        this.videoShelfFrame = videoShelfFrame2;
        this.videoShelfHeroImage = videoShelfHeroImage2;
        this.videoShelfHeroPlayButton = videoShelfHeroPlayButton2;
        this.videoShelfHeroSurfaceView = videoShelfHeroSurfaceView2;
        this.videoShelfProgramTitle = videoShelfProgramTitle2;
        this.videoShelfTitle = videoShelfTitle2;
    }

    @Override
    public RelativeLayout getRoot() {
        return this.rootView;
    }

    /**
     * Inflates with no parent, so the root gets no parent-supplied layout params and is not
     * attached.
     */
    public static ComponentSingleAssetVideoBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static ComponentSingleAssetVideoBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // false makes inflate return the layout root itself, which bind needs; a given parent
        // supplies layout params only, and attaching is done by addView below.
        View root = inflater.inflate(R.layout.component_single_asset_video, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Unlike most lookups in this file's siblings, the root cast here comes after the ad container
     * is found, so a missing ad container is reported before a wrong root type would be.
     */
    public static ComponentSingleAssetVideoBinding bind(View rootView) {
        // id always holds the view currently being looked up, so whichever lookup returns null
        // first is the one the exception names.
        int id = R.id.ad_container;
        FrameLayout adContainer2 = (FrameLayout) ViewBindings.findChildViewById(rootView, R.id.ad_container);
        if (adContainer2 != null) {
            // A root that is not a RelativeLayout throws ClassCastException here, once the ad
            // container has been found.
            RelativeLayout componentVideoShelf2 = (RelativeLayout) rootView;
            id = R.id.live_channel_list_layout;
            LinearLayout liveChannelListLayout2 = (LinearLayout) ViewBindings.findChildViewById(rootView, R.id.live_channel_list_layout);
            if (liveChannelListLayout2 != null) {
                id = R.id.live_channel_list_pager;
                CustomViewPager liveChannelListPager2 = (CustomViewPager) ViewBindings.findChildViewById(rootView, R.id.live_channel_list_pager);
                if (liveChannelListPager2 != null) {
                    id = R.id.live_now_on_cbsn_text;
                    TextView liveNowOnCbsnText2 = (TextView) ViewBindings.findChildViewById(rootView, R.id.live_now_on_cbsn_text);
                    if (liveNowOnCbsnText2 != null) {
                        id = R.id.single_asset_hero_video_controls;
                        // Found as a plain View, because its typed wrapper comes from the nested
                        // binding on the next line.
                        View singleAssetHeroVideoControls2 = ViewBindings.findChildViewById(rootView, R.id.single_asset_hero_video_controls);
                        if (singleAssetHeroVideoControls2 != null) {
                            // Wrapping happens inside the lookup chain, before subtitles and the
                            // later views are checked, so it runs even when a later lookup then
                            // fails.
                            SingleAssetVideoPlayerControlsBinding singleAssetHeroVideoControls22 = SingleAssetVideoPlayerControlsBinding.bind(singleAssetHeroVideoControls2);
                            id = R.id.subtitles;
                            SubtitleView subtitles2 = (SubtitleView) ViewBindings.findChildViewById(rootView, R.id.subtitles);
                            if (subtitles2 != null) {
                                id = R.id.video_player;
                                ConstraintLayout videoPlayer2 = (ConstraintLayout) ViewBindings.findChildViewById(rootView, R.id.video_player);
                                if (videoPlayer2 != null) {
                                    id = R.id.video_shelf_frame;
                                    AspectRatioFrameLayout videoShelfFrame2 = (AspectRatioFrameLayout) ViewBindings.findChildViewById(rootView, R.id.video_shelf_frame);
                                    if (videoShelfFrame2 != null) {
                                        id = R.id.video_shelf_hero_image;
                                        ImageView videoShelfHeroImage2 = (ImageView) ViewBindings.findChildViewById(rootView, R.id.video_shelf_hero_image);
                                        if (videoShelfHeroImage2 != null) {
                                            id = R.id.video_shelf_hero_play_button;
                                            ImageView videoShelfHeroPlayButton2 = (ImageView) ViewBindings.findChildViewById(rootView, R.id.video_shelf_hero_play_button);
                                            if (videoShelfHeroPlayButton2 != null) {
                                                id = R.id.video_shelf_hero_surface_view;
                                                AviaSurfaceView videoShelfHeroSurfaceView2 = (AviaSurfaceView) ViewBindings.findChildViewById(rootView, R.id.video_shelf_hero_surface_view);
                                                if (videoShelfHeroSurfaceView2 != null) {
                                                    id = R.id.video_shelf_program_title;
                                                    TextView videoShelfProgramTitle2 = (TextView) ViewBindings.findChildViewById(rootView, R.id.video_shelf_program_title);
                                                    if (videoShelfProgramTitle2 != null) {
                                                        id = R.id.video_shelf_title;
                                                        TextView videoShelfTitle2 = (TextView) ViewBindings.findChildViewById(rootView, R.id.video_shelf_title);
                                                        if (videoShelfTitle2 != null) {
                                                            // All thirteen children were found;
                                                            // componentVideoShelf2 fills both the root parameter
                                                            // and the componentVideoShelf parameter.
                                                            return new ComponentSingleAssetVideoBinding(componentVideoShelf2, adContainer2, componentVideoShelf2, liveChannelListLayout2, liveChannelListPager2, liveNowOnCbsnText2, singleAssetHeroVideoControls22, subtitles2, videoPlayer2, videoShelfFrame2, videoShelfHeroImage2, videoShelfHeroPlayButton2, videoShelfHeroSurfaceView2, videoShelfProgramTitle2, videoShelfTitle2);
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // For example, if every view up to subtitles was found but video_player is absent, id
        // holds video_player here and getResourceName puts its package:id/entry name in the
        // message.
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
}
