/*
 * Fills GeminiItemHolder's five fields from the item layout that bindGeminiAd inflates on every
 * bind: the cell, the ad image, the title, the sponsor text and the icon. Every lookup is
 * required, so that layout must define all five ids or binding fails and names the field.
 * bindGeminiAd then detaches the image found here from this layout and moves it into the row.
 */
package com.obrirel.apps.caldelin.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.obrirel.apps.caldelin.R;

public class RecyclerGridNewsAdapter_New$GeminiItemHolder$$ViewBinder<T extends RecyclerGridNewsAdapter_New.GeminiItemHolder>
  implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.left_flurry_cell, "field 'viewLeft'");
    target.viewLeft = finder.castView(view, R.id.left_flurry_cell, "field 'viewLeft'");
    view = finder.findRequiredView(source, R.id.left_flurry_ad_image, "field 'imageView_door_left_flurry'");
    target.imageView_door_left_flurry = finder.castView(view, R.id.left_flurry_ad_image, "field 'imageView_door_left_flurry'");
    view = finder.findRequiredView(source, R.id.left_flurry_ad_title, "field 'flurry_door_ad_title'");
    target.flurry_door_ad_title = finder.castView(view, R.id.left_flurry_ad_title, "field 'flurry_door_ad_title'");
    view = finder.findRequiredView(source, R.id.left_flurry_ad_sponsor, "field 'textView_sponcered'");
    target.textView_sponcered = finder.castView(view, R.id.left_flurry_ad_sponsor, "field 'textView_sponcered'");
    view = finder.findRequiredView(source, R.id.left_flurry_ad_icon, "field 'flurry_ad_icon'");
    target.flurry_ad_icon = finder.castView(view, R.id.left_flurry_ad_icon, "field 'flurry_ad_icon'");
  }

  /**
   * Nulls the same five fields bind set, in the same order.
   */
  @Override public void unbind(T target) {
    target.viewLeft = null;
    target.imageView_door_left_flurry = null;
    target.flurry_door_ad_title = null;
    target.textView_sponcered = null;
    target.flurry_ad_icon = null;
  }
}
