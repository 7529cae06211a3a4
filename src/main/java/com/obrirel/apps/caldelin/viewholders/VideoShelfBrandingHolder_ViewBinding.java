/*
 * Wires each view field of VideoShelfBrandingHolder to its view inside the given source view, and
 * unbind sets those fields back to null. Each lookup finds the view by id and casts it; a missing
 * view or a wrong type throws with the field description in the message. Unlike the tablet
 * binding, it also binds frameLayout and ivBrandingImage. It skips the hero layout, description
 * and shelf layout, and takes tvLiveNowBanner from the live_now_on_cbsn id.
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

public class VideoShelfBrandingHolder_ViewBinding implements Unbinder {
  /**
   * Cleared in unbind; null means the bindings are already gone.
   */
  private VideoShelfBrandingHolder target;

  /**
   * All fifteen ids must be present under source with the stated types, or construction throws.
   */
  public VideoShelfBrandingHolder_ViewBinding(VideoShelfBrandingHolder target, View source) {
    this.target = target;

    target.frameLayout = Utils.findRequiredViewAsType(source, R.id.frameLayout, "field 'frameLayout'", FrameLayout.class);
    target.tvShelfTitle = Utils.findRequiredViewAsType(source, R.id.video_shelf_title, "field 'tvShelfTitle'", TextView.class);
    target.vvVideoHeroPreview = Utils.findRequiredViewAsType(source, R.id.video_shelf_hero_preview, "field 'vvVideoHeroPreview'", MutedVideoView.class);
    target.ivHeroImage = Utils.findRequiredViewAsType(source, R.id.video_shelf_hero_image, "field 'ivHeroImage'", ImageView.class);
    target.ivVideoShelfHeroPlay = Utils.findRequiredViewAsType(source, R.id.video_shelf_hero_play_button, "field 'ivVideoShelfHeroPlay'", ImageView.class);
    target.ivHeroImageOverlay = Utils.findRequiredViewAsType(source, R.id.video_shelf_hero_image_overlay, "field 'ivHeroImageOverlay'", ImageView.class);
    target.ivBrandingImage = Utils.findRequiredViewAsType(source, R.id.video_shelf_branding_image, "field 'ivBrandingImage'", ImageView.class);
    target.tvNoBrandingTitle = Utils.findRequiredViewAsType(source, R.id.video_shelf_component_title, "field 'tvNoBrandingTitle'", TextView.class);
    target.tvLiveNowBanner = Utils.findRequiredViewAsType(source, R.id.live_now_on_cbsn, "field 'tvLiveNowBanner'", TextView.class);
    target.metadataLayout = Utils.findRequiredViewAsType(source, R.id.layout_metadata, "field 'metadataLayout'", LinearLayout.class);
    target.tvVideoDisplayDate = Utils.findRequiredViewAsType(source, R.id.tvVideoDisplayDate, "field 'tvVideoDisplayDate'", TextView.class);
    target.ivVideoContentIcon = Utils.findRequiredViewAsType(source, R.id.ivVideoContentIcon, "field 'ivVideoContentIcon'", ImageView.class);
    target.tvVideoItemDuration = Utils.findRequiredViewAsType(source, R.id.tvVideoItemDuration, "field 'tvVideoItemDuration'", TextView.class);
    target.llVideoShelfList = Utils.findRequiredViewAsType(source, R.id.video_shelf_list_layout, "field 'llVideoShelfList'", LinearLayout.class);
    target.vpVideoList = Utils.findRequiredViewAsType(source, R.id.video_shelf_list, "field 'vpVideoList'", CustomViewPager.class);
  }

  /**
   * The target is nulled first, so a second call throws IllegalStateException. Once it completes,
   * all fifteen holder fields are null.
   */
  @Override
  public void unbind() {
    VideoShelfBrandingHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.frameLayout = null;
    target.tvShelfTitle = null;
    target.vvVideoHeroPreview = null;
    target.ivHeroImage = null;
    target.ivVideoShelfHeroPlay = null;
    target.ivHeroImageOverlay = null;
    target.ivBrandingImage = null;
    target.tvNoBrandingTitle = null;
    target.tvLiveNowBanner = null;
    target.metadataLayout = null;
    target.tvVideoDisplayDate = null;
    target.ivVideoContentIcon = null;
    target.tvVideoItemDuration = null;
    target.llVideoShelfList = null;
    target.vpVideoList = null;
  }
}
