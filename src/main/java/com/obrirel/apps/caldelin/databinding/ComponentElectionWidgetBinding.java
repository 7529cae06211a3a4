/*
 * Binds the election widget layout, rooted at a RelativeLayout, to typed fields. inflate builds
 * the tree and calls bind, which casts the root and then requires a title TextView and a WebView
 * beneath it before building an immutable instance. The root is stored both as rootView and as
 * componentElectionWidget.
 */
package com.obrirel.apps.caldelin.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obrirel.apps.caldelin.R;

public final class ComponentElectionWidgetBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RelativeLayout componentElectionWidget;

  @NonNull
  public final TextView electionWidgetComponentTitle;

  @NonNull
  public final WebView wvElectWidget;

  private ComponentElectionWidgetBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout componentElectionWidget,
      @NonNull TextView electionWidgetComponentTitle, @NonNull WebView wvElectWidget) {
    this.rootView = rootView;
    this.componentElectionWidget = componentElectionWidget;
    this.electionWidgetComponentTitle = electionWidgetComponentTitle;
    this.wvElectWidget = wvElectWidget;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ComponentElectionWidgetBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ComponentElectionWidgetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the return value as the inflated RelativeLayout, which bind casts; the
    // attach step below is separate and fails if attachToParent is true while parent is null.
    View root = inflater.inflate(R.layout.component_election_widget, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Also accepts a view inflated elsewhere, but the unguarded cast throws ClassCastException if
   * the root is not a RelativeLayout.
   */
  @NonNull
  public static ComponentElectionWidgetBinding bind(@NonNull View rootView) {
    // Looks up each required child; the first missing one is reported after the block.
    int id;
    missingId: {
      RelativeLayout componentElectionWidget = (RelativeLayout) rootView;

      TextView electionWidgetComponentTitle = ViewBindings.findChildViewById(rootView, R.id.election_widget_component_title);
      if (electionWidgetComponentTitle == null) {
        id = R.id.election_widget_component_title;
        break missingId;
      }

      // This is checked after the title, so when both children are absent the exception reports
      // election_widget_component_title.
      WebView wvElectWidget = ViewBindings.findChildViewById(rootView, R.id.wvElectWidget);
      if (wvElectWidget == null) {
        id = R.id.wvElectWidget;
        break missingId;
      }

      return new ComponentElectionWidgetBinding((RelativeLayout) rootView,
          componentElectionWidget, electionWidgetComponentTitle, wvElectWidget);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
