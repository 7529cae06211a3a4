/*
 * Binds a video player controls layout: close, captions, fullscreen, mute and play/pause image
 * buttons, a cast button group with a media route button, and an overlay image, under a
 * RelativeLayout root. inflate builds the tree and passes its root to bind, and bind also accepts
 * an existing root. bind looks up eight children by id in a fixed order, stopping at the first
 * missing one with a NullPointerException naming it. The root itself is taken by cast as
 * videoShelfPlayerControls, so that field and getRoot return the same view.
 */
package com.obrirel.apps.caldelin.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.mediarouter.app.MediaRouteButton;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obrirel.apps.caldelin.R;

public final class SingleAssetVideoPlayerControlsBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageButton autoplayCloseButton;

  @NonNull
  public final LinearLayout castButtons;

  @NonNull
  public final ImageButton ccButton;

  @NonNull
  public final ImageButton fullscreenButton;

  /**
   * An androidx MediaRouteButton, so the layout element with this id must be that class or a
   * subclass for the assignment in bind to succeed.
   */
  @NonNull
  public final MediaRouteButton mediaRouteButton;

  @NonNull
  public final ImageButton muteButton;

  @NonNull
  public final ImageButton playPauseButton;

  @NonNull
  public final ImageView videoShelfHeroOverlay;

  /**
   * The same object as the private root, not a separate child.
   */
  @NonNull
  public final RelativeLayout videoShelfPlayerControls;

  private SingleAssetVideoPlayerControlsBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageButton autoplayCloseButton, @NonNull LinearLayout castButtons,
      @NonNull ImageButton ccButton, @NonNull ImageButton fullscreenButton,
      @NonNull MediaRouteButton mediaRouteButton, @NonNull ImageButton muteButton,
      @NonNull ImageButton playPauseButton, @NonNull ImageView videoShelfHeroOverlay,
      @NonNull RelativeLayout videoShelfPlayerControls) {
    this.rootView = rootView;
    this.autoplayCloseButton = autoplayCloseButton;
    this.castButtons = castButtons;
    this.ccButton = ccButton;
    this.fullscreenButton = fullscreenButton;
    this.mediaRouteButton = mediaRouteButton;
    this.muteButton = muteButton;
    this.playPauseButton = playPauseButton;
    this.videoShelfHeroOverlay = videoShelfHeroOverlay;
    this.videoShelfPlayerControls = videoShelfPlayerControls;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SingleAssetVideoPlayerControlsBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, leaving the controls detached and without container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SingleAssetVideoPlayerControlsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach false returns the controls root for bind rather than the parent; attachToParent true
    // then calls addView, so parent must be non-null.
    View root = inflater.inflate(R.layout.single_asset_video_player_controls, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SingleAssetVideoPlayerControlsBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view id, so a missing view can be reported by name.
    int id;
    // Each of the eight lookups breaks out of this block on null, so the constructor runs only
    // when all are found.
    missingId: {
      // Lookups run in this order, so if both the close button and the mute button are missing,
      // only autoplay_close_button is reported.
      id = R.id.autoplay_close_button;
      ImageButton autoplayCloseButton = ViewBindings.findChildViewById(rootView, id);
      if (autoplayCloseButton == null) {
        break missingId;
      }

      id = R.id.cast_buttons;
      LinearLayout castButtons = ViewBindings.findChildViewById(rootView, id);
      if (castButtons == null) {
        break missingId;
      }

      id = R.id.cc_button;
      ImageButton ccButton = ViewBindings.findChildViewById(rootView, id);
      if (ccButton == null) {
        break missingId;
      }

      id = R.id.fullscreen_button;
      ImageButton fullscreenButton = ViewBindings.findChildViewById(rootView, id);
      if (fullscreenButton == null) {
        break missingId;
      }

      // Found by searching the whole tree below the root, so it may sit inside the cast_buttons
      // group or anywhere else beneath the root.
      id = R.id.media_route_button;
      MediaRouteButton mediaRouteButton = ViewBindings.findChildViewById(rootView, id);
      if (mediaRouteButton == null) {
        break missingId;
      }

      id = R.id.mute_button;
      ImageButton muteButton = ViewBindings.findChildViewById(rootView, id);
      if (muteButton == null) {
        break missingId;
      }

      id = R.id.play_pause_button;
      ImageButton playPauseButton = ViewBindings.findChildViewById(rootView, id);
      if (playPauseButton == null) {
        break missingId;
      }

      id = R.id.video_shelf_hero_overlay;
      ImageView videoShelfHeroOverlay = ViewBindings.findChildViewById(rootView, id);
      if (videoShelfHeroOverlay == null) {
        break missingId;
      }

      // Taken by cast after all lookups succeed, since a child search would not match the root; a
      // root that is not a RelativeLayout throws ClassCastException here.
      RelativeLayout videoShelfPlayerControls = (RelativeLayout) rootView;

      // rootView is passed both as the private root and, through videoShelfPlayerControls, as a
      // public field, so both refer to one view.
      return new SingleAssetVideoPlayerControlsBinding((RelativeLayout) rootView,
          autoplayCloseButton, castButtons, ccButton, fullscreenButton, mediaRouteButton, muteButton,
          playPauseButton, videoShelfHeroOverlay, videoShelfPlayerControls);
    }
    // Uses the id of the failed lookup to name the missing view, e.g. ...:id/cc_button when only
    // the captions button is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
