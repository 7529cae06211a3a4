/*
 * Binds a toolbar layout whose root is an AppBarLayout holding a MaterialToolbar. inflate builds
 * the layout and passes its root to bind, which also accepts an existing root. bind takes the root
 * by cast and then looks up the toolbar by id, throwing a NullPointerException naming the id if it
 * is absent. On success both the private root and the appBarLayout field hold the same
 * AppBarLayout.
 */
package com.obrirel.apps.caldelin.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.MaterialToolbar;
import com.obrirel.apps.caldelin.R;

public final class ShowPageToolbarBinding implements ViewBinding {
  @NonNull
  private final AppBarLayout rootView;

  /**
   * The same object as the private root, exposed publicly under its own field name.
   */
  @NonNull
  public final AppBarLayout appBarLayout;

  @NonNull
  public final MaterialToolbar toolbarMain;

  private ShowPageToolbarBinding(@NonNull AppBarLayout rootView,
      @NonNull AppBarLayout appBarLayout, @NonNull MaterialToolbar toolbarMain) {
    this.rootView = rootView;
    this.appBarLayout = appBarLayout;
    this.toolbarMain = toolbarMain;
  }

  @Override
  @NonNull
  public AppBarLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ShowPageToolbarBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the app bar is detached and gets no container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ShowPageToolbarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach false makes inflate return the app bar itself for bind; attachToParent true requires
    // a non-null parent, since addView is called on it.
    View root = inflater.inflate(R.layout.show_page_toolbar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ShowPageToolbarBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view id, so a missing view can be reported by name.
    int id;
    missingId: {
      // findChildViewById searches only below the root, so the root is cast instead of looked up;
      // a root that is not an AppBarLayout fails here with ClassCastException.
      AppBarLayout appBarLayout = (AppBarLayout) rootView;

      id = R.id.toolbar_main;
      MaterialToolbar toolbarMain = ViewBindings.findChildViewById(rootView, id);
      if (toolbarMain == null) {
        break missingId;
      }

      // The root is cast a second time for the private field, so both fields point to one view.
      return new ShowPageToolbarBinding((AppBarLayout) rootView, appBarLayout, toolbarMain);
    }
    // Only the toolbar lookup can fail, so the message always names the toolbar_main id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
