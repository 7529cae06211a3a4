/*
 * Holds typed references to the views of the component_new_video_shelf layout so callers avoid
 * repeated id lookups. The inflate overloads build the view tree from that layout and pass its
 * root to bind. bind looks up each required child by id, casts the root to RelativeLayout and
 * hands everything to the private constructor. Callers either inflate a fresh tree or bind one
 * already inflated, then use getRoot to attach or show the top view. A layout lacking any listed
 * child makes bind throw instead of returning a partly filled binding.
 */
package com.obrirel.apps.caldelin.databinding;

import android.view.LayoutInflater;
import android.view.SurfaceView;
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
import com.obrirel.apps.caldelin.ui.epgViews.CustomViewPager;

public final class ComponentNewVideoShelfBinding implements ViewBinding {
  /**
   * Kept private and exposed only through getRoot, which the ViewBinding interface requires; bind
   * stores the same object in componentVideoShelf.
   */
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Refers to the root itself rather than to a child, because bind passes the cast root for both
   * this field and rootView.
   */
  @NonNull
  public final RelativeLayout componentVideoShelf;

  @NonNull
  public final TextView liveNowOnCbsnText;

  @NonNull
  public final ImageView videoShelfBrandingImage;

  @NonNull
  public final TextView videoShelfComponentTitle;

  @NonNull
  public final FrameLayout videoShelfFrame;

  @NonNull
  public final ImageView videoShelfHeroImage;

  @NonNull
  public final ImageView videoShelfHeroOverlay;

  @NonNull
  public final ImageView videoShelfHeroPlayButton;

  @NonNull
  public final SurfaceView videoShelfHeroSurfaceView;

  @NonNull
  public final LinearLayout videoShelfListLayout;

  /**
   * Typed as the app's own pager class, so if the view with this id is some other class the
   * assignment in bind fails with ClassCastException.
   */
  @NonNull
  public final CustomViewPager videoShelfListPager;

  @NonNull
  public final TextView videoShelfMetadataDate;

  @NonNull
  public final TextView videoShelfMetadataDuration;

  @NonNull
  public final ImageView videoShelfMetadataIcon;

  @NonNull
  public final LinearLayout videoShelfMetadataLayout;

  @NonNull
  public final TextView videoShelfTitle;

