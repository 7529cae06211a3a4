/*
 * Holds typed references to the views of the top_toolbar layout: an AppBarLayout root with a
 * center logo ImageView, a right ImageButton and a MaterialToolbar. Callers either call inflate,
 * which builds the layout and passes the root to bind, or call bind on a view tree they already
 * have. bind checks every required child and only then calls the private constructor, so each
 * field is non-null once an instance exists.
 */
package com.obrirel.apps.caldelin.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.MaterialToolbar;
import com.obrirel.apps.caldelin.R;

public final class TopToolbarBinding implements ViewBinding {
  @NonNull
  private final AppBarLayout rootView;

  @NonNull
  public final AppBarLayout appBarLayout;

  @NonNull
  public final ImageView centerLogoView;

  @NonNull
  public final ImageButton rightButton;

  @NonNull
  public final MaterialToolbar toolbarMain;

  private TopToolbarBinding(@NonNull AppBarLayout rootView, @NonNull AppBarLayout appBarLayout,
      @NonNull ImageView centerLogoView, @NonNull ImageButton rightButton,
      @NonNull MaterialToolbar toolbarMain) {
    this.rootView = rootView;
    this.appBarLayout = appBarLayout;
    this.centerLogoView = centerLogoView;
    this.rightButton = rightButton;
    this.toolbarMain = toolbarMain;
  }

  @Override
  @NonNull
  public AppBarLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TopToolbarBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TopToolbarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false gives root layout params from parent without
    // attaching it. Attaching is done by hand below, so attachToParent true requires a non-null
    // parent.
    View root = inflater.inflate(R.layout.top_toolbar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TopToolbarBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing child view can be reported by name.
    AppBarLayout appBarLayout = (AppBarLayout) rootView;

    int id;
    missingId: {
      id = R.id.centerLogoView;
      ImageView centerLogoView = ViewBindings.findChildViewById(rootView, id);
      if (centerLogoView == null) {
        break missingId;
      }

      id = R.id.rightButton;
      ImageButton rightButton = ViewBindings.findChildViewById(rootView, id);
      if (rightButton == null) {
        break missingId;
      }

      id = R.id.toolbar_main;
      MaterialToolbar toolbarMain = ViewBindings.findChildViewById(rootView, id);
      if (toolbarMain == null) {
        break missingId;
      }

      return new TopToolbarBinding((AppBarLayout) rootView, appBarLayout, centerLogoView,
          rightButton, toolbarMain);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
