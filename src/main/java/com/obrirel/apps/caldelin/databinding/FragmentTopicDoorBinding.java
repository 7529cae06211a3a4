/*
 * Wraps the fragment_topic_door layout, whose root is a RelativeLayout holding one required
 * ProgressBar, in a typed binding. inflate builds the tree and passes its root to bind. bind looks
 * up progressSpinner and either constructs the binding or throws a NullPointerException naming the
 * id it could not find.
 */
package com.obrirel.apps.caldelin.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obrirel.apps.caldelin.R;

public final class FragmentTopicDoorBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ProgressBar progressSpinner;

  private FragmentTopicDoorBinding(@NonNull RelativeLayout rootView,
      @NonNull ProgressBar progressSpinner) {
    this.rootView = rootView;
    this.progressSpinner = progressSpinner;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentTopicDoorBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentTopicDoorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so the returned view is the layout root, not parent. Attaching, if
    // asked for, is done by addView below and needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_topic_door, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentTopicDoorBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.progressSpinner;
      ProgressBar progressSpinner = ViewBindings.findChildViewById(rootView, id);
      if (progressSpinner == null) {
        break missingId;
      }

      // The cast throws ClassCastException if rootView is not a RelativeLayout.
      return new FragmentTopicDoorBinding((RelativeLayout) rootView, progressSpinner);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
