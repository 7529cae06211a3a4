/*
 * Looks up the footer row's container by its recycler_footer id in the inflated source view and
 * stores it in the holder's rootView field; unbind clears that field so the holder drops the view.
 */
package com.obrirel.apps.caldelin.adapter;

import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;

import com.obrirel.apps.caldelin.R;

public class RecyclerNewsAdapter$FooterViewHolder$$ViewBinder<T extends RecyclerNewsAdapter.FooterViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.recycler_footer, "field 'rootView'");
    target.rootView = finder.castView(view, R.id.recycler_footer, "field 'rootView'");
  }

  @Override public void unbind(T target) {
    target.rootView = null;
  }
}
