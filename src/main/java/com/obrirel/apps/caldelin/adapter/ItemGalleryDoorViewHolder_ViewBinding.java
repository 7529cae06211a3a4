/*
 * Connects each bound field of ItemGalleryDoorViewHolder to its view in the inflated gallery row,
 * and releases those references on unbind. The constructor does all lookups at once, and unbind
 * may run only once after that.
 */
package com.obrirel.apps.caldelin.adapter;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obrirel.apps.caldelin.R;

public class ItemGalleryDoorViewHolder_ViewBinding implements Unbinder {
  private ItemGalleryDoorViewHolder target;

  /**
   * source must be the row view the holder was built from; target receives the views found under
   * it.
   */
  public ItemGalleryDoorViewHolder_ViewBinding(ItemGalleryDoorViewHolder target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is absent or the view has another class, so
    // gallery_item must contain every id below with a matching type. The quoted field name labels
    // that error.
    target.rlGalleryItem = Utils.findRequiredViewAsType(source, R.id.rlGalleryItem, "field 'rlGalleryItem'", RelativeLayout.class);
    target.rlGalleryInfo = Utils.findRequiredViewAsType(source, R.id.rlGalleryInfo, "field 'rlGalleryInfo'", RelativeLayout.class);
    target.ivGalleryTitleImage = Utils.findRequiredViewAsType(source, R.id.ivGalleryTitleImage, "field 'ivGalleryTitleImage'", ImageView.class);
    target.ibPhotoPlay = Utils.findRequiredViewAsType(source, R.id.ibPhotoPlay, "field 'ibPhotoPlay'", ImageButton.class);
    target.tvGalleryTitle = Utils.findRequiredViewAsType(source, R.id.tvGalleryTitle, "field 'tvGalleryTitle'", TextView.class);
    target.tvGalleryCount = Utils.findRequiredViewAsType(source, R.id.tvGalleryCount, "field 'tvGalleryCount'", TextView.class);
    target.rlGalleryActionBelt = Utils.findRequiredViewAsType(source, R.id.rlGalleryActionBelt, "field 'rlGalleryActionBelt'", LinearLayout.class);
    target.llPhotoPlayButton = Utils.findRequiredViewAsType(source, R.id.llPhotoPlayButton, "field 'llPhotoPlayButton'", LinearLayout.class);
    target.ivBookmarkGrayIcon = Utils.findRequiredViewAsType(source, R.id.ivBookmarkGrayIcon, "field 'ivBookmarkGrayIcon'", ImageView.class);
    target.ivShareGrayIcon = Utils.findRequiredViewAsType(source, R.id.ivShareGrayIcon, "field 'ivShareGrayIcon'", ImageView.class);
    // Here the field name differs from its layout id, so the ad container is looked up under
    // medium_rectangle_snap_ads.
    target.rlAdsView = Utils.findRequiredViewAsType(source, R.id.medium_rectangle_snap_ads, "field 'rlAdsView'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    ItemGalleryDoorViewHolder target = this.target;
    // Clearing target before the fields makes a second unbind fail at once instead of running
    // again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling each field drops the holder's references to the row's views, so later binds on this
    // holder would meet null views.
    target.rlGalleryItem = null;
    target.rlGalleryInfo = null;
    target.ivGalleryTitleImage = null;
    target.ibPhotoPlay = null;
    target.tvGalleryTitle = null;
    target.tvGalleryCount = null;
    target.rlGalleryActionBelt = null;
    target.llPhotoPlayButton = null;
    target.ivBookmarkGrayIcon = null;
    target.ivShareGrayIcon = null;
    target.rlAdsView = null;
  }
}
