/*
 * Binds the component_weather_alert_dialog layout, exposing only its LinearLayout root. The layout
 * has no child views that need lookups, so bind just checks for null and casts.
 */
package com.obrirel.apps.caldelin.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.obrirel.apps.caldelin.R;

public final class ComponentWeatherAlertDialogBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  private ComponentWeatherAlertDialogBinding(@NonNull LinearLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ComponentWeatherAlertDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ComponentWeatherAlertDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so that bind gets the layout root, not parent; attachToParent true
    // needs a non-null parent.
    View root = inflater.inflate(R.layout.component_weather_alert_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ComponentWeatherAlertDialogBinding bind(@NonNull View rootView) {
    // Because there are no child lookups, this null test and the cast below are the only checks
    // bind makes.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // A view that is not a LinearLayout throws ClassCastException here.
    return new ComponentWeatherAlertDialogBinding((LinearLayout) rootView);
  }
}
