/*
 * Binds the pager item layout, whose root is a RelativeLayout, to typed fields for nine required
 * child views and one optional MutedVideoView. The inflate overloads build the tree from
 * R.layout.list_grid_pager_item and pass the root to bind. bind finds the required children by id
 * in a fixed order, throwing a NullPointerException that names the first one missing, and then
 * looks up the video preview without any check. As a result, the nine required fields are never
 * null, while listGridPagerItemVideoPreview is null whenever the layout lacks that view, and
 * callers have to test it before use.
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
import com.obrirel.apps.caldelin.ui.epgViews.MutedVideoView;

public final class ListGridPagerItemBinding implements ViewBinding {
  /**
   * Root of the inflated pager item, returned by getRoot so a caller can add it to a pager or
   * container.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final View listGridPagerItemDivider;

  @NonNull
  public final FrameLayout listGridPagerItemFrame;

  @NonNull
  public final ImageView listGridPagerItemImage;

  @NonNull
  public final TextView listGridPagerItemMetaDate;

  @NonNull
  public final TextView listGridPagerItemMetaDuration;

  @NonNull
  public final ImageView listGridPagerItemMetaIcon;

  @NonNull
  public final LinearLayout listGridPagerItemMetaLayout;

  @NonNull
  public final ImageView listGridPagerItemPlayButton;

  @NonNull
  public final TextView listGridPagerItemTitle;

  /**
   * The one field that bind does not check, so it may be null; every use needs a null test.
   */
  @Nullable
  public final MutedVideoView listGridPagerItemVideoPreview;

  /**
   * Private so that instances come only from bind, which has already verified the nine required
   * views.
   */
  private ListGridPagerItemBinding(@NonNull RelativeLayout rootView,
      @NonNull View listGridPagerItemDivider, @NonNull FrameLayout listGridPagerItemFrame,
      @NonNull ImageView listGridPagerItemImage, @NonNull TextView listGridPagerItemMetaDate,
      @NonNull TextView listGridPagerItemMetaDuration, @NonNull ImageView listGridPagerItemMetaIcon,
      @NonNull LinearLayout listGridPagerItemMetaLayout,
      @NonNull ImageView listGridPagerItemPlayButton, @NonNull TextView listGridPagerItemTitle,
      @Nullable MutedVideoView listGridPagerItemVideoPreview) {
    this.rootView = rootView;
    this.listGridPagerItemDivider = listGridPagerItemDivider;
    this.listGridPagerItemFrame = listGridPagerItemFrame;
    this.listGridPagerItemImage = listGridPagerItemImage;
    this.listGridPagerItemMetaDate = listGridPagerItemMetaDate;
    this.listGridPagerItemMetaDuration = listGridPagerItemMetaDuration;
    this.listGridPagerItemMetaIcon = listGridPagerItemMetaIcon;
    this.listGridPagerItemMetaLayout = listGridPagerItemMetaLayout;
    this.listGridPagerItemPlayButton = listGridPagerItemPlayButton;
    this.listGridPagerItemTitle = listGridPagerItemTitle;
    this.listGridPagerItemVideoPreview = listGridPagerItemVideoPreview;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListGridPagerItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListGridPagerItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attach false the inflater returns the item's own root rather than the parent, which the
    // RelativeLayout cast in bind depends on; attaching is done by hand next.
    View root = inflater.inflate(R.layout.list_grid_pager_item, parent, false);
    // A true flag with a null parent fails at addView, so a parent is required when attaching.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListGridPagerItemBinding bind(@NonNull View rootView) {
    // Set before each required lookup, so after a break it names the view that was missing.
    int id;
    // A break from any required check jumps to the error path; the optional lookup inside cannot
    // break.
    missingId: {
      id = R.id.list_grid_pager_item_divider;
      View listGridPagerItemDivider = ViewBindings.findChildViewById(rootView, id);
      if (listGridPagerItemDivider == null) {
        break missingId;
      }

      id = R.id.list_grid_pager_item_frame;
      FrameLayout listGridPagerItemFrame = ViewBindings.findChildViewById(rootView, id);
      if (listGridPagerItemFrame == null) {
        break missingId;
      }

      id = R.id.list_grid_pager_item_image;
      ImageView listGridPagerItemImage = ViewBindings.findChildViewById(rootView, id);
      if (listGridPagerItemImage == null) {
        break missingId;
      }

      id = R.id.list_grid_pager_item_meta_date;
      TextView listGridPagerItemMetaDate = ViewBindings.findChildViewById(rootView, id);
      if (listGridPagerItemMetaDate == null) {
        break missingId;
      }

      id = R.id.list_grid_pager_item_meta_duration;
      TextView listGridPagerItemMetaDuration = ViewBindings.findChildViewById(rootView, id);
      if (listGridPagerItemMetaDuration == null) {
        break missingId;
      }

      id = R.id.list_grid_pager_item_meta_icon;
      ImageView listGridPagerItemMetaIcon = ViewBindings.findChildViewById(rootView, id);
      if (listGridPagerItemMetaIcon == null) {
        break missingId;
      }

      id = R.id.list_grid_pager_item_meta_layout;
      LinearLayout listGridPagerItemMetaLayout = ViewBindings.findChildViewById(rootView, id);
      if (listGridPagerItemMetaLayout == null) {
        break missingId;
      }

      id = R.id.list_grid_pager_item_play_button;
      ImageView listGridPagerItemPlayButton = ViewBindings.findChildViewById(rootView, id);
      if (listGridPagerItemPlayButton == null) {
        break missingId;
      }

      id = R.id.list_grid_pager_item_title;
      TextView listGridPagerItemTitle = ViewBindings.findChildViewById(rootView, id);
      if (listGridPagerItemTitle == null) {
        break missingId;
      }

      // The video preview is optional and may be absent from the layout.
      MutedVideoView listGridPagerItemVideoPreview = ViewBindings.findChildViewById(rootView,
          R.id.list_grid_pager_item_video_preview);

      // The root must be a RelativeLayout; a view of another type passed to bind throws
      // ClassCastException here.
      return new ListGridPagerItemBinding((RelativeLayout) rootView, listGridPagerItemDivider,
          listGridPagerItemFrame, listGridPagerItemImage, listGridPagerItemMetaDate,
          listGridPagerItemMetaDuration, listGridPagerItemMetaIcon, listGridPagerItemMetaLayout,
          listGridPagerItemPlayButton, listGridPagerItemTitle, listGridPagerItemVideoPreview);
    }
    // For instance, a missing title with every other required view present leaves id equal to
    // R.id.list_grid_pager_item_title, whose resource name goes into the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
