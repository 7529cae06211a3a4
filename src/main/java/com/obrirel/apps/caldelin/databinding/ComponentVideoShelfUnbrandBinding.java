/*
 * Gives typed access to the views of the component_video_shelf_unbrand layout, whose root is a
 * RelativeLayout. Both inflate overloads inflate that layout and pass the resulting root to bind,
 * which can also be called directly on a view inflated elsewhere. bind casts the root first, then
 * finds thirteen required children by id, one at a time. It builds the binding only when all of
 * them are present, and otherwise throws a NullPointerException naming the first missing id.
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

public final class ComponentVideoShelfUnbrandBinding implements ViewBinding {
  /**
   * Same object as componentVideoShelfUnbrand: both are the view passed to bind, cast to
   * RelativeLayout.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RelativeLayout componentVideoShelfUnbrand;

  @NonNull
  public final LinearLayout videoShelfUnbrandDateLayout;

  @NonNull
  public final RelativeLayout videoShelfUnbrandFrame;

  @NonNull
  public final ImageView videoShelfUnbrandHeroImage;

  @NonNull
  public final MaterialCardView videoShelfUnbrandHeroImageCard;

  @NonNull
  public final LinearLayout videoShelfUnbrandListLayout;

  @NonNull
  public final CustomViewPager videoShelfUnbrandListPager;

  @NonNull
  public final TextView videoShelfUnbrandLiveNow;

  @NonNull
  public final TextView videoShelfUnbrandMetadataDate;

  @NonNull
  public final TextView videoShelfUnbrandMetadataDuration;

  @NonNull
  public final ImageView videoShelfUnbrandMetadataIcon;

  @NonNull
  public final LinearLayout videoShelfUnbrandMetadataLayout;

  @NonNull
  public final TextView videoShelfUnbrandProgramTitle;

  @NonNull
  public final TextView videoShelfUnbrandTitle;

  /**
   * Only bind calls this, after every lookup has returned a view, so no field of a built binding
   * is null.
   */
  private ComponentVideoShelfUnbrandBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout componentVideoShelfUnbrand,
      @NonNull LinearLayout videoShelfUnbrandDateLayout,
      @NonNull RelativeLayout videoShelfUnbrandFrame, @NonNull ImageView videoShelfUnbrandHeroImage,
      @NonNull MaterialCardView videoShelfUnbrandHeroImageCard,
      @NonNull LinearLayout videoShelfUnbrandListLayout,
      @NonNull CustomViewPager videoShelfUnbrandListPager,
      @NonNull TextView videoShelfUnbrandLiveNow, @NonNull TextView videoShelfUnbrandMetadataDate,
      @NonNull TextView videoShelfUnbrandMetadataDuration,
      @NonNull ImageView videoShelfUnbrandMetadataIcon,
      @NonNull LinearLayout videoShelfUnbrandMetadataLayout,
      @NonNull TextView videoShelfUnbrandProgramTitle, @NonNull TextView videoShelfUnbrandTitle) {
    this.rootView = rootView;
    this.componentVideoShelfUnbrand = componentVideoShelfUnbrand;
    this.videoShelfUnbrandDateLayout = videoShelfUnbrandDateLayout;
    this.videoShelfUnbrandFrame = videoShelfUnbrandFrame;
    this.videoShelfUnbrandHeroImage = videoShelfUnbrandHeroImage;
    this.videoShelfUnbrandHeroImageCard = videoShelfUnbrandHeroImageCard;
    this.videoShelfUnbrandListLayout = videoShelfUnbrandListLayout;
    this.videoShelfUnbrandListPager = videoShelfUnbrandListPager;
    this.videoShelfUnbrandLiveNow = videoShelfUnbrandLiveNow;
    this.videoShelfUnbrandMetadataDate = videoShelfUnbrandMetadataDate;
    this.videoShelfUnbrandMetadataDuration = videoShelfUnbrandMetadataDuration;
    this.videoShelfUnbrandMetadataIcon = videoShelfUnbrandMetadataIcon;
    this.videoShelfUnbrandMetadataLayout = videoShelfUnbrandMetadataLayout;
    this.videoShelfUnbrandProgramTitle = videoShelfUnbrandProgramTitle;
    this.videoShelfUnbrandTitle = videoShelfUnbrandTitle;
  }

  /**
   * Returns the RelativeLayout root, which the caller must attach when the binding came from the
   * one-argument inflate.
   */
  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Uses no parent, so the root gets no container layout params and is left detached.
   */
  @NonNull
  public static ComponentVideoShelfUnbrandBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * attachToParent true requires a non-null parent, since the view is added to it directly.
   */
  @NonNull
  public static ComponentVideoShelfUnbrandBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false, so the inflater returns the layout's root rather than parent,
    // while a non-null parent still supplies matching layout params; attaching is done by the
    // check below.
    View root = inflater.inflate(R.layout.component_video_shelf_unbrand, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind may throw after the view has already been added to parent.
    return bind(root);
  }

  /**
   * The view must be a RelativeLayout that holds every id checked below. If both
   * video_shelf_unbrand_frame and video_shelf_unbrand_title are absent, the message names the
   * frame, because its check comes first.
   */
  @NonNull
  public static ComponentVideoShelfUnbrandBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    missingId: {
      // The cast comes before any lookup, so a root of another class fails with ClassCastException
      // before any child is checked.
      RelativeLayout componentVideoShelfUnbrand = (RelativeLayout) rootView;

      // id is assigned before each lookup so that, after a break, it still holds the failing id
      // for the message.
      id = R.id.video_shelf_unbrand_date_layout;
      // The generic return of findChildViewById is cast implicitly on assignment, so a view of the
      // wrong class under this id throws ClassCastException instead of counting as missing.
      LinearLayout videoShelfUnbrandDateLayout = ViewBindings.findChildViewById(rootView, id);
      if (videoShelfUnbrandDateLayout == null) {
        break missingId;
      }

      id = R.id.video_shelf_unbrand_frame;
      RelativeLayout videoShelfUnbrandFrame = ViewBindings.findChildViewById(rootView, id);
      if (videoShelfUnbrandFrame == null) {
        break missingId;
      }

      id = R.id.video_shelf_unbrand_hero_image;
      ImageView videoShelfUnbrandHeroImage = ViewBindings.findChildViewById(rootView, id);
      if (videoShelfUnbrandHeroImage == null) {
        break missingId;
      }

      id = R.id.video_shelf_unbrand_hero_image_card;
      MaterialCardView videoShelfUnbrandHeroImageCard = ViewBindings.findChildViewById(rootView, id);
      if (videoShelfUnbrandHeroImageCard == null) {
        break missingId;
      }

      id = R.id.video_shelf_unbrand_list_layout;
      LinearLayout videoShelfUnbrandListLayout = ViewBindings.findChildViewById(rootView, id);
      if (videoShelfUnbrandListLayout == null) {
        break missingId;
      }

      id = R.id.video_shelf_unbrand_list_pager;
      CustomViewPager videoShelfUnbrandListPager = ViewBindings.findChildViewById(rootView, id);
      if (videoShelfUnbrandListPager == null) {
        break missingId;
      }

      id = R.id.video_shelf_unbrand_live_now;
      TextView videoShelfUnbrandLiveNow = ViewBindings.findChildViewById(rootView, id);
      if (videoShelfUnbrandLiveNow == null) {
        break missingId;
      }

      id = R.id.video_shelf_unbrand_metadata_date;
      TextView videoShelfUnbrandMetadataDate = ViewBindings.findChildViewById(rootView, id);
      if (videoShelfUnbrandMetadataDate == null) {
        break missingId;
      }

      id = R.id.video_shelf_unbrand_metadata_duration;
      TextView videoShelfUnbrandMetadataDuration = ViewBindings.findChildViewById(rootView, id);
      if (videoShelfUnbrandMetadataDuration == null) {
        break missingId;
      }

      id = R.id.video_shelf_unbrand_metadata_icon;
      ImageView videoShelfUnbrandMetadataIcon = ViewBindings.findChildViewById(rootView, id);
      if (videoShelfUnbrandMetadataIcon == null) {
        break missingId;
      }

      id = R.id.video_shelf_unbrand_metadata_layout;
      LinearLayout videoShelfUnbrandMetadataLayout = ViewBindings.findChildViewById(rootView, id);
      if (videoShelfUnbrandMetadataLayout == null) {
        break missingId;
      }

      id = R.id.video_shelf_unbrand_program_title;
      TextView videoShelfUnbrandProgramTitle = ViewBindings.findChildViewById(rootView, id);
      if (videoShelfUnbrandProgramTitle == null) {
        break missingId;
      }

      id = R.id.video_shelf_unbrand_title;
      TextView videoShelfUnbrandTitle = ViewBindings.findChildViewById(rootView, id);
      if (videoShelfUnbrandTitle == null) {
        break missingId;
      }

      // The root goes in twice, as the private rootView and as componentVideoShelfUnbrand, since
      // the latter was taken from the root without a lookup.
      return new ComponentVideoShelfUnbrandBinding((RelativeLayout) rootView,
          componentVideoShelfUnbrand, videoShelfUnbrandDateLayout, videoShelfUnbrandFrame,
          videoShelfUnbrandHeroImage, videoShelfUnbrandHeroImageCard, videoShelfUnbrandListLayout,
          videoShelfUnbrandListPager, videoShelfUnbrandLiveNow, videoShelfUnbrandMetadataDate,
          videoShelfUnbrandMetadataDuration, videoShelfUnbrandMetadataIcon,
          videoShelfUnbrandMetadataLayout, videoShelfUnbrandProgramTitle, videoShelfUnbrandTitle);
    }
    // getResourceName gives the package:type/entry form, so a missing title yields a message
    // ending in :id/video_shelf_unbrand_title.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing here rather than returning null keeps the NonNull return promise and surfaces a
    // layout mismatch at bind time.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
