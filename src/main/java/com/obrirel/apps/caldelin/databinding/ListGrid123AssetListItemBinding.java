/*
 * Binds the list_grid_123_asset_list_item layout, holding its LinearLayout root and sixteen views
 * found beneath it: text views, images, nested layouts and two plain View entries. inflate builds
 * the tree and passes it to bind. bind looks each id up once, in alphabetical order of the id
 * names, and stops at the first one it cannot find. So a binding exists only when all sixteen
 * views are present with the declared classes. Otherwise bind throws and no partial object
 * escapes.
 */
package com.obrirel.apps.caldelin.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obrirel.apps.caldelin.R;

public final class ListGrid123AssetListItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Typed as plain View, so whatever widget class carries this id in the layout is accepted
   * without a cast failure.
   */
  @NonNull
  public final View listGrid123AssetDivider;

  @NonNull
  public final TextView listGrid123LiveNow;

  @NonNull
  public final TextView listGrid123MainAssetDesc;

  @NonNull
  public final ImageView listGrid123MainAssetImage;

  /**
   * Container views are looked up by id like the leaf views. Lookup reaches any depth below the
   * root, so nesting among bound views does not change how they are found.
   */
  @NonNull
  public final RelativeLayout listGrid123MainAssetImageLayout;

  @NonNull
  public final LinearLayout listGrid123MainAssetLayout;

  @NonNull
  public final TextView listGrid123MainAssetMetaDate;

  @NonNull
  public final LinearLayout listGrid123MainAssetMetaLayout;

  @NonNull
  public final View listGrid123MainAssetSpace;

  @NonNull
  public final TextView listGrid123MainAssetTitle;

  @NonNull
  public final TextView listGrid123MetadataDuration;

  @NonNull
  public final ImageView listGrid123MetadataIcon;

  @NonNull
  public final LinearLayout listGrid123MetadataLayout;

  /**
   * Each related title has its own id, and bind requires all three, so a layout that drops one
   * makes bind throw.
   */
  @NonNull
  public final TextView listGrid123RelatedAssetTitle1;

  @NonNull
  public final TextView listGrid123RelatedAssetTitle2;

  @NonNull
  public final TextView listGrid123RelatedAssetTitle3;

  /**
   * Parameters are positional, and eight of them are TextViews. A swapped pair in the call from
   * bind would compile yet wire the wrong view, so keep this order in step with bind's return
   * statement.
   */
  private ListGrid123AssetListItemBinding(@NonNull LinearLayout rootView,
      @NonNull View listGrid123AssetDivider, @NonNull TextView listGrid123LiveNow,
      @NonNull TextView listGrid123MainAssetDesc, @NonNull ImageView listGrid123MainAssetImage,
      @NonNull RelativeLayout listGrid123MainAssetImageLayout,
      @NonNull LinearLayout listGrid123MainAssetLayout,
      @NonNull TextView listGrid123MainAssetMetaDate,
      @NonNull LinearLayout listGrid123MainAssetMetaLayout, @NonNull View listGrid123MainAssetSpace,
      @NonNull TextView listGrid123MainAssetTitle, @NonNull TextView listGrid123MetadataDuration,
      @NonNull ImageView listGrid123MetadataIcon, @NonNull LinearLayout listGrid123MetadataLayout,
      @NonNull TextView listGrid123RelatedAssetTitle1,
      @NonNull TextView listGrid123RelatedAssetTitle2,
      @NonNull TextView listGrid123RelatedAssetTitle3) {
    this.rootView = rootView;
    this.listGrid123AssetDivider = listGrid123AssetDivider;
    this.listGrid123LiveNow = listGrid123LiveNow;
    this.listGrid123MainAssetDesc = listGrid123MainAssetDesc;
    this.listGrid123MainAssetImage = listGrid123MainAssetImage;
    this.listGrid123MainAssetImageLayout = listGrid123MainAssetImageLayout;
    this.listGrid123MainAssetLayout = listGrid123MainAssetLayout;
    this.listGrid123MainAssetMetaDate = listGrid123MainAssetMetaDate;
    this.listGrid123MainAssetMetaLayout = listGrid123MainAssetMetaLayout;
    this.listGrid123MainAssetSpace = listGrid123MainAssetSpace;
    this.listGrid123MainAssetTitle = listGrid123MainAssetTitle;
    this.listGrid123MetadataDuration = listGrid123MetadataDuration;
    this.listGrid123MetadataIcon = listGrid123MetadataIcon;
    this.listGrid123MetadataLayout = listGrid123MetadataLayout;
    this.listGrid123RelatedAssetTitle1 = listGrid123RelatedAssetTitle1;
    this.listGrid123RelatedAssetTitle2 = listGrid123RelatedAssetTitle2;
    this.listGrid123RelatedAssetTitle3 = listGrid123RelatedAssetTitle3;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    // Returns the LinearLayout that bind received, which is not one of the sixteen looked-up
    // views.
    return rootView;
  }

  @NonNull
  public static ListGrid123AssetListItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListGrid123AssetListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Layout params come from parent, and attaching is left to addView below so the returned view
    // is the item root. attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.list_grid_123_asset_list_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListGrid123AssetListItemBinding bind(@NonNull View rootView) {
    // Each lookup stores its id first, so a failed lookup can report which view is missing.
    int id;
    missing_id:
    {
      // Lookups run in alphabetical order of the id names. When several views are absent, the
      // message names the earliest: a layout lacking both live_now and metadata_icon reports
      // list_grid_123_live_now.
      id = R.id.list_grid_123_asset_divider;
      View listGrid123AssetDivider = ViewBindings.findChildViewById(rootView, id);
      if (listGrid123AssetDivider == null) {
        break missing_id;
      }

      id = R.id.list_grid_123_live_now;
      TextView listGrid123LiveNow = ViewBindings.findChildViewById(rootView, id);
      if (listGrid123LiveNow == null) {
        break missing_id;
      }

      id = R.id.list_grid_123_main_asset_desc;
      TextView listGrid123MainAssetDesc = ViewBindings.findChildViewById(rootView, id);
      if (listGrid123MainAssetDesc == null) {
        break missing_id;
      }

      id = R.id.list_grid_123_main_asset_image;
      // The found view is cast to ImageView on assignment. A view of another class under this id
      // throws ClassCastException instead of taking the missing-id path.
      ImageView listGrid123MainAssetImage = ViewBindings.findChildViewById(rootView, id);
      if (listGrid123MainAssetImage == null) {
        break missing_id;
      }

      id = R.id.list_grid_123_main_asset_image_layout;
      // This one is a RelativeLayout while the neighbouring containers are LinearLayout. The
      // layout must use exactly these classes for their ids.
      RelativeLayout listGrid123MainAssetImageLayout = ViewBindings.findChildViewById(rootView, id);
      if (listGrid123MainAssetImageLayout == null) {
        break missing_id;
      }

      id = R.id.list_grid_123_main_asset_layout;
      LinearLayout listGrid123MainAssetLayout = ViewBindings.findChildViewById(rootView, id);
      if (listGrid123MainAssetLayout == null) {
        break missing_id;
      }

      id = R.id.list_grid_123_main_asset_meta_date;
      TextView listGrid123MainAssetMetaDate = ViewBindings.findChildViewById(rootView, id);
      if (listGrid123MainAssetMetaDate == null) {
        break missing_id;
      }

      id = R.id.list_grid_123_main_asset_meta_layout;
      LinearLayout listGrid123MainAssetMetaLayout = ViewBindings.findChildViewById(rootView, id);
      if (listGrid123MainAssetMetaLayout == null) {
        break missing_id;
      }

      id = R.id.list_grid_123_main_asset_space;
      // Like the divider, this is typed View, so any widget class under this id is accepted.
      View listGrid123MainAssetSpace = ViewBindings.findChildViewById(rootView, id);
      if (listGrid123MainAssetSpace == null) {
        break missing_id;
      }

      id = R.id.list_grid_123_main_asset_title;
      TextView listGrid123MainAssetTitle = ViewBindings.findChildViewById(rootView, id);
      if (listGrid123MainAssetTitle == null) {
        break missing_id;
      }

      id = R.id.list_grid_123_metadata_duration;
      TextView listGrid123MetadataDuration = ViewBindings.findChildViewById(rootView, id);
      if (listGrid123MetadataDuration == null) {
        break missing_id;
      }

      id = R.id.list_grid_123_metadata_icon;
      ImageView listGrid123MetadataIcon = ViewBindings.findChildViewById(rootView, id);
      if (listGrid123MetadataIcon == null) {
        break missing_id;
      }

      id = R.id.list_grid_123_metadata_layout;
      LinearLayout listGrid123MetadataLayout = ViewBindings.findChildViewById(rootView, id);
      if (listGrid123MetadataLayout == null) {
        break missing_id;
      }

      // The three related titles are checked last. Any of them missing still discards every view
      // found so far, since nothing is stored until the constructor call.
      id = R.id.list_grid_123_related_asset_title_1;
      TextView listGrid123RelatedAssetTitle1 = ViewBindings.findChildViewById(rootView, id);
      if (listGrid123RelatedAssetTitle1 == null) {
        break missing_id;
      }

      id = R.id.list_grid_123_related_asset_title_2;
      TextView listGrid123RelatedAssetTitle2 = ViewBindings.findChildViewById(rootView, id);
      if (listGrid123RelatedAssetTitle2 == null) {
        break missing_id;
      }

      id = R.id.list_grid_123_related_asset_title_3;
      TextView listGrid123RelatedAssetTitle3 = ViewBindings.findChildViewById(rootView, id);
      if (listGrid123RelatedAssetTitle3 == null) {
        break missing_id;
      }

      // rootView is cast to LinearLayout only here, after every lookup succeeded. A root of
      // another class therefore fails with ClassCastException rather than the missing-id message.
      return new ListGrid123AssetListItemBinding((LinearLayout) rootView,
          listGrid123AssetDivider, listGrid123LiveNow, listGrid123MainAssetDesc,
          listGrid123MainAssetImage, listGrid123MainAssetImageLayout, listGrid123MainAssetLayout,
          listGrid123MainAssetMetaDate, listGrid123MainAssetMetaLayout, listGrid123MainAssetSpace,
          listGrid123MainAssetTitle, listGrid123MetadataDuration, listGrid123MetadataIcon,
          listGrid123MetadataLayout, listGrid123RelatedAssetTitle1, listGrid123RelatedAssetTitle2,
          listGrid123RelatedAssetTitle3);
    }
    // If control has reached here, that means something didn't get matched.
    String missingId = rootView.getResources().getResourceName(id);
    // The message carries the full resource name from getResourceName, in package:type/entry form,
    // so the failing id can be read without decoding the int.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
