/*
 * Binds a RelativeLayout container holding a single RecyclerView. inflate builds the layout and
 * passes its root to bind, and bind can also be given an existing root. If the RecyclerView is not
 * found, bind throws a NullPointerException naming its id; otherwise the binding keeps both views
 * and getRoot returns the container.
 */
package com.obrirel.apps.caldelin.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obrirel.apps.caldelin.R;

public final class RvContainerBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RecyclerView rvChild;

  private RvContainerBinding(@NonNull RelativeLayout rootView, @NonNull RecyclerView rvChild) {
    this.rootView = rootView;
    this.rvChild = rvChild;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RvContainerBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the container is neither attached nor given layout params from a
    // parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RvContainerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach false makes inflate return the container itself for bind; with attachToParent true
    // the parent must be non-null because addView is called on it.
    View root = inflater.inflate(R.layout.rv_container, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RvContainerBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view id, so a missing view can be reported by name.
    int id;
    // The one lookup either reaches the constructor or breaks out to the error path below.
    missingId: {
      id = R.id.rv_child;
      RecyclerView rvChild = ViewBindings.findChildViewById(rootView, id);
      if (rvChild == null) {
        break missingId;
      }

      // The root is cast to RelativeLayout, so a root of a different type throws
      // ClassCastException even when rv_child is present.
      return new RvContainerBinding((RelativeLayout) rootView, rvChild);
    }
    // The message names the missing view, e.g. ...:id/rv_child, using the id kept from the failed
    // lookup.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
