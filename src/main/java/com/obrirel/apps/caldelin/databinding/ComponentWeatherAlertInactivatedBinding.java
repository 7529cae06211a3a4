/*
 * Binds the component_weather_alert_inactivated layout: a RelativeLayout root holding a text view
 * and a close button. Both inflate overloads inflate the layout and pass its root to bind. bind
 * casts the root, finds the two children by id and builds the binding, or throws a
 * NullPointerException naming the first missing id.
 */
package com.obrirel.apps.caldelin.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obrirel.apps.caldelin.R;

public final class ComponentWeatherAlertInactivatedBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * The same object as rootView, taken from the root by bind rather than looked up.
   */
  @NonNull
  public final RelativeLayout inactivatedAlert;

  @NonNull
  public final TextView inactivatedText;

  @NonNull
  public final ImageButton weatherAlertInactivatedClose;

  private ComponentWeatherAlertInactivatedBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout inactivatedAlert, @NonNull TextView inactivatedText,
      @NonNull ImageButton weatherAlertInactivatedClose) {
    this.rootView = rootView;
    this.inactivatedAlert = inactivatedAlert;
    this.inactivatedText = inactivatedText;
    this.weatherAlertInactivatedClose = weatherAlertInactivatedClose;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ComponentWeatherAlertInactivatedBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ComponentWeatherAlertInactivatedBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater returns the layout root because attachToRoot is false, and a non-null parent
    // still supplies layout params; attaching happens only below and needs a non-null parent.
    View root = inflater.inflate(R.layout.component_weather_alert_inactivated, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ComponentWeatherAlertInactivatedBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    missingId: {
      // The root is cast before any lookup, so a root of another class fails with
      // ClassCastException before the children are checked.
      RelativeLayout inactivatedAlert = (RelativeLayout) rootView;

      // id is assigned before each lookup so a break leaves the failing id in place;
      // inactivated_text is checked before the close button, so it is the one reported when both
      // are missing.
      id = R.id.inactivated_text;
      TextView inactivatedText = ViewBindings.findChildViewById(rootView, id);
      if (inactivatedText == null) {
        break missingId;
      }

      id = R.id.weather_alert_inactivated_close;
      ImageButton weatherAlertInactivatedClose = ViewBindings.findChildViewById(rootView, id);
      if (weatherAlertInactivatedClose == null) {
        break missingId;
      }

      return new ComponentWeatherAlertInactivatedBinding((RelativeLayout) rootView,
          inactivatedAlert, inactivatedText, weatherAlertInactivatedClose);
    }
    // getResourceName gives package:type/entry, so a missing text gives a message ending in
    // :id/inactivated_text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
