/*
 * Binds the list_grid_23_asset_list_item layout to fifteen views under a LinearLayout root, three
 * of them ImageViews and eight TextViews. inflate creates the tree and hands it to bind. bind
 * resolves each id in alphabetical order of the names. It either builds the binding with every
 * view present or throws, naming the first missing id. Compared with
 * ListGrid123AssetListItemBinding, it adds subhead and play-button views and has no live-now or
 * space view.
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

public final class ListGrid23AssetListItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * The only field typed as plain View, so any widget class with this id is accepted.
   */
  @NonNull
  public final View listGrid23AssetDivider;

  @NonNull
  public final TextView listGrid23AssetSubhead;

  @NonNull
  public final TextView listGrid23MainAssetDesc;

  @NonNull
  public final ImageView listGrid23MainAssetImage;

  @NonNull
  public final RelativeLayout listGrid23MainAssetImageLayout;

  /**
   * Bound separately from listGrid23MainAssetImage, so both ImageViews must exist under their own
   * ids.
   */
  @NonNull
  public final ImageView listGrid23MainAssetImagePlayButton;

  @NonNull
  public final LinearLayout listGrid23MainAssetLayout;

  @NonNull
  public final TextView listGrid23MainAssetMetaDate;

  @NonNull
  public final TextView listGrid23MainAssetMetaDuration;

  @NonNull
  public final ImageView listGrid23MainAssetMetaIcon;

  @NonNull
  public final LinearLayout listGrid23MainAssetMetaLayout;

  @NonNull
  public final TextView listGrid23MainAssetTitle;

  @NonNull
  public final TextView listGrid23RelatedAssetTitle1;

  @NonNull
  public final TextView listGrid23RelatedAssetTitle2;

  @NonNull
  public final TextView listGrid23RelatedAssetTitle3;

  /**
   * Parameters are positional, with eight TextViews and three ImageViews among them. bind's return
   * call must pass them in this exact order, because a swap still compiles and silently wires the
   * wrong view.
   */
  private ListGrid23AssetListItemBinding(@NonNull LinearLayout rootView,
      @NonNull View listGrid23AssetDivider, @NonNull TextView listGrid23AssetSubhead,
      @NonNull TextView listGrid23MainAssetDesc, @NonNull ImageView listGrid23MainAssetImage,
      @NonNull RelativeLayout listGrid23MainAssetImageLayout,
      @NonNull ImageView listGrid23MainAssetImagePlayButton,
      @NonNull LinearLayout listGrid23MainAssetLayout,
      @NonNull TextView listGrid23MainAssetMetaDate,
      @NonNull TextView listGrid23MainAssetMetaDuration,
      @NonNull ImageView listGrid23MainAssetMetaIcon,
      @NonNull LinearLayout listGrid23MainAssetMetaLayout,
      @NonNull TextView listGrid23MainAssetTitle, @NonNull TextView listGrid23RelatedAssetTitle1,
      @NonNull TextView listGrid23RelatedAssetTitle2,
      @NonNull TextView listGrid23RelatedAssetTitle3) {
    this.rootView = rootView;
    this.listGrid23AssetDivider = listGrid23AssetDivider;
    this.listGrid23AssetSubhead = listGrid23AssetSubhead;
    this.listGrid23MainAssetDesc = listGrid23MainAssetDesc;
    this.listGrid23MainAssetImage = listGrid23MainAssetImage;
    this.listGrid23MainAssetImageLayout = listGrid23MainAssetImageLayout;
    this.listGrid23MainAssetImagePlayButton = listGrid23MainAssetImagePlayButton;
    this.listGrid23MainAssetLayout = listGrid23MainAssetLayout;
    this.listGrid23MainAssetMetaDate = listGrid23MainAssetMetaDate;
    this.listGrid23MainAssetMetaDuration = listGrid23MainAssetMetaDuration;
    this.listGrid23MainAssetMetaIcon = listGrid23MainAssetMetaIcon;
    this.listGrid23MainAssetMetaLayout = listGrid23MainAssetMetaLayout;
    this.listGrid23MainAssetTitle = listGrid23MainAssetTitle;
    this.listGrid23RelatedAssetTitle1 = listGrid23RelatedAssetTitle1;
    this.listGrid23RelatedAssetTitle2 = listGrid23RelatedAssetTitle2;
    this.listGrid23RelatedAssetTitle3 = listGrid23RelatedAssetTitle3;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    // Returns the same LinearLayout that bind received, which is not among the fifteen looked-up
    // views.
    return rootView;
  }

  @NonNull
  public static ListGrid23AssetListItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListGrid23AssetListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Layout params come from parent, and attaching is left to addView below so the returned view
    // is the item root. attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.list_grid_23_asset_list_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListGrid23AssetListItemBinding bind(@NonNull View rootView) {
    // Each lookup stores its id first, so a failed lookup can report which view is missing.
    int id;
    missing_id:
    {
      // Ids are checked alphabetically by name. If both asset_subhead and main_asset_title are
      // absent, the message names list_grid_23_asset_subhead, the earlier one.
      id = R.id.list_grid_23_asset_divider;
      View listGrid23AssetDivider = ViewBindings.findChildViewById(rootView, id);
      if (listGrid23AssetDivider == null) {
        break missing_id;
      }

      id = R.id.list_grid_23_asset_subhead;
      TextView listGrid23AssetSubhead = ViewBindings.findChildViewById(rootView, id);
      if (listGrid23AssetSubhead == null) {
        break missing_id;
      }

      id = R.id.list_grid_23_main_asset_desc;
      TextView listGrid23MainAssetDesc = ViewBindings.findChildViewById(rootView, id);
      if (listGrid23MainAssetDesc == null) {
        break missing_id;
      }

      id = R.id.list_grid_23_main_asset_image;
      ImageView listGrid23MainAssetImage = ViewBindings.findChildViewById(rootView, id);
      if (listGrid23MainAssetImage == null) {
        break missing_id;
      }

      id = R.id.list_grid_23_main_asset_image_layout;
      // The cast to RelativeLayout happens on assignment. A different container class under this
      // id throws ClassCastException instead of breaking to the missing-id report.
      RelativeLayout listGrid23MainAssetImageLayout = ViewBindings.findChildViewById(rootView, id);
      if (listGrid23MainAssetImageLayout == null) {
        break missing_id;
      }

      id = R.id.list_grid_23_main_asset_image_play_button;
      // Searched from rootView like every other lookup, not from the image layout, so the button
      // is found wherever it sits below the root.
      ImageView listGrid23MainAssetImagePlayButton = ViewBindings.findChildViewById(rootView, id);
      if (listGrid23MainAssetImagePlayButton == null) {
        break missing_id;
      }

      id = R.id.list_grid_23_main_asset_layout;
      LinearLayout listGrid23MainAssetLayout = ViewBindings.findChildViewById(rootView, id);
      if (listGrid23MainAssetLayout == null) {
        break missing_id;
      }

      id = R.id.list_grid_23_main_asset_meta_date;
      TextView listGrid23MainAssetMetaDate = ViewBindings.findChildViewById(rootView, id);
      if (listGrid23MainAssetMetaDate == null) {
        break missing_id;
      }

      id = R.id.list_grid_23_main_asset_meta_duration;
      // Each meta view is required whether or not it is ever shown, and an absent one aborts the
      // whole bind.
      TextView listGrid23MainAssetMetaDuration = ViewBindings.findChildViewById(rootView, id);
      if (listGrid23MainAssetMetaDuration == null) {
        break missing_id;
      }

      id = R.id.list_grid_23_main_asset_meta_icon;
      ImageView listGrid23MainAssetMetaIcon = ViewBindings.findChildViewById(rootView, id);
      if (listGrid23MainAssetMetaIcon == null) {
        break missing_id;
      }

      id = R.id.list_grid_23_main_asset_meta_layout;
      LinearLayout listGrid23MainAssetMetaLayout = ViewBindings.findChildViewById(rootView, id);
      if (listGrid23MainAssetMetaLayout == null) {
        break missing_id;
      }

      id = R.id.list_grid_23_main_asset_title;
      TextView listGrid23MainAssetTitle = ViewBindings.findChildViewById(rootView, id);
      if (listGrid23MainAssetTitle == null) {
        break missing_id;
      }

      // These are the last three lookups. A failure in any of them drops all views found so far,
      // as nothing is kept until the constructor runs.
      id = R.id.list_grid_23_related_asset_title_1;
      TextView listGrid23RelatedAssetTitle1 = ViewBindings.findChildViewById(rootView, id);
      if (listGrid23RelatedAssetTitle1 == null) {
        break missing_id;
      }

      id = R.id.list_grid_23_related_asset_title_2;
      TextView listGrid23RelatedAssetTitle2 = ViewBindings.findChildViewById(rootView, id);
      if (listGrid23RelatedAssetTitle2 == null) {
        break missing_id;
      }

      id = R.id.list_grid_23_related_asset_title_3;
      TextView listGrid23RelatedAssetTitle3 = ViewBindings.findChildViewById(rootView, id);
      if (listGrid23RelatedAssetTitle3 == null) {
        break missing_id;
      }

      // The cast of rootView to LinearLayout comes last. A wrongly typed root therefore fails with
      // ClassCastException only after all fifteen lookups succeed.
      return new ListGrid23AssetListItemBinding((LinearLayout) rootView,
          listGrid23AssetDivider, listGrid23AssetSubhead, listGrid23MainAssetDesc,
          listGrid23MainAssetImage, listGrid23MainAssetImageLayout,
          listGrid23MainAssetImagePlayButton, listGrid23MainAssetLayout,
          listGrid23MainAssetMetaDate, listGrid23MainAssetMetaDuration,
          listGrid23MainAssetMetaIcon, listGrid23MainAssetMetaLayout, listGrid23MainAssetTitle,
          listGrid23RelatedAssetTitle1, listGrid23RelatedAssetTitle2, listGrid23RelatedAssetTitle3);
    }
    // If control has reached here, that means something didn't get matched.
    String missingId = rootView.getResources().getResourceName(id);
    // getResourceName gives the id's full package:type/entry name for the message. It would itself
    // throw Resources.NotFoundException for an id absent from the resources.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
