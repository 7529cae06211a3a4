/*
 * Binds the children of the component_live_channel_list layout, a LinearLayout root holding an
 * inner LinearLayout and a CustomViewPager. inflate builds the layout and hands its root to bind,
 * which resolves both children by ID and either returns a complete binding or throws naming the
 * first missing ID.
 */
package com.obrirel.apps.caldelin.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obrirel.apps.caldelin.R;
import com.obrirel.apps.caldelin.ui.epgViews.CustomViewPager;

public final class ComponentLiveChannelListBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout componentLiveChannelList;

  @NonNull
  public final LinearLayout liveChannelListLayout;

  @NonNull
  public final CustomViewPager liveChannelListPager;

  /**
   * Only bind calls this, after both child lookups have returned non-null views.
   */
  private ComponentLiveChannelListBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout componentLiveChannelList, @NonNull LinearLayout liveChannelListLayout,
      @NonNull CustomViewPager liveChannelListPager) {
    this.rootView = rootView;
    this.componentLiveChannelList = componentLiveChannelList;
    this.liveChannelListLayout = liveChannelListLayout;
    this.liveChannelListPager = liveChannelListPager;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ComponentLiveChannelListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ComponentLiveChannelListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params but attaching is done separately, so a null parent with
    // attachToParent true fails at addView.
    View root = inflater.inflate(R.layout.component_live_channel_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ComponentLiveChannelListBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The root doubles as componentLiveChannelList, so it needs no lookup; it must be a
      // LinearLayout or the cast throws a ClassCastException.
      LinearLayout componentLiveChannelList = (LinearLayout) rootView;

      id = R.id.live_channel_list_layout;
      // findChildViewById looks only below the root, so this ID must be on a descendant, not on
      // the root.
      LinearLayout liveChannelListLayout = ViewBindings.findChildViewById(rootView, id);
      if (liveChannelListLayout == null) {
        break missingId;
      }

      id = R.id.live_channel_list_pager;
      CustomViewPager liveChannelListPager = ViewBindings.findChildViewById(rootView, id);
      if (liveChannelListPager == null) {
        break missingId;
      }

      // componentLiveChannelList and the private root are the same object.
      return new ComponentLiveChannelListBinding((LinearLayout) rootView, componentLiveChannelList,
          liveChannelListLayout, liveChannelListPager);
    }
    // Reached only by a break, with id set to the lookup that returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
