/*
 * Wires each view field of VideoShelfBrandingHolder_Tab to its view inside the given source view,
 * and unbind sets those fields back to null. Utils.findRequiredViewAsType looks each view up by id
 * and casts it. A missing id or a wrong type throws, and the quoted field description becomes part
 * of the message. A binding can be cleared only once.
 */
package com.obrirel.apps.caldelin.viewholders;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obrirel.apps.caldelin.R;
import com.obrirel.apps.caldelin.ui.epgViews.CustomViewPager;
import com.obrirel.apps.caldelin.util.MutedVideoView;

public class VideoShelfBrandingHolder_Tab_ViewBinding implements Unbinder {
  /**
   * Cleared in unbind; null means the bindings are already gone.
   */
  private VideoShelfBrandingHolder_Tab target;

  /**
   * Every id must exist under source with the stated type; for example, video_shelf_list must be a
   * CustomViewPager. The holder's setters rely on all these fields being non-null.
   */
  public VideoShelfBrandingHolder_Tab_ViewBinding(VideoShelfBrandingHolder_Tab target,
      View source) {
    this.target = target;

    target.rlVideoShelf = Utils.findRequiredViewAsType(source, R.id.rlVideoShelf, "field 'rlVideoShelf'", RelativeLayout.class);
    target.llHeroLayout = Utils.findRequiredViewAsType(source, R.id.llHeroLayout, "field 'llHeroLayout'", LinearLayout.class);
    target.flHero = Utils.findRequiredViewAsType(source, R.id.flHero, "field 'flHero'", FrameLayout.class);
    target.tvShelfTitle = Utils.findRequiredViewAsType(source, R.id.video_shelf_title, "field 'tvShelfTitle'", TextView.class);
    target.tvShelfDesc = Utils.findRequiredViewAsType(source, R.id.video_shelf_desc, "field 'tvShelfDesc'", TextView.class);
    target.vvVideoHeroPreview = Utils.findRequiredViewAsType(source, R.id.video_shelf_hero_preview, "field 'vvVideoHeroPreview'", MutedVideoView.class);
    target.ivHeroImage = Utils.findRequiredViewAsType(source, R.id.video_shelf_hero_image, "field 'ivHeroImage'", ImageView.class);
    target.ivHeroImageOverlay = Utils.findRequiredViewAsType(source, R.id.video_shelf_hero_image_overlay, "field 'ivHeroImageOverlay'", ImageView.class);
    target.ivVideoShelfHeroPlay = Utils.findRequiredViewAsType(source, R.id.video_shelf_hero_play_button, "field 'ivVideoShelfHeroPlay'", ImageView.class);
    target.tvNoBrandingTitle = Utils.findRequiredViewAsType(source, R.id.video_shelf_component_title, "field 'tvNoBrandingTitle'", TextView.class);
    target.tvLiveNowBanner = Utils.findRequiredViewAsType(source, R.id.video_shelf_live_now, "field 'tvLiveNowBanner'", TextView.class);
    target.metadataLayout = Utils.findRequiredViewAsType(source, R.id.layout_metadata, "field 'metadataLayout'", LinearLayout.class);
    target.tvVideoDisplayDate = Utils.findRequiredViewAsType(source, R.id.tvVideoDisplayDate, "field 'tvVideoDisplayDate'", TextView.class);
    target.ivVideoContentIcon = Utils.findRequiredViewAsType(source, R.id.ivVideoContentIcon, "field 'ivVideoContentIcon'", ImageView.class);
    target.tvVideoItemDuration = Utils.findRequiredViewAsType(source, R.id.tvVideoItemDuration, "field 'tvVideoItemDuration'", TextView.class);
    target.llVideoShelfList = Utils.findRequiredViewAsType(source, R.id.video_shelf_list_layout, "field 'llVideoShelfList'", LinearLayout.class);
    target.vpVideoList = Utils.findRequiredViewAsType(source, R.id.video_shelf_list, "field 'vpVideoList'", CustomViewPager.class);
  }

  /**
   * The target is dropped before its fields are cleared, so a second call throws
   * IllegalStateException instead of clearing again. After this, holder methods that touch these
   * fields must not run.
   */
  @Override
  public void unbind() {
    VideoShelfBrandingHolder_Tab target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rlVideoShelf = null;
    target.llHeroLayout = null;
    target.flHero = null;
    target.tvShelfTitle = null;
    target.tvShelfDesc = null;
    target.vvVideoHeroPreview = null;
    target.ivHeroImage = null;
    target.ivHeroImageOverlay = null;
    target.ivVideoShelfHeroPlay = null;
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
