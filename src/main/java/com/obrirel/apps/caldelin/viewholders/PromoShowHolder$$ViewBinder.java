/*
 * Wires a PromoShowHolder's tvPromoShow field to the promo_show_text view on bind, and clears it
 * on unbind.
 */
package com.obrirel.apps.caldelin.viewholders;

import android.view.View;

import butterknife.ButterKnife;

import com.obrirel.apps.caldelin.R;

// Generated code from Butter Knife. Do not modify!
public class PromoShowHolder$$ViewBinder<T extends com.obrirel.apps.caldelin.viewholders.PromoShowHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.promo_show_text, "field 'tvPromoShow'");
    target.tvPromoShow = finder.castView(view, R.id.promo_show_text, "field 'tvPromoShow'");
  }

  @Override public void unbind(T target) {
    // After this, a setPromoShowText call on the holder would hit a null field until bind runs
    // again.
    target.tvPromoShow = null;
  }
}
