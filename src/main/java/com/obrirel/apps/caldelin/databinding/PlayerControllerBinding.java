/*
 * Binds a player controller layout whose views are inflated straight into a caller-supplied
 * parent, so the binding keeps no child fields and its root is that parent.
 */
package com.obrirel.apps.caldelin.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.obrirel.apps.caldelin.R;

public final class PlayerControllerBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  private PlayerControllerBinding(@NonNull View rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static PlayerControllerBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // Checks the @NonNull contract at run time, so a null parent fails with a clear message before
    // inflation.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // This two-argument inflate attaches the layout's views to parent, so bind receives parent
    // itself as the root rather than a new view.
    inflater.inflate(R.layout.player_controller, parent);
    return bind(parent);
  }

  @NonNull
  public static PlayerControllerBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // No ids are looked up, so any non-null view is accepted as the root.
    return new PlayerControllerBinding(rootView);
  }
}
