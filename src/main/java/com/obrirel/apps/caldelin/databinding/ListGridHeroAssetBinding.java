/*
 * Binds the hero asset layout, with a RelativeLayout root, to eight typed child view fields so
 * callers avoid repeated id lookups. The inflate overloads build the tree from
 * R.layout.list_grid_hero_asset and pass the root to bind. bind searches for each child by id in a
 * fixed order and constructs an instance only after all eight are found, which keeps every public
 * field non-null. When a child is absent, bind throws a NullPointerException naming the first
 * missing id instead of returning a partial binding.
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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obrirel.apps.caldelin.R;

public final class ListGridHeroAssetBinding implements ViewBinding {
  /**
   * The inflated root; getRoot returns it so it can be added to a layout or list holder.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final FrameLayout listGridHeroAssetFrame;

  @NonNull
  public final ImageView listGridHeroAssetImage;

  @NonNull
  public final TextView listGridHeroAssetMetaDate;

  @NonNull
  public final TextView listGridHeroAssetMetaDuration;

  @NonNull
  public final ImageView listGridHeroAssetMetaIcon;

  @NonNull
  public final LinearLayout listGridHeroAssetMetaLayout;

  @NonNull
  public final ImageView listGridHeroAssetPlayButton;

  @NonNull
  public final TextView listGridHeroAssetTitle;

  /**
   * Private, so every instance passes through the checks in bind first.
   */
  private ListGridHeroAssetBinding(@NonNull RelativeLayout rootView,
      @NonNull FrameLayout listGridHeroAssetFrame, @NonNull ImageView listGridHeroAssetImage,
      @NonNull TextView listGridHeroAssetMetaDate, @NonNull TextView listGridHeroAssetMetaDuration,
      @NonNull ImageView listGridHeroAssetMetaIcon, @NonNull LinearLayout listGridHeroAssetMetaLayout,
      @NonNull ImageView listGridHeroAssetPlayButton, @NonNull TextView listGridHeroAssetTitle) {
    this.rootView = rootView;
    this.listGridHeroAssetFrame = listGridHeroAssetFrame;
    this.listGridHeroAssetImage = listGridHeroAssetImage;
    this.listGridHeroAssetMetaDate = listGridHeroAssetMetaDate;
    this.listGridHeroAssetMetaDuration = listGridHeroAssetMetaDuration;
    this.listGridHeroAssetMetaIcon = listGridHeroAssetMetaIcon;
    this.listGridHeroAssetMetaLayout = listGridHeroAssetMetaLayout;
    this.listGridHeroAssetPlayButton = listGridHeroAssetPlayButton;
    this.listGridHeroAssetTitle = listGridHeroAssetTitle;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListGridHeroAssetBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListGridHeroAssetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attach is false so the call returns the hero's own root, not the parent; this lets bind cast
    // it to RelativeLayout, and attaching happens separately below.
    View root = inflater.inflate(R.layout.list_grid_hero_asset, parent, false);
    // Callers that pass true must also pass a non-null parent, or addView fails.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListGridHeroAssetBinding bind(@NonNull View rootView) {
    // Set before each lookup, so after a break it names the first view that was not found.
    int id;
    // Any failed lookup breaks out of this block to the error path; only the final return leaves
    // it otherwise.
    missingId: {
      id = R.id.list_grid_hero_asset_frame;
      FrameLayout listGridHeroAssetFrame = ViewBindings.findChildViewById(rootView, id);
      if (listGridHeroAssetFrame == null) {
        break missingId;
      }

      id = R.id.list_grid_hero_asset_image;
      ImageView listGridHeroAssetImage = ViewBindings.findChildViewById(rootView, id);
      if (listGridHeroAssetImage == null) {
        break missingId;
      }

      id = R.id.list_grid_hero_asset_meta_date;
      TextView listGridHeroAssetMetaDate = ViewBindings.findChildViewById(rootView, id);
      if (listGridHeroAssetMetaDate == null) {
        break missingId;
      }

      id = R.id.list_grid_hero_asset_meta_duration;
      TextView listGridHeroAssetMetaDuration = ViewBindings.findChildViewById(rootView, id);
      if (listGridHeroAssetMetaDuration == null) {
        break missingId;
      }

      id = R.id.list_grid_hero_asset_meta_icon;
      ImageView listGridHeroAssetMetaIcon = ViewBindings.findChildViewById(rootView, id);
      if (listGridHeroAssetMetaIcon == null) {
        break missingId;
      }

      id = R.id.list_grid_hero_asset_meta_layout;
      LinearLayout listGridHeroAssetMetaLayout = ViewBindings.findChildViewById(rootView, id);
      if (listGridHeroAssetMetaLayout == null) {
        break missingId;
      }

      id = R.id.list_grid_hero_asset_play_button;
      ImageView listGridHeroAssetPlayButton = ViewBindings.findChildViewById(rootView, id);
      if (listGridHeroAssetPlayButton == null) {
        break missingId;
      }

      id = R.id.list_grid_hero_asset_title;
      TextView listGridHeroAssetTitle = ViewBindings.findChildViewById(rootView, id);
      if (listGridHeroAssetTitle == null) {
        break missingId;
      }

      // The cast requires the layout root to be a RelativeLayout; any other view type passed to
      // bind throws ClassCastException.
      return new ListGridHeroAssetBinding((RelativeLayout) rootView, listGridHeroAssetFrame,
          listGridHeroAssetImage, listGridHeroAssetMetaDate, listGridHeroAssetMetaDuration,
          listGridHeroAssetMetaIcon, listGridHeroAssetMetaLayout, listGridHeroAssetPlayButton,
          listGridHeroAssetTitle);
    }
    // For example, if the first five views are found but the meta layout is not, id is
    // R.id.list_grid_hero_asset_meta_layout and its resource name is put in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
