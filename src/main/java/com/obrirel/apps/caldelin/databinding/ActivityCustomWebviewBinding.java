/*
 * Binds the activity_custom_webview layout, exposing the web view, its four navigation buttons, a
 * progress spinner and an inner RelativeLayout as final fields. Creation runs inflate, then bind,
 * then the private constructor. bind fails fast with NullPointerException if any of the seven
 * children is missing, so holders are only built from complete trees. The root is a LinearLayout,
 * returned by getRoot.
 */
package com.obrirel.apps.caldelin.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obrirel.apps.caldelin.R;

public final class ActivityCustomWebviewBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * The back, close, forward and refresh buttons are held separately; this class attaches no
   * listeners to them.
   */
  @NonNull
  public final Button externalBackBtn;

  @NonNull
  public final Button externalCloseBtn;

  @NonNull
  public final Button externalForwardBtn;

  @NonNull
  public final Button externalRefreshBtn;

  @NonNull
  public final RelativeLayout internalRelative;

  @NonNull
  public final ProgressBar progressSpinner;

  @NonNull
  public final WebView wvExternalSite;

  private ActivityCustomWebviewBinding(@NonNull LinearLayout rootView,
      @NonNull Button externalBackBtn, @NonNull Button externalCloseBtn,
      @NonNull Button externalForwardBtn, @NonNull Button externalRefreshBtn,
      @NonNull RelativeLayout internalRelative, @NonNull ProgressBar progressSpinner,
      @NonNull WebView wvExternalSite) {
    this.rootView = rootView;
    this.externalBackBtn = externalBackBtn;
    this.externalCloseBtn = externalCloseBtn;
    this.externalForwardBtn = externalForwardBtn;
    this.externalRefreshBtn = externalRefreshBtn;
    this.internalRelative = internalRelative;
    this.progressSpinner = progressSpinner;
    this.wvExternalSite = wvExternalSite;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityCustomWebviewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCustomWebviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The third argument stays false regardless of attachToParent; the explicit addView below
    // means a true flag with a null parent fails there.
    View root = inflater.inflate(R.layout.activity_custom_webview, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityCustomWebviewBinding bind(@NonNull View rootView) {
    // Looks up each required child; the first missing one is reported by its resource name.
    int id;
    // Lookups run in a fixed order and stop at the first absent view, so when external_close_btn
    // and wvExternalSite are both missing, the message names only external_close_btn.
    missingId: {
      id = R.id.external_back_btn;
      Button externalBackBtn = ViewBindings.findChildViewById(rootView, id);
      if (externalBackBtn == null) {
        break missingId;
      }

      id = R.id.external_close_btn;
      Button externalCloseBtn = ViewBindings.findChildViewById(rootView, id);
      if (externalCloseBtn == null) {
        break missingId;
      }

      id = R.id.external_forward_btn;
      Button externalForwardBtn = ViewBindings.findChildViewById(rootView, id);
      if (externalForwardBtn == null) {
        break missingId;
      }

      id = R.id.external_refresh_btn;
      Button externalRefreshBtn = ViewBindings.findChildViewById(rootView, id);
      if (externalRefreshBtn == null) {
        break missingId;
      }

      id = R.id.internal_relative;
      RelativeLayout internalRelative = ViewBindings.findChildViewById(rootView, id);
      if (internalRelative == null) {
        break missingId;
      }

      id = R.id.progressSpinner;
      ProgressBar progressSpinner = ViewBindings.findChildViewById(rootView, id);
      if (progressSpinner == null) {
        break missingId;
      }

      id = R.id.wvExternalSite;
      WebView wvExternalSite = ViewBindings.findChildViewById(rootView, id);
      if (wvExternalSite == null) {
        break missingId;
      }

      // Only here is the root cast; a root that is not a LinearLayout passes every lookup and then
      // fails with ClassCastException.
      return new ActivityCustomWebviewBinding((LinearLayout) rootView, externalBackBtn,
          externalCloseBtn, externalForwardBtn, externalRefreshBtn, internalRelative, progressSpinner,
          wvExternalSite);
    }
    // getResourceName turns the numeric id into its package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
