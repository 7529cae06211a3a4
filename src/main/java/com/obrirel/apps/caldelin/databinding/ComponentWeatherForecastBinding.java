/*
 * Inflates the component_weather_forecast layout, or wraps a copy that is already inflated, and
 * exposes its nine child views and its RelativeLayout root as final fields. Both inflate overloads
 * end in bind. bind looks up each child by resource ID in a fixed order, then either builds the
 * binding or throws for the first ID it cannot find. The enable-location child is stored as its
 * own nested binding object, not as a raw view. Every field is set once in the private
 * constructor, so callers read the fields directly and never bind again.
 */
package com.obrirel.apps.caldelin.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obrirel.apps.caldelin.R;
import com.obrirel.apps.caldelin.ui.fragments.weather.ObservableWebView;

/**
 * A view binding class for the component_weather_forecast.xml layout.
 * This class is used to inflate and bind the weather forecast component layout with its respective views.
 * It provides easy access to views within the layout.
 */
public final class ComponentWeatherForecastBinding implements ViewBinding {
  /**
   * Root of the layout. bind casts the passed view to RelativeLayout, so a layout whose root is
   * another type fails with ClassCastException before any binding is built.
   */
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Built by passing the forecast_enable_location_layout view to
   * ComponentWeatherEnableLocationBinding.bind. Views inside that subtree are reached through this
   * object, without a second lookup from here.
   */
  @NonNull
  public final ComponentWeatherEnableLocationBinding forecastEnableLocationLayout;

  @NonNull
  public final LinearLayout forecastLinearLayout;

  @NonNull
  public final ObservableWebView forecastWebview;

  @NonNull
  public final Button weatherAlertInlineButton;

  @NonNull
  public final RelativeLayout weatherAlertInlineCta;

  @NonNull
  public final ImageView weatherAlertInlineCtaBell;

  @NonNull
  public final ImageButton weatherAlertInlineCtaClose;

  @NonNull
  public final TextView weatherAlertInlineNote;

  @NonNull
  public final TextView weatherAlertInlineTitle;

  /**
   * Private, so instances only come from bind, and bind reaches this constructor only after every
   * lookup has returned a non-null view.
   */
  private ComponentWeatherForecastBinding(@NonNull RelativeLayout rootView,
      @NonNull ComponentWeatherEnableLocationBinding forecastEnableLocationLayout,
      @NonNull LinearLayout forecastLinearLayout, @NonNull ObservableWebView forecastWebview,
      @NonNull Button weatherAlertInlineButton, @NonNull RelativeLayout weatherAlertInlineCta,
      @NonNull ImageView weatherAlertInlineCtaBell, @NonNull ImageButton weatherAlertInlineCtaClose,
      @NonNull TextView weatherAlertInlineNote, @NonNull TextView weatherAlertInlineTitle) {
    this.rootView = rootView;
    this.forecastEnableLocationLayout = forecastEnableLocationLayout;
    this.forecastLinearLayout = forecastLinearLayout;
    this.forecastWebview = forecastWebview;
    this.weatherAlertInlineButton = weatherAlertInlineButton;
    this.weatherAlertInlineCta = weatherAlertInlineCta;
    this.weatherAlertInlineCtaBell = weatherAlertInlineCtaBell;
    this.weatherAlertInlineCtaClose = weatherAlertInlineCtaClose;
    this.weatherAlertInlineNote = weatherAlertInlineNote;
    this.weatherAlertInlineTitle = weatherAlertInlineTitle;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ComponentWeatherForecastBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the layout parameters of the root that depend on a parent are not applied.
    // Code that later adds the root to a container must supply them.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ComponentWeatherForecastBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so that layout params can be built from it. attachToRoot stays
    // false so the call returns the layout's own root rather than the parent, which the cast in
    // bind needs. Attaching is done by hand below.
    View root = inflater.inflate(R.layout.component_weather_forecast, parent, false);
    // When attachToParent is true, parent must be non-null, because addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ComponentWeatherForecastBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each step stores the ID in id before it searches. A break out of this block therefore leaves
    // id holding the ID that failed. The lookups run in the order shown, so when several views are
    // absent only the earliest is reported.
    missingId: {
      id = R.id.forecast_enable_location_layout;
      // findChildViewById searches the descendants of rootView, not rootView itself. The view it
      // finds here is turned into a nested binding on the next line.
      View forecastEnableLocationLayout = ViewBindings.findChildViewById(rootView, id);
      if (forecastEnableLocationLayout == null) {
        break missingId;
      }
      ComponentWeatherEnableLocationBinding binding_forecastEnableLocationLayout = ComponentWeatherEnableLocationBinding.bind(forecastEnableLocationLayout);

      id = R.id.forecast_linear_layout;
      LinearLayout forecastLinearLayout = ViewBindings.findChildViewById(rootView, id);
      if (forecastLinearLayout == null) {
        break missingId;
      }

      id = R.id.forecast_webview;
      // findChildViewById is generic. A view with this ID but a class other than ObservableWebView
      // fails with ClassCastException here; it does not lead to a break.
      ObservableWebView forecastWebview = ViewBindings.findChildViewById(rootView, id);
      if (forecastWebview == null) {
        break missingId;
      }

      id = R.id.weather_alert_inline_button;
      Button weatherAlertInlineButton = ViewBindings.findChildViewById(rootView, id);
      if (weatherAlertInlineButton == null) {
        break missingId;
      }

      id = R.id.weather_alert_inline_cta;
      RelativeLayout weatherAlertInlineCta = ViewBindings.findChildViewById(rootView, id);
      if (weatherAlertInlineCta == null) {
        break missingId;
      }

      id = R.id.weather_alert_inline_cta_bell;
      ImageView weatherAlertInlineCtaBell = ViewBindings.findChildViewById(rootView, id);
      if (weatherAlertInlineCtaBell == null) {
        break missingId;
      }

      id = R.id.weather_alert_inline_cta_close;
      ImageButton weatherAlertInlineCtaClose = ViewBindings.findChildViewById(rootView, id);
      if (weatherAlertInlineCtaClose == null) {
        break missingId;
      }

      id = R.id.weather_alert_inline_note;
      TextView weatherAlertInlineNote = ViewBindings.findChildViewById(rootView, id);
      if (weatherAlertInlineNote == null) {
        break missingId;
      }

      id = R.id.weather_alert_inline_title;
      TextView weatherAlertInlineTitle = ViewBindings.findChildViewById(rootView, id);
      if (weatherAlertInlineTitle == null) {
        break missingId;
      }

      // Reached only when all nine lookups succeeded. No partial binding is ever returned.
      return new ComponentWeatherForecastBinding((RelativeLayout) rootView,
          binding_forecastEnableLocationLayout, forecastLinearLayout, forecastWebview,
          weatherAlertInlineButton, weatherAlertInlineCta, weatherAlertInlineCtaBell,
          weatherAlertInlineCtaClose, weatherAlertInlineNote, weatherAlertInlineTitle);
    }
    // Converts the numeric ID into its resource name, such as
    // com.obrirel.apps.caldelin:id/forecast_webview when the web view is absent, so the message
    // names the view instead of an integer.
    String missingId = rootView.getResources().getResourceName(id);
    // Every absent view ends in this same exception type; only the text differs.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
