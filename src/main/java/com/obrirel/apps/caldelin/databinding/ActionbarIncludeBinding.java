/*
 * Gives typed access to the actionbar_include layout: a back area with its image, a share image,
 * and the root bar. Callers get an instance only through inflate or bind, since the constructor is
 * private. inflate creates the view tree, then bind checks that each looked-up child exists before
 * any field is set, so a built instance holds no null field.
 */
package com.obrirel.apps.caldelin.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obrirel.apps.caldelin.R;

public final class ActionbarIncludeBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RelativeLayout actionBarBackLayout;

  @NonNull
  public final ImageView ibArticleActBack;

  @NonNull
  public final ImageView shareBtn;

  @NonNull
  public final RelativeLayout topBar;

  private ActionbarIncludeBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout actionBarBackLayout, @NonNull ImageView ibArticleActBack,
      @NonNull ImageView shareBtn, @NonNull RelativeLayout topBar) {
    this.rootView = rootView;
    this.actionBarBackLayout = actionBarBackLayout;
    this.ibArticleActBack = ibArticleActBack;
    this.shareBtn = shareBtn;
    this.topBar = topBar;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActionbarIncludeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActionbarIncludeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with false lets the root take the parent's layout params without attaching
    // it; the addView below attaches it only when asked.
    View root = inflater.inflate(R.layout.actionbar_include, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActionbarIncludeBinding bind(@NonNull View rootView) {
    // Looks up each required child; the first missing one is reported by its resource name.
    int id;
    // Each failed lookup breaks out of this block and skips the return; for example, if share_btn
    // is absent while the other two exist, control reaches the throw with id equal to
    // R.id.share_btn.
    missingId: {
      id = R.id.actionBarBackLayout;
      RelativeLayout actionBarBackLayout = ViewBindings.findChildViewById(rootView, id);
      if (actionBarBackLayout == null) {
        break missingId;
      }

      id = R.id.ibArticleActBack;
      ImageView ibArticleActBack = ViewBindings.findChildViewById(rootView, id);
      if (ibArticleActBack == null) {
        break missingId;
      }

      id = R.id.share_btn;
      ImageView shareBtn = ViewBindings.findChildViewById(rootView, id);
      if (shareBtn == null) {
        break missingId;
      }

      // The root doubles as topBar, so both fields point at the same RelativeLayout.
      RelativeLayout topBar = (RelativeLayout) rootView;

      return new ActionbarIncludeBinding((RelativeLayout) rootView, actionBarBackLayout,
          ibArticleActBack, shareBtn, topBar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