  /**
   * Private so instances come only from bind, which has already checked every child argument for
   * null.
   */
  private ComponentNewVideoShelfBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout componentVideoShelf, @NonNull TextView liveNowOnCbsnText,
      @NonNull ImageView videoShelfBrandingImage, @NonNull TextView videoShelfComponentTitle,
      @NonNull FrameLayout videoShelfFrame, @NonNull ImageView videoShelfHeroImage,
      @NonNull ImageView videoShelfHeroOverlay, @NonNull ImageView videoShelfHeroPlayButton,
      @NonNull SurfaceView videoShelfHeroSurfaceView, @NonNull LinearLayout videoShelfListLayout,
      @NonNull CustomViewPager videoShelfListPager, @NonNull TextView videoShelfMetadataDate,
      @NonNull TextView videoShelfMetadataDuration, @NonNull ImageView videoShelfMetadataIcon,
      @NonNull LinearLayout videoShelfMetadataLayout, @NonNull TextView videoShelfTitle) {
    this.rootView = rootView;
    this.componentVideoShelf = componentVideoShelf;
    this.liveNowOnCbsnText = liveNowOnCbsnText;
    this.videoShelfBrandingImage = videoShelfBrandingImage;
    this.videoShelfComponentTitle = videoShelfComponentTitle;
    this.videoShelfFrame = videoShelfFrame;
    this.videoShelfHeroImage = videoShelfHeroImage;
    this.videoShelfHeroOverlay = videoShelfHeroOverlay;
    this.videoShelfHeroPlayButton = videoShelfHeroPlayButton;
    this.videoShelfHeroSurfaceView = videoShelfHeroSurfaceView;
    this.videoShelfListLayout = videoShelfListLayout;
    this.videoShelfListPager = videoShelfListPager;
    this.videoShelfMetadataDate = videoShelfMetadataDate;
    this.videoShelfMetadataDuration = videoShelfMetadataDuration;
    this.videoShelfMetadataIcon = videoShelfMetadataIcon;
    this.videoShelfMetadataLayout = videoShelfMetadataLayout;
    this.videoShelfTitle = videoShelfTitle;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ComponentNewVideoShelfBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the root gets no layout params from a container until the
    // caller adds it somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ComponentNewVideoShelfBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can build layout params matching its type.
    // Attachment is left to the next step, so the view handed to bind is always the inflated
    // layout root and not the parent.
    View root = inflater.inflate(R.layout.component_new_video_shelf, parent, false);
    // When attachToParent is true, parent must be non-null, or the addView call on it throws
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ComponentNewVideoShelfBinding bind(@NonNull View rootView) {
    // Any missing child view leaves the block with its id set for the error message.
    int id;
    missingId: {
      // The cast throws ClassCastException if the root is not a RelativeLayout, before any child
      // lookup runs.
      RelativeLayout componentVideoShelf = (RelativeLayout) rootView;

      // Lookups run in a fixed order, so when several views are missing only the first in this
      // sequence is reported. For example, if both video_shelf_hero_image and video_shelf_title
      // are absent, the error names video_shelf_hero_image.
      id = R.id.live_now_on_cbsn_text;
      // findChildViewById searches the descendants of rootView for the id and returns null when no
      // view has it, which triggers the break.
      TextView liveNowOnCbsnText = ViewBindings.findChildViewById(rootView, id);
      if (liveNowOnCbsnText == null) {
        break missingId;
      }

      id = R.id.video_shelf_branding_image;
      ImageView videoShelfBrandingImage = ViewBindings.findChildViewById(rootView, id);
      if (videoShelfBrandingImage == null) {
        break missingId;
      }

      id = R.id.video_shelf_component_title;
      TextView videoShelfComponentTitle = ViewBindings.findChildViewById(rootView, id);
      if (videoShelfComponentTitle == null) {
        break missingId;
      }

      id = R.id.video_shelf_frame;
      FrameLayout videoShelfFrame = ViewBindings.findChildViewById(rootView, id);
      if (videoShelfFrame == null) {
        break missingId;
      }

      id = R.id.video_shelf_hero_image;
      ImageView videoShelfHeroImage = ViewBindings.findChildViewById(rootView, id);
      if (videoShelfHeroImage == null) {
        break missingId;
      }

      id = R.id.video_shelf_hero_overlay;
      ImageView videoShelfHeroOverlay = ViewBindings.findChildViewById(rootView, id);
      if (videoShelfHeroOverlay == null) {
        break missingId;
      }

      id = R.id.video_shelf_hero_play_button;
      ImageView videoShelfHeroPlayButton = ViewBindings.findChildViewById(rootView, id);
      if (videoShelfHeroPlayButton == null) {
        break missingId;
      }

      id = R.id.video_shelf_hero_surface_view;
      SurfaceView videoShelfHeroSurfaceView = ViewBindings.findChildViewById(rootView, id);
      if (videoShelfHeroSurfaceView == null) {
        break missingId;
      }

      id = R.id.video_shelf_list_layout;
      LinearLayout videoShelfListLayout = ViewBindings.findChildViewById(rootView, id);
      if (videoShelfListLayout == null) {
        break missingId;
      }

      id = R.id.video_shelf_list_pager;
      CustomViewPager videoShelfListPager = ViewBindings.findChildViewById(rootView, id);
      if (videoShelfListPager == null) {
        break missingId;
      }

      id = R.id.video_shelf_metadata_date;
      TextView videoShelfMetadataDate = ViewBindings.findChildViewById(rootView, id);
      if (videoShelfMetadataDate == null) {
        break missingId;
      }

      id = R.id.video_shelf_metadata_duration;
      TextView videoShelfMetadataDuration = ViewBindings.findChildViewById(rootView, id);
      if (videoShelfMetadataDuration == null) {
        break missingId;
      }

      id = R.id.video_shelf_metadata_icon;
      ImageView videoShelfMetadataIcon = ViewBindings.findChildViewById(rootView, id);
      if (videoShelfMetadataIcon == null) {
        break missingId;
      }

      id = R.id.video_shelf_metadata_layout;
      LinearLayout videoShelfMetadataLayout = ViewBindings.findChildViewById(rootView, id);
      if (videoShelfMetadataLayout == null) {
        break missingId;
      }

      id = R.id.video_shelf_title;
      TextView videoShelfTitle = ViewBindings.findChildViewById(rootView, id);
      if (videoShelfTitle == null) {
        break missingId;
      }

      // Reached only when all fifteen child lookups returned non-null views. The root is cast
      // again here, giving the same object already held in componentVideoShelf.
      return new ComponentNewVideoShelfBinding((RelativeLayout) rootView, componentVideoShelf,
          liveNowOnCbsnText, videoShelfBrandingImage, videoShelfComponentTitle, videoShelfFrame,
          videoShelfHeroImage, videoShelfHeroOverlay, videoShelfHeroPlayButton,
          videoShelfHeroSurfaceView, videoShelfListLayout, videoShelfListPager,
          videoShelfMetadataDate, videoShelfMetadataDuration, videoShelfMetadataIcon,
          videoShelfMetadataLayout, videoShelfTitle);
    }
    // getResourceName turns the numeric id into its full resource name, so the message shows which
    // layout child is absent rather than an opaque integer.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing here instead of returning null keeps bind's NonNull contract, so callers never
    // receive a binding with null fields.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
