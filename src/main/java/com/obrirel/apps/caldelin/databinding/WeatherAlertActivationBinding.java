/*
 * Binds the weather_alert_activation layout, a CoordinatorLayout root holding a message TextView
 * and a close ImageButton. inflate builds the layout and passes it to bind, which casts the root,
 * requires both children and then constructs the binding. myCoordinatorLayout and getRoot return
 * the same root object.
 */
package com.obrirel.apps.caldelin.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obrirel.apps.caldelin.R;

public final class WeatherAlertActivationBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final CoordinatorLayout myCoordinatorLayout;

  @NonNull
  public final TextView weatherAlertActivationMessage;

  @NonNull
  public final ImageButton weatherAlertInlineCtaClose;

  private WeatherAlertActivationBinding(@NonNull CoordinatorLayout rootView,
      @NonNull CoordinatorLayout myCoordinatorLayout,
      @NonNull TextView weatherAlertActivationMessage,
      @NonNull ImageButton weatherAlertInlineCtaClose) {
    this.rootView = rootView;
    this.myCoordinatorLayout = myCoordinatorLayout;
    this.weatherAlertActivationMessage = weatherAlertActivationMessage;
    this.weatherAlertInlineCtaClose = weatherAlertInlineCtaClose;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WeatherAlertActivationBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WeatherAlertActivationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false gives root layout params from parent without
    // attaching it. Attaching is the addView below, so attachToParent true requires a non-null
    // parent.
    View root = inflater.inflate(R.layout.weather_alert_activation, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WeatherAlertActivationBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing child view can be reported by name.
    CoordinatorLayout myCoordinatorLayout = (CoordinatorLayout) rootView;

    // The root cast above runs first, so a root that is not a CoordinatorLayout throws
    // ClassCastException before either child is checked.
    int id;
    missingId: {
      // If both children are missing, only weather_alert_activation_message is named, because the
      // first null lookup breaks out.
      id = R.id.weather_alert_activation_message;
      TextView weatherAlertActivationMessage = ViewBindings.findChildViewById(rootView, id);
      if (weatherAlertActivationMessage == null) {
        break missingId;
      }

      id = R.id.weather_alert_inline_cta_close;
      ImageButton weatherAlertInlineCtaClose = ViewBindings.findChildViewById(rootView, id);
      if (weatherAlertInlineCtaClose == null) {
        break missingId;
      }

      return new WeatherAlertActivationBinding((CoordinatorLayout) rootView, myCoordinatorLayout,
          weatherAlertActivationMessage, weatherAlertInlineCtaClose);
    }
    // id holds the failing child's id here, and getResourceName turns it into the name shown in
    // the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
