/*
 * Binds the promo bar's title, text and button into RedHeaderViewHolder as required views, so the
 * cbsn_promo_bar layout must define all three ids. bindRedHeader uses the title and the button,
 * while the text view only gets a typeface in the holder's constructor. unbind nulls the three
 * fields.
 */
package com.obrirel.apps.caldelin.adapter;

import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.obrirel.apps.caldelin.R;

public class RecyclerGridNewsAdapter_New$RedHeaderViewHolder$$ViewBinder<T extends RecyclerGridNewsAdapter_New.RedHeaderViewHolder>
  implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.promo_live_title, "field 'promo_live_title'");
    target.promo_live_title = finder.castView(view, R.id.promo_live_title, "field 'promo_live_title'");
    view = finder.findRequiredView(source, R.id.promo_live_text, "field 'textView_live_cbsn_promo'");
    target.textView_live_cbsn_promo = finder.castView(view, R.id.promo_live_text, "field 'textView_live_cbsn_promo'");
    view = finder.findRequiredView(source, R.id.promo_live_button, "field 'promo_live_button'");
    target.promo_live_button = finder.castView(view, R.id.promo_live_button, "field 'promo_live_button'");
  }

  @Override public void unbind(T target) {
    target.promo_live_title = null;
    target.textView_live_cbsn_promo = null;
    target.promo_live_button = null;
  }
}
