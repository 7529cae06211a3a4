/*
 * Binds the fragment_weather layout to typed fields. These include two custom views from the
 * ui.fragments.weather package, a SegmentedControlGroup, two SegmentedControlButtons, and two
 * nested component layouts, each wrapped in its own binding. inflate builds the tree and passes
 * its root to bind, which looks up eleven children in a fixed order and constructs the binding
 * only if all are present. The CoordinatorLayout root is stored both as rootView and as
 * weatherFragmentCoordinatorLayout. The first absent child ends bind with a NullPointerException
 * naming its id.
 */
package com.obrirel.apps.caldelin.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.alanvan.segmented_control.SegmentedControlButton;
import com.alanvan.segmented_control.SegmentedControlGroup;
import com.obrirel.apps.caldelin.R;
import com.obrirel.apps.caldelin.ui.fragments.weather.WeatherForecastView;
import com.obrirel.apps.caldelin.ui.fragments.weather.WeatherRadarView;

public final class FragmentWeatherBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final ImageButton btnClose;

  @NonNull
  public final SegmentedControlButton btnForecast;

  @NonNull
  public final SegmentedControlButton btnRadar;

  /**
   * Holds the binding returned by ComponentWeatherAlertActivatedBinding.bind for the view at
   * component_weather_alert_activated, not that view itself.
   */
  @NonNull
  public final ComponentWeatherAlertActivatedBinding componentWeatherAlertActivated;

  /**
   * The field name says Notactivated while its type is ComponentWeatherAlertInactivatedBinding.
   * The id it comes from is component_weather_alert_notactivated.
   */
  @NonNull
  public final ComponentWeatherAlertInactivatedBinding componentWeatherAlertNotactivated;

  /**
   * Custom view types. findChildViewById returns its result as the declared type, so a different
   * class at these ids fails with ClassCastException at the assignment in bind, rather than as a
   * null.
   */
  @NonNull
  public final WeatherForecastView forecastView;

  @NonNull
  public final WeatherRadarView radarView;

  @NonNull
  public final SegmentedControlGroup segmentedControlGroup;

  /**
   * Same object as rootView, assigned in bind without a lookup.
   */
  @NonNull
  public final CoordinatorLayout weatherFragmentCoordinatorLayout;

  @NonNull
  public final ImageView weatherGrabber;

  @NonNull
  public final ProgressBar weatherLoadingSpinner;

  @NonNull
  public final LinearLayout weatherSheet;

  private FragmentWeatherBinding(@NonNull CoordinatorLayout rootView,
      @NonNull ImageButton btnClose, @NonNull SegmentedControlButton btnForecast,
      @NonNull SegmentedControlButton btnRadar,
      @NonNull ComponentWeatherAlertActivatedBinding componentWeatherAlertActivated,
      @NonNull ComponentWeatherAlertInactivatedBinding componentWeatherAlertNotactivated,
      @NonNull WeatherForecastView forecastView, @NonNull WeatherRadarView radarView,
      @NonNull SegmentedControlGroup segmentedControlGroup,
      @NonNull CoordinatorLayout weatherFragmentCoordinatorLayout,
      @NonNull ImageView weatherGrabber, @NonNull ProgressBar weatherLoadingSpinner,
      @NonNull LinearLayout weatherSheet) {
    this.rootView = rootView;
    this.btnClose = btnClose;
    this.btnForecast = btnForecast;
    this.btnRadar = btnRadar;
    this.componentWeatherAlertActivated = componentWeatherAlertActivated;
    this.componentWeatherAlertNotactivated = componentWeatherAlertNotactivated;
    this.forecastView = forecastView;
    this.radarView = radarView;
    this.segmentedControlGroup = segmentedControlGroup;
    this.weatherFragmentCoordinatorLayout = weatherFragmentCoordinatorLayout;
    this.weatherGrabber = weatherGrabber;
    this.weatherLoadingSpinner = weatherLoadingSpinner;
    this.weatherSheet = weatherSheet;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentWeatherBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentWeatherBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false keeps the returned view as the layout root for bind. When attachToParent
    // is true, parent must be non-null.
    View root = inflater.inflate(R.layout.fragment_weather, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Each nested component is bound right after its view is found, so that component's own bind
   * runs before the later lookups here. Anything it throws surfaces from this method.
   */
  @NonNull
  public static FragmentWeatherBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      id = R.id.btnClose;
      ImageButton btnClose = ViewBindings.findChildViewById(rootView, id);
      if (btnClose == null) {
        break missingId;
      }

      id = R.id.btnForecast;
      SegmentedControlButton btnForecast = ViewBindings.findChildViewById(rootView, id);
      if (btnForecast == null) {
        break missingId;
      }

      id = R.id.btnRadar;
      SegmentedControlButton btnRadar = ViewBindings.findChildViewById(rootView, id);
      if (btnRadar == null) {
        break missingId;
      }

      id = R.id.component_weather_alert_activated;
      View componentWeatherAlertActivated = ViewBindings.findChildViewById(rootView, id);
      if (componentWeatherAlertActivated == null) {
        break missingId;
      }
      ComponentWeatherAlertActivatedBinding binding_componentWeatherAlertActivated = ComponentWeatherAlertActivatedBinding.bind(componentWeatherAlertActivated);

      id = R.id.component_weather_alert_notactivated;
      View componentWeatherAlertNotactivated = ViewBindings.findChildViewById(rootView, id);
      if (componentWeatherAlertNotactivated == null) {
        break missingId;
      }
      ComponentWeatherAlertInactivatedBinding binding_componentWeatherAlertNotactivated = ComponentWeatherAlertInactivatedBinding.bind(componentWeatherAlertNotactivated);

      id = R.id.forecast_view;
      WeatherForecastView forecastView = ViewBindings.findChildViewById(rootView, id);
      if (forecastView == null) {
        break missingId;
      }

      id = R.id.radar_view;
      WeatherRadarView radarView = ViewBindings.findChildViewById(rootView, id);
      if (radarView == null) {
        break missingId;
      }

      id = R.id.segmented_control_group;
      SegmentedControlGroup segmentedControlGroup = ViewBindings.findChildViewById(rootView, id);
      if (segmentedControlGroup == null) {
        break missingId;
      }

      // Taken from rootView directly, with no search and so no id set. A root of another type
      // throws ClassCastException here, before the last three lookups.
      CoordinatorLayout weatherFragmentCoordinatorLayout = (CoordinatorLayout) rootView;

      id = R.id.weather_grabber;
      ImageView weatherGrabber = ViewBindings.findChildViewById(rootView, id);
      if (weatherGrabber == null) {
        break missingId;
      }

      id = R.id.weather_loading_spinner;
      ProgressBar weatherLoadingSpinner = ViewBindings.findChildViewById(rootView, id);
      if (weatherLoadingSpinner == null) {
        break missingId;
      }

      id = R.id.weather_sheet;
      LinearLayout weatherSheet = ViewBindings.findChildViewById(rootView, id);
      if (weatherSheet == null) {
        break missingId;
      }

      // Reached only after all eleven lookups returned views; both root parameters receive the
      // same rootView.
      return new FragmentWeatherBinding((CoordinatorLayout) rootView, btnClose, btnForecast,
          btnRadar, binding_componentWeatherAlertActivated,
          binding_componentWeatherAlertNotactivated, forecastView, radarView, segmentedControlGroup,
          weatherFragmentCoordinatorLayout, weatherGrabber, weatherLoadingSpinner, weatherSheet);
    }
    // id still holds the last id assigned, which is the one whose lookup returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
