/*
 * Holds typed references to the views of the activity_start layout: a logo image, a progress
 * spinner, an inner RelativeLayout and a video view under a RelativeLayout root. Callers get an
 * instance through an inflate overload or by calling bind on a view they already inflated. Either
 * way, bind resolves all four ids before the private constructor runs, so every public field is
 * non-null once an instance exists.
 */
package com.obrirel.apps.caldelin.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.VideoView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obrirel.apps.caldelin.R;

public final class ActivityStartBinding implements ViewBinding {
    @NonNull
    private final RelativeLayout rootView;

    @NonNull
    public final ImageView ivCaldeLinEyeLogo;

    @NonNull
    public final ProgressBar progressSpinner;

    @NonNull
    public final RelativeLayout rlStartLayout;

    @NonNull
    public final VideoView vvIntroVideo;

    private ActivityStartBinding(@NonNull RelativeLayout rootView, @NonNull ImageView ivCaldeLinEyeLogo,
            @NonNull ProgressBar progressSpinner, @NonNull RelativeLayout rlStartLayout,
            @NonNull VideoView vvIntroVideo) {
        this.rootView = rootView;
        this.ivCaldeLinEyeLogo = ivCaldeLinEyeLogo;
        this.progressSpinner = progressSpinner;
        this.rlStartLayout = rlStartLayout;
        this.vvIntroVideo = vvIntroVideo;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    /**
     * Passes a null parent and no attachment, so the root is created without a parent's layout
     * params and stays detached until the caller adds it.
     */
    @NonNull
    public static ActivityStartBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * Inflating against parent with attach forced off lets the root pick up the parent's layout
     * params, while addView attaches it only when asked; attachToParent true with a null parent
     * throws at addView.
     */
    @NonNull
    public static ActivityStartBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        View root = inflater.inflate(R.layout.activity_start, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityStartBinding bind(@NonNull View rootView) {
        // A missing view breaks out of the block with its id left in "id".
        int id;
        // The ids are checked in field order, and the first missing one ends the search. If both
        // progressSpinner and vvIntroVideo are absent, the exception names progressSpinner.
        missingId: {
            id = R.id.ivCaldeLinEyeLogo;
            ImageView ivCaldeLinEyeLogo = ViewBindings.findChildViewById(rootView, id);
            if (ivCaldeLinEyeLogo == null) {
                break missingId;
            }

            id = R.id.progressSpinner;
            ProgressBar progressSpinner = ViewBindings.findChildViewById(rootView, id);
            if (progressSpinner == null) {
                break missingId;
            }

            id = R.id.rlStartLayout;
            RelativeLayout rlStartLayout = ViewBindings.findChildViewById(rootView, id);
            if (rlStartLayout == null) {
                break missingId;
            }

            id = R.id.vvIntroVideo;
            VideoView vvIntroVideo = ViewBindings.findChildViewById(rootView, id);
            if (vvIntroVideo == null) {
                break missingId;
            }

            // Casting here means a root that is not a RelativeLayout throws ClassCastException,
            // but only after all four lookups have succeeded.
            return new ActivityStartBinding((RelativeLayout) rootView, ivCaldeLinEyeLogo, progressSpinner,
                    rlStartLayout, vvIntroVideo);
        }
        // id still holds the id that came back null, turned into its full resource name for the
        // message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
