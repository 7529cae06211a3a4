/*
 * Wires an ItemNewsLiveBarViewHolder to its inflated row: bind looks up the headline text view by
 * id and routes debounced clicks on the container view to the holder's onClick, and unbind clears
 * the headline reference.
 */
package com.obrirel.apps.caldelin.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.obrirel.apps.caldelin.R;

public class ItemNewsLiveBarViewHolder$$ViewBinder<T extends ItemNewsLiveBarViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the given description when an id is missing from the row, so
    // both ids must exist in the layout.
    view = finder.findRequiredView(source, R.id.item_news_live_bar_headline_text, "field 'headlineText'");
    target.headlineText = finder.castView(view, R.id.item_news_live_bar_headline_text, "field 'headlineText'");
    view = finder.findRequiredView(source, R.id.item_news_live_bar_container, "method 'onClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onClick(p0);
        }
      });
  }

  /**
   * Only the field is cleared; the click listener stays on the container view.
   */
  @Override public void unbind(T target) {
    target.headlineText = null;
  }
}
