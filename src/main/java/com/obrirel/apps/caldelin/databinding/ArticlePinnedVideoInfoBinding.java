/*
 * Gives typed access to the article_pinned_video_info layout: cancel and mute buttons, two meta
 * text views, a text container and a title under a LinearLayout root. bind checks the ids one by
 * one in declaration order. It either builds the holder with every field set or throws, naming the
 * first id it could not find. pinnedVideoInfoView is not looked up; it is the root view itself, so
 * it and getRoot return the same object.
 */
package com.obrirel.apps.caldelin.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obrirel.apps.caldelin.R;

public final class ArticlePinnedVideoInfoBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final ImageButton pinnedVideoCancelButton;

    @NonNull
    public final LinearLayout pinnedVideoInfoView;

    @NonNull
    public final TextView pinnedVideoMetaCaldelin;

    @NonNull
    public final TextView pinnedVideoMetaLive;

    @NonNull
    public final ImageButton pinnedVideoMuteButton;

    @NonNull
    public final LinearLayout pinnedVideoText;

    @NonNull
    public final TextView pinnedVideoTitle;

    private ArticlePinnedVideoInfoBinding(@NonNull LinearLayout rootView,
            @NonNull ImageButton pinnedVideoCancelButton, @NonNull LinearLayout pinnedVideoInfoView,
            @NonNull TextView pinnedVideoMetaCaldelin, @NonNull TextView pinnedVideoMetaLive,
            @NonNull ImageButton pinnedVideoMuteButton, @NonNull LinearLayout pinnedVideoText,
            @NonNull TextView pinnedVideoTitle) {
        this.rootView = rootView;
        this.pinnedVideoCancelButton = pinnedVideoCancelButton;
        this.pinnedVideoInfoView = pinnedVideoInfoView;
        this.pinnedVideoMetaCaldelin = pinnedVideoMetaCaldelin;
        this.pinnedVideoMetaLive = pinnedVideoMetaLive;
        this.pinnedVideoMuteButton = pinnedVideoMuteButton;
        this.pinnedVideoText = pinnedVideoText;
        this.pinnedVideoTitle = pinnedVideoTitle;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ArticlePinnedVideoInfoBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * The inflater gets the parent for layout params but never attaches; addView does that only
     * when attachToParent is true, which then requires a non-null parent.
     */
    @NonNull
    public static ArticlePinnedVideoInfoBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        View root = inflater.inflate(R.layout.article_pinned_video_info, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ArticlePinnedVideoInfoBinding bind(@NonNull View rootView) {
        // A missing view breaks out of the block with its id left in "id".
        int id;
        // Six ids are looked up in field order. If the mute button and the title are both missing,
        // the message names pinned_video_mute_button, since the search stops at the first gap.
        missingId: {
            id = R.id.pinned_video_cancel_button;
            ImageButton pinnedVideoCancelButton = ViewBindings.findChildViewById(rootView, id);
            if (pinnedVideoCancelButton == null) {
                break missingId;
            }

            // The root is cast before the later lookups run. A root that is not a LinearLayout
            // therefore throws ClassCastException here, even if later views are also missing.
            LinearLayout pinnedVideoInfoView = (LinearLayout) rootView;

            id = R.id.pinned_video_meta_caldelin;
            TextView pinnedVideoMetaCaldelin = ViewBindings.findChildViewById(rootView, id);
            if (pinnedVideoMetaCaldelin == null) {
                break missingId;
            }

            id = R.id.pinned_video_meta_live;
            TextView pinnedVideoMetaLive = ViewBindings.findChildViewById(rootView, id);
            if (pinnedVideoMetaLive == null) {
                break missingId;
            }

            id = R.id.pinned_video_mute_button;
            ImageButton pinnedVideoMuteButton = ViewBindings.findChildViewById(rootView, id);
            if (pinnedVideoMuteButton == null) {
                break missingId;
            }

            // pinnedVideoText is found by id under the root, whereas pinnedVideoInfoView above
            // comes straight from the root.
            id = R.id.pinned_video_text;
            LinearLayout pinnedVideoText = ViewBindings.findChildViewById(rootView, id);
            if (pinnedVideoText == null) {
                break missingId;
            }

            id = R.id.pinned_video_title;
            TextView pinnedVideoTitle = ViewBindings.findChildViewById(rootView, id);
            if (pinnedVideoTitle == null) {
                break missingId;
            }

            // The constructor is private, so this return is the only way to get an instance, and
            // it is reached only after every lookup has returned non-null.
            return new ArticlePinnedVideoInfoBinding((LinearLayout) rootView, pinnedVideoCancelButton,
                    pinnedVideoInfoView, pinnedVideoMetaCaldelin, pinnedVideoMetaLive, pinnedVideoMuteButton,
                    pinnedVideoText, pinnedVideoTitle);
        }
        // id holds the id whose lookup failed. getResourceName expands it to "package:id/entry"
        // for the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
