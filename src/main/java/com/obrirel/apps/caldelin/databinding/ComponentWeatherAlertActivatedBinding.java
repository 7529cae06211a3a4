/*
 * Binds the component_weather_alert_activated layout: a RelativeLayout root with a text view and a
 * close button. The inflate overloads inflate the layout and hand its root to bind. bind casts the
 * root, looks up the two children by id and builds the binding, or throws a NullPointerException
 * naming the first child it cannot find.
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

public final class ComponentWeatherAlertActivatedBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Same object as rootView; bind takes it from the root without a lookup.
   */
  @NonNull
  public final RelativeLayout activatedAlert;

  @NonNull
  public final TextView textView;

  @NonNull
  public final ImageButton weatherAlertActivatedClose;

  private ComponentWeatherAlertActivatedBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout activatedAlert, @NonNull TextView textView,
      @NonNull ImageButton weatherAlertActivatedClose) {
    this.rootView = rootView;
    this.activatedAlert = activatedAlert;
    this.textView = textView;
    this.weatherAlertActivatedClose = weatherAlertActivatedClose;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ComponentWeatherAlertActivatedBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ComponentWeatherAlertActivatedBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so that bind gets the layout root rather than parent; a true
    // attachToParent then needs a non-null parent for the addView call.
    View root = inflater.inflate(R.layout.component_weather_alert_activated, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ComponentWeatherAlertActivatedBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    missingId: {
      // Cast before either lookup, so a non-RelativeLayout root throws ClassCastException first.
      RelativeLayout activatedAlert = (RelativeLayout) rootView;

      // id is updated before each lookup, so after a break it names the child that was missing;
      // textView is checked before the close button.
      id = R.id.textView;
      TextView textView = ViewBindings.findChildViewById(rootView, id);
      if (textView == null) {
        break missingId;
      }

      id = R.id.weather_alert_activated_close;
      ImageButton weatherAlertActivatedClose = ViewBindings.findChildViewById(rootView, id);
      if (weatherAlertActivatedClose == null) {
        break missingId;
      }

      return new ComponentWeatherAlertActivatedBinding((RelativeLayout) rootView, activatedAlert,
          textView, weatherAlertActivatedClose);
    }
    // The name comes back as package:type/entry, for example ending in
    // :id/weather_alert_activated_close when only the button is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
