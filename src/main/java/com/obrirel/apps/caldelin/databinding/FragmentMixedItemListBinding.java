/*
 * Binds the mixed item list screen. The inflate methods build the tree from
 * R.layout.fragment_mixed_item_list and pass its root to bind. bind looks up a progress spinner, a
 * RecyclerView and a SwipeRefreshLayout, all required, in that order. The first one missing makes
 * bind throw a NullPointerException naming its id, so a returned binding always has all three
 * fields set.
 */
package com.obrirel.apps.caldelin.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obrirel.apps.caldelin.R;

public final class FragmentMixedItemListBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ProgressBar progressSpinner;

  @NonNull
  public final RecyclerView rvItemList;

  @NonNull
  public final SwipeRefreshLayout swl;

  private FragmentMixedItemListBinding(@NonNull RelativeLayout rootView,
      @NonNull ProgressBar progressSpinner, @NonNull RecyclerView rvItemList,
      @NonNull SwipeRefreshLayout swl) {
    this.rootView = rootView;
    this.progressSpinner = progressSpinner;
    this.rvItemList = rvItemList;
    this.swl = swl;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentMixedItemListBinding inflate(@NonNull LayoutInflater inflater) {
    // Builds a detached tree; the caller attaches it to a container later.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentMixedItemListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params, but the root is attached only by the explicit addView
    // below; parent must not be null when attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_mixed_item_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentMixedItemListBinding bind(@NonNull View rootView) {
    int id;
    // id tracks the view currently being checked, so each break leaves the id of the missing view
    // for the message below.
    missingId: {
      id = R.id.progressSpinner;
      ProgressBar progressSpinner = ViewBindings.findChildViewById(rootView, id);
      if (progressSpinner == null) {
        break missingId;
      }

      id = R.id.rv_item_list;
      RecyclerView rvItemList = ViewBindings.findChildViewById(rootView, id);
      if (rvItemList == null) {
        break missingId;
      }

      id = R.id.swl;
      SwipeRefreshLayout swl = ViewBindings.findChildViewById(rootView, id);
      if (swl == null) {
        break missingId;
      }

      // Requires the layout root to be a RelativeLayout, or the cast throws ClassCastException.
      return new FragmentMixedItemListBinding((RelativeLayout) rootView, progressSpinner,
          rvItemList, swl);
    }
    // Reached only when a required lookup found nothing; for example, a missing list gives a
    // message ending in :id/rv_item_list.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
