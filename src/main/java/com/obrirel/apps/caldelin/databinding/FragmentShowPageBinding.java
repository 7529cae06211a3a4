/*
 * Binds the show page screen. The inflate methods build the tree from R.layout.fragment_show_page,
 * and bind resolves a spinner, a RecyclerView, a RelativeLayout container, the page toolbar and
 * the sticky banner, in that order. All five are required. The toolbar and banner are included
 * layouts wrapped in their own binding classes. The first missing one makes bind throw a
 * NullPointerException naming its id.
 */
package com.obrirel.apps.caldelin.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obrirel.apps.caldelin.R;

public final class FragmentShowPageBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final ProgressBar progressSpinner;

  @NonNull
  public final RecyclerView rvItemList;

  /**
   * Found beneath the root by its own id; it is a separate view from the CoordinatorLayout that
   * getRoot returns.
   */
  @NonNull
  public final RelativeLayout showPageLayout;

  @NonNull
  public final ShowPageToolbarBinding showPageToolbar;

  @NonNull
  public final StickyBannerLayoutBinding stickyBannerLayout;

  private FragmentShowPageBinding(@NonNull CoordinatorLayout rootView,
      @NonNull ProgressBar progressSpinner, @NonNull RecyclerView rvItemList,
      @NonNull RelativeLayout showPageLayout, @NonNull ShowPageToolbarBinding showPageToolbar,
      @NonNull StickyBannerLayoutBinding stickyBannerLayout) {
    this.rootView = rootView;
    this.progressSpinner = progressSpinner;
    this.rvItemList = rvItemList;
    this.showPageLayout = showPageLayout;
    this.showPageToolbar = showPageToolbar;
    this.stickyBannerLayout = stickyBannerLayout;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentShowPageBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent, so the root comes back detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentShowPageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches the root; addView does it when asked, so parent must not be null
    // when attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_show_page, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentShowPageBinding bind(@NonNull View rootView) {
    int id;
    // A break from any check below jumps to the exception, with id holding the view that was
    // missing.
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

      id = R.id.show_page_layout;
      RelativeLayout showPageLayout = ViewBindings.findChildViewById(rootView, id);
      if (showPageLayout == null) {
        break missingId;
      }

      id = R.id.show_page_toolbar;
      View showPageToolbar = ViewBindings.findChildViewById(rootView, id);
      ShowPageToolbarBinding binding_showPageToolbar;
      if (showPageToolbar == null) {
        break missingId;
      }
      // The toolbar view is confirmed to exist before it is wrapped, so the nested bind is never
      // handed null.
      binding_showPageToolbar = ShowPageToolbarBinding.bind(showPageToolbar);

      id = R.id.sticky_banner_layout;
      View stickyBannerLayout = ViewBindings.findChildViewById(rootView, id);
      StickyBannerLayoutBinding binding_stickyBannerLayout;
      if (stickyBannerLayout == null) {
        break missingId;
      }
      // The banner is required here; a layout without it fails at this check rather than giving a
      // null field.
      binding_stickyBannerLayout = StickyBannerLayoutBinding.bind(stickyBannerLayout);

      // The cast requires the layout root to be a CoordinatorLayout, or it throws
      // ClassCastException.
      return new FragmentShowPageBinding((CoordinatorLayout) rootView, progressSpinner, rvItemList,
          showPageLayout, binding_showPageToolbar, binding_stickyBannerLayout);
    }
    // For example, a missing toolbar gives a message ending in :id/show_page_toolbar.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
