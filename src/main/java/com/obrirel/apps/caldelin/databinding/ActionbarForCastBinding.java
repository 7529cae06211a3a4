/*
 * Wraps the inflated actionbar_for_cast layout so callers reach its cast controls through typed
 * fields instead of repeated lookups. Both inflate overloads lead into bind, which finds each
 * child by id and builds a holder of final fields. getRoot hands back the top RelativeLayout for
 * use as a content view or child.
 */
package com.obrirel.apps.caldelin.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.mediarouter.app.MediaRouteButton;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obrirel.apps.caldelin.R;

public final class ActionbarForCastBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final LinearLayout castButtonOnTop;

  @NonNull
  public final MediaRouteButton mediaRouteButtonOnTop;

  @NonNull
  public final RelativeLayout topBar;

  private ActionbarForCastBinding(@NonNull RelativeLayout rootView,
      @NonNull LinearLayout castButtonOnTop, @NonNull MediaRouteButton mediaRouteButtonOnTop,
      @NonNull RelativeLayout topBar) {
    this.rootView = rootView;
    this.castButtonOnTop = castButtonOnTop;
    this.mediaRouteButtonOnTop = mediaRouteButtonOnTop;
    this.topBar = topBar;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActionbarForCastBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActionbarForCastBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can build matching layout params; attaching is
    // done separately, so attachToParent set to true needs a non-null parent.
    View root = inflater.inflate(R.layout.actionbar_for_cast, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActionbarForCastBinding bind(@NonNull View rootView) {
    // Looks up each required child; the first missing one is reported by its resource name.
    int id;
    missingId: {
      id = R.id.cast_button_on_top;
      LinearLayout castButtonOnTop = ViewBindings.findChildViewById(rootView, id);
      if (castButtonOnTop == null) {
        break missingId;
      }

      id = R.id.media_route_button_on_top;
      MediaRouteButton mediaRouteButtonOnTop = ViewBindings.findChildViewById(rootView, id);
      if (mediaRouteButtonOnTop == null) {
        break missingId;
      }

      // topBar is the root itself, not a looked-up child, so the root must be a RelativeLayout or
      // the cast throws ClassCastException.
      RelativeLayout topBar = (RelativeLayout) rootView;

      return new ActionbarForCastBinding((RelativeLayout) rootView, castButtonOnTop,
          mediaRouteButtonOnTop, topBar);
    }
    // id still holds the value set just before the failed lookup, so the message names that view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
