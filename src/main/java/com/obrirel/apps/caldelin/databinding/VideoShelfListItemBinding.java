/*
 * Binds one video_shelf_list_item row: a RelativeLayout root containing a GifImageView, an image
 * inside a frame, a live label, a title, and two LinearLayouts holding date, duration and icon
 * metadata. inflate builds the row and passes it to bind. bind resolves ten children in a fixed
 * order and calls the private constructor only when every one was found, so all public fields are
 * non-null. The root is reachable only through getRoot, because no field aliases it here.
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

import pl.droidsonroids.gif.GifImageView;

public final class VideoShelfListItemBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * This field is typed as GifImageView, so the view with id playingAnimation must be that class
   * or a subclass, or bind fails with ClassCastException.
   */
  @NonNull
  public final GifImageView playingAnimation;

  @NonNull
  public final FrameLayout videoShelfListFrame;

  @NonNull
  public final ImageView videoShelfListImage;

  @NonNull
  public final TextView videoShelfListLiveLabel;

  @NonNull
  public final TextView videoShelfListMetaDate;

  @NonNull
  public final LinearLayout videoShelfListMetaLayout;

  @NonNull
  public final TextView videoShelfListMetadataDuration;

  @NonNull
  public final ImageView videoShelfListMetadataIcon;

  @NonNull
  public final LinearLayout videoShelfListMetadataLayout;

  @NonNull
  public final TextView videoShelfListTitle;

  private VideoShelfListItemBinding(@NonNull RelativeLayout rootView,
      @NonNull GifImageView playingAnimation, @NonNull FrameLayout videoShelfListFrame,
      @NonNull ImageView videoShelfListImage, @NonNull TextView videoShelfListLiveLabel,
      @NonNull TextView videoShelfListMetaDate,
      @NonNull LinearLayout videoShelfListMetaLayout,
      @NonNull TextView videoShelfListMetadataDuration,
      @NonNull ImageView videoShelfListMetadataIcon,
      @NonNull LinearLayout videoShelfListMetadataLayout, @NonNull TextView videoShelfListTitle) {
    this.rootView = rootView;
    this.playingAnimation = playingAnimation;
    this.videoShelfListFrame = videoShelfListFrame;
    this.videoShelfListImage = videoShelfListImage;
    this.videoShelfListLiveLabel = videoShelfListLiveLabel;
    this.videoShelfListMetaDate = videoShelfListMetaDate;
    this.videoShelfListMetaLayout = videoShelfListMetaLayout;
    this.videoShelfListMetadataDuration = videoShelfListMetadataDuration;
    this.videoShelfListMetadataIcon = videoShelfListMetadataIcon;
    this.videoShelfListMetadataLayout = videoShelfListMetadataLayout;
    this.videoShelfListTitle = videoShelfListTitle;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static VideoShelfListItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static VideoShelfListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false gives the row layout params from parent without
    // attaching it. The addView below does the attaching, so attachToParent true requires a
    // non-null parent.
    View root = inflater.inflate(R.layout.video_shelf_list_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static VideoShelfListItemBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing child view can be reported by name.
    int id;
    missingId: {
      // The first null lookup ends the block with id naming that child, and later children are
      // never looked up. If video_shelf_list_image and video_shelf_list_title were both missing,
      // only video_shelf_list_image would be reported.
      id = R.id.playingAnimation;
      GifImageView playingAnimation = ViewBindings.findChildViewById(rootView, id);
      if (playingAnimation == null) {
        break missingId;
      }

      id = R.id.video_shelf_list_frame;
      // Each child is searched from rootView rather than from its own container, so a view nested
      // inside the frame or a metadata layout is still found directly.
      FrameLayout videoShelfListFrame = ViewBindings.findChildViewById(rootView, id);
      if (videoShelfListFrame == null) {
        break missingId;
      }

      id = R.id.video_shelf_list_image;
      ImageView videoShelfListImage = ViewBindings.findChildViewById(rootView, id);
      if (videoShelfListImage == null) {
        break missingId;
      }

      id = R.id.video_shelf_list_live_label;
      TextView videoShelfListLiveLabel = ViewBindings.findChildViewById(rootView, id);
      if (videoShelfListLiveLabel == null) {
        break missingId;
      }

      id = R.id.video_shelf_list_meta_date;
      TextView videoShelfListMetaDate = ViewBindings.findChildViewById(rootView, id);
      if (videoShelfListMetaDate == null) {
        break missingId;
      }

      id = R.id.video_shelf_list_meta_layout;
      LinearLayout videoShelfListMetaLayout = ViewBindings.findChildViewById(rootView, id);
      if (videoShelfListMetaLayout == null) {
        break missingId;
      }

      id = R.id.video_shelf_list_metadata_duration;
      TextView videoShelfListMetadataDuration = ViewBindings.findChildViewById(rootView, id);
      if (videoShelfListMetadataDuration == null) {
        break missingId;
      }

      id = R.id.video_shelf_list_metadata_icon;
      ImageView videoShelfListMetadataIcon = ViewBindings.findChildViewById(rootView, id);
      if (videoShelfListMetadataIcon == null) {
        break missingId;
      }

      id = R.id.video_shelf_list_metadata_layout;
      // Two similarly named containers are required: this one and video_shelf_list_meta_layout
      // above. Each id is checked on its own, so removing or renaming either one in the layout
      // makes bind throw.
      LinearLayout videoShelfListMetadataLayout = ViewBindings.findChildViewById(rootView, id);
      if (videoShelfListMetadataLayout == null) {
        break missingId;
      }

      id = R.id.video_shelf_list_title;
      TextView videoShelfListTitle = ViewBindings.findChildViewById(rootView, id);
      if (videoShelfListTitle == null) {
        break missingId;
      }

      // The root cast happens only after all ten children are found, so a root that is not a
      // RelativeLayout shows up as ClassCastException rather than the missing-view error.
      return new VideoShelfListItemBinding((RelativeLayout) rootView, playingAnimation,
          videoShelfListFrame, videoShelfListImage, videoShelfListLiveLabel,
          videoShelfListMetaDate, videoShelfListMetaLayout, videoShelfListMetadataDuration,
          videoShelfListMetadataIcon, videoShelfListMetadataLayout, videoShelfListTitle);
    }
    // This line is reached only through a break, and the message carries the package:type/entry
    // name of the failed id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
