/*
 * Wraps a column layout of a titled header, an image and headline in a frame, an expandable-height
 * list, a divider and a "more" section, exposing each as a typed field. Callers either use
 * inflate, which creates the view tree and passes its root to bind, or call bind directly on a
 * root they already have. bind resolves children by id in a fixed order and stops at the first one
 * not found, turning that id into a named NullPointerException. Only when every lookup succeeds
 * does the private constructor store the views, and getRoot then returns the outer LinearLayout.
 */
package com.obrirel.apps.caldelin.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obrirel.apps.caldelin.R;
import com.obrirel.apps.caldelin.ui.epgViews.ExpandableHeightListView;

/**
 * Holds final references taken once in bind, so they stay bound to the view tree that existed at
 * bind time; a re-inflated layout needs a new binding.
 */
public final class ListStackColumnBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout listStackAssetsLayout;

  @NonNull
  public final FrameLayout listStackColumnLeadAssetFrame;

  @NonNull
  public final RelativeLayout listStackColumnMoreSectionLayout;

  @NonNull
  public final TextView listStackColumnMoreText;

  @NonNull
  public final TextView listStackColumnTitle;

  /**
   * Typed as the app's ExpandableHeightListView rather than a plain ListView, so the layout's
   * element with this id must be that class or the assignment in bind fails with
   * ClassCastException.
   */
  @NonNull
  public final ExpandableHeightListView listStatckColumnAssetsList;

  @NonNull
  public final View listStatckColumnGridDivider;

  @NonNull
  public final TextView listStatckColumnLeadAssetHeadline;

  @NonNull
  public final ImageView listStatckColumnLeadAssetImage;

  /**
   * Private so that instances come only from bind, which guarantees every argument was found and
   * is non-null.
   */
  private ListStackColumnBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout listStackAssetsLayout,
      @NonNull FrameLayout listStackColumnLeadAssetFrame,
      @NonNull RelativeLayout listStackColumnMoreSectionLayout,
      @NonNull TextView listStackColumnMoreText, @NonNull TextView listStackColumnTitle,
      @NonNull ExpandableHeightListView listStatckColumnAssetsList,
      @NonNull View listStatckColumnGridDivider,
      @NonNull TextView listStatckColumnLeadAssetHeadline,
      @NonNull ImageView listStatckColumnLeadAssetImage) {
    this.rootView = rootView;
    this.listStackAssetsLayout = listStackAssetsLayout;
    this.listStackColumnLeadAssetFrame = listStackColumnLeadAssetFrame;
    this.listStackColumnMoreSectionLayout = listStackColumnMoreSectionLayout;
    this.listStackColumnMoreText = listStackColumnMoreText;
    this.listStackColumnTitle = listStackColumnTitle;
    this.listStatckColumnAssetsList = listStatckColumnAssetsList;
    this.listStatckColumnGridDivider = listStatckColumnGridDivider;
    this.listStatckColumnLeadAssetHeadline = listStatckColumnLeadAssetHeadline;
    this.listStatckColumnLeadAssetImage = listStatckColumnLeadAssetImage;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListStackColumnBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent, so the inflated root gets no layout params from a container and is not
    // attached anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListStackColumnBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach false returns the new root rather than the parent, which is what bind
    // needs; the parent, when given, still supplies layout params for the root.
    View root = inflater.inflate(R.layout.list_stack_column, parent, false);
    // A true attachToParent needs a non-null parent, since addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListStackColumnBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view id, so a missing view can be reported by name.
    int id;
    // Each failed lookup breaks out of this labeled block to the shared error path after it, so
    // only a complete set of views reaches the constructor.
    missingId: {
      // The root itself serves as listStackAssetsLayout, taken by cast instead of by id search; a
      // root that is not a LinearLayout throws ClassCastException here before any id is checked.
      LinearLayout listStackAssetsLayout = (LinearLayout) rootView;

      // Lookups run in this order, so when several views are missing only the first one in this
      // sequence is reported.
      id = R.id.list_stack_column_lead_asset_frame;
      FrameLayout listStackColumnLeadAssetFrame = ViewBindings.findChildViewById(rootView, id);
      if (listStackColumnLeadAssetFrame == null) {
        break missingId;
      }

      id = R.id.list_stack_column_more_section_layout;
      RelativeLayout listStackColumnMoreSectionLayout = ViewBindings.findChildViewById(rootView, id);
      if (listStackColumnMoreSectionLayout == null) {
        break missingId;
      }

      id = R.id.list_stack_column_more_text;
      TextView listStackColumnMoreText = ViewBindings.findChildViewById(rootView, id);
      if (listStackColumnMoreText == null) {
        break missingId;
      }

      id = R.id.list_stack_column_title;
      TextView listStackColumnTitle = ViewBindings.findChildViewById(rootView, id);
      if (listStackColumnTitle == null) {
        break missingId;
      }

      id = R.id.list_statck_column_assets_list;
      ExpandableHeightListView listStatckColumnAssetsList = ViewBindings.findChildViewById(rootView, id);
      if (listStatckColumnAssetsList == null) {
        break missingId;
      }

      id = R.id.list_statck_column_grid_divider;
      View listStatckColumnGridDivider = ViewBindings.findChildViewById(rootView, id);
      if (listStatckColumnGridDivider == null) {
        break missingId;
      }

      id = R.id.list_statck_column_lead_asset_headline;
      TextView listStatckColumnLeadAssetHeadline = ViewBindings.findChildViewById(rootView, id);
      if (listStatckColumnLeadAssetHeadline == null) {
        break missingId;
      }

      id = R.id.list_statck_column_lead_asset_image;
      ImageView listStatckColumnLeadAssetImage = ViewBindings.findChildViewById(rootView, id);
      if (listStatckColumnLeadAssetImage == null) {
        break missingId;
      }

      // rootView is passed twice, as the private root and as listStackAssetsLayout, so both fields
      // hold the same LinearLayout.
      return new ListStackColumnBinding((LinearLayout) rootView, listStackAssetsLayout,
          listStackColumnLeadAssetFrame, listStackColumnMoreSectionLayout, listStackColumnMoreText,
          listStackColumnTitle, listStatckColumnAssetsList, listStatckColumnGridDivider,
          listStatckColumnLeadAssetHeadline, listStatckColumnLeadAssetImage);
    }
    // id still holds the lookup that failed; getResourceName renders it as package:type/entry, so
    // a missing title shows up as ...:id/list_stack_column_title in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
