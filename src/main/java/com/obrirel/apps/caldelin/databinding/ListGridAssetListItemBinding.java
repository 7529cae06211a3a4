/*
 * Wraps the asset list item layout, whose root is a LinearLayout, so callers reach its ten child
 * views through typed final fields instead of repeated lookups. The inflate overloads build the
 * view tree from R.layout.list_grid_asset_list_item and pass its root to bind. bind finds every
 * child by id in a fixed order and only then calls the private constructor, so every public field
 * of a returned instance is non-null. If any child is absent, bind throws a NullPointerException
 * naming the first missing id rather than returning a partly filled object.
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

import com.obrirel.apps.caldelin.R;

public final class ListGridAssetListItemBinding implements ViewBinding {
  /**
   * Root of the inflated item; getRoot returns it so a caller can place it in a container or list
   * holder.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView assetImage;

  @NonNull
  public final RelativeLayout assetImageLayout;

  @NonNull
  public final View assetItemDivider;

  @NonNull
  public final View assetItemSpace;

  @NonNull
  public final TextView assetMetaDate;

  @NonNull
  public final TextView assetMetaDuration;

  @NonNull
  public final ImageView assetMetaIcon;

  @NonNull
  public final LinearLayout assetMetaLayout;

  @NonNull
  public final TextView assetTitle;

  @NonNull
  public final ImageView assetVideoPlayButton;

  /**
   * Private so that instances come only from bind, which has already checked that every argument
   * is non-null.
   */
  private ListGridAssetListItemBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView assetImage, @NonNull RelativeLayout assetImageLayout,
      @NonNull View assetItemDivider, @NonNull View assetItemSpace, @NonNull TextView assetMetaDate,
      @NonNull TextView assetMetaDuration, @NonNull ImageView assetMetaIcon,
      @NonNull LinearLayout assetMetaLayout, @NonNull TextView assetTitle,
      @NonNull ImageView assetVideoPlayButton) {
    this.rootView = rootView;
    this.assetImage = assetImage;
    this.assetImageLayout = assetImageLayout;
    this.assetItemDivider = assetItemDivider;
    this.assetItemSpace = assetItemSpace;
    this.assetMetaDate = assetMetaDate;
    this.assetMetaDuration = assetMetaDuration;
    this.assetMetaIcon = assetMetaIcon;
    this.assetMetaLayout = assetMetaLayout;
    this.assetTitle = assetTitle;
    this.assetVideoPlayButton = assetVideoPlayButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListGridAssetListItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListGridAssetListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach set to false returns the item's own root rather than the parent, which
    // bind needs to cast to LinearLayout; attaching is then done by hand below.
    View root = inflater.inflate(R.layout.list_grid_asset_list_item, parent, false);
    // A null parent with attachToParent true fails at addView, so callers that attach must pass a
    // parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListGridAssetListItemBinding bind(@NonNull View rootView) {
    // Holds the id being looked up; each step sets it before searching, so after a break it names
    // the first view that was not found.
    int id;
    // Every break jumps past the end of this block to the error path; only the return at its end
    // leaves normally.
    missingId: {
      id = R.id.asset_image;
      ImageView assetImage = ViewBindings.findChildViewById(rootView, id);
      if (assetImage == null) {
        break missingId;
      }

      id = R.id.asset_image_layout;
      RelativeLayout assetImageLayout = ViewBindings.findChildViewById(rootView, id);
      if (assetImageLayout == null) {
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

      id = R.id.asset_meta_duration;
      TextView assetMetaDuration = ViewBindings.findChildViewById(rootView, id);
      if (assetMetaDuration == null) {
        break missingId;
      }

      id = R.id.asset_meta_icon;
      ImageView assetMetaIcon = ViewBindings.findChildViewById(rootView, id);
      if (assetMetaIcon == null) {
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

      id = R.id.asset_video_play_button;
      ImageView assetVideoPlayButton = ViewBindings.findChildViewById(rootView, id);
      if (assetVideoPlayButton == null) {
        break missingId;
      }

      // The cast assumes the layout root is a LinearLayout; passing bind a view of another type
      // throws ClassCastException here.
      return new ListGridAssetListItemBinding((LinearLayout) rootView, assetImage, assetImageLayout,
          assetItemDivider, assetItemSpace, assetMetaDate, assetMetaDuration, assetMetaIcon,
          assetMetaLayout, assetTitle, assetVideoPlayButton);
    }
    // For example, if asset_title is missing but the eight views before it are found, id still
    // equals R.id.asset_title, and its full resource name goes into the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
