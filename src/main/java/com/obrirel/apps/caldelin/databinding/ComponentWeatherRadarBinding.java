/*
 * Inflates the component_weather_radar layout, or wraps a copy that is already inflated, and
 * exposes eleven child views under a LinearLayout root as final fields. Among them are a
 * TWCMapView, a ScrollableMapView, a SeekBar with startHour and endHour labels, a play ImageView
 * and a ProgressBar. Both inflate overloads end in bind, which resolves each ID in turn and either
 * builds the binding or throws, naming the first ID it could not resolve. Nothing here connects
 * the views to one another; the binding only holds references to them.
 */
package com.obrirel.apps.caldelin.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obrirel.apps.caldelin.R;
import com.obrirel.apps.caldelin.ui.fragments.weather.ScrollableMapView;
import com.weather.mapsdk.TWCMapView;

/**
 * Holds references only. Every field is assigned once in the private constructor with the exact
 * type bind resolved, so code that uses the binding needs no casts.
 */
public final class ComponentWeatherRadarBinding implements ViewBinding {
  /**
   * Root of the inflated layout. bind casts the passed view to LinearLayout, so any other root
   * type fails with ClassCastException.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView endHour;

  @NonNull
  public final RelativeLayout fullRadarMap;

  @NonNull
  public final ImageView layerLegend;

  @NonNull
  public final TWCMapView mapView;

  @NonNull
  public final ScrollableMapView mapViewWrapper;

  @NonNull
  public final ProgressBar radarLoadingSpinner;

  @NonNull
  public final TextView startHour;

  @NonNull
  public final ImageView weatherRadarPlayBtn;

  @NonNull
  public final SeekBar weatherRadarScrubber;

  @NonNull
  public final RelativeLayout weatherRadarScrubberBackground;

  @NonNull
  public final TextView weatherRadarTimestamp;

  /**
   * Private, so the only way to get an instance is through bind, after all eleven lookups have
   * succeeded.
   */
  private ComponentWeatherRadarBinding(@NonNull LinearLayout rootView, @NonNull TextView endHour,
      @NonNull RelativeLayout fullRadarMap, @NonNull ImageView layerLegend,
      @NonNull TWCMapView mapView, @NonNull ScrollableMapView mapViewWrapper,
      @NonNull ProgressBar radarLoadingSpinner, @NonNull TextView startHour,
      @NonNull ImageView weatherRadarPlayBtn, @NonNull SeekBar weatherRadarScrubber,
      @NonNull RelativeLayout weatherRadarScrubberBackground,
      @NonNull TextView weatherRadarTimestamp) {
    this.rootView = rootView;
    this.endHour = endHour;
    this.fullRadarMap = fullRadarMap;
    this.layerLegend = layerLegend;
    this.mapView = mapView;
    this.mapViewWrapper = mapViewWrapper;
    this.radarLoadingSpinner = radarLoadingSpinner;
    this.startHour = startHour;
    this.weatherRadarPlayBtn = weatherRadarPlayBtn;
    this.weatherRadarScrubber = weatherRadarScrubber;
    this.weatherRadarScrubberBackground = weatherRadarScrubberBackground;
    this.weatherRadarTimestamp = weatherRadarTimestamp;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ComponentWeatherRadarBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent. Layout attributes of the root that depend on a parent are not
    // applied until the caller adds the root with its own params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ComponentWeatherRadarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false even when a parent is given. This makes inflate return the radar
    // layout's root rather than the parent, so the result can be handed to bind.
    View root = inflater.inflate(R.layout.component_weather_radar, parent, false);
    // A true attachToParent with a null parent throws at addView, so callers that attach must pass
    // a container.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ComponentWeatherRadarBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // id is reassigned before each lookup and read only after a break. For example, if endHour and
    // full_radar_map are found but layer_legend is not, the loop breaks with id equal to
    // R.id.layer_legend, and the exception names layer_legend.
    missingId: {
      id = R.id.endHour;
      TextView endHour = ViewBindings.findChildViewById(rootView, id);
      if (endHour == null) {
        break missingId;
      }

      id = R.id.full_radar_map;
      RelativeLayout fullRadarMap = ViewBindings.findChildViewById(rootView, id);
      if (fullRadarMap == null) {
        break missingId;
      }

      id = R.id.layer_legend;
      ImageView layerLegend = ViewBindings.findChildViewById(rootView, id);
      if (layerLegend == null) {
        break missingId;
      }

      id = R.id.map_view;
      // Because findChildViewById is generic, a view under map_view that is not a TWCMapView fails
      // with ClassCastException at this assignment. Only a wholly absent view takes the break
      // path.
      TWCMapView mapView = ViewBindings.findChildViewById(rootView, id);
      if (mapView == null) {
        break missingId;
      }

      id = R.id.map_view_wrapper;
      ScrollableMapView mapViewWrapper = ViewBindings.findChildViewById(rootView, id);
      if (mapViewWrapper == null) {
        break missingId;
      }

      id = R.id.radar_loading_spinner;
      ProgressBar radarLoadingSpinner = ViewBindings.findChildViewById(rootView, id);
      if (radarLoadingSpinner == null) {
        break missingId;
      }

      id = R.id.startHour;
      TextView startHour = ViewBindings.findChildViewById(rootView, id);
      if (startHour == null) {
        break missingId;
      }

      id = R.id.weather_radar_play_btn;
      ImageView weatherRadarPlayBtn = ViewBindings.findChildViewById(rootView, id);
      if (weatherRadarPlayBtn == null) {
        break missingId;
      }

      id = R.id.weather_radar_scrubber;
      // The scrubber is typed as SeekBar. A different view class under this ID fails here in the
      // same way.
      SeekBar weatherRadarScrubber = ViewBindings.findChildViewById(rootView, id);
      if (weatherRadarScrubber == null) {
        break missingId;
      }

      id = R.id.weather_radar_scrubber_background;
      RelativeLayout weatherRadarScrubberBackground = ViewBindings.findChildViewById(rootView, id);
      if (weatherRadarScrubberBackground == null) {
        break missingId;
      }

      id = R.id.weather_radar_timestamp;
      TextView weatherRadarTimestamp = ViewBindings.findChildViewById(rootView, id);
      if (weatherRadarTimestamp == null) {
        break missingId;
      }

      // Reached only after all eleven views were found. The root is cast here, so a
      // non-LinearLayout root fails after every child lookup has already run.
      return new ComponentWeatherRadarBinding((LinearLayout) rootView, endHour, fullRadarMap,
          layerLegend, mapView, mapViewWrapper, radarLoadingSpinner, startHour, weatherRadarPlayBtn,
          weatherRadarScrubber, weatherRadarScrubberBackground, weatherRadarTimestamp);
    }
    // Maps the failing numeric ID to its resource name of the form package:id/entry, so the
    // message shows a readable ID.
    String missingId = rootView.getResources().getResourceName(id);
    // Thrown for any absent view, whichever one it is. Callers never receive a binding with null
    // fields.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
