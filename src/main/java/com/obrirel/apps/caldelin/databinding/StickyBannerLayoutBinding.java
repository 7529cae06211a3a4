/*
 * Binds a banner layout with a line view and an ads container under a LinearLayout root. inflate
 * creates the layout and passes its root to bind, and bind also accepts an existing root. bind
 * looks up the line view and then the ads container, throwing a NullPointerException that names
 * the first missing id. The root is also exposed as stickyBannerView, so that field and getRoot
 * return the same LinearLayout.
 */
package com.obrirel.apps.caldelin.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obrirel.apps.caldelin.R;

public final class StickyBannerLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final View adline;

  @NonNull
  public final RelativeLayout stickyBannerAds;

  /**
   * Same object as the private root, obtained by casting rather than by an id lookup.
   */
  @NonNull
  public final LinearLayout stickyBannerView;

  private StickyBannerLayoutBinding(@NonNull LinearLayout rootView, @NonNull View adline,
      @NonNull RelativeLayout stickyBannerAds, @NonNull LinearLayout stickyBannerView) {
    this.rootView = rootView;
    this.adline = adline;
    this.stickyBannerAds = stickyBannerAds;
    this.stickyBannerView = stickyBannerView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static StickyBannerLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent, so the banner is created detached and without container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static StickyBannerLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach false keeps the banner root as inflate's result for bind; attachToParent true needs a
    // non-null parent, since addView is called on it.
    View root = inflater.inflate(R.layout.sticky_banner_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static StickyBannerLayoutBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view id, so a missing view can be reported by name.
    int id;
    // A null from either lookup breaks out of this block to the error path, skipping the
    // constructor.
    missingId: {
      id = R.id.adline;
      View adline = ViewBindings.findChildViewById(rootView, id);
      if (adline == null) {
        break missingId;
      }

      id = R.id.sticky_banner_ads;
      RelativeLayout stickyBannerAds = ViewBindings.findChildViewById(rootView, id);
      if (stickyBannerAds == null) {
        break missingId;
      }

      // Cast after the children are found, because the child search never matches the root itself;
      // a non-LinearLayout root throws ClassCastException here.
      LinearLayout stickyBannerView = (LinearLayout) rootView;

      return new StickyBannerLayoutBinding((LinearLayout) rootView, adline, stickyBannerAds,
          stickyBannerView);
    }
    // The message names whichever id failed, the line view taking precedence because it is looked
    // up first.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
