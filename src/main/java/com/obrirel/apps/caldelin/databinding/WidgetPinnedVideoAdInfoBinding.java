/*
 * Binds the widget_pinned_video_ad_info layout, a RelativeLayout root holding three TextViews that
 * are found by id. bind either returns a fully filled instance or throws a NullPointerException
 * naming the first id it could not find. WidgetPinnedVideoBinding.bind also calls bind directly on
 * an included view, so this class serves both standalone inflation and nested binding.
 */
package com.obrirel.apps.caldelin.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obrirel.apps.caldelin.R;

public final class WidgetPinnedVideoAdInfoBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView pinnedAdCount;

  @NonNull
  public final TextView pinnedAdLearnMore;

  @NonNull
  public final TextView pinnedAdText;

  /**
   * The same object as rootView, since bind assigns both from the root; the root is therefore
   * reachable under its layout id as well as through getRoot.
   */
  @NonNull
  public final RelativeLayout pinnedVideoAdInfo;

  private WidgetPinnedVideoAdInfoBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView pinnedAdCount, @NonNull TextView pinnedAdLearnMore,
      @NonNull TextView pinnedAdText, @NonNull RelativeLayout pinnedVideoAdInfo) {
    this.rootView = rootView;
    this.pinnedAdCount = pinnedAdCount;
    this.pinnedAdLearnMore = pinnedAdLearnMore;
    this.pinnedAdText = pinnedAdText;
    this.pinnedVideoAdInfo = pinnedVideoAdInfo;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WidgetPinnedVideoAdInfoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WidgetPinnedVideoAdInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // As in the other bindings, the parent only supplies LayoutParams here, and attaching is left
    // to the addView call below.
    View root = inflater.inflate(R.layout.widget_pinned_video_ad_info, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WidgetPinnedVideoAdInfoBinding bind(@NonNull View rootView) {
    // Each lookup records its id so the first missing view can be reported by name.
    int id;
    // Lookup order is count, learn-more, then text; for example, if count and text are both
    // missing, only pinned_ad_count is reported.
    missingId: {
      id = R.id.pinned_ad_count;
      TextView pinnedAdCount = ViewBindings.findChildViewById(rootView, id);
      if (pinnedAdCount == null) {
        break missingId;
      }

      id = R.id.pinned_ad_learn_more;
      TextView pinnedAdLearnMore = ViewBindings.findChildViewById(rootView, id);
      if (pinnedAdLearnMore == null) {
        break missingId;
      }

      id = R.id.pinned_ad_text;
      TextView pinnedAdText = ViewBindings.findChildViewById(rootView, id);
      if (pinnedAdText == null) {
        break missingId;
      }

      // No lookup is needed because this is the root itself; a root of another type throws
      // ClassCastException here, after the three text lookups have passed.
      RelativeLayout pinnedVideoAdInfo = (RelativeLayout) rootView;

      return new WidgetPinnedVideoAdInfoBinding((RelativeLayout) rootView, pinnedAdCount,
          pinnedAdLearnMore, pinnedAdText, pinnedVideoAdInfo);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
