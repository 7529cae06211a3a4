/*
 * Wraps the live screen's view tree so callers read its views through final fields instead of
 * repeated lookups. The inflate methods build the tree from R.layout.fragment_live and hand it to
 * bind. bind checks the required views in a fixed order and lets the optional ones come back null.
 * It wraps the included player-controls and sticky-banner views in their own binding objects. The
 * first required view it cannot find stops binding with a NullPointerException naming that view's
 * resource, so every @NonNull field of a returned binding is set.
 */
package com.obrirel.apps.caldelin.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.exoplayer2.ui.SubtitleView;
import com.obrirel.apps.caldelin.R;
import com.obrirel.apps.caldelin.ui.epgViews.EPGView;

public final class FragmentLiveBinding implements ViewBinding {
  /**
   * Root returned by getRoot; bind casts the view it is given to RelativeLayout before storing it
   * here.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final FrameLayout epgAdContainer;

  @Nullable
  public final ImageView epgHeroImage;

  @Nullable
  public final ImageView epgHeroPlayButton;

  /**
   * Holds a nested binding over the included controls view rather than the view itself; reach the
   * inner views through its own fields.
   */
  @NonNull
  public final EpgPlayerControlsBinding epgPlayerControls;

  @NonNull
  public final EPGView epgView;

  @Nullable
  public final LinearLayout liveFragment;

  @Nullable
  public final TextView loadingErrorMessage;

  @NonNull
  public final ProgressBar progressSpinner;

  /**
   * Null when the layout has no sticky_banner_layout view; otherwise it wraps that view in its own
   * binding.
   */
  @Nullable
  public final StickyBannerLayoutBinding stickyBannerLayout;

  /**
   * subtitleView and subtitles come from two different ids, subtitle_view and subtitles, and
   * either or both may be null.
   */
  @Nullable
  public final SubtitleView subtitleView;

  @Nullable
  public final SubtitleView subtitles;

  @NonNull
  public final View surfaceView;

  @NonNull
  public final View videoPlayerParentView;

  /**
   * Only bind calls this, and only after every required lookup succeeded.
   */
  private FragmentLiveBinding(@NonNull RelativeLayout rootView, @NonNull FrameLayout epgAdContainer,
      @Nullable ImageView epgHeroImage, @Nullable ImageView epgHeroPlayButton,
      @NonNull EpgPlayerControlsBinding epgPlayerControls, @NonNull EPGView epgView,
      @Nullable LinearLayout liveFragment, @Nullable TextView loadingErrorMessage,
      @NonNull ProgressBar progressSpinner, @Nullable StickyBannerLayoutBinding stickyBannerLayout,
      @Nullable SubtitleView subtitleView, @Nullable SubtitleView subtitles, @NonNull View surfaceView,
      @NonNull View videoPlayerParentView) {
    this.rootView = rootView;
    this.epgAdContainer = epgAdContainer;
    this.epgHeroImage = epgHeroImage;
    this.epgHeroPlayButton = epgHeroPlayButton;
    this.epgPlayerControls = epgPlayerControls;
    this.epgView = epgView;
    this.liveFragment = liveFragment;
    this.loadingErrorMessage = loadingErrorMessage;
    this.progressSpinner = progressSpinner;
    this.stickyBannerLayout = stickyBannerLayout;
    this.subtitleView = subtitleView;
    this.subtitles = subtitles;
    this.surfaceView = surfaceView;
    this.videoPlayerParentView = videoPlayerParentView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentLiveBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root gets no layout params from a container until someone adds it
    // to one.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentLiveBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed so its LayoutParams shape the root, but attaching is always refused
    // here and done by addView below; parent must be non-null whenever attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_live, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentLiveBinding bind(@NonNull View rootView) {
    // Holds the id of the required view being checked, so when a check breaks out, the code after
    // the block knows which view was missing.
    int id;
    // Every break in this labeled block skips the return and lands on the exception at the end.
    missingId: {
      id = R.id.epg_ad_container;
      FrameLayout epgAdContainer = ViewBindings.findChildViewById(rootView, id);
      if (epgAdContainer == null) {
        break missingId;
      }

      // Optional views: absent in some layout variants
      ImageView epgHeroImage = ViewBindings.findChildViewById(rootView, R.id.epg_hero_image);

      // Like the hero image, this lookup leaves id untouched and has no null check, so its absence
      // never stops binding.
      ImageView epgHeroPlayButton = ViewBindings.findChildViewById(rootView, R.id.epg_hero_play_button);

      id = R.id.epg_player_controls;
      View epgPlayerControls = ViewBindings.findChildViewById(rootView, id);
      if (epgPlayerControls == null) {
        break missingId;
      }
      // The controls view is wrapped right after its null check, before epgView is looked up.
      EpgPlayerControlsBinding binding_epgPlayerControls = EpgPlayerControlsBinding.bind(epgPlayerControls);

      id = R.id.epgView;
      EPGView epgView = ViewBindings.findChildViewById(rootView, id);
      if (epgView == null) {
        break missingId;
      }

      LinearLayout liveFragment = ViewBindings.findChildViewById(rootView, R.id.liveFragment);

      TextView loadingErrorMessage = ViewBindings.findChildViewById(rootView, R.id.loading_error_message);

      id = R.id.progressSpinner;
      ProgressBar progressSpinner = ViewBindings.findChildViewById(rootView, id);
      if (progressSpinner == null) {
        break missingId;
      }

      // Optional include: it is wrapped only when found, otherwise the field is left null instead
      // of failing.
      View stickyBannerLayout = ViewBindings.findChildViewById(rootView, R.id.sticky_banner_layout);
      StickyBannerLayoutBinding binding_stickyBannerLayout;
      if (stickyBannerLayout == null) {
        binding_stickyBannerLayout = null;
      } else {
        binding_stickyBannerLayout = StickyBannerLayoutBinding.bind(stickyBannerLayout);
      }

      SubtitleView subtitleView = ViewBindings.findChildViewById(rootView, R.id.subtitle_view);

      SubtitleView subtitles = ViewBindings.findChildViewById(rootView, R.id.subtitles);

      id = R.id.surface_view;
      View surfaceView = ViewBindings.findChildViewById(rootView, id);
      if (surfaceView == null) {
        break missingId;
      }

      id = R.id.videoPlayerParentView;
      View videoPlayerParentView = ViewBindings.findChildViewById(rootView, id);
      if (videoPlayerParentView == null) {
        break missingId;
      }

      // Assumes the view passed in is a RelativeLayout; any other root type throws
      // ClassCastException here.
      return new FragmentLiveBinding((RelativeLayout) rootView, epgAdContainer, epgHeroImage,
          epgHeroPlayButton, binding_epgPlayerControls, epgView, liveFragment, loadingErrorMessage,
          progressSpinner, binding_stickyBannerLayout, subtitleView, subtitles, surfaceView,
          videoPlayerParentView);
    }
    // Reached only through a break; getResourceName turns the saved id into package:type/entry
    // form, so a missing epgView yields a message ending in :id/epgView.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
