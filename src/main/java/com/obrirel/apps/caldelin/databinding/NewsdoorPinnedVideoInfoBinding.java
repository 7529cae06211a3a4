/*
 * Binds the children of the newsdoor_pinned_video_info layout, a RelativeLayout root holding two
 * ImageButtons, three TextViews and a LinearLayout. inflate builds the layout and passes the root
 * to bind, which finds each child by ID in order and either returns a binding with every field set
 * or throws with the name of the first ID not found. The root is exposed twice, through getRoot
 * and through pinnedVideoInfoView.
 */
package com.obrirel.apps.caldelin.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obrirel.apps.caldelin.R;

public final class NewsdoorPinnedVideoInfoBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageButton pinnedVideoCancelButton;

  /**
   * Same object as rootView, because the layout's root carries this ID.
   */
  @NonNull
  public final RelativeLayout pinnedVideoInfoView;

  @NonNull
  public final TextView pinnedVideoMetaCaldelin;

  @NonNull
  public final TextView pinnedVideoMetaLive;

  @NonNull
  public final ImageButton pinnedVideoMuteButton;

  @NonNull
  public final LinearLayout pinnedVideoText;

  @NonNull
  public final TextView pinnedVideoTitle;

  /**
   * Only bind calls this, so every argument has already been checked for null.
   */
  private NewsdoorPinnedVideoInfoBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageButton pinnedVideoCancelButton, @NonNull RelativeLayout pinnedVideoInfoView,
      @NonNull TextView pinnedVideoMetaCaldelin, @NonNull TextView pinnedVideoMetaLive,
      @NonNull ImageButton pinnedVideoMuteButton, @NonNull LinearLayout pinnedVideoText,
      @NonNull TextView pinnedVideoTitle) {
    this.rootView = rootView;
    this.pinnedVideoCancelButton = pinnedVideoCancelButton;
    this.pinnedVideoInfoView = pinnedVideoInfoView;
    this.pinnedVideoMetaCaldelin = pinnedVideoMetaCaldelin;
    this.pinnedVideoMetaLive = pinnedVideoMetaLive;
    this.pinnedVideoMuteButton = pinnedVideoMuteButton;
    this.pinnedVideoText = pinnedVideoText;
    this.pinnedVideoTitle = pinnedVideoTitle;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static NewsdoorPinnedVideoInfoBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no container layout params and is not attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NewsdoorPinnedVideoInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is not passed to the inflater; the root is added by hand, which fails with a
    // NullPointerException when parent is null and attachToParent is true.
    View root = inflater.inflate(R.layout.newsdoor_pinned_video_info, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NewsdoorPinnedVideoInfoBinding bind(@NonNull View rootView) {
    int id;
    // Every null lookup breaks out of this labeled block, leaving id at the missing view's ID so
    // the code after the block can report it.
    missingId: {
      id = R.id.pinned_video_cancel_button;
      // findChildViewById checks only the root's descendants, so the root's own ID cannot match
      // here.
      ImageButton pinnedVideoCancelButton = ViewBindings.findChildViewById(rootView, id);
      if (pinnedVideoCancelButton == null) {
        break missingId;
      }

      // Taken from the root rather than looked up, so id is not changed here; a root that is not a
      // RelativeLayout throws a ClassCastException.
      RelativeLayout pinnedVideoInfoView = (RelativeLayout) rootView;

      id = R.id.pinned_video_meta_caldelin;
      TextView pinnedVideoMetaCaldelin = ViewBindings.findChildViewById(rootView, id);
      if (pinnedVideoMetaCaldelin == null) {
        break missingId;
      }

      id = R.id.pinned_video_meta_live;
      TextView pinnedVideoMetaLive = ViewBindings.findChildViewById(rootView, id);
      if (pinnedVideoMetaLive == null) {
        break missingId;
      }

      id = R.id.pinned_video_mute_button;
      ImageButton pinnedVideoMuteButton = ViewBindings.findChildViewById(rootView, id);
      if (pinnedVideoMuteButton == null) {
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

      // Reached only when all six lookups returned views; the root is cast again for the private
      // field.
      return new NewsdoorPinnedVideoInfoBinding((RelativeLayout) rootView, pinnedVideoCancelButton,
          pinnedVideoInfoView, pinnedVideoMetaCaldelin, pinnedVideoMetaLive, pinnedVideoMuteButton,
          pinnedVideoText, pinnedVideoTitle);
    }
    // For example, a layout without the mute button reaches here with id equal to
    // R.id.pinned_video_mute_button, and the message ends with that resource's full name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
