/*
 * Binds the general list component, rooted at a RelativeLayout, to typed fields for its list,
 * title, load-more spinner and more section. inflate creates the tree and passes its root to bind.
 * bind looks up five required children in a fixed order and throws on the first one that is
 * absent; otherwise it builds an immutable holder. The root appears twice, as rootView and as
 * generalListComponent, so both fields refer to the same object.
 */
package com.obrirel.apps.caldelin.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obrirel.apps.caldelin.R;

public final class ComponentGeneralListBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RecyclerView generalListAssetsList;

  @NonNull
  public final RelativeLayout generalListComponent;

  @NonNull
  public final TextView generalListComponentTitle;

  @NonNull
  public final ProgressBar generalListLoadMoreIndicator;

  @NonNull
  public final RelativeLayout generalListMoreSectionLayout;

  @NonNull
  public final TextView generalListMoreText;

  private ComponentGeneralListBinding(@NonNull RelativeLayout rootView,
      @NonNull RecyclerView generalListAssetsList, @NonNull RelativeLayout generalListComponent,
      @NonNull TextView generalListComponentTitle,
      @NonNull ProgressBar generalListLoadMoreIndicator,
      @NonNull RelativeLayout generalListMoreSectionLayout, @NonNull TextView generalListMoreText) {
    this.rootView = rootView;
    this.generalListAssetsList = generalListAssetsList;
    this.generalListComponent = generalListComponent;
    this.generalListComponentTitle = generalListComponentTitle;
    this.generalListLoadMoreIndicator = generalListLoadMoreIndicator;
    this.generalListMoreSectionLayout = generalListMoreSectionLayout;
    this.generalListMoreText = generalListMoreText;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ComponentGeneralListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ComponentGeneralListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToRoot false the inflater returns the RelativeLayout root that bind casts;
    // attaching to parent happens afterwards and assumes parent is non-null when it is requested.
    View root = inflater.inflate(R.layout.component_general_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ComponentGeneralListBinding bind(@NonNull View rootView) {
    // Looks up each required child; the first missing one is reported after the block.
    int id;
    missingId: {
      // findChildViewById searches the root's children and their descendants, not the root itself,
      // and returns null when no view carries the ID.
      RecyclerView generalListAssetsList = ViewBindings.findChildViewById(rootView, R.id.general_list_assets_list);
      if (generalListAssetsList == null) {
        id = R.id.general_list_assets_list;
        break missingId;
      }

      // The cast is not guarded, so a root of another view type fails with ClassCastException
      // rather than with the missing-view exception.
      RelativeLayout generalListComponent = (RelativeLayout) rootView;

      TextView generalListComponentTitle = ViewBindings.findChildViewById(rootView, R.id.general_list_component_title);
      if (generalListComponentTitle == null) {
        id = R.id.general_list_component_title;
        break missingId;
      }

      ProgressBar generalListLoadMoreIndicator = ViewBindings.findChildViewById(rootView, R.id.general_list_load_more_indicator);
      if (generalListLoadMoreIndicator == null) {
        id = R.id.general_list_load_more_indicator;
        break missingId;
      }

      RelativeLayout generalListMoreSectionLayout = ViewBindings.findChildViewById(rootView, R.id.general_list_more_section_layout);
      if (generalListMoreSectionLayout == null) {
        id = R.id.general_list_more_section_layout;
        break missingId;
      }

      // Lookups run in declaration order. If, say, the load-more indicator and the more text are
      // both absent, id ends as general_list_load_more_indicator and only that name is reported.
      TextView generalListMoreText = ViewBindings.findChildViewById(rootView, R.id.general_list_more_text);
      if (generalListMoreText == null) {
        id = R.id.general_list_more_text;
        break missingId;
      }

      return new ComponentGeneralListBinding((RelativeLayout) rootView, generalListAssetsList,
          generalListComponent, generalListComponentTitle, generalListLoadMoreIndicator,
          generalListMoreSectionLayout, generalListMoreText);
    }
    // This is reached only through a break, so id is always assigned here. The message reads like
    // "Missing required view with ID: com.obrirel.apps.caldelin:id/general_list_more_text".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
