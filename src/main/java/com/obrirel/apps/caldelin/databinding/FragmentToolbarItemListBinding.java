/*
 * Binds the views of the fragment_toolbar_item_list layout to typed fields, so callers reach them
 * without repeated lookups. Callers either call inflate, which builds the view tree and hands its
 * root to bind, or call bind directly on a tree they already have. bind finds each required child
 * by id and wraps two nested layouts in their own binding objects. Only then does it call the
 * private constructor, so an instance exists only when all eight children were found. If a child
 * is absent, bind throws a NullPointerException naming that id instead of returning a half-filled
 * object.
 */
package com.obrirel.apps.caldelin.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obrirel.apps.caldelin.R;

public final class FragmentToolbarItemListBinding implements ViewBinding {
  /**
   * Root of the tree, kept private and returned by getRoot. bind casts it to CoordinatorLayout
   * only after all lookups succeed, so a root of another type fails late, with a
   * ClassCastException.
   */
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final ImageView closeConfirmation;

  @NonNull
  public final RelativeLayout localMarketConfirmation;

  @NonNull
  public final TextView localMarketConfirmationText;

  @NonNull
  public final ProgressBar progressSpinner;

  @NonNull
  public final RecyclerView rvItemList;

  /**
   * Holds the result of StickyBannerLayoutBinding.bind on the view with id sticky_banner_layout,
   * not the raw view; topToolbar below follows the same pattern with TopToolbarBinding.
   */
  @NonNull
  public final StickyBannerLayoutBinding stickyBannerLayout;

  @NonNull
  public final SwipeRefreshLayout swl;

  @NonNull
  public final TopToolbarBinding topToolbar;

  /**
   * Private, so instances come only from bind, which passes a found, non-null value for every
   * argument.
   */
  private FragmentToolbarItemListBinding(@NonNull CoordinatorLayout rootView,
      @NonNull ImageView closeConfirmation, @NonNull RelativeLayout localMarketConfirmation,
      @NonNull TextView localMarketConfirmationText, @NonNull ProgressBar progressSpinner,
      @NonNull RecyclerView rvItemList, @NonNull StickyBannerLayoutBinding stickyBannerLayout,
      @NonNull SwipeRefreshLayout swl, @NonNull TopToolbarBinding topToolbar) {
    this.rootView = rootView;
    this.closeConfirmation = closeConfirmation;
    this.localMarketConfirmation = localMarketConfirmation;
    this.localMarketConfirmationText = localMarketConfirmationText;
    this.progressSpinner = progressSpinner;
    this.rvItemList = rvItemList;
    this.stickyBannerLayout = stickyBannerLayout;
    this.swl = swl;
    this.topToolbar = topToolbar;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentToolbarItemListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentToolbarItemListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false even when attaching, because inflate would otherwise return parent
    // instead of the layout root, and bind would search the wrong view. Passing parent still lets
    // the root take layout params from it.
    View root = inflater.inflate(R.layout.fragment_toolbar_item_list, parent, false);
    // When attachToParent is true, parent must be non-null, since addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Looks up each child by id under rootView in a fixed order. The first null result breaks out of
   * the labeled block, and id still holds that child's id.
   */
  @NonNull
  public static FragmentToolbarItemListBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      // id is set before each lookup so that after a break it names the view that was not found.
      // For example, if close_confirmation exists but local_market_confirmation does not, the
      // message reports local_market_confirmation and later ids are never checked.
      id = R.id.close_confirmation;
      ImageView closeConfirmation = ViewBindings.findChildViewById(rootView, id);
      if (closeConfirmation == null) {
        break missingId;
      }

      id = R.id.local_market_confirmation;
      RelativeLayout localMarketConfirmation = ViewBindings.findChildViewById(rootView, id);
      if (localMarketConfirmation == null) {
        break missingId;
      }

      id = R.id.local_market_confirmation_text;
      TextView localMarketConfirmationText = ViewBindings.findChildViewById(rootView, id);
      if (localMarketConfirmationText == null) {
        break missingId;
      }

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

      id = R.id.sticky_banner_layout;
      View stickyBannerLayout = ViewBindings.findChildViewById(rootView, id);
      if (stickyBannerLayout == null) {
        break missingId;
      }
      // The nested layout's root is found as a plain View and handed to its own binding's bind;
      // that result is what the field stores.
      StickyBannerLayoutBinding binding_stickyBannerLayout = StickyBannerLayoutBinding.bind(stickyBannerLayout);

      id = R.id.swl;
      SwipeRefreshLayout swl = ViewBindings.findChildViewById(rootView, id);
      if (swl == null) {
        break missingId;
      }

      id = R.id.top_toolbar;
      View topToolbar = ViewBindings.findChildViewById(rootView, id);
      if (topToolbar == null) {
        break missingId;
      }
      TopToolbarBinding binding_topToolbar = TopToolbarBinding.bind(topToolbar);

      // Reached only when every lookup succeeded; the cast of rootView happens here, after all of
      // them.
      return new FragmentToolbarItemListBinding((CoordinatorLayout) rootView, closeConfirmation,
          localMarketConfirmation, localMarketConfirmationText, progressSpinner, rvItemList,
          binding_stickyBannerLayout, swl, binding_topToolbar);
    }
    // Turns the numeric id into its resource name for the exception message; getResourceName
    // throws Resources.NotFoundException if the id has no name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
