/*
 * Binds the epg_player_controls layout: a RelativeLayout root holding castButtons, ccButton, a
 * MediaRouteButton and videoControlButtons. Both inflate overloads end in bind, which looks up the
 * child IDs in order and throws for the first one it cannot find. epgPlayerControls is not looked
 * up. It is the root itself, so getRoot() and epgPlayerControls return the same object.
 */
package com.obrirel.apps.caldelin.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.mediarouter.app.MediaRouteButton;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obrirel.apps.caldelin.R;

public final class EpgPlayerControlsBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final LinearLayout castButtons;

  @NonNull
  public final ImageButton ccButton;

  /**
   * The same instance as rootView; bind assigns it from the root rather than by searching.
   */
  @NonNull
  public final RelativeLayout epgPlayerControls;

  @NonNull
  public final MediaRouteButton mediaRouteButton;

  @NonNull
  public final RelativeLayout videoControlButtons;

  /**
   * Private, so instances come only from bind, after every child lookup has succeeded.
   */
  private EpgPlayerControlsBinding(@NonNull RelativeLayout rootView,
      @NonNull LinearLayout castButtons, @NonNull ImageButton ccButton,
      @NonNull RelativeLayout epgPlayerControls, @NonNull MediaRouteButton mediaRouteButton,
      @NonNull RelativeLayout videoControlButtons) {
    this.rootView = rootView;
    this.castButtons = castButtons;
    this.ccButton = ccButton;
    this.epgPlayerControls = epgPlayerControls;
    this.mediaRouteButton = mediaRouteButton;
    this.videoControlButtons = videoControlButtons;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static EpgPlayerControlsBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent, the layout attributes of the root that depend on a parent are ignored
    // until it is added with params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static EpgPlayerControlsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so the returned view is the controls root, which bind casts to
    // RelativeLayout.
    View root = inflater.inflate(R.layout.epg_player_controls, parent, false);
    // Needs a non-null parent whenever attachToParent is true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static EpgPlayerControlsBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each lookup first stores its ID in id, so after a break, id holds the earliest ID in this
    // order that was not found.
    missingId: {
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

      // Taken from rootView directly, because findChildViewById searches only below the root. No
      // id is set and no null check is made, so this step cannot lead to the missing-view
      // exception. It can still throw ClassCastException.
      RelativeLayout epgPlayerControls = (RelativeLayout) rootView;

      id = R.id.media_route_button;
      // findChildViewById is generic, so a view with this ID that is not a MediaRouteButton fails
      // with ClassCastException rather than returning null.
      MediaRouteButton mediaRouteButton = ViewBindings.findChildViewById(rootView, id);
      if (mediaRouteButton == null) {
        break missingId;
      }

      id = R.id.video_control_buttons;
      RelativeLayout videoControlButtons = ViewBindings.findChildViewById(rootView, id);
      if (videoControlButtons == null) {
        break missingId;
      }

      // rootView is passed twice, once as the root and once as epgPlayerControls, so both fields
      // point to the same view.
      return new EpgPlayerControlsBinding((RelativeLayout) rootView, castButtons, ccButton,
          epgPlayerControls, mediaRouteButton, videoControlButtons);
    }
    // Converts the failing ID to its resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
