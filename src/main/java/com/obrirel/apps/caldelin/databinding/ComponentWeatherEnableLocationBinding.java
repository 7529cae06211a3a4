/*
 * Binds the component_weather_enable_location layout, a LinearLayout root with one required image
 * button. The inflate overloads inflate the layout and pass the root to bind. bind finds the
 * button by id and builds the binding, or throws a NullPointerException naming the missing id.
 */
package com.obrirel.apps.caldelin.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obrirel.apps.caldelin.R;

public final class ComponentWeatherEnableLocationBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageButton enableLocationButton;

  private ComponentWeatherEnableLocationBinding(@NonNull LinearLayout rootView,
      @NonNull ImageButton enableLocationButton) {
    this.rootView = rootView;
    this.enableLocationButton = enableLocationButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ComponentWeatherEnableLocationBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ComponentWeatherEnableLocationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false makes the inflater return the layout root for bind; attachToParent true
    // requires a non-null parent.
    View root = inflater.inflate(R.layout.component_weather_enable_location, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ComponentWeatherEnableLocationBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the required view if it is missing.
    int id;
    missingId: {
      // The button is looked up before the root is cast, so a root that lacks it is reported as
      // missing the id, even when the root is not a LinearLayout.
      id = R.id.enable_location_button;
      ImageButton enableLocationButton = ViewBindings.findChildViewById(rootView, id);
      if (enableLocationButton == null) {
        break missingId;
      }

      // The cast happens only here, so a root of another class that does hold the button fails
      // with ClassCastException.
      return new ComponentWeatherEnableLocationBinding((LinearLayout) rootView,
          enableLocationButton);
    }
    // The message ends in :id/enable_location_button, since this id is the only one that can be
    // reported.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
