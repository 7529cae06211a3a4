/*
 * Binds the epg_view layout: a LinearLayout root with a HorizontalScrollView, two
 * NestedScrollViews and three RecyclerViews, each exposed as a final field. Both inflate overloads
 * end in bind, which resolves the six IDs in a fixed order and either builds the binding or
 * throws, naming the first ID it could not find. The binding only holds references. Adapters,
 * layout managers and scroll coordination between these views are not set up here.
 */
package com.obrirel.apps.caldelin.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obrirel.apps.caldelin.R;

public final class EpgViewBinding implements ViewBinding {
  /**
   * Root of the layout. bind casts the passed view to LinearLayout, so any other root type fails
   * with ClassCastException.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final HorizontalScrollView horizontalScrollView;

  @NonNull
  public final NestedScrollView leftScrollView;

  @NonNull
  public final NestedScrollView rightScrollView;

  /**
   * rvContainer, rvLeft and rvTimes share a type, so only their IDs in bind decide which
   * RecyclerView lands in which field.
   */
  @NonNull
  public final RecyclerView rvContainer;

  @NonNull
  public final RecyclerView rvLeft;

  @NonNull
  public final RecyclerView rvTimes;

  /**
   * Private, so every instance comes from bind with all six views found and non-null.
   */
  private EpgViewBinding(@NonNull LinearLayout rootView,
      @NonNull HorizontalScrollView horizontalScrollView,
      @NonNull NestedScrollView leftScrollView, @NonNull NestedScrollView rightScrollView,
      @NonNull RecyclerView rvContainer, @NonNull RecyclerView rvLeft, @NonNull RecyclerView rvTimes) {
    this.rootView = rootView;
    this.horizontalScrollView = horizontalScrollView;
    this.leftScrollView = leftScrollView;
    this.rightScrollView = rightScrollView;
    this.rvContainer = rvContainer;
    this.rvLeft = rvLeft;
    this.rvTimes = rvTimes;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static EpgViewBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the layout attributes of the root that depend on a parent are not applied.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static EpgViewBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // attachToRoot is false, so the returned view is the epg_view root rather than the parent, as
    // bind needs.
    View root = inflater.inflate(R.layout.epg_view, parent, false);
    // A true attachToParent with a null parent throws at addView, so a container must be passed
    // whenever attaching.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static EpgViewBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // id is written before each search, so a break leaves it holding the failing ID. For example,
    // if rv_left is absent but the first four views exist, the message names rv_left and rv_times
    // is never searched.
    missingId: {
      id = R.id.horizontal_scroll_view;
      HorizontalScrollView horizontalScrollView = ViewBindings.findChildViewById(rootView, id);
      if (horizontalScrollView == null) {
        break missingId;
      }

      id = R.id.leftScrollView;
      // findChildViewById is generic, so a view under leftScrollView that is not a
      // NestedScrollView fails with ClassCastException here instead of taking the break.
      NestedScrollView leftScrollView = ViewBindings.findChildViewById(rootView, id);
      if (leftScrollView == null) {
        break missingId;
      }

      id = R.id.rightScrollView;
      NestedScrollView rightScrollView = ViewBindings.findChildViewById(rootView, id);
      if (rightScrollView == null) {
        break missingId;
      }

      id = R.id.rv_container;
      RecyclerView rvContainer = ViewBindings.findChildViewById(rootView, id);
      if (rvContainer == null) {
        break missingId;
      }

      id = R.id.rv_left;
      RecyclerView rvLeft = ViewBindings.findChildViewById(rootView, id);
      if (rvLeft == null) {
        break missingId;
      }

      id = R.id.rv_times;
      RecyclerView rvTimes = ViewBindings.findChildViewById(rootView, id);
      if (rvTimes == null) {
        break missingId;
      }

      // Reached only when all six lookups returned views. The root is cast only at this point,
      // after every child has been resolved.
      return new EpgViewBinding((LinearLayout) rootView, horizontalScrollView, leftScrollView,
          rightScrollView, rvContainer, rvLeft, rvTimes);
    }
    // Turns the failing numeric ID into its resource name, so the exception shows something like
    // package:id/rv_times.
    String missingId = rootView.getResources().getResourceName(id);
    // Any absent view ends here, so a caller either gets a complete binding or this exception.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
