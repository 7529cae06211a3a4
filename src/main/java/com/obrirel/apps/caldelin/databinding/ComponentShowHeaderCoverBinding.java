/*
 * Binds the component_show_header_cover layout, exposing its back button, cover image and wordmark
 * image as typed fields on one holder. Inflation always goes through bind, which checks the three
 * children in order and throws a NullPointerException naming the first absent one. The holder is
 * constructed only when all three are found.
 */
package com.obrirel.apps.caldelin.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obrirel.apps.caldelin.R;

public final class ComponentShowHeaderCoverBinding implements ViewBinding {
    /**
     * Same object as rootView; bind casts the single layout root and passes it for both.
     */
    public final RelativeLayout componentShowHeaderCover;

    public final ImageView showHeaderCoverBackBtn;

    public final ImageView showHeaderCoverImage;

    public final ImageView showHeaderCoverWordmarkImage;

    private final RelativeLayout rootView;

    /**
     * Arguments map to fields by position, so the order bind passes them in must match this list.
     */
    private ComponentShowHeaderCoverBinding(RelativeLayout rootView, RelativeLayout componentShowHeaderCover2, ImageView showHeaderCoverBackBtn2, ImageView showHeaderCoverImage2, ImageView showHeaderCoverWordmarkImage2) {
        this.rootView = rootView;
        this.componentShowHeaderCover = componentShowHeaderCover2;
        this.showHeaderCoverBackBtn = showHeaderCoverBackBtn2;
        this.showHeaderCoverImage = showHeaderCoverImage2;
        this.showHeaderCoverWordmarkImage = showHeaderCoverWordmarkImage2;
    }

    @Override
    public RelativeLayout getRoot() {
        return this.rootView;
    }

    public static ComponentShowHeaderCoverBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * With attachToParent true, parent must be non-null, because it is dereferenced to add the
     * inflated root.
     */
    public static ComponentShowHeaderCoverBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // false makes inflate return the layout root itself, which bind expects; the parent, when
        // given, only supplies layout params.
        View root = inflater.inflate(R.layout.component_show_header_cover, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Children are found by searching below the root, so the root itself is taken by cast; a root
     * that is not a RelativeLayout throws ClassCastException first.
     */
    public static ComponentShowHeaderCoverBinding bind(View rootView) {
        RelativeLayout componentShowHeaderCover = (RelativeLayout) rootView;
        // id tracks the lookup in progress: if the back button and cover image exist but the
        // wordmark does not, id is show_header_cover_wordmark_image when the throw is reached.
        int id = R.id.show_header_cover_back_btn;
        ImageView showHeaderCoverBackBtn = (ImageView) ViewBindings.findChildViewById(rootView, R.id.show_header_cover_back_btn);
        if (showHeaderCoverBackBtn != null) {
            id = R.id.show_header_cover_image;
            ImageView showHeaderCoverImage = (ImageView) ViewBindings.findChildViewById(rootView, R.id.show_header_cover_image);
            if (showHeaderCoverImage != null) {
                id = R.id.show_header_cover_wordmark_image;
                ImageView showHeaderCoverWordmarkImage = (ImageView) ViewBindings.findChildViewById(rootView, R.id.show_header_cover_wordmark_image);
                if (showHeaderCoverWordmarkImage != null) {
                    return new ComponentShowHeaderCoverBinding((RelativeLayout) rootView, componentShowHeaderCover, showHeaderCoverBackBtn, showHeaderCoverImage, showHeaderCoverWordmarkImage);
                }
            }
        }
        // Reached only when a lookup returned null, turning an absent child into an exception that
        // names it rather than a null field.
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
}
