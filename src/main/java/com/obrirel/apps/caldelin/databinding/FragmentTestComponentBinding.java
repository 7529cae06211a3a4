/*
 * Binds the test component layout, whose FrameLayout root holds one required RecyclerView with the
 * id component_view. The inflate methods build the tree and pass it to bind. If the list is
 * missing, bind throws a NullPointerException naming the id; otherwise the binding carries both
 * the root and the list.
 */
package com.obrirel.apps.caldelin.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obrirel.apps.caldelin.R;

public final class FragmentTestComponentBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final RecyclerView componentView;

  private FragmentTestComponentBinding(@NonNull FrameLayout rootView,
      @NonNull RecyclerView componentView) {
    this.rootView = rootView;
    this.componentView = componentView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentTestComponentBinding inflate(@NonNull LayoutInflater inflater) {
    // Leaves the root detached, with no parent layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentTestComponentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is never attached here; addView does it afterwards and needs a non-null parent when
    // attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_test_component, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentTestComponentBinding bind(@NonNull View rootView) {
    int id;
    // The single break path leaves id set to component_view, the only view checked.
    missingId: {
      id = R.id.component_view;
      RecyclerView componentView = ViewBindings.findChildViewById(rootView, id);
      if (componentView == null) {
        break missingId;
      }

      // The layout root must be a FrameLayout, or the cast throws ClassCastException.
      return new FragmentTestComponentBinding((FrameLayout) rootView, componentView);
    }
    // Reached only when the RecyclerView is absent; the message then ends in :id/component_view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
