/*
 * Binds the video_player_controls layout: a RelativeLayout root with cc, play_pause and
 * media-route buttons, a SeekBar, current and total time texts, and the layouts that group them.
 * inflate builds the layout and defers to bind, which looks up the nine required children in a
 * fixed order and constructs the binding only when all are present. The share button is the
 * exception: it is looked up but never checked, so shareButton is the one field callers must test
 * for null.
 */
package com.obrirel.apps.caldelin.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.mediarouter.app.MediaRouteButton;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obrirel.apps.caldelin.R;

public final class VideoPlayerControlsBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final LinearLayout castButtons;

  @NonNull
  public final ImageButton ccButton;

  @NonNull
  public final TextView currentTime;

  @NonNull
  public final MediaRouteButton mediaRouteButton;

  @NonNull
  public final ImageButton playPause;

  /**
   * This is null when the inflated layout has no view with id share_button; bind guarantees every
   * other field.
   */
  @Nullable
  public final ImageButton shareButton;

  @NonNull
  public final TextView timeDivider;

  @NonNull
  public final TextView totalTime;

  @NonNull
  public final RelativeLayout videoControlButtons;

  @NonNull
  public final SeekBar videoControlProgress;

  @NonNull
  public final RelativeLayout videoPlayerControls;

  private VideoPlayerControlsBinding(@NonNull RelativeLayout rootView,
      @NonNull LinearLayout castButtons, @NonNull ImageButton ccButton,
      @NonNull TextView currentTime, @NonNull MediaRouteButton mediaRouteButton,
      @NonNull ImageButton playPause, @Nullable ImageButton shareButton,
      @NonNull TextView timeDivider, @NonNull TextView totalTime,
      @NonNull RelativeLayout videoControlButtons, @NonNull SeekBar videoControlProgress,
      @NonNull RelativeLayout videoPlayerControls) {
    this.rootView = rootView;
    this.castButtons = castButtons;
    this.ccButton = ccButton;
    this.currentTime = currentTime;
    this.mediaRouteButton = mediaRouteButton;
    this.playPause = playPause;
    this.shareButton = shareButton;
    this.timeDivider = timeDivider;
    this.totalTime = totalTime;
    this.videoControlButtons = videoControlButtons;
    this.videoControlProgress = videoControlProgress;
    this.videoPlayerControls = videoPlayerControls;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static VideoPlayerControlsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static VideoPlayerControlsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false gives root layout params from parent without
    // attaching it. Attaching is the addView below, so attachToParent true requires a non-null
    // parent.
    View root = inflater.inflate(R.layout.video_player_controls, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static VideoPlayerControlsBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing child view can be reported by name.
    int id;
    missingId: {
      // Order matters only for the message: the first null lookup breaks out with id still naming
      // that child. A layout missing both cc_button and total_time reports cc_button.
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

      id = R.id.current_time;
      TextView currentTime = ViewBindings.findChildViewById(rootView, id);
      if (currentTime == null) {
        break missingId;
      }

      id = R.id.media_route_button;
      MediaRouteButton mediaRouteButton = ViewBindings.findChildViewById(rootView, id);
      if (mediaRouteButton == null) {
        break missingId;
      }

      id = R.id.play_pause;
      ImageButton playPause = ViewBindings.findChildViewById(rootView, id);
      if (playPause == null) {
        break missingId;
      }

      // The share button is optional in this layout.
      ImageButton shareButton = ViewBindings.findChildViewById(rootView, R.id.share_button);

      // The share_button lookup just above does not set id, so its absence can never reach the
      // exception. id is reassigned here before the next check, which keeps the reported name
      // accurate.
      id = R.id.time_divider;
      TextView timeDivider = ViewBindings.findChildViewById(rootView, id);
      if (timeDivider == null) {
        break missingId;
      }

      id = R.id.total_time;
      TextView totalTime = ViewBindings.findChildViewById(rootView, id);
      if (totalTime == null) {
        break missingId;
      }

      id = R.id.video_control_buttons;
      RelativeLayout videoControlButtons = ViewBindings.findChildViewById(rootView, id);
      if (videoControlButtons == null) {
        break missingId;
      }

      id = R.id.video_control_progress;
      SeekBar videoControlProgress = ViewBindings.findChildViewById(rootView, id);
      if (videoControlProgress == null) {
        break missingId;
      }

      // The root cast comes after all child checks, so a root of another type surfaces as
      // ClassCastException only when every required child was found.
      RelativeLayout videoPlayerControls = (RelativeLayout) rootView;

      return new VideoPlayerControlsBinding((RelativeLayout) rootView, castButtons, ccButton,
          currentTime, mediaRouteButton, playPause, shareButton, timeDivider, totalTime,
          videoControlButtons, videoControlProgress, videoPlayerControls);
    }
    // Only a break reaches this line, and id then holds the failing child's id, which
    // getResourceName renders as package:type/entry.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
