/*
 * Binds a notification layout holding pause and play buttons and a name text under a LinearLayout
 * root. inflate builds the tree and passes its root to bind, and bind also accepts an existing
 * root. bind finds the pause button, then the play button, then the text, and stops at the first
 * missing id with a NullPointerException naming it. On success the private constructor stores all
 * three with the root returned by getRoot.
 */
package com.obrirel.apps.caldelin.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obrirel.apps.caldelin.R;

public final class RadioNotificationBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Typed as Button, so the layout's element with this id must be a Button or a subclass,
   * otherwise bind fails with ClassCastException.
   */
  @NonNull
  public final Button btnRadioPause;

  @NonNull
  public final Button btnRadioPlay;

  @NonNull
  public final TextView tvCBSRadioName;

  private RadioNotificationBinding(@NonNull LinearLayout rootView, @NonNull Button btnRadioPause,
      @NonNull Button btnRadioPlay, @NonNull TextView tvCBSRadioName) {
    this.rootView = rootView;
    this.btnRadioPause = btnRadioPause;
    this.btnRadioPlay = btnRadioPlay;
    this.tvCBSRadioName = tvCBSRadioName;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RadioNotificationBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent, leaving the inflated root detached and without container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RadioNotificationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is forced to false so that inflate returns the layout's own root for bind;
    // attachToParent then adds it manually and needs a non-null parent.
    View root = inflater.inflate(R.layout.radio_notification, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RadioNotificationBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view id, so a missing view can be reported by name.
    int id;
    // Any lookup that returns null breaks out of this block; only when all three views exist does
    // control reach the return.
    missingId: {
      // Lookups run pause, play, name, so with several views absent the pause button is the one
      // reported.
      id = R.id.btnRadioPause;
      Button btnRadioPause = ViewBindings.findChildViewById(rootView, id);
      if (btnRadioPause == null) {
        break missingId;
      }

      id = R.id.btnRadioPlay;
      Button btnRadioPlay = ViewBindings.findChildViewById(rootView, id);
      if (btnRadioPlay == null) {
        break missingId;
      }

      id = R.id.tvCBSRadioName;
      TextView tvCBSRadioName = ViewBindings.findChildViewById(rootView, id);
      if (tvCBSRadioName == null) {
        break missingId;
      }

      // The root is cast to LinearLayout here, after the children are found, so a root of another
      // type fails only at this point.
      return new RadioNotificationBinding((LinearLayout) rootView, btnRadioPause, btnRadioPlay,
          tvCBSRadioName);
    }
    // getResourceName turns the last tried id into package:id/entry form for the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
