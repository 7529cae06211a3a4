/*
 * Binds the data usage layout: a CoordinatorLayout root holding a RecyclerView of choices, two
 * header text views and an included toolbar. inflate builds the view tree and passes it to bind.
 * bind looks up the four required views in order and either returns an instance with all of them
 * set or throws, naming the first id not found. The toolbar is exposed as its own binding object
 * rather than as a raw view.
 */
package com.obrirel.apps.caldelin.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obrirel.apps.caldelin.R;

public final class FragmentDataUsageBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final RecyclerView rvChoices;

  @NonNull
  public final TextView sectionHeader;

  @NonNull
  public final TextView sectionSubHeader;

  /**
   * This is an included toolbar layout wrapped in its own binding, so its children are reached
   * through this field.
   */
  @NonNull
  public final TopToolbarBinding topToolbar;

  private FragmentDataUsageBinding(@NonNull CoordinatorLayout rootView,
      @NonNull RecyclerView rvChoices, @NonNull TextView sectionHeader,
      @NonNull TextView sectionSubHeader, @NonNull TopToolbarBinding topToolbar) {
    this.rootView = rootView;
    this.rvChoices = rvChoices;
    this.sectionHeader = sectionHeader;
    this.sectionSubHeader = sectionSubHeader;
    this.topToolbar = topToolbar;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentDataUsageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentDataUsageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Parent is passed only so the inflater can create matching layout parameters, and attachment
    // is done separately. With attachToParent true, a null parent fails at addView.
    View root = inflater.inflate(R.layout.fragment_data_usage, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentDataUsageBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.rvChoices;
      RecyclerView rvChoices = ViewBindings.findChildViewById(rootView, id);
      if (rvChoices == null) {
        break missingId;
      }

      id = R.id.section_header;
      TextView sectionHeader = ViewBindings.findChildViewById(rootView, id);
      if (sectionHeader == null) {
        break missingId;
      }

      id = R.id.section_sub_header;
      TextView sectionSubHeader = ViewBindings.findChildViewById(rootView, id);
      if (sectionSubHeader == null) {
        break missingId;
      }

      id = R.id.top_toolbar;
      View topToolbar = ViewBindings.findChildViewById(rootView, id);
      if (topToolbar == null) {
        break missingId;
      }
      // Any exception from the toolbar's own bind propagates straight out, skipping the missing-id
      // message.
      TopToolbarBinding binding_topToolbar = TopToolbarBinding.bind(topToolbar);

      return new FragmentDataUsageBinding((CoordinatorLayout) rootView, rvChoices, sectionHeader,
          sectionSubHeader, binding_topToolbar);
    }
    // For example, if section_header is absent, the break happens there and id holds
    // R.id.section_header. The message then ends with com.obrirel.apps.caldelin:id/section_header.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
