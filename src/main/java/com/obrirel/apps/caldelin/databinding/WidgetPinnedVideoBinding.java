/*
 * Binds the widget_pinned_video layout, whose LinearLayout root holds frame, image, button and
 * text views plus an included ad-info block. bind looks up each child in a fixed order. The
 * included block is found by its id and then passed to WidgetPinnedVideoAdInfoBinding.bind, so its
 * three text views end up in a nested binding held as pinnedAdInfo. Any missing view, outer or
 * nested, ends in a NullPointerException that names it, and no binding is returned. The inflate
 * overloads only build the tree first and then call bind.
 */
package com.obrirel.apps.caldelin.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.exoplayer2.ui.AspectRatioFrameLayout;
import com.zalravio.android.avia.player.player.core.dao.AviaSurfaceView;
import com.obrirel.apps.caldelin.R;

public final class WidgetPinnedVideoBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Holds a nested binding rather than a view; the included view itself is reachable as
   * pinnedAdInfo.getRoot().
   */
  @NonNull
  public final WidgetPinnedVideoAdInfoBinding pinnedAdInfo;

  @NonNull
  public final FrameLayout pinnedVideoAdContainer;

  @NonNull
  public final ImageButton pinnedVideoCancelButton;

  @NonNull
  public final AspectRatioFrameLayout pinnedVideoFrame;

  @NonNull
  public final ImageView pinnedVideoImage;

  @NonNull
  public final TextView pinnedVideoLive;

  @NonNull
  public final TextView pinnedVideoMetadata;

  @NonNull
  public final ImageButton pinnedVideoMuteButton;

  @NonNull
  public final ConstraintLayout pinnedVideoPlayer;

  @NonNull
  public final AviaSurfaceView pinnedVideoSurfaceView;

  @NonNull
  public final LinearLayout pinnedVideoText;

  @NonNull
  public final TextView pinnedVideoTitle;

  /**
   * The same object as rootView, assigned from the root in bind rather than found by lookup.
   */
  @NonNull
  public final LinearLayout widgetPinnedVideo;

  /**
   * Private, so every instance comes from bind, after the nested binding and all twelve outer
   * lookups have succeeded.
   */
  private WidgetPinnedVideoBinding(@NonNull LinearLayout rootView,
      @NonNull WidgetPinnedVideoAdInfoBinding pinnedAdInfo,
      @NonNull FrameLayout pinnedVideoAdContainer,
      @NonNull ImageButton pinnedVideoCancelButton,
      @NonNull AspectRatioFrameLayout pinnedVideoFrame, @NonNull ImageView pinnedVideoImage,
      @NonNull TextView pinnedVideoLive, @NonNull TextView pinnedVideoMetadata,
      @NonNull ImageButton pinnedVideoMuteButton,
      @NonNull ConstraintLayout pinnedVideoPlayer,
      @NonNull AviaSurfaceView pinnedVideoSurfaceView, @NonNull LinearLayout pinnedVideoText,
      @NonNull TextView pinnedVideoTitle, @NonNull LinearLayout widgetPinnedVideo) {
    this.rootView = rootView;
    this.pinnedAdInfo = pinnedAdInfo;
    this.pinnedVideoAdContainer = pinnedVideoAdContainer;
    this.pinnedVideoCancelButton = pinnedVideoCancelButton;
    this.pinnedVideoFrame = pinnedVideoFrame;
    this.pinnedVideoImage = pinnedVideoImage;
    this.pinnedVideoLive = pinnedVideoLive;
    this.pinnedVideoMetadata = pinnedVideoMetadata;
    this.pinnedVideoMuteButton = pinnedVideoMuteButton;
    this.pinnedVideoPlayer = pinnedVideoPlayer;
    this.pinnedVideoSurfaceView = pinnedVideoSurfaceView;
    this.pinnedVideoText = pinnedVideoText;
    this.pinnedVideoTitle = pinnedVideoTitle;
    this.widgetPinnedVideo = widgetPinnedVideo;
  }

  /**
   * Narrows the return type to LinearLayout so callers need no cast.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WidgetPinnedVideoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WidgetPinnedVideoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, if given, only supplies LayoutParams; attaching is done by addView below so that
    // bind receives the inflated root.
    View root = inflater.inflate(R.layout.widget_pinned_video, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WidgetPinnedVideoBinding bind(@NonNull View rootView) {
    // Each lookup records its id so the first missing view can be reported by name.
    int id;
    // Any break from this labeled block skips the return and reaches the throw at the end, with id
    // holding the lookup that failed.
    missingId: {
      id = R.id.pinned_ad_info;
      // Typed as plain View because it is only passed on; the nested bind casts it to
      // RelativeLayout.
      View pinnedAdInfo = ViewBindings.findChildViewById(rootView, id);
      if (pinnedAdInfo == null) {
        break missingId;
      }
      // Runs the nested lookups before the outer ones continue. If one of the nested text views is
      // missing, the nested bind throws its own NullPointerException naming that inner id, which
      // leaves this method directly. The break path is taken only when pinned_ad_info itself is
      // absent. For example, a tree lacking pinned_ad_text fails here, and
      // pinned_video_ad_container is never looked up.
      WidgetPinnedVideoAdInfoBinding binding_pinnedAdInfo = WidgetPinnedVideoAdInfoBinding.bind(pinnedAdInfo);

      id = R.id.pinned_video_ad_container;
      FrameLayout pinnedVideoAdContainer = ViewBindings.findChildViewById(rootView, id);
      if (pinnedVideoAdContainer == null) {
        break missingId;
      }

      id = R.id.pinned_video_cancel_button;
      ImageButton pinnedVideoCancelButton = ViewBindings.findChildViewById(rootView, id);
      if (pinnedVideoCancelButton == null) {
        break missingId;
      }

      id = R.id.pinned_video_frame;
      AspectRatioFrameLayout pinnedVideoFrame = ViewBindings.findChildViewById(rootView, id);
      if (pinnedVideoFrame == null) {
        break missingId;
      }

      id = R.id.pinned_video_image;
      ImageView pinnedVideoImage = ViewBindings.findChildViewById(rootView, id);
      if (pinnedVideoImage == null) {
        break missingId;
      }

      id = R.id.pinned_video_live;
      TextView pinnedVideoLive = ViewBindings.findChildViewById(rootView, id);
      if (pinnedVideoLive == null) {
        break missingId;
      }

      id = R.id.pinned_video_metadata;
      TextView pinnedVideoMetadata = ViewBindings.findChildViewById(rootView, id);
      if (pinnedVideoMetadata == null) {
        break missingId;
      }

      id = R.id.pinned_video_mute_button;
      ImageButton pinnedVideoMuteButton = ViewBindings.findChildViewById(rootView, id);
      if (pinnedVideoMuteButton == null) {
        break missingId;
      }

      id = R.id.pinned_video_player;
      ConstraintLayout pinnedVideoPlayer = ViewBindings.findChildViewById(rootView, id);
      if (pinnedVideoPlayer == null) {
        break missingId;
      }

      id = R.id.pinned_video_surface_view;
      // The assignment casts to AviaSurfaceView, so a view of another class under this id throws
      // ClassCastException instead of breaking out.
      AviaSurfaceView pinnedVideoSurfaceView = ViewBindings.findChildViewById(rootView, id);
      if (pinnedVideoSurfaceView == null) {
        break missingId;
      }

      id = R.id.pinned_video_text;
      LinearLayout pinnedVideoText = ViewBindings.findChildViewById(rootView, id);
      if (pinnedVideoText == null) {
        break missingId;
      }

      id = R.id.pinned_video_title;
      TextView pinnedVideoTitle = ViewBindings.findChildViewById(rootView, id);
      if (pinnedVideoTitle == null) {
        break missingId;
      }

      // No lookup is needed because this is the root itself; a root of another type throws
      // ClassCastException here, after all earlier lookups have passed.
      LinearLayout widgetPinnedVideo = (LinearLayout) rootView;

      return new WidgetPinnedVideoBinding((LinearLayout) rootView, binding_pinnedAdInfo,
          pinnedVideoAdContainer, pinnedVideoCancelButton, pinnedVideoFrame, pinnedVideoImage,
          pinnedVideoLive, pinnedVideoMetadata, pinnedVideoMuteButton, pinnedVideoPlayer,
          pinnedVideoSurfaceView, pinnedVideoText, pinnedVideoTitle, widgetPinnedVideo);
    }
    // Reached only for an outer id; a missing nested id has already been reported by the nested
    // bind.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
