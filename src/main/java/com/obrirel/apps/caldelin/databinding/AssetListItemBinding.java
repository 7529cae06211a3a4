/*
 * Binds the asset_list_item layout to typed references for its twelve required child views under a
 * LinearLayout root. Both inflate overloads inflate the layout and hand the root to bind, and
 * callers with an already-inflated view call bind directly. bind resolves every child by ID and
 * only then runs the private constructor. A binding therefore never holds a null child, and
 * because the fields are final each keeps the same view for the binding's lifetime.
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

public final class AssetListItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView assetImage;

  @NonNull
  public final MaterialCardView assetImageCard;

  @NonNull
  public final RelativeLayout assetImageLayout;

  @NonNull
  public final TextView assetImageLiveNow;

  @NonNull
  public final TextView assetImageMetadataDuration;

  @NonNull
  public final ImageView assetImageMetadataIcon;

  @NonNull
  public final LinearLayout assetImageMetadataLayout;

  /**
   * The divider and the spacer are typed as plain View, so only View methods can be used on them
   * without a cast.
   */
  @NonNull
  public final View assetItemDivider;

  @NonNull
  public final View assetItemSpace;

  @NonNull
  public final TextView assetMetaDate;

  @NonNull
  public final LinearLayout assetMetaLayout;

  @NonNull
  public final TextView assetTitle;

  /**
   * Private, so every instance comes from bind after all lookups succeed; it only stores the
   * references it is given.
   */
  private AssetListItemBinding(@NonNull LinearLayout rootView, @NonNull ImageView assetImage,
      @NonNull MaterialCardView assetImageCard, @NonNull RelativeLayout assetImageLayout,
      @NonNull TextView assetImageLiveNow, @NonNull TextView assetImageMetadataDuration,
      @NonNull ImageView assetImageMetadataIcon, @NonNull LinearLayout assetImageMetadataLayout,
      @NonNull View assetItemDivider, @NonNull View assetItemSpace, @NonNull TextView assetMetaDate,
      @NonNull LinearLayout assetMetaLayout, @NonNull TextView assetTitle) {
    this.rootView = rootView;
    this.assetImage = assetImage;
    this.assetImageCard = assetImageCard;
    this.assetImageLayout = assetImageLayout;
    this.assetImageLiveNow = assetImageLiveNow;
    this.assetImageMetadataDuration = assetImageMetadataDuration;
    this.assetImageMetadataIcon = assetImageMetadataIcon;
    this.assetImageMetadataLayout = assetImageMetadataLayout;
    this.assetItemDivider = assetItemDivider;
    this.assetItemSpace = assetItemSpace;
    this.assetMetaDate = assetMetaDate;
    this.assetMetaLayout = assetMetaLayout;
    this.assetTitle = assetTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * With no parent, the inflater cannot build layout params for the root, so the root's layout_
   * attributes are dropped and the view is left unattached.
   */
  @NonNull
  public static AssetListItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AssetListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Giving the inflater the parent but false makes it build layout params for that parent's type
    // while still returning the inflated root itself rather than the parent; attaching, if wanted,
    // is done separately below.
    View root = inflater.inflate(R.layout.asset_list_item, parent, false);
    // parent must be non-null whenever attachToParent is true, because addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Searches below rootView for each ID and never matches rootView itself, so the IDs must sit on
   * its descendants.
   */
  @NonNull
  public static AssetListItemBinding bind(@NonNull View rootView) {
    // Looks up each required child; the first missing one breaks out to report its ID.
    int id;
    // id is set before each lookup, so after a break it still names the failed one: if asset_image
    // and asset_image_card are found but asset_image_layout is not, the block exits at the third
    // check with id equal to R.id.asset_image_layout, and later IDs are never tried.
    missingId: {
      id = R.id.asset_image;
      // The generic result is cast to the declared type at assignment, so a view with this ID but
      // a different class throws ClassCastException here rather than reaching the null check.
      ImageView assetImage = ViewBindings.findChildViewById(rootView, id);
      if (assetImage == null) {
        break missingId;
      }

      id = R.id.asset_image_card;
      MaterialCardView assetImageCard = ViewBindings.findChildViewById(rootView, id);
      if (assetImageCard == null) {
        break missingId;
      }

      id = R.id.asset_image_layout;
      RelativeLayout assetImageLayout = ViewBindings.findChildViewById(rootView, id);
      if (assetImageLayout == null) {
        break missingId;
      }

      id = R.id.asset_image_live_now;
      TextView assetImageLiveNow = ViewBindings.findChildViewById(rootView, id);
      if (assetImageLiveNow == null) {
        break missingId;
      }

      id = R.id.asset_image_metadata_duration;
      TextView assetImageMetadataDuration = ViewBindings.findChildViewById(rootView, id);
      if (assetImageMetadataDuration == null) {
        break missingId;
      }

      id = R.id.asset_image_metadata_icon;
      ImageView assetImageMetadataIcon = ViewBindings.findChildViewById(rootView, id);
      if (assetImageMetadataIcon == null) {
        break missingId;
      }

      id = R.id.asset_image_metadata_layout;
      LinearLayout assetImageMetadataLayout = ViewBindings.findChildViewById(rootView, id);
      if (assetImageMetadataLayout == null) {
        break missingId;
      }

      id = R.id.asset_item_divider;
      View assetItemDivider = ViewBindings.findChildViewById(rootView, id);
      if (assetItemDivider == null) {
        break missingId;
      }

      id = R.id.asset_item_space;
      View assetItemSpace = ViewBindings.findChildViewById(rootView, id);
      if (assetItemSpace == null) {
        break missingId;
      }

      id = R.id.asset_meta_date;
      TextView assetMetaDate = ViewBindings.findChildViewById(rootView, id);
      if (assetMetaDate == null) {
        break missingId;
      }

      id = R.id.asset_meta_layout;
      LinearLayout assetMetaLayout = ViewBindings.findChildViewById(rootView, id);
      if (assetMetaLayout == null) {
        break missingId;
      }

      id = R.id.asset_title;
      TextView assetTitle = ViewBindings.findChildViewById(rootView, id);
      if (assetTitle == null) {
        break missingId;
      }

      // The root is cast only once every child has been found; a root that is not a LinearLayout
      // then fails with ClassCastException, not the missing-ID message.
      return new AssetListItemBinding((LinearLayout) rootView, assetImage, assetImageCard,
          assetImageLayout, assetImageLiveNow, assetImageMetadataDuration, assetImageMetadataIcon,
          assetImageMetadataLayout, assetItemDivider, assetItemSpace, assetMetaDate,
          assetMetaLayout, assetTitle);
    }
    // getResourceName yields the package-qualified form package:id/entry, so in the example above
    // the message ends in id/asset_image_layout, and only that first missing view is named.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
