/*
 * Binds a tab item layout whose LinearLayout root holds one TextView. inflate builds the item and
 * passes its root to bind, and bind can also be called on an existing root. bind takes the root by
 * cast as subnavTabItem and looks up the text by id, throwing a NullPointerException naming the id
 * if it is absent. On success the private root and subnavTabItem hold the same view.
 */
package com.obrirel.apps.caldelin.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obrirel.apps.caldelin.R;

public final class SubnavTabItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * The same LinearLayout as the private root, exposed under its own field name.
   */
  @NonNull
  public final LinearLayout subnavTabItem;

  @NonNull
  public final TextView tabTextView;

  private SubnavTabItemBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout subnavTabItem, @NonNull TextView tabTextView) {
    this.rootView = rootView;
    this.subnavTabItem = subnavTabItem;
    this.tabTextView = tabTextView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SubnavTabItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the tab item is detached and gets no container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SubnavTabItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach false makes inflate return the tab item itself for bind; attachToParent true then
    // calls addView, so parent must be non-null.
    View root = inflater.inflate(R.layout.subnav_tab_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SubnavTabItemBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view id, so a missing view can be reported by name.
    int id;
    missingId: {
      // The root is cast rather than searched for, since the child search covers only its
      // descendants; a root that is not a LinearLayout fails here before the text lookup.
      LinearLayout subnavTabItem = (LinearLayout) rootView;

      id = R.id.tabTextView;
      TextView tabTextView = ViewBindings.findChildViewById(rootView, id);
      if (tabTextView == null) {
        break missingId;
      }

      // rootView fills both the private root and subnavTabItem, so both point to one view.
      return new SubnavTabItemBinding((LinearLayout) rootView, subnavTabItem, tabTextView);
    }
    // Only the text lookup can fail, so the message always names the tabTextView id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
