/*
 * Binds a grid item layout whose ConstraintLayout root holds one ShapeableImageView. inflate
 * builds the item and passes its root to bind, and bind can also be called on an existing root. A
 * missing image view makes bind throw a NullPointerException naming its id; otherwise the binding
 * stores the image with the root returned by getRoot.
 */
package com.obrirel.apps.caldelin.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.imageview.ShapeableImageView;
import com.obrirel.apps.caldelin.R;

public final class ShowGridItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ShapeableImageView showImageView;

  private ShowGridItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull ShapeableImageView showImageView) {
    this.rootView = rootView;
    this.showImageView = showImageView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ShowGridItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent, so the item is created detached and without container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ShowGridItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach false keeps the item root as inflate's result for bind; attachToParent true then
    // calls addView on parent, which must not be null.
    View root = inflater.inflate(R.layout.show_grid_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ShowGridItemBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view id, so a missing view can be reported by name.
    int id;
    // A null lookup breaks out of this block to the shared error path, skipping construction.
    missingId: {
      id = R.id.showImageView;
      ShapeableImageView showImageView = ViewBindings.findChildViewById(rootView, id);
      if (showImageView == null) {
        break missingId;
      }

      // The root is cast to ConstraintLayout, so a root of any other type fails here with
      // ClassCastException.
      return new ShowGridItemBinding((ConstraintLayout) rootView, showImageView);
    }
    // Builds the message from the failed id's resource name, such as ...:id/showImageView.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
