/*
 * Binds the component_list_stack layout, whose root is an ObservableScrollView, to typed fields.
 * inflate builds the tree and passes the root to bind, which requires one ExpandableHeightGridView
 * child and returns an immutable holder. listStackTabScroll and rootView refer to the same scroll
 * view.
 */
package com.obrirel.apps.caldelin.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obrirel.apps.caldelin.R;
import com.obrirel.apps.caldelin.ui.epgViews.ExpandableHeightGridView;
import com.obrirel.apps.caldelin.ui.epgViews.ObservableScrollView;

public final class ComponentListStackBinding implements ViewBinding {
  @NonNull
  private final ObservableScrollView rootView;

  @NonNull
  public final ExpandableHeightGridView listStackTabGrid;

  @NonNull
  public final ObservableScrollView listStackTabScroll;

  private ComponentListStackBinding(@NonNull ObservableScrollView rootView,
      @NonNull ExpandableHeightGridView listStackTabGrid,
      @NonNull ObservableScrollView listStackTabScroll) {
    this.rootView = rootView;
    this.listStackTabGrid = listStackTabGrid;
    this.listStackTabScroll = listStackTabScroll;
  }

  @Override
  @NonNull
  public ObservableScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static ComponentListStackBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ComponentListStackBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the scroll view as the returned root for bind's cast; attaching is done
    // by hand and expects a non-null parent when requested.
    View root = inflater.inflate(R.layout.component_list_stack, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ComponentListStackBinding bind(@NonNull View rootView) {
    // Looks up each required child; the first missing one is reported after the block.
    int id;
    missingId: {
      // The grid is searched for below the scroll view. If it is absent, the block is left with id
      // set, and the resource name ends up in the exception.
      ExpandableHeightGridView listStackTabGrid = ViewBindings.findChildViewById(rootView, R.id.list_stack_tab_grid);
      if (listStackTabGrid == null) {
        id = R.id.list_stack_tab_grid;
        break missingId;
      }

      // The cast runs after the grid lookup, so a root of another ViewGroup class that still holds
      // the grid fails here with ClassCastException.
      ObservableScrollView listStackTabScroll = (ObservableScrollView) rootView;

      return new ComponentListStackBinding((ObservableScrollView) rootView, listStackTabGrid,
          listStackTabScroll);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
