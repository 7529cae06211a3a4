/*
 * Binds the children of the fragment_web_feature layout: a RelativeLayout root with a back
 * ImageView, a title, a ProgressBar, a WebView, two containers and an included sticky banner.
 * inflate builds the layout and passes its root to bind, which resolves each child by ID in a
 * fixed order. The included banner is found as a plain View and bound through
 * StickyBannerLayoutBinding.bind, so the field holds that nested binding rather than the View. Any
 * missing ID stops bind with an exception naming it, so a constructed instance has every field
 * set.
 */
package com.obrirel.apps.caldelin.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obrirel.apps.caldelin.R;

public final class FragmentWebFeatureBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView ibWebFeatureActBack;

  @NonNull
  public final ProgressBar progressSpinner;

  /**
   * Nested binding for the included banner layout; its own child views are reached through this
   * object.
   */
  @NonNull
  public final StickyBannerLayoutBinding stickyBannerLayout;

  @NonNull
  public final TextView tvFeatureTitle;

  @NonNull
  public final LinearLayout webFeatureLayout;

  @NonNull
  public final RelativeLayout webFeatureTopBar;

  @NonNull
  public final WebView wvWebFeatureBody;

  /**
   * Private, so instances come only from bind once all seven lookups have succeeded.
   */
  private FragmentWebFeatureBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView ibWebFeatureActBack, @NonNull ProgressBar progressSpinner,
      @NonNull StickyBannerLayoutBinding stickyBannerLayout, @NonNull TextView tvFeatureTitle,
      @NonNull LinearLayout webFeatureLayout, @NonNull RelativeLayout webFeatureTopBar,
      @NonNull WebView wvWebFeatureBody) {
    this.rootView = rootView;
    this.ibWebFeatureActBack = ibWebFeatureActBack;
    this.progressSpinner = progressSpinner;
    this.stickyBannerLayout = stickyBannerLayout;
    this.tvFeatureTitle = tvFeatureTitle;
    this.webFeatureLayout = webFeatureLayout;
    this.webFeatureTopBar = webFeatureTopBar;
    this.wvWebFeatureBody = wvWebFeatureBody;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentWebFeatureBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentWebFeatureBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent with attach false lets the inflater derive layout params; the manual
    // addView below needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_web_feature, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentWebFeatureBinding bind(@NonNull View rootView) {
    int id;
    // A failed lookup breaks out with id still set to the missing ID, which skips the return and
    // reaches the throw.
    missingId: {
      id = R.id.ibWebFeatureActBack;
      ImageView ibWebFeatureActBack = ViewBindings.findChildViewById(rootView, id);
      if (ibWebFeatureActBack == null) {
        break missingId;
      }

      id = R.id.progressSpinner;
      ProgressBar progressSpinner = ViewBindings.findChildViewById(rootView, id);
      if (progressSpinner == null) {
        break missingId;
      }

      id = R.id.sticky_banner_layout;
      // Looked up as a plain View because it is handed straight to the nested binding's bind
      // below.
      View stickyBannerLayout = ViewBindings.findChildViewById(rootView, id);
      if (stickyBannerLayout == null) {
        break missingId;
      }
      // Runs before the remaining lookups, so any exception thrown by the nested bind propagates
      // from here before tvFeatureTitle and the later views are checked.
      StickyBannerLayoutBinding binding_stickyBannerLayout = StickyBannerLayoutBinding.bind(stickyBannerLayout);

      id = R.id.tvFeatureTitle;
      TextView tvFeatureTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvFeatureTitle == null) {
        break missingId;
      }

      id = R.id.webFeatureLayout;
      LinearLayout webFeatureLayout = ViewBindings.findChildViewById(rootView, id);
      if (webFeatureLayout == null) {
        break missingId;
      }

      id = R.id.web_feature_top_bar;
      RelativeLayout webFeatureTopBar = ViewBindings.findChildViewById(rootView, id);
      if (webFeatureTopBar == null) {
        break missingId;
      }

      id = R.id.wvWebFeatureBody;
      WebView wvWebFeatureBody = ViewBindings.findChildViewById(rootView, id);
      if (wvWebFeatureBody == null) {
        break missingId;
      }

      // The root must be a RelativeLayout; another type throws a ClassCastException at this cast
      // even after every lookup has succeeded.
      return new FragmentWebFeatureBinding((RelativeLayout) rootView, ibWebFeatureActBack,
          progressSpinner, binding_stickyBannerLayout, tvFeatureTitle, webFeatureLayout,
          webFeatureTopBar, wvWebFeatureBody);
    }
    // getResourceName turns the numeric id into its package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
