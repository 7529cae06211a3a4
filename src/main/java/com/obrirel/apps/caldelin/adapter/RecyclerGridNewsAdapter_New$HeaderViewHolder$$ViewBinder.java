/*
 * Binds the three sub-containers of the header row (the hero area and the big- and small-image
 * areas) into HeaderViewHolder, each as a required view. The holder's constructor wraps each
 * container in its own nested holder right after this binding, so these fields must be set before
 * that code runs. unbind nulls them.
 */
package com.obrirel.apps.caldelin.adapter;

import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;

import com.obrirel.apps.caldelin.R;

public class RecyclerGridNewsAdapter_New$HeaderViewHolder$$ViewBinder<T extends RecyclerGridNewsAdapter_New.HeaderViewHolder>
  implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.recycler_header_hero, "field 'heroImage'");
    target.heroImage = finder.castView(view, R.id.recycler_header_hero, "field 'heroImage'");
    view = finder.findRequiredView(source, R.id.recycler_header_item_big_image, "field 'bigImage'");
    target.bigImage = finder.castView(view, R.id.recycler_header_item_big_image, "field 'bigImage'");
    view = finder.findRequiredView(source, R.id.recycler_header_item_small_image, "field 'smallImage'");
    target.smallImage = finder.castView(view, R.id.recycler_header_item_small_image, "field 'smallImage'");
  }

  @Override public void unbind(T target) {
    target.heroImage = null;
    target.bigImage = null;
    target.smallImage = null;
  }
}
