/*
 * Exposes the views of the asset_list_hero_item layout: a frame, an image inside a card, date,
 * title, live-now and duration texts, an icon and a metadata row, all under a RelativeLayout root.
 * Every public field comes from its own id lookup, so none of them is the root. bind does all nine
 * lookups before calling the private constructor and throws on the first missing view. The result
 * is that an existing instance always has every field filled.
 */
package com.obrirel.apps.caldelin.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;
import com.obrirel.apps.caldelin.R;

public final class AssetListHeroItemBinding implements ViewBinding {
    @NonNull
    private final RelativeLayout rootView;

    @NonNull
    public final RelativeLayout assetListHeroFrame;

    @NonNull
    public final ImageView assetListHeroImage;

    @NonNull
    public final MaterialCardView assetListHeroImageCard;

    @NonNull
    public final TextView assetListHeroMetaDate;

    @NonNull
    public final TextView assetListHeroTitle;

    @NonNull
    public final TextView assetListLiveNow;

    @NonNull
    public final TextView assetListMetadataDuration;

    @NonNull
    public final ImageView assetListMetadataIcon;

    @NonNull
    public final LinearLayout assetListMetadataLayout;

    /**
     * Private, so instances come only from bind, which passes nine views it has already checked
     * for null.
     */
    private AssetListHeroItemBinding(@NonNull RelativeLayout rootView,
            @NonNull RelativeLayout assetListHeroFrame, @NonNull ImageView assetListHeroImage,
            @NonNull MaterialCardView assetListHeroImageCard, @NonNull TextView assetListHeroMetaDate,
            @NonNull TextView assetListHeroTitle, @NonNull TextView assetListLiveNow,
            @NonNull TextView assetListMetadataDuration, @NonNull ImageView assetListMetadataIcon,
            @NonNull LinearLayout assetListMetadataLayout) {
        this.rootView = rootView;
        this.assetListHeroFrame = assetListHeroFrame;
        this.assetListHeroImage = assetListHeroImage;
        this.assetListHeroImageCard = assetListHeroImageCard;
        this.assetListHeroMetaDate = assetListHeroMetaDate;
        this.assetListHeroTitle = assetListHeroTitle;
        this.assetListLiveNow = assetListLiveNow;
        this.assetListMetadataDuration = assetListMetadataDuration;
        this.assetListMetadataIcon = assetListMetadataIcon;
        this.assetListMetadataLayout = assetListMetadataLayout;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    /**
     * Calls the three-argument form with no parent, leaving the root detached and without parent
     * layout params.
     */
    @NonNull
    public static AssetListHeroItemBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * The parent supplies layout params while the inflater is told not to attach. addView attaches
     * only when attachToParent is true, which needs a non-null parent.
     */
    @NonNull
    public static AssetListHeroItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        View root = inflater.inflate(R.layout.asset_list_hero_item, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static AssetListHeroItemBinding bind(@NonNull View rootView) {
        // A missing view breaks out of the block with its id left in "id".
        int id;
        // The ids are checked in field order from asset_list_hero_frame to
        // asset_list_metadata_layout. With both asset_list_hero_title and asset_list_metadata_icon
        // missing, the message names asset_list_hero_title.
        missingId: {
            id = R.id.asset_list_hero_frame;
            RelativeLayout assetListHeroFrame = ViewBindings.findChildViewById(rootView, id);
            if (assetListHeroFrame == null) {
                break missingId;
            }

            id = R.id.asset_list_hero_image;
            ImageView assetListHeroImage = ViewBindings.findChildViewById(rootView, id);
            if (assetListHeroImage == null) {
                break missingId;
            }

            id = R.id.asset_list_hero_image_card;
            // The lookup result is cast to MaterialCardView on assignment, so a view with this id
            // of another class throws ClassCastException instead of the missing-view exception.
            MaterialCardView assetListHeroImageCard = ViewBindings.findChildViewById(rootView, id);
            if (assetListHeroImageCard == null) {
                break missingId;
            }

            id = R.id.asset_list_hero_meta_date;
            TextView assetListHeroMetaDate = ViewBindings.findChildViewById(rootView, id);
            if (assetListHeroMetaDate == null) {
                break missingId;
            }

            id = R.id.asset_list_hero_title;
            TextView assetListHeroTitle = ViewBindings.findChildViewById(rootView, id);
            if (assetListHeroTitle == null) {
                break missingId;
            }

            // asset_list_live_now is required like the rest. It must exist in the layout even if
            // it is not currently shown.
            id = R.id.asset_list_live_now;
            TextView assetListLiveNow = ViewBindings.findChildViewById(rootView, id);
            if (assetListLiveNow == null) {
                break missingId;
            }

            id = R.id.asset_list_metadata_duration;
            TextView assetListMetadataDuration = ViewBindings.findChildViewById(rootView, id);
            if (assetListMetadataDuration == null) {
                break missingId;
            }

            id = R.id.asset_list_metadata_icon;
            ImageView assetListMetadataIcon = ViewBindings.findChildViewById(rootView, id);
            if (assetListMetadataIcon == null) {
                break missingId;
            }

            id = R.id.asset_list_metadata_layout;
            LinearLayout assetListMetadataLayout = ViewBindings.findChildViewById(rootView, id);
            if (assetListMetadataLayout == null) {
                break missingId;
            }

            // rootView is cast only here, after all nine lookups succeed. A root that is not a
            // RelativeLayout therefore throws ClassCastException only when no view is missing.
            return new AssetListHeroItemBinding((RelativeLayout) rootView, assetListHeroFrame,
                    assetListHeroImage, assetListHeroImageCard, assetListHeroMetaDate, assetListHeroTitle,
                    assetListLiveNow, assetListMetadataDuration, assetListMetadataIcon,
                    assetListMetadataLayout);
        }
        // id still holds the id whose lookup returned null. It is expanded to "package:id/entry",
        // e.g. ending in ":id/asset_list_metadata_icon", for the exception text.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
