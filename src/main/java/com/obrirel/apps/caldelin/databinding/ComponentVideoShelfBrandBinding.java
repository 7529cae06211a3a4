/*
 * Holds typed references to the views of the component_video_shelf_brand layout so callers can
 * reach them without doing their own id lookups. Callers get an instance from either inflate
 * overload, which inflates the layout and hands its root to bind, or by calling bind on a view
 * that was inflated elsewhere. bind looks up sixteen required children by id in a fixed order and
 * casts the root to LinearLayout. It either builds the binding with every reference set, or throws
 * a NullPointerException naming the first id it could not find.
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
import com.obrirel.apps.caldelin.ui.epgViews.CustomViewPager;

public final class ComponentVideoShelfBrandBinding implements ViewBinding {
  /**
   * Same object as componentVideoShelfBrand: bind takes both from the view it was given, and
   * getRoot returns this one.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout brandingLayout;

  @NonNull
  public final LinearLayout componentVideoShelfBrand;

  @NonNull
  public final View videoShelfBrandDivider;

  @NonNull
  public final RelativeLayout videoShelfBrandFrame;

  @NonNull
  public final ImageView videoShelfBrandHeroImage;

  @NonNull
  public final MaterialCardView videoShelfBrandHeroImageCard;

  @NonNull
  public final LinearLayout videoShelfBrandListLayout;

  @NonNull
  public final CustomViewPager videoShelfBrandListPager;

  @NonNull
  public final TextView videoShelfBrandLiveNow;

  @NonNull
  public final TextView videoShelfBrandMetadataDate;

  @NonNull
  public final TextView videoShelfBrandMetadataDuration;

  @NonNull
  public final ImageView videoShelfBrandMetadataIcon;

  @NonNull
  public final LinearLayout videoShelfBrandMetadataLayout;

  @NonNull
  public final TextView videoShelfBrandTitle;

  @NonNull
  public final ImageView videoShelfBrandingImage;

  @NonNull
  public final ImageView videoShelfComponentChevron;

  @NonNull
  public final TextView videoShelfComponentTitle;

  /**
   * Private, so bind is the only caller, and it runs only after every lookup has returned a view;
   * that is why every field can be marked NonNull.
   */
  private ComponentVideoShelfBrandBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout brandingLayout, @NonNull LinearLayout componentVideoShelfBrand,
      @NonNull View videoShelfBrandDivider, @NonNull RelativeLayout videoShelfBrandFrame,
      @NonNull ImageView videoShelfBrandHeroImage,
      @NonNull MaterialCardView videoShelfBrandHeroImageCard,
      @NonNull LinearLayout videoShelfBrandListLayout,
      @NonNull CustomViewPager videoShelfBrandListPager, @NonNull TextView videoShelfBrandLiveNow,
      @NonNull TextView videoShelfBrandMetadataDate,
      @NonNull TextView videoShelfBrandMetadataDuration,
      @NonNull ImageView videoShelfBrandMetadataIcon,
      @NonNull LinearLayout videoShelfBrandMetadataLayout, @NonNull TextView videoShelfBrandTitle,
      @NonNull ImageView videoShelfBrandingImage, @NonNull ImageView videoShelfComponentChevron,
      @NonNull TextView videoShelfComponentTitle) {
    this.rootView = rootView;
    this.brandingLayout = brandingLayout;
    this.componentVideoShelfBrand = componentVideoShelfBrand;
    this.videoShelfBrandDivider = videoShelfBrandDivider;
    this.videoShelfBrandFrame = videoShelfBrandFrame;
    this.videoShelfBrandHeroImage = videoShelfBrandHeroImage;
    this.videoShelfBrandHeroImageCard = videoShelfBrandHeroImageCard;
    this.videoShelfBrandListLayout = videoShelfBrandListLayout;
    this.videoShelfBrandListPager = videoShelfBrandListPager;
    this.videoShelfBrandLiveNow = videoShelfBrandLiveNow;
    this.videoShelfBrandMetadataDate = videoShelfBrandMetadataDate;
    this.videoShelfBrandMetadataDuration = videoShelfBrandMetadataDuration;
    this.videoShelfBrandMetadataIcon = videoShelfBrandMetadataIcon;
    this.videoShelfBrandMetadataLayout = videoShelfBrandMetadataLayout;
    this.videoShelfBrandTitle = videoShelfBrandTitle;
    this.videoShelfBrandingImage = videoShelfBrandingImage;
    this.videoShelfComponentChevron = videoShelfComponentChevron;
    this.videoShelfComponentTitle = videoShelfComponentTitle;
  }

  /**
   * Returns the LinearLayout that the caller must add to a hierarchy or set as content when the
   * binding came from the one-argument inflate.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root gets no layout params from a container and stays detached
   * until the caller adds it.
   */
  @NonNull
  public static ComponentVideoShelfBrandBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * When attachToParent is true, parent must be non-null, because the view is added to it
   * directly.
   */
  @NonNull
  public static ComponentVideoShelfBrandBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false lets the inflater build layout params that suit that
    // parent, while the check below does the attaching. This way bind always receives the layout's
    // own root; with attachToRoot true, the inflater would return the parent instead.
    View root = inflater.inflate(R.layout.component_video_shelf_brand, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // If a required child is missing, bind throws here, and by then the view may already have been
    // added to parent.
    return bind(root);
  }

  /**
   * The view must be a LinearLayout containing every id checked below. Because the checks run in a
   * fixed order, only the first missing id is reported. For example, a tree lacking both
   * video_shelf_brand_frame and video_shelf_brand_title fails on the frame.
   */
  @NonNull
  public static ComponentVideoShelfBrandBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    missingId: {
      // id is set before each lookup, so after a break it still holds the id that failed, and the
      // code after the block can name it.
      id = R.id.branding_layout;
      // findChildViewById is generic in its return type, so each assignment carries an implicit
      // cast. A view of the wrong class under a matching id therefore throws ClassCastException
      // rather than being reported as missing.
      LinearLayout brandingLayout = ViewBindings.findChildViewById(rootView, id);
      if (brandingLayout == null) {
        break missingId;
      }

      // The root is cast only after branding_layout has been found. A root that lacks that child
      // fails with the missing-view exception before reaching this cast; a non-LinearLayout root
      // that has it fails here with ClassCastException.
      LinearLayout componentVideoShelfBrand = (LinearLayout) rootView;

      id = R.id.video_shelf_brand_divider;
      View videoShelfBrandDivider = ViewBindings.findChildViewById(rootView, id);
      if (videoShelfBrandDivider == null) {
        break missingId;
      }

      id = R.id.video_shelf_brand_frame;
      RelativeLayout videoShelfBrandFrame = ViewBindings.findChildViewById(rootView, id);
      if (videoShelfBrandFrame == null) {
        break missingId;
      }

      id = R.id.video_shelf_brand_hero_image;
      ImageView videoShelfBrandHeroImage = ViewBindings.findChildViewById(rootView, id);
      if (videoShelfBrandHeroImage == null) {
        break missingId;
      }

      id = R.id.video_shelf_brand_hero_image_card;
      MaterialCardView videoShelfBrandHeroImageCard = ViewBindings.findChildViewById(rootView, id);
      if (videoShelfBrandHeroImageCard == null) {
        break missingId;
      }

      id = R.id.video_shelf_brand_list_layout;
      LinearLayout videoShelfBrandListLayout = ViewBindings.findChildViewById(rootView, id);
      if (videoShelfBrandListLayout == null) {
        break missingId;
      }

      id = R.id.video_shelf_brand_list_pager;
      CustomViewPager videoShelfBrandListPager = ViewBindings.findChildViewById(rootView, id);
      if (videoShelfBrandListPager == null) {
        break missingId;
      }

      id = R.id.video_shelf_brand_live_now;
      TextView videoShelfBrandLiveNow = ViewBindings.findChildViewById(rootView, id);
      if (videoShelfBrandLiveNow == null) {
        break missingId;
      }

      id = R.id.video_shelf_brand_metadata_date;
      TextView videoShelfBrandMetadataDate = ViewBindings.findChildViewById(rootView, id);
      if (videoShelfBrandMetadataDate == null) {
        break missingId;
      }

      id = R.id.video_shelf_brand_metadata_duration;
      TextView videoShelfBrandMetadataDuration = ViewBindings.findChildViewById(rootView, id);
      if (videoShelfBrandMetadataDuration == null) {
        break missingId;
      }

      id = R.id.video_shelf_brand_metadata_icon;
      ImageView videoShelfBrandMetadataIcon = ViewBindings.findChildViewById(rootView, id);
      if (videoShelfBrandMetadataIcon == null) {
        break missingId;
      }

      id = R.id.video_shelf_brand_metadata_layout;
      LinearLayout videoShelfBrandMetadataLayout = ViewBindings.findChildViewById(rootView, id);
      if (videoShelfBrandMetadataLayout == null) {
        break missingId;
      }

      id = R.id.video_shelf_brand_title;
      TextView videoShelfBrandTitle = ViewBindings.findChildViewById(rootView, id);
      if (videoShelfBrandTitle == null) {
        break missingId;
      }

      id = R.id.video_shelf_branding_image;
      ImageView videoShelfBrandingImage = ViewBindings.findChildViewById(rootView, id);
      if (videoShelfBrandingImage == null) {
        break missingId;
      }

      id = R.id.video_shelf_component_chevron;
      ImageView videoShelfComponentChevron = ViewBindings.findChildViewById(rootView, id);
      if (videoShelfComponentChevron == null) {
        break missingId;
      }

      id = R.id.video_shelf_component_title;
      TextView videoShelfComponentTitle = ViewBindings.findChildViewById(rootView, id);
      if (videoShelfComponentTitle == null) {
        break missingId;
      }

      // The root is passed twice, as the private rootView and as componentVideoShelfBrand, because
      // the latter is taken from the root itself rather than found by lookup.
      return new ComponentVideoShelfBrandBinding((LinearLayout) rootView, brandingLayout,
          componentVideoShelfBrand, videoShelfBrandDivider, videoShelfBrandFrame,
          videoShelfBrandHeroImage, videoShelfBrandHeroImageCard, videoShelfBrandListLayout,
          videoShelfBrandListPager, videoShelfBrandLiveNow, videoShelfBrandMetadataDate,
          videoShelfBrandMetadataDuration, videoShelfBrandMetadataIcon,
          videoShelfBrandMetadataLayout, videoShelfBrandTitle, videoShelfBrandingImage,
          videoShelfComponentChevron, videoShelfComponentTitle);
    }
    // Reached only through a break. getResourceName returns the name in package:type/entry form,
    // so a missing title gives a message ending in :id/video_shelf_brand_title.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing here instead of returning null keeps the NonNull return promise, so a layout
    // without a required child fails at bind time rather than later, when a field is first used.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
