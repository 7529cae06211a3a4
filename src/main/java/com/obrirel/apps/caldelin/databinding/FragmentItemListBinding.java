/*
 * Binds a CoordinatorLayout layout holding two RecyclerViews for channels and locals with their
 * section headers, two notification containers, two Switch widgets and an included toolbar.
 * inflate creates the tree and delegates to bind. bind fetches the nine required views in
 * declaration order and throws with the resource name of the first absent id, so a returned
 * instance never holds a null field. The toolbar is wrapped in its own binding, while the other
 * fields are plain views.
 */
package com.obrirel.apps.caldelin.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obrirel.apps.caldelin.R;

public final class FragmentItemListBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final RelativeLayout breakingNewsNotification;

  /**
   * This is the platform Switch class. A view of any other class found under breaking_news_switch
   * fails the implicit cast in bind with ClassCastException.
   */
  @NonNull
  public final Switch breakingNewsSwitch;

  @NonNull
  public final TextView channelSectionHeader;

  @NonNull
  public final TextView localSectionHeader;

  @NonNull
  public final RecyclerView rvChannels;

  @NonNull
  public final RecyclerView rvLocals;

  /**
   * An included toolbar layout held as its own binding object.
   */
  @NonNull
  public final TopToolbarBinding topToolbar;

  @NonNull
  public final RelativeLayout weatherAlertsNotification;

  @NonNull
  public final Switch weatherAlertsSwitch;

  /**
   * Private, so instances come only from bind, after each argument has been found non-null.
   */
  private FragmentItemListBinding(@NonNull CoordinatorLayout rootView,
      @NonNull RelativeLayout breakingNewsNotification, @NonNull Switch breakingNewsSwitch,
      @NonNull TextView channelSectionHeader, @NonNull TextView localSectionHeader,
      @NonNull RecyclerView rvChannels, @NonNull RecyclerView rvLocals,
      @NonNull TopToolbarBinding topToolbar, @NonNull RelativeLayout weatherAlertsNotification,
      @NonNull Switch weatherAlertsSwitch) {
    this.rootView = rootView;
    this.breakingNewsNotification = breakingNewsNotification;
    this.breakingNewsSwitch = breakingNewsSwitch;
    this.channelSectionHeader = channelSectionHeader;
    this.localSectionHeader = localSectionHeader;
    this.rvChannels = rvChannels;
    this.rvLocals = rvLocals;
    this.topToolbar = topToolbar;
    this.weatherAlertsNotification = weatherAlertsNotification;
    this.weatherAlertsSwitch = weatherAlertsSwitch;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentItemListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentItemListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is inflated with parent to get layout parameters but is not attached. If
    // attachToParent is true and parent is null, addView throws a NullPointerException.
    View root = inflater.inflate(R.layout.fragment_item_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentItemListBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      // Views are checked in this order. If weather_alerts_switch alone is missing, all eight
      // earlier lookups and the toolbar's bind still run before the break.
      id = R.id.breaking_news_notification;
      RelativeLayout breakingNewsNotification = ViewBindings.findChildViewById(rootView, id);
      if (breakingNewsNotification == null) {
        break missingId;
      }

      id = R.id.breaking_news_switch;
      Switch breakingNewsSwitch = ViewBindings.findChildViewById(rootView, id);
      if (breakingNewsSwitch == null) {
        break missingId;
      }

      id = R.id.channel_section_header;
      TextView channelSectionHeader = ViewBindings.findChildViewById(rootView, id);
      if (channelSectionHeader == null) {
        break missingId;
      }

      id = R.id.local_section_header;
      TextView localSectionHeader = ViewBindings.findChildViewById(rootView, id);
      if (localSectionHeader == null) {
        break missingId;
      }

      id = R.id.rvChannels;
      RecyclerView rvChannels = ViewBindings.findChildViewById(rootView, id);
      if (rvChannels == null) {
        break missingId;
      }

      id = R.id.rvLocals;
      RecyclerView rvLocals = ViewBindings.findChildViewById(rootView, id);
      if (rvLocals == null) {
        break missingId;
      }

      id = R.id.top_toolbar;
      View topToolbar = ViewBindings.findChildViewById(rootView, id);
      if (topToolbar == null) {
        break missingId;
      }
      // The toolbar's bind runs here, before the two weather alert views are checked. Any
      // exception it throws leaves this method directly.
      TopToolbarBinding binding_topToolbar = TopToolbarBinding.bind(topToolbar);

      id = R.id.weather_alerts_notification;
      RelativeLayout weatherAlertsNotification = ViewBindings.findChildViewById(rootView, id);
      if (weatherAlertsNotification == null) {
        break missingId;
      }

      id = R.id.weather_alerts_switch;
      Switch weatherAlertsSwitch = ViewBindings.findChildViewById(rootView, id);
      if (weatherAlertsSwitch == null) {
        break missingId;
      }

      return new FragmentItemListBinding((CoordinatorLayout) rootView, breakingNewsNotification,
          breakingNewsSwitch, channelSectionHeader, localSectionHeader, rvChannels, rvLocals,
          binding_topToolbar, weatherAlertsNotification, weatherAlertsSwitch);
    }
    // Resolves the failing id to a name such as com.obrirel.apps.caldelin:id/rvLocals, so the
    // error names the view rather than giving an integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
