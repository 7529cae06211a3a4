/*
 * Binds the news screen: the inflate methods build the tree from R.layout.fragment_news and bind
 * resolves eight views under the CoordinatorLayout root. Five of them are included layouts, each
 * wrapped in its own binding class: two weather alert components, the pinned video, the sticky
 * banner and the tabbed toolbar. The other three are the error text, the spinner and the
 * ViewPager2. Every lookup is required, unlike the live screen's error text and banner, so a
 * returned binding never holds a null field. The first view that is absent ends binding with a
 * NullPointerException naming its id.
 */
package com.obrirel.apps.caldelin.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.obrirel.apps.caldelin.R;

public final class FragmentNewsBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final ComponentWeatherAlertActivatedBinding componentWeatherAlertActivated;

  /**
   * Wraps the view found under component_weather_alert_notactivated, using the
   * ComponentWeatherAlertInactivatedBinding class.
   */
  @NonNull
  public final ComponentWeatherAlertInactivatedBinding componentWeatherAlertNotactivated;

  @NonNull
  public final TextView loadingErrorMessage;

  /**
   * A nested binding over the included pinned video view; that binding's own fields expose the
   * views inside it.
   */
  @NonNull
  public final WidgetPinnedVideoBinding pinnedVideo;

  @NonNull
  public final ProgressBar progressSpinner;

  @NonNull
  public final StickyBannerLayoutBinding stickyBannerLayout;

  @NonNull
  public final TopToolbarWithTabsBinding topToolbarWTabs;

  @NonNull
  public final ViewPager2 viewPager;

  private FragmentNewsBinding(@NonNull CoordinatorLayout rootView,
      @NonNull ComponentWeatherAlertActivatedBinding componentWeatherAlertActivated,
      @NonNull ComponentWeatherAlertInactivatedBinding componentWeatherAlertNotactivated,
      @NonNull TextView loadingErrorMessage, @NonNull WidgetPinnedVideoBinding pinnedVideo,
      @NonNull ProgressBar progressSpinner, @NonNull StickyBannerLayoutBinding stickyBannerLayout,
      @NonNull TopToolbarWithTabsBinding topToolbarWTabs, @NonNull ViewPager2 viewPager) {
    this.rootView = rootView;
    this.componentWeatherAlertActivated = componentWeatherAlertActivated;
    this.componentWeatherAlertNotactivated = componentWeatherAlertNotactivated;
    this.loadingErrorMessage = loadingErrorMessage;
    this.pinnedVideo = pinnedVideo;
    this.progressSpinner = progressSpinner;
    this.stickyBannerLayout = stickyBannerLayout;
    this.topToolbarWTabs = topToolbarWTabs;
    this.viewPager = viewPager;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentNewsBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, leaving the root detached and without container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentNewsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is never done by the inflater; the parent only provides layout params, and addView
    // attaches when requested, which requires a non-null parent.
    View root = inflater.inflate(R.layout.fragment_news, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentNewsBinding bind(@NonNull View rootView) {
    int id;
    // Each step sets id before looking up its view, so the break path always reports the view that
    // failed.
    missingId: {
      id = R.id.component_weather_alert_activated;
      View componentWeatherAlertActivated = ViewBindings.findChildViewById(rootView, id);
      // Declared before the null check and assigned only after it, so a break skips the assignment
      // and the return that reads it.
      ComponentWeatherAlertActivatedBinding binding_componentWeatherAlertActivated;
      if (componentWeatherAlertActivated == null) {
        break missingId;
      }
      // Wrapped immediately, before the next required view is looked up.
      binding_componentWeatherAlertActivated = ComponentWeatherAlertActivatedBinding.bind(componentWeatherAlertActivated);

      id = R.id.component_weather_alert_notactivated;
      View componentWeatherAlertNotactivated = ViewBindings.findChildViewById(rootView, id);
      ComponentWeatherAlertInactivatedBinding binding_componentWeatherAlertNotactivated;
      if (componentWeatherAlertNotactivated == null) {
        break missingId;
      }
      // Same check-then-wrap sequence as the activated alert, under its own id.
      binding_componentWeatherAlertNotactivated = ComponentWeatherAlertInactivatedBinding.bind(componentWeatherAlertNotactivated);

      id = R.id.loading_error_message;
      TextView loadingErrorMessage = ViewBindings.findChildViewById(rootView, id);
      if (loadingErrorMessage == null) {
        break missingId;
      }

      id = R.id.pinned_video;
      View pinnedVideo = ViewBindings.findChildViewById(rootView, id);
      WidgetPinnedVideoBinding binding_pinnedVideo;
      if (pinnedVideo == null) {
        break missingId;
      }
      // The pinned video is required here, so a layout without it cannot be bound at all.
      binding_pinnedVideo = WidgetPinnedVideoBinding.bind(pinnedVideo);

      id = R.id.progressSpinner;
      ProgressBar progressSpinner = ViewBindings.findChildViewById(rootView, id);
      if (progressSpinner == null) {
        break missingId;
      }

      id = R.id.sticky_banner_layout;
      View stickyBannerLayout = ViewBindings.findChildViewById(rootView, id);
      StickyBannerLayoutBinding binding_stickyBannerLayout;
      if (stickyBannerLayout == null) {
        break missingId;
      }
      // Unlike the live screen, the sticky banner is required, so this binding's field is never
      // null.
      binding_stickyBannerLayout = StickyBannerLayoutBinding.bind(stickyBannerLayout);

      id = R.id.top_toolbar_w_tabs;
      View topToolbarWTabs = ViewBindings.findChildViewById(rootView, id);
      TopToolbarWithTabsBinding binding_topToolbarWTabs;
      if (topToolbarWTabs == null) {
        break missingId;
      }
      // The tabbed toolbar is the last included layout to be wrapped; only the ViewPager2 check
      // follows it.
      binding_topToolbarWTabs = TopToolbarWithTabsBinding.bind(topToolbarWTabs);

      id = R.id.viewPager;
      ViewPager2 viewPager = ViewBindings.findChildViewById(rootView, id);
      if (viewPager == null) {
        break missingId;
      }

      // Runs only after all eight checks pass; the layout root must be a CoordinatorLayout or the
      // cast throws ClassCastException.
      return new FragmentNewsBinding((CoordinatorLayout) rootView,
          binding_componentWeatherAlertActivated, binding_componentWeatherAlertNotactivated,
          loadingErrorMessage, binding_pinnedVideo, progressSpinner, binding_stickyBannerLayout,
          binding_topToolbarWTabs, viewPager);
    }
    // Turns the stored id into a readable name; for example, a missing pager gives a message
    // ending in :id/viewPager.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
