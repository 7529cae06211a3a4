/*
 * Connects RecyclerGridNewsAdapter.PromoViewHolder to a promo row: bind requires and stores the
 * title text, body text and image, and unbind nulls them.
 */
package com.obrirel.apps.caldelin.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.obrirel.apps.caldelin.R;

public class RecyclerGridNewsAdapter$PromoViewHolder$$ViewBinder<T extends RecyclerGridNewsAdapter.PromoViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Each lookup is required, so a missing id or a view of the wrong class makes bind throw with
    // the field named in the message.
    view = finder.findRequiredView(source, R.id.cond_promo_title, "field 'promoTitle'");
    target.promoTitle = finder.castView(view, R.id.cond_promo_title, "field 'promoTitle'");
    view = finder.findRequiredView(source, R.id.cond_promo_text, "field 'promoText'");
    target.promoText = finder.castView(view, R.id.cond_promo_text, "field 'promoText'");
    view = finder.findRequiredView(source, R.id.cond_promo_image, "field 'promoImage'");
    target.promoImage = finder.castView(view, R.id.cond_promo_image, "field 'promoImage'");
  }

  @Override
  public void unbind(T target) {
    target.promoTitle = null;
    target.promoText = null;
    target.promoImage = null;
  }
}
