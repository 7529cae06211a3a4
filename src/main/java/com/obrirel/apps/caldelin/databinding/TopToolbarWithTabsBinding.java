/*
 * Binds the top_toolbar_with_tabs layout, which adds a SubnavTabLayout, a temperature TextView and
 * two weather views to the logo, right button and MaterialToolbar. inflate builds the layout and
 * forwards it to bind. bind resolves the seven children in a fixed order and constructs the
 * binding only when all are found, so callers can use every public field without null checks. The
 * root is exposed twice, through getRoot and through appBarLayout.
 */
package com.obrirel.apps.caldelin.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.MaterialToolbar;
import com.obrirel.apps.caldelin.R;
import com.obrirel.apps.caldelin.ui.SubnavTabLayout;

public final class TopToolbarWithTabsBinding implements ViewBinding {
  @NonNull
  private final AppBarLayout rootView;

  @NonNull
  public final AppBarLayout appBarLayout;

  @NonNull
  public final ImageView centerLogoView;

  @NonNull
  public final ImageButton rightButton;

  @NonNull
  public final SubnavTabLayout tabLayout;

  @NonNull
  public final TextView temperature;

  @NonNull
  public final MaterialToolbar toolbarMain;

  @NonNull
  public final ImageButton weatherBug;

  @NonNull
  public final ImageView weatherCondition;

  private TopToolbarWithTabsBinding(@NonNull AppBarLayout rootView,
      @NonNull AppBarLayout appBarLayout, @NonNull ImageView centerLogoView,
      @NonNull ImageButton rightButton, @NonNull SubnavTabLayout tabLayout,
      @NonNull TextView temperature, @NonNull MaterialToolbar toolbarMain,
      @NonNull ImageButton weatherBug, @NonNull ImageView weatherCondition) {
    this.rootView = rootView;
    this.appBarLayout = appBarLayout;
    this.centerLogoView = centerLogoView;
    this.rightButton = rightButton;
    this.tabLayout = tabLayout;
    this.temperature = temperature;
    this.toolbarMain = toolbarMain;
    this.weatherBug = weatherBug;
    this.weatherCondition = weatherCondition;
  }

  @Override
  @NonNull
  public AppBarLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TopToolbarWithTabsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TopToolbarWithTabsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against parent without attaching still gives root layout params suited to parent.
    // The later addView is what attaches, and it runs only when attachToParent is true, which then
    // requires a non-null parent.
    View root = inflater.inflate(R.layout.top_toolbar_with_tabs, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TopToolbarWithTabsBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing child view can be reported by name.
    AppBarLayout appBarLayout = (AppBarLayout) rootView;

    int id;
    missingId: {
      // Lookups run in the order below, and the first one that returns null ends the block. For
      // example, if both temperature and weatherBug were absent, the message would name only
      // temperature.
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

      id = R.id.tabLayout;
      // The generic lookup is assigned to the declared type, so a view with this id but a
      // different class fails here with ClassCastException rather than a missing-view error.
      SubnavTabLayout tabLayout = ViewBindings.findChildViewById(rootView, id);
      if (tabLayout == null) {
        break missingId;
      }

      id = R.id.temperature;
      TextView temperature = ViewBindings.findChildViewById(rootView, id);
      if (temperature == null) {
        break missingId;
      }

      id = R.id.toolbar_main;
      MaterialToolbar toolbarMain = ViewBindings.findChildViewById(rootView, id);
      if (toolbarMain == null) {
        break missingId;
      }

      id = R.id.weatherBug;
      ImageButton weatherBug = ViewBindings.findChildViewById(rootView, id);
      if (weatherBug == null) {
        break missingId;
      }

      id = R.id.weatherCondition;
      ImageView weatherCondition = ViewBindings.findChildViewById(rootView, id);
      if (weatherCondition == null) {
        break missingId;
      }

      return new TopToolbarWithTabsBinding((AppBarLayout) rootView, appBarLayout, centerLogoView,
          rightButton, tabLayout, temperature, toolbarMain, weatherBug, weatherCondition);
    }
    // This line is reached only through a break, so id still holds the id whose lookup failed.
    // getResourceName turns it into the package:type/entry name used in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
