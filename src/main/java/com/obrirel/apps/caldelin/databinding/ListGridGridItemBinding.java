/*
 * Gives typed access to the eight child views of the grid item layout, whose root is a
 * RelativeLayout. Either inflate overload creates the tree from R.layout.list_grid_grid_item and
 * passes the root to bind. bind looks up each child by id in a fixed order and builds an instance
 * only when all are found, so no public field is ever null. A missing child makes bind throw a
 * NullPointerException that names the first id it could not find.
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

public final class ListGridGridItemBinding implements ViewBinding {
  /**
   * The inflated RelativeLayout itself, exposed through getRoot for adding to a container.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final FrameLayout listGridGridItemFrame;

  @NonNull
  public final ImageView listGridGridItemImage;

  @NonNull
  public final TextView listGridGridItemMetaDate;

  @NonNull
  public final TextView listGridGridItemMetaDuration;

  @NonNull
  public final ImageView listGridGridItemMetaIcon;

  @NonNull
  public final LinearLayout listGridGridItemMetaLayout;

  @NonNull
  public final ImageView listGridGridItemPlayButton;

  @NonNull
  public final TextView listGridGridItemTitle;

  /**
   * Reachable only through bind, after every view has been found non-null.
   */
  private ListGridGridItemBinding(@NonNull RelativeLayout rootView,
      @NonNull FrameLayout listGridGridItemFrame, @NonNull ImageView listGridGridItemImage,
      @NonNull TextView listGridGridItemMetaDate, @NonNull TextView listGridGridItemMetaDuration,
      @NonNull ImageView listGridGridItemMetaIcon, @NonNull LinearLayout listGridGridItemMetaLayout,
      @NonNull ImageView listGridGridItemPlayButton, @NonNull TextView listGridGridItemTitle) {
    this.rootView = rootView;
    this.listGridGridItemFrame = listGridGridItemFrame;
    this.listGridGridItemImage = listGridGridItemImage;
    this.listGridGridItemMetaDate = listGridGridItemMetaDate;
    this.listGridGridItemMetaDuration = listGridGridItemMetaDuration;
    this.listGridGridItemMetaIcon = listGridGridItemMetaIcon;
    this.listGridGridItemMetaLayout = listGridGridItemMetaLayout;
    this.listGridGridItemPlayButton = listGridGridItemPlayButton;
    this.listGridGridItemTitle = listGridGridItemTitle;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListGridGridItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListGridGridItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attach is false so the inflater returns the item's root rather than the parent, which keeps
    // the RelativeLayout cast in bind valid even when a parent is given.
    View root = inflater.inflate(R.layout.list_grid_grid_item, parent, false);
    // Attaching requires a non-null parent; passing null here together with true fails at addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListGridGridItemBinding bind(@NonNull View rootView) {
    // Updated before each lookup, so when a break leaves the block it still holds the id whose
    // view was missing.
    int id;
    // A break from any check skips the constructor and lands on the error path after the block.
    missingId: {
      id = R.id.list_grid_grid_item_frame;
      FrameLayout listGridGridItemFrame = ViewBindings.findChildViewById(rootView, id);
      if (listGridGridItemFrame == null) {
        break missingId;
      }

      id = R.id.list_grid_grid_item_image;
      ImageView listGridGridItemImage = ViewBindings.findChildViewById(rootView, id);
      if (listGridGridItemImage == null) {
        break missingId;
      }

      id = R.id.list_grid_grid_item_meta_date;
      TextView listGridGridItemMetaDate = ViewBindings.findChildViewById(rootView, id);
      if (listGridGridItemMetaDate == null) {
        break missingId;
      }

      id = R.id.list_grid_grid_item_meta_duration;
      TextView listGridGridItemMetaDuration = ViewBindings.findChildViewById(rootView, id);
      if (listGridGridItemMetaDuration == null) {
        break missingId;
      }

      id = R.id.list_grid_grid_item_meta_icon;
      ImageView listGridGridItemMetaIcon = ViewBindings.findChildViewById(rootView, id);
      if (listGridGridItemMetaIcon == null) {
        break missingId;
      }

      id = R.id.list_grid_grid_item_meta_layout;
      LinearLayout listGridGridItemMetaLayout = ViewBindings.findChildViewById(rootView, id);
      if (listGridGridItemMetaLayout == null) {
        break missingId;
      }

      id = R.id.list_grid_grid_item_play_button;
      ImageView listGridGridItemPlayButton = ViewBindings.findChildViewById(rootView, id);
      if (listGridGridItemPlayButton == null) {
        break missingId;
      }

      id = R.id.list_grid_grid_item_title;
      TextView listGridGridItemTitle = ViewBindings.findChildViewById(rootView, id);
      if (listGridGridItemTitle == null) {
        break missingId;
      }

      // Assumes the layout root is a RelativeLayout; a view of another type passed to bind throws
      // ClassCastException.
      return new ListGridGridItemBinding((RelativeLayout) rootView, listGridGridItemFrame,
          listGridGridItemImage, listGridGridItemMetaDate, listGridGridItemMetaDuration,
          listGridGridItemMetaIcon, listGridGridItemMetaLayout, listGridGridItemPlayButton,
          listGridGridItemTitle);
    }
    // If, say, the frame and image are found but the meta date view is not, id is
    // R.id.list_grid_grid_item_meta_date and that name appears in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
