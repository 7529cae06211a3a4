/*
 * Connects RecyclerGridNewsAdapter.GeminiItemHolder to an inflated Gemini ad row: bind looks up
 * the row, then for each of two cells the cell container and its image, title, sponsor and icon
 * views, all required, and unbind nulls every field. setGeminiAd writes into these fields right
 * after binding, so every id must exist in the layout or binding throws before any ad is shown.
 */
package com.obrirel.apps.caldelin.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.obrirel.apps.caldelin.R;

public class RecyclerGridNewsAdapter$GeminiItemHolder$$ViewBinder<T extends RecyclerGridNewsAdapter.GeminiItemHolder> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // flurryRow is the view bindGeminiAd adds to the holder's root, so this lookup decides which
    // view actually appears in the list.
    view = finder.findRequiredView(source, R.id.flurry_ad_row, "field 'flurryRow'");
    target.flurryRow = finder.castView(view, R.id.flurry_ad_row, "field 'flurryRow'");
    // The left group receives the first native ad in setGeminiAd; leftFlurryCell is hidden with
    // GONE when that ad has no source asset, and is also the view registered for that ad's
    // tracking.
    view = finder.findRequiredView(source, R.id.left_flurry_cell, "field 'leftFlurryCell'");
    target.leftFlurryCell = finder.castView(view, R.id.left_flurry_cell, "field 'leftFlurryCell'");
    view = finder.findRequiredView(source, R.id.left_flurry_ad_image, "field 'leftFlurryAdImage'");
    target.leftFlurryAdImage = finder.castView(view, R.id.left_flurry_ad_image, "field 'leftFlurryAdImage'");
    view = finder.findRequiredView(source, R.id.left_flurry_ad_title, "field 'leftFlurryAdTitle'");
    target.leftFlurryAdTitle = finder.castView(view, R.id.left_flurry_ad_title, "field 'leftFlurryAdTitle'");
    view = finder.findRequiredView(source, R.id.left_flurry_ad_sponsor, "field 'leftFlurryAdSponsor'");
    target.leftFlurryAdSponsor = finder.castView(view, R.id.left_flurry_ad_sponsor, "field 'leftFlurryAdSponsor'");
    view = finder.findRequiredView(source, R.id.left_flurry_ad_icon, "field 'leftFlurryAdIcon'");
    target.leftFlurryAdIcon = finder.castView(view, R.id.left_flurry_ad_icon, "field 'leftFlurryAdIcon'");
    // The right group mirrors the left id for id and receives the second native ad.
    view = finder.findRequiredView(source, R.id.right_flurry_cell, "field 'rightFlurryCell'");
    target.rightFlurryCell = finder.castView(view, R.id.right_flurry_cell, "field 'rightFlurryCell'");
    view = finder.findRequiredView(source, R.id.right_flurry_ad_image, "field 'rightFlurryAdImage'");
    target.rightFlurryAdImage = finder.castView(view, R.id.right_flurry_ad_image, "field 'rightFlurryAdImage'");
    view = finder.findRequiredView(source, R.id.right_flurry_ad_title, "field 'rightFlurryAdTitle'");
    target.rightFlurryAdTitle = finder.castView(view, R.id.right_flurry_ad_title, "field 'rightFlurryAdTitle'");
    view = finder.findRequiredView(source, R.id.right_flurry_ad_sponsor, "field 'rightFlurryAdSponsor'");
    target.rightFlurryAdSponsor = finder.castView(view, R.id.right_flurry_ad_sponsor, "field 'rightFlurryAdSponsor'");
    view = finder.findRequiredView(source, R.id.right_flurry_ad_icon, "field 'rightFlurryAdIcon'");
    target.rightFlurryAdIcon = finder.castView(view, R.id.right_flurry_ad_icon, "field 'rightFlurryAdIcon'");
  }

  @Override
  public void unbind(T target) {
    target.flurryRow = null;
    target.leftFlurryCell = null;
    target.leftFlurryAdImage = null;
    target.leftFlurryAdTitle = null;
    target.leftFlurryAdSponsor = null;
    target.leftFlurryAdIcon = null;
    target.rightFlurryCell = null;
    target.rightFlurryAdImage = null;
    target.rightFlurryAdTitle = null;
    target.rightFlurryAdSponsor = null;
    target.rightFlurryAdIcon = null;
  }
}
