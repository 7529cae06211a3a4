/*
 * Binds the holder's view fields by resource id: the constructor looks up each of the thirteen
 * views in the source view, checks its type and assigns it, and unbind nulls those same fields.
 * The stored target doubles as the bound state, so unbind can run only once.
 */
package com.obrirel.apps.caldelin.viewholders;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obrirel.apps.caldelin.R;
import com.obrirel.apps.caldelin.ui.epgViews.CustomViewPager;
import com.obrirel.apps.caldelin.util.MutedVideoView;

public class VideoShelfHeroHolder_ViewBinding implements Unbinder {
  /**
   * Null after unbind; that null is how a second unbind is detected.
   */
  private VideoShelfHeroHolder target;

  /**
   * Every lookup is required, so a layout missing any of these ids or holding a view of the wrong
   * type fails here instead of leaving a null field.
   */
  public VideoShelfHeroHolder_ViewBinding(VideoShelfHeroHolder target, View source) {
    this.target = target;

    target.frameLayout = Utils.findRequiredViewAsType(source, R.id.frameLayout, "field 'frameLayout'", FrameLayout.class);
    target.vvVideoHeroPreview = Utils.findRequiredViewAsType(source, R.id.video_shelf_hero_preview, "field 'vvVideoHeroPreview'", MutedVideoView.class);
    target.ivHeroImageOverlay = Utils.findRequiredViewAsType(source, R.id.video_shelf_hero_image_overlay, "field 'ivHeroImageOverlay'", ImageView.class);
    target.ivHeroImage = Utils.findRequiredViewAsType(source, R.id.video_shelf_hero_image, "field 'ivHeroImage'", ImageView.class);
    target.tvVideoShelfLiveLabel = Utils.findRequiredViewAsType(source, R.id.tvVideoShelfLiveLabel, "field 'tvVideoShelfLiveLabel'", TextView.class);
    target.tvShelfTitle = Utils.findRequiredViewAsType(source, R.id.video_shelf_title, "field 'tvShelfTitle'", TextView.class);
    target.ivVideoShelfHeroPlay = Utils.findRequiredViewAsType(source, R.id.video_shelf_hero_play_button, "field 'ivVideoShelfHeroPlay'", ImageView.class);
    target.llVideoShelfList = Utils.findRequiredViewAsType(source, R.id.video_shelf_list_layout, "field 'llVideoShelfList'", LinearLayout.class);
    target.vpVideoList = Utils.findRequiredViewAsType(source, R.id.video_shelf_list, "field 'vpVideoList'", CustomViewPager.class);
    target.metadataLayout = Utils.findRequiredViewAsType(source, R.id.layout_metadata, "field 'metadataLayout'", LinearLayout.class);
    target.tvVideoDisplayDate = Utils.findRequiredViewAsType(source, R.id.tvVideoDisplayDate, "field 'tvVideoDisplayDate'", TextView.class);
    target.ivVideoContentIcon = Utils.findRequiredViewAsType(source, R.id.ivVideoContentIcon, "field 'ivVideoContentIcon'", ImageView.class);
    target.tvVideoItemDuration = Utils.findRequiredViewAsType(source, R.id.tvVideoItemDuration, "field 'tvVideoItemDuration'", TextView.class);
  }

  /**
   * The holder's view fields are null afterwards, so its methods must not run on it after this.
   */
  @Override
  public void unbind() {
    VideoShelfHeroHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields are nulled, so the guard above rejects any later call.
    this.target = null;

    target.frameLayout = null;
    target.vvVideoHeroPreview = null;
    target.ivHeroImageOverlay = null;
    target.ivHeroImage = null;
    target.tvVideoShelfLiveLabel = null;
    target.tvShelfTitle = null;
    target.ivVideoShelfHeroPlay = null;
    target.llVideoShelfList = null;
    target.vpVideoList = null;
    target.metadataLayout = null;
    target.tvVideoDisplayDate = null;
    target.ivVideoContentIcon = null;
    target.tvVideoItemDuration = null;
  }
}
