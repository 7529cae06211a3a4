/*
 * Connects RecyclerGridNewsAdapter.HeaderViewHolder to the landscape header row: bind stores the
 * required hero, big-image and small-image containers as ViewGroups, and unbind nulls them.
 */
package com.obrirel.apps.caldelin.adapter;

import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;

import com.obrirel.apps.caldelin.R;

public class RecyclerGridNewsAdapter$HeaderViewHolder$$ViewBinder<T extends RecyclerGridNewsAdapter.HeaderViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The holder's constructor builds nested hero and regular holders on these three containers
    // right after binding, so each container must also hold the ids those nested binders require.
    view = finder.findRequiredView(source, R.id.recycler_header_hero, "field 'heroImage'");
    target.heroImage = finder.castView(view, R.id.recycler_header_hero, "field 'heroImage'");
    view = finder.findRequiredView(source, R.id.recycler_header_item_big_image, "field 'bigImage'");
    target.bigImage = finder.castView(view, R.id.recycler_header_item_big_image, "field 'bigImage'");
    view = finder.findRequiredView(source, R.id.recycler_header_item_small_image, "field 'smallImage'");
    target.smallImage = finder.castView(view, R.id.recycler_header_item_small_image, "field 'smallImage'");
  }

  @Override
  public void unbind(T target) {
    target.heroImage = null;
    target.bigImage = null;
    target.smallImage = null;
  }
}
