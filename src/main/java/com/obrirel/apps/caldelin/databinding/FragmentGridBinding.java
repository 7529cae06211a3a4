/*
 * Binds the grid layout: a RelativeLayout root holding a RecyclerView list, an error message text
 * view, a progress spinner, a swipe-to-refresh container and an included sticky banner. Instances
 * come from inflate or bind. bind checks the five required views in a fixed order and throws with
 * the resource name of the first missing one, so a returned binding always has every field set.
 * The banner is held as a nested binding, built from the view found under sticky_banner_layout.
 */
package com.obrirel.apps.caldelin.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obrirel.apps.caldelin.R;

public final class FragmentGridBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RecyclerView list;

  @NonNull
  public final TextView loadingErrorMessage;

  @NonNull
  public final ProgressBar progressSpinner;

  /**
   * This is a nested binding for the included banner layout, and its views are reached through
   * this object.
   */
  @NonNull
  public final StickyBannerLayoutBinding stickyBannerLayout;

  @NonNull
  public final SwipeRefreshLayout swipeRefreshLayout;

  private FragmentGridBinding(@NonNull RelativeLayout rootView, @NonNull RecyclerView list,
      @NonNull TextView loadingErrorMessage, @NonNull ProgressBar progressSpinner,
      @NonNull StickyBannerLayoutBinding stickyBannerLayout,
      @NonNull SwipeRefreshLayout swipeRefreshLayout) {
    this.rootView = rootView;
    this.list = list;
    this.loadingErrorMessage = loadingErrorMessage;
    this.progressSpinner = progressSpinner;
    this.stickyBannerLayout = stickyBannerLayout;
    this.swipeRefreshLayout = swipeRefreshLayout;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentGridBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentGridBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is inflated without attaching, so it is added at most once, by the addView call
    // below when attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_grid, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentGridBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      // Lookup order decides which id is reported: if both list and swipe_refresh_layout are
      // absent, the message names list.
      id = R.id.list;
      RecyclerView list = ViewBindings.findChildViewById(rootView, id);
      if (list == null) {
        break missingId;
      }

      id = R.id.loading_error_message;
      TextView loadingErrorMessage = ViewBindings.findChildViewById(rootView, id);
      if (loadingErrorMessage == null) {
        break missingId;
      }

      id = R.id.progressSpinner;
      ProgressBar progressSpinner = ViewBindings.findChildViewById(rootView, id);
      if (progressSpinner == null) {
        break missingId;
      }

      id = R.id.sticky_banner_layout;
      View stickyBannerLayout = ViewBindings.findChildViewById(rootView, id);
      if (stickyBannerLayout == null) {
        break missingId;
      }
      // This runs before swipe_refresh_layout is checked, so the banner's bind executes even when
      // a later view turns out to be missing.
      StickyBannerLayoutBinding binding_stickyBannerLayout = StickyBannerLayoutBinding.bind(stickyBannerLayout);

      id = R.id.swipe_refresh_layout;
      SwipeRefreshLayout swipeRefreshLayout = ViewBindings.findChildViewById(rootView, id);
      if (swipeRefreshLayout == null) {
        break missingId;
      }

      // The cast assumes the root is a RelativeLayout; any other root type throws
      // ClassCastException here.
      return new FragmentGridBinding((RelativeLayout) rootView, list, loadingErrorMessage,
          progressSpinner, binding_stickyBannerLayout, swipeRefreshLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
