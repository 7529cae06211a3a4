/*
 * Holds typed references to the article_video_controls layout: a button row, a seek bar, a cast
 * button group, caption, expand, mute and play/pause buttons, and a media route button under a
 * RelativeLayout root. An instance comes from inflate or from bind on an already inflated view.
 * bind looks up eight ids in order and fails with a NullPointerException naming the first one that
 * is absent. The public videoControls field is the root itself, so it and getRoot return the same
 * object.
 */
package com.obrirel.apps.caldelin.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.mediarouter.app.MediaRouteButton;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obrirel.apps.caldelin.R;

public final class ArticleVideoControlsBinding implements ViewBinding {
    @NonNull
    private final RelativeLayout rootView;

    @NonNull
    public final RelativeLayout articleVideoControlButtons;

    @NonNull
    public final SeekBar articleVideoControlProgress;

    @NonNull
    public final LinearLayout castButtons;

    @NonNull
    public final ImageButton ccButton;

    @NonNull
    public final ImageButton expandButton;

    /**
     * A MediaRouteButton from androidx.mediarouter. This class only keeps the reference; any route
     * selector setup has to be done by the caller.
     */
    @NonNull
    public final MediaRouteButton mediaRouteButton;

    @NonNull
    public final ImageButton muteButton;

    @NonNull
    public final ImageButton playPauseButton;

    /**
     * Refers to the same RelativeLayout as rootView, exposed as a public field next to getRoot.
     */
    @NonNull
    public final RelativeLayout videoControls;

    private ArticleVideoControlsBinding(@NonNull RelativeLayout rootView,
            @NonNull RelativeLayout articleVideoControlButtons, @NonNull SeekBar articleVideoControlProgress,
            @NonNull LinearLayout castButtons, @NonNull ImageButton ccButton, @NonNull ImageButton expandButton,
            @NonNull MediaRouteButton mediaRouteButton, @NonNull ImageButton muteButton,
            @NonNull ImageButton playPauseButton, @NonNull RelativeLayout videoControls) {
        this.rootView = rootView;
        this.articleVideoControlButtons = articleVideoControlButtons;
        this.articleVideoControlProgress = articleVideoControlProgress;
        this.castButtons = castButtons;
        this.ccButton = ccButton;
        this.expandButton = expandButton;
        this.mediaRouteButton = mediaRouteButton;
        this.muteButton = muteButton;
        this.playPauseButton = playPauseButton;
        this.videoControls = videoControls;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    /**
     * The short form uses no parent and no attachment, so the root comes back detached without
     * parent layout params.
     */
    @NonNull
    public static ArticleVideoControlsBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * Parent is used only for layout params; attachment is done with addView, so attachToParent
     * true needs a non-null parent.
     */
    @NonNull
    public static ArticleVideoControlsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        View root = inflater.inflate(R.layout.article_video_controls, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ArticleVideoControlsBinding bind(@NonNull View rootView) {
        // A missing view breaks out of the block with its id left in "id".
        int id;
        // The eight lookups run from article_video_control_buttons to play_pause_button. If
        // cc_button and mute_button are both missing, the exception names cc_button, since nothing
        // after the first gap is checked.
        missingId: {
            id = R.id.article_video_control_buttons;
            RelativeLayout articleVideoControlButtons = ViewBindings.findChildViewById(rootView, id);
            if (articleVideoControlButtons == null) {
                break missingId;
            }

            id = R.id.article_video_control_progress;
            SeekBar articleVideoControlProgress = ViewBindings.findChildViewById(rootView, id);
            if (articleVideoControlProgress == null) {
                break missingId;
            }

            id = R.id.cast_buttons;
            LinearLayout castButtons = ViewBindings.findChildViewById(rootView, id);
            if (castButtons == null) {
                break missingId;
            }

            id = R.id.cc_button;
            ImageButton ccButton = ViewBindings.findChildViewById(rootView, id);
            if (ccButton == null) {
                break missingId;
            }

            id = R.id.expand_button;
            ImageButton expandButton = ViewBindings.findChildViewById(rootView, id);
            if (expandButton == null) {
                break missingId;
            }

            // The generic lookup is cast to the declared type on assignment, so a view with this
            // id that is not a MediaRouteButton throws ClassCastException rather than the
            // missing-view exception.
            id = R.id.media_route_button;
            MediaRouteButton mediaRouteButton = ViewBindings.findChildViewById(rootView, id);
            if (mediaRouteButton == null) {
                break missingId;
            }

            id = R.id.mute_button;
            ImageButton muteButton = ViewBindings.findChildViewById(rootView, id);
            if (muteButton == null) {
                break missingId;
            }

            id = R.id.play_pause_button;
            ImageButton playPauseButton = ViewBindings.findChildViewById(rootView, id);
            if (playPauseButton == null) {
                break missingId;
            }

            // videoControls cannot be missing because it is the root passed in. The cast throws
            // ClassCastException if that root is not a RelativeLayout.
            RelativeLayout videoControls = (RelativeLayout) rootView;

            // rootView is cast a second time for the private field, so rootView and videoControls
            // hold the same object.
            return new ArticleVideoControlsBinding((RelativeLayout) rootView, articleVideoControlButtons,
                    articleVideoControlProgress, castButtons, ccButton, expandButton, mediaRouteButton, muteButton,
                    playPauseButton, videoControls);
        }
        // getResourceName turns the failed id into "package:id/entry" text; an id that resolves to
        // no resource would throw from here instead.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
