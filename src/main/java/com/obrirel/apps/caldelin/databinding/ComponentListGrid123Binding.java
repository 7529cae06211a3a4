/*
 * Binds the component_list_grid_123 layout, rooted at a RelativeLayout, to typed fields for its
 * RecyclerView, title and more section. inflate builds the tree and calls bind. bind requires four
 * children by ID and reports the first missing one; otherwise it returns an immutable holder whose
 * componentListGrid123 field is the same object as the root.
 */
package com.obrirel.apps.caldelin.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obrirel.apps.caldelin.R;

public final class ComponentListGrid123Binding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Same object as rootView and getRoot(), because bind assigns both from the one cast.
   */
  @NonNull
  public final RelativeLayout componentListGrid123;

  @NonNull
  public final RecyclerView listGrid123AssetsList;

  @NonNull
  public final TextView listGrid123ComponentTitle;

  @NonNull
  public final RelativeLayout listGrid123MoreSectionLayout;

  @NonNull
  public final TextView listGrid123MoreText;

  private ComponentListGrid123Binding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout componentListGrid123,
      @NonNull RecyclerView listGrid123AssetsList,
      @NonNull TextView listGrid123ComponentTitle,
      @NonNull RelativeLayout listGrid123MoreSectionLayout,
      @NonNull TextView listGrid123MoreText) {
    this.rootView = rootView;
    this.componentListGrid123 = componentListGrid123;
    this.listGrid123AssetsList = listGrid123AssetsList;
    this.listGrid123ComponentTitle = listGrid123ComponentTitle;
    this.listGrid123MoreSectionLayout = listGrid123MoreSectionLayout;
    this.listGrid123MoreText = listGrid123MoreText;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ComponentListGrid123Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ComponentListGrid123Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false returns the layout root so bind can cast it; the optional attach below needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.component_list_grid_123, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Can bind a view inflated elsewhere if it is a RelativeLayout containing all four IDs. Any
   * failed lookup ends the labeled block early with id set.
   */
  @NonNull
  public static ComponentListGrid123Binding bind(@NonNull View rootView) {
    // Looks up each required child; the first missing one is reported after the block.
    int id;
    missingId: {
      RelativeLayout componentListGrid123 = (RelativeLayout) rootView;

      RecyclerView listGrid123AssetsList = ViewBindings.findChildViewById(rootView, R.id.list_grid_123_assets_list);
      if (listGrid123AssetsList == null) {
        id = R.id.list_grid_123_assets_list;
        break missingId;
      }

      TextView listGrid123ComponentTitle = ViewBindings.findChildViewById(rootView, R.id.list_grid_123_component_title);
      if (listGrid123ComponentTitle == null) {
        id = R.id.list_grid_123_component_title;
        break missingId;
      }

      // Lookups search below the root only. For example, a tree holding the list and title but no
      // more section layout fails here with list_grid_123_more_section_layout, and the more text
      // is never checked.
      RelativeLayout listGrid123MoreSectionLayout = ViewBindings.findChildViewById(rootView, R.id.list_grid_123_more_section_layout);
      if (listGrid123MoreSectionLayout == null) {
        id = R.id.list_grid_123_more_section_layout;
        break missingId;
      }

      TextView listGrid123MoreText = ViewBindings.findChildViewById(rootView, R.id.list_grid_123_more_text);
      if (listGrid123MoreText == null) {
        id = R.id.list_grid_123_more_text;
        break missingId;
      }

      return new ComponentListGrid123Binding((RelativeLayout) rootView, componentListGrid123,
          listGrid123AssetsList, listGrid123ComponentTitle, listGrid123MoreSectionLayout,
          listGrid123MoreText);
    }
    // getResourceName expands the numeric ID into its package:type/entry form for the message. A
    // malformed layout is signalled by a thrown NullPointerException rather than a null return.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
