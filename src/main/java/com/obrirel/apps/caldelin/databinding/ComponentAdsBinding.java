/*
 * Binds the ads component layout, whose root is a LinearLayout, to typed fields. inflate builds
 * the view tree and hands its root to bind, which finds the children by ID and stores them in a
 * new immutable instance. Only llAdView is required. The two ad lines are looked up but may stay
 * null, and the root itself also serves as llAdViewBlock.
 */
package com.obrirel.apps.caldelin.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obrirel.apps.caldelin.R;

public final class ComponentAdsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @Nullable
  public final View AdLineBottom;

  @Nullable
  public final View AdLineTop;

  @NonNull
  public final LinearLayout llAdView;

  @NonNull
  public final LinearLayout llAdViewBlock;

  private ComponentAdsBinding(@NonNull LinearLayout rootView, @Nullable View AdLineBottom,
      @Nullable View AdLineTop, @NonNull LinearLayout llAdView, @NonNull LinearLayout llAdViewBlock) {
    this.rootView = rootView;
    this.AdLineBottom = AdLineBottom;
    this.AdLineTop = AdLineTop;
    this.llAdView = llAdView;
    this.llAdViewBlock = llAdViewBlock;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ComponentAdsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ComponentAdsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false makes the inflater return the layout's own LinearLayout root rather than the
    // parent, which bind needs; parent still supplies layout parameters, and the addView below
    // requires a non-null parent whenever attachToParent is true.
    View root = inflater.inflate(R.layout.component_ads, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ComponentAdsBinding bind(@NonNull View rootView) {
    // Looks up each required child; the first missing one is reported after the block.
    int id;
    missingId: {
      View AdLineBottom = ViewBindings.findChildViewById(rootView, R.id.AdLineBottom);

      View AdLineTop = ViewBindings.findChildViewById(rootView, R.id.AdLineTop);

      // This is the only lookup that is checked. The ad lines above are stored even when null, so
      // a layout without them still binds.
      LinearLayout llAdView = ViewBindings.findChildViewById(rootView, R.id.llAdView);
      if (llAdView == null) {
        id = R.id.llAdView;
        break missingId;
      }

      LinearLayout llAdViewBlock = (LinearLayout) rootView;

      return new ComponentAdsBinding((LinearLayout) rootView, AdLineBottom, AdLineTop, llAdView,
          llAdViewBlock);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
