/*
 * Binds the asset_list_video_item layout to typed references for its thirteen required child views
 * under a RelativeLayout root. inflate always funnels into bind, which looks each child up by ID
 * in a fixed order. bind stops at the first absent child with a NullPointerException that names
 * it, and otherwise passes all thirteen views to the private constructor. Each public field is
 * final and non-null once constructed, so holders can set text, images and visibility on them
 * without null checks.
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

public final class AssetListVideoItemBinding implements ViewBinding {
  /**
   * The same object bind received, narrowed to RelativeLayout and reachable only through getRoot.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView assetListLiveNow;

  @NonNull
  public final ImageView assetListPlayButton;

  @NonNull
  public final RelativeLayout assetListVideoFrame;

  @NonNull
  public final ImageView assetListVideoImage;

  @NonNull
  public final MaterialCardView assetListVideoImageCard;

  @NonNull
  public final TextView assetListVideoMetaDate;

  @NonNull
  public final TextView assetListVideoMetaDuration;

  @NonNull
  public final ImageView assetListVideoMetaIcon;

  @NonNull
  public final LinearLayout assetListVideoMetaLayout;

  @NonNull
  public final TextView assetListVideoMetadataDuration;

  @NonNull
  public final ImageView assetListVideoMetadataIcon;

  @NonNull
  public final LinearLayout assetListVideoMetadataLayout;

  @NonNull
  public final TextView assetListVideoTitle;

  /**
   * Reached only from bind, so no instance can exist with a missing child; it does no work beyond
   * storing references.
   */
  private AssetListVideoItemBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView assetListLiveNow, @NonNull ImageView assetListPlayButton,
      @NonNull RelativeLayout assetListVideoFrame, @NonNull ImageView assetListVideoImage,
      @NonNull MaterialCardView assetListVideoImageCard, @NonNull TextView assetListVideoMetaDate,
      @NonNull TextView assetListVideoMetaDuration, @NonNull ImageView assetListVideoMetaIcon,
      @NonNull LinearLayout assetListVideoMetaLayout,
      @NonNull TextView assetListVideoMetadataDuration,
      @NonNull ImageView assetListVideoMetadataIcon,
      @NonNull LinearLayout assetListVideoMetadataLayout, @NonNull TextView assetListVideoTitle) {
    this.rootView = rootView;
    this.assetListLiveNow = assetListLiveNow;
    this.assetListPlayButton = assetListPlayButton;
    this.assetListVideoFrame = assetListVideoFrame;
    this.assetListVideoImage = assetListVideoImage;
    this.assetListVideoImageCard = assetListVideoImageCard;
    this.assetListVideoMetaDate = assetListVideoMetaDate;
    this.assetListVideoMetaDuration = assetListVideoMetaDuration;
    this.assetListVideoMetaIcon = assetListVideoMetaIcon;
    this.assetListVideoMetaLayout = assetListVideoMetaLayout;
    this.assetListVideoMetadataDuration = assetListVideoMetadataDuration;
    this.assetListVideoMetadataIcon = assetListVideoMetadataIcon;
    this.assetListVideoMetadataLayout = assetListVideoMetadataLayout;
    this.assetListVideoTitle = assetListVideoTitle;
  }

  /**
   * The RelativeLayout return type lets callers use RelativeLayout methods on the root without a
   * cast.
   */
  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * With a null parent the inflater has no container type to build the root's layout params from,
   * so the root's layout_ attributes are not applied and the view is left detached.
   */
  @NonNull
  public static AssetListVideoItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AssetListVideoItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with false creates params for the parent's layout type but returns the
    // inflated root rather than the parent, which is what bind needs; the explicit addView does
    // any attaching.
    View root = inflater.inflate(R.layout.asset_list_video_item, parent, false);
    // attachToParent true requires a non-null parent, since addView is called on it with no check.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AssetListVideoItemBinding bind(@NonNull View rootView) {
    // Looks up each required child; the first missing one breaks out to report its ID.
    int id;
    // Because id is overwritten just before each lookup, a break leaves it holding the failed ID:
    // if only asset_list_play_button is absent, the first lookup succeeds, the second breaks, and
    // id is R.id.asset_list_play_button.
    missingId: {
      id = R.id.asset_list_live_now;
      TextView assetListLiveNow = ViewBindings.findChildViewById(rootView, id);
      if (assetListLiveNow == null) {
        break missingId;
      }

      id = R.id.asset_list_play_button;
      ImageView assetListPlayButton = ViewBindings.findChildViewById(rootView, id);
      if (assetListPlayButton == null) {
        break missingId;
      }

      id = R.id.asset_list_video_frame;
      // A view found under this ID that is not a RelativeLayout fails the implicit cast on
      // assignment with ClassCastException, before the null check runs.
      RelativeLayout assetListVideoFrame = ViewBindings.findChildViewById(rootView, id);
      if (assetListVideoFrame == null) {
        break missingId;
      }

      id = R.id.asset_list_video_image;
      ImageView assetListVideoImage = ViewBindings.findChildViewById(rootView, id);
      if (assetListVideoImage == null) {
        break missingId;
      }

      id = R.id.asset_list_video_image_card;
      MaterialCardView assetListVideoImageCard = ViewBindings.findChildViewById(rootView, id);
      if (assetListVideoImageCard == null) {
        break missingId;
      }

      id = R.id.asset_list_video_meta_date;
      TextView assetListVideoMetaDate = ViewBindings.findChildViewById(rootView, id);
      if (assetListVideoMetaDate == null) {
        break missingId;
      }

      id = R.id.asset_list_video_meta_duration;
      TextView assetListVideoMetaDuration = ViewBindings.findChildViewById(rootView, id);
      if (assetListVideoMetaDuration == null) {
        break missingId;
      }

      id = R.id.asset_list_video_meta_icon;
      ImageView assetListVideoMetaIcon = ViewBindings.findChildViewById(rootView, id);
      if (assetListVideoMetaIcon == null) {
        break missingId;
      }

      id = R.id.asset_list_video_meta_layout;
      LinearLayout assetListVideoMetaLayout = ViewBindings.findChildViewById(rootView, id);
      if (assetListVideoMetaLayout == null) {
        break missingId;
      }

      // The metadata_ IDs are looked up separately from the meta_ IDs above, so the layout must
      // carry both groups; dropping either one makes bind throw.
      id = R.id.asset_list_video_metadata_duration;
      TextView assetListVideoMetadataDuration = ViewBindings.findChildViewById(rootView, id);
      if (assetListVideoMetadataDuration == null) {
        break missingId;
      }

      id = R.id.asset_list_video_metadata_icon;
      ImageView assetListVideoMetadataIcon = ViewBindings.findChildViewById(rootView, id);
      if (assetListVideoMetadataIcon == null) {
        break missingId;
      }

      id = R.id.asset_list_video_metadata_layout;
      LinearLayout assetListVideoMetadataLayout = ViewBindings.findChildViewById(rootView, id);
      if (assetListVideoMetadataLayout == null) {
        break missingId;
      }

      id = R.id.asset_list_video_title;
      TextView assetListVideoTitle = ViewBindings.findChildViewById(rootView, id);
      if (assetListVideoTitle == null) {
        break missingId;
      }

      // The root cast comes last, after all thirteen lookups, so a root of another class surfaces
      // as ClassCastException only once every child is present.
      return new AssetListVideoItemBinding((RelativeLayout) rootView, assetListLiveNow,
          assetListPlayButton, assetListVideoFrame, assetListVideoImage, assetListVideoImageCard,
          assetListVideoMetaDate, assetListVideoMetaDuration, assetListVideoMetaIcon,
          assetListVideoMetaLayout, assetListVideoMetadataDuration, assetListVideoMetadataIcon,
          assetListVideoMetadataLayout, assetListVideoTitle);
    }
    // The resource name has the form package:id/entry, so the example above produces a message
    // ending in id/asset_list_play_button; later missing views go unreported.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
