/*
 * Binds the stack column list item layout, a LinearLayout root with one headline TextView, to
 * typed fields. The inflate overloads build it from R.layout.list_stack_column_assets_list_item
 * and pass the root to bind, which builds an instance only if the headline is found and otherwise
 * throws a NullPointerException naming that id.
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

public final class ListStackColumnAssetsListItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView listStatckColumnAssetsListItemHeadline;

  private ListStackColumnAssetsListItemBinding(@NonNull LinearLayout rootView,
      @NonNull TextView listStatckColumnAssetsListItemHeadline) {
    this.rootView = rootView;
    this.listStatckColumnAssetsListItemHeadline = listStatckColumnAssetsListItemHeadline;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListStackColumnAssetsListItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListStackColumnAssetsListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attach false the item's own root comes back, as the LinearLayout cast in bind needs; a
    // true flag then requires a non-null parent for addView.
    View root = inflater.inflate(R.layout.list_stack_column_assets_list_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListStackColumnAssetsListItemBinding bind(@NonNull View rootView) {
    // With only one lookup, a break always leaves this holding the headline id for the error
    // message.
    int id;
    missingId: {
      id = R.id.list_statck_column_assets_list_item_headline;
      TextView listStatckColumnAssetsListItemHeadline = ViewBindings.findChildViewById(rootView, id);
      if (listStatckColumnAssetsListItemHeadline == null) {
        break missingId;
      }

      // Requires a LinearLayout root; another view type passed to bind throws ClassCastException.
      return new ListStackColumnAssetsListItemBinding((LinearLayout) rootView,
          listStatckColumnAssetsListItemHeadline);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
