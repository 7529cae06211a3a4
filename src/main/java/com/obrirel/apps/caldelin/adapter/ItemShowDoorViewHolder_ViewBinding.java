/*
 * Connects ItemShowDoorViewHolder's fields to the views of its inflated row: the constructor looks
 * up each required id in the source view and assigns it, and unbind releases them.
 * ButterKnife.bind in the holder's constructor finds this class by the holder's name plus
 * "_ViewBinding".
 */
package com.obrirel.apps.caldelin.adapter;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obrirel.apps.caldelin.R;

public class ItemShowDoorViewHolder_ViewBinding implements Unbinder {
  private ItemShowDoorViewHolder target;

  /**
   * Each lookup throws IllegalStateException, naming the field by the given description, when the
   * id is absent or the view has another type.
   */
  public ItemShowDoorViewHolder_ViewBinding(ItemShowDoorViewHolder target, View source) {
    this.target = target;

    target.rlShowItem = Utils.findRequiredViewAsType(source, R.id.rlShowItem, "field 'rlShowItem'", RelativeLayout.class);
    target.rlShowInfo = Utils.findRequiredViewAsType(source, R.id.rlShowInfo, "field 'rlShowInfo'", RelativeLayout.class);
    target.ivShowTitleImage = Utils.findRequiredViewAsType(source, R.id.ivShowTitleImage, "field 'ivShowTitleImage'", ImageView.class);
    target.ibMediaPlay = Utils.findRequiredViewAsType(source, R.id.ibMediaPlay, "field 'ibMediaPlay'", ImageButton.class);
    target.tvShowTitle = Utils.findRequiredViewAsType(source, R.id.tvShowTitle, "field 'tvShowTitle'", TextView.class);
    target.tvShowDate = Utils.findRequiredViewAsType(source, R.id.tvShowDateStamp, "field 'tvShowDate'", TextView.class);
    target.ivShowBookmarks = Utils.findRequiredViewAsType(source, R.id.ivBookmarkShowIcon, "field 'ivShowBookmarks'", ImageView.class);
    target.ivShowShare = Utils.findRequiredViewAsType(source, R.id.ivShareShowIcon, "field 'ivShowShare'", ImageView.class);
    target.ivShowText = Utils.findRequiredViewAsType(source, R.id.ivTextShowIcon, "field 'ivShowText'", ImageView.class);
    // Typed only as View, so no type check applies; only the id must exist.
    target.adsDivider = Utils.findRequiredView(source, R.id.ad_divider, "field 'adsDivider'");
    target.rlAdsView = Utils.findRequiredViewAsType(source, R.id.medium_rectangle_snap_ads, "field 'rlAdsView'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    ItemShowDoorViewHolder target = this.target;
    // A second unbind throws, since the first one cleared the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target reference is dropped before the holder's fields are nulled, making unbind
    // single-use while the local copy finishes the clearing.
    this.target = null;

    target.rlShowItem = null;
    target.rlShowInfo = null;
    target.ivShowTitleImage = null;
    target.ibMediaPlay = null;
    target.tvShowTitle = null;
    target.tvShowDate = null;
    target.ivShowBookmarks = null;
    target.ivShowShare = null;
    target.ivShowText = null;
    target.adsDivider = null;
    target.rlAdsView = null;
  }
}
