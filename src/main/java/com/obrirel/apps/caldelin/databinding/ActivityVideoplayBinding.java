/*
 * Binds the activity_videoplay layout: an ad container, a done button, two included sub-layouts, a
 * spinner, a subtitle view and a custom surface view, all under a RelativeLayout root. bind
 * resolves each id in order. For the two included layouts, it hands the found view to that
 * layout's own binding class, so one call wires the whole tree. The root is held twice, as
 * rootView behind getRoot and as the public videoPlayer field, and both are the same object.
 */
package com.obrirel.apps.caldelin.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.exoplayer2.ui.SubtitleView;
import com.zalravio.android.avia.player.player.core.dao.AviaSurfaceView;
import com.obrirel.apps.caldelin.R;

public final class ActivityVideoplayBinding implements ViewBinding {
    @NonNull
    private final RelativeLayout rootView;

    @NonNull
    public final FrameLayout adContainer;

    @NonNull
    public final ImageButton doneVod;

    /**
     * Holds a nested binding rather than a view, so the ad info children are reached through this
     * object's own fields.
     */
    @NonNull
    public final VideoPlayerAdsInfoBinding playerAdsInfo;

    @NonNull
    public final VideoPlayerControlsBinding playerControls;

    @NonNull
    public final ProgressBar progressSpinner;

    @NonNull
    public final SubtitleView subtitles;

    @NonNull
    public final AviaSurfaceView surfaceView;

    /**
     * The same object that getRoot returns; no separate lookup is made for it.
     */
    @NonNull
    public final RelativeLayout videoPlayer;

    private ActivityVideoplayBinding(@NonNull RelativeLayout rootView, @NonNull FrameLayout adContainer,
            @NonNull ImageButton doneVod, @NonNull VideoPlayerAdsInfoBinding playerAdsInfo,
            @NonNull VideoPlayerControlsBinding playerControls, @NonNull ProgressBar progressSpinner,
            @NonNull SubtitleView subtitles, @NonNull AviaSurfaceView surfaceView,
            @NonNull RelativeLayout videoPlayer) {
        this.rootView = rootView;
        this.adContainer = adContainer;
        this.doneVod = doneVod;
        this.playerAdsInfo = playerAdsInfo;
        this.playerControls = playerControls;
        this.progressSpinner = progressSpinner;
        this.subtitles = subtitles;
        this.surfaceView = surfaceView;
        this.videoPlayer = videoPlayer;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityVideoplayBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * Inflation passes parent only for layout params; attachment happens through addView, so
     * attachToParent true needs a non-null parent.
     */
    @NonNull
    public static ActivityVideoplayBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        View root = inflater.inflate(R.layout.activity_videoplay, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityVideoplayBinding bind(@NonNull View rootView) {
        // A missing view breaks out of the block with its id left in "id".
        int id;
        // Lookups run from ad_container through surface_view, and the first null one stops the
        // rest. If done_vod is missing, the included layouts are never bound.
        missingId: {
            id = R.id.ad_container;
            FrameLayout adContainer = ViewBindings.findChildViewById(rootView, id);
            if (adContainer == null) {
                break missingId;
            }

            id = R.id.done_vod;
            ImageButton doneVod = ViewBindings.findChildViewById(rootView, id);
            if (doneVod == null) {
                break missingId;
            }

            // The included layout is found first as a plain View. Its nested bind then checks that
            // layout's children and can throw its own exception naming an id from that layout
            // rather than this one.
            id = R.id.player_ads_info;
            View playerAdsInfo = ViewBindings.findChildViewById(rootView, id);
            if (playerAdsInfo == null) {
                break missingId;
            }
            VideoPlayerAdsInfoBinding binding_playerAdsInfo = VideoPlayerAdsInfoBinding.bind(playerAdsInfo);

            id = R.id.player_controls;
            View playerControls = ViewBindings.findChildViewById(rootView, id);
            if (playerControls == null) {
                break missingId;
            }
            VideoPlayerControlsBinding binding_playerControls = VideoPlayerControlsBinding.bind(playerControls);

            id = R.id.progressSpinner;
            ProgressBar progressSpinner = ViewBindings.findChildViewById(rootView, id);
            if (progressSpinner == null) {
                break missingId;
            }

            id = R.id.subtitles;
            SubtitleView subtitles = ViewBindings.findChildViewById(rootView, id);
            if (subtitles == null) {
                break missingId;
            }

            id = R.id.surface_view;
            // The declared type drives the cast from the generic lookup, so a view with this id of
            // another class throws ClassCastException instead of the missing-view exception.
            AviaSurfaceView surfaceView = ViewBindings.findChildViewById(rootView, id);
            if (surfaceView == null) {
                break missingId;
            }

            // videoPlayer needs no lookup because it is the root itself and cannot be missing. The
            // cast throws ClassCastException if the root is not a RelativeLayout.
            RelativeLayout videoPlayer = (RelativeLayout) rootView;

            return new ActivityVideoplayBinding((RelativeLayout) rootView, adContainer, doneVod, binding_playerAdsInfo,
                    binding_playerControls, progressSpinner, subtitles, surfaceView, videoPlayer);
        }
        // id still holds the last id tried, which is the one that came back null, e.g.
        // R.id.subtitles if every earlier view was found.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
