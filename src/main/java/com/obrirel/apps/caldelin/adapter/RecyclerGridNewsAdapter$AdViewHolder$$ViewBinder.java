/*
 * Connects RecyclerGridNewsAdapter.AdViewHolder to its row: bind finds the required ivNewsItemMPU
 * view in the source and casts it into the LinearLayout field ivMPU, and unbind clears that field.
 */
package com.obrirel.apps.caldelin.adapter;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import com.obrirel.apps.caldelin.R;

public class RecyclerGridNewsAdapter$AdViewHolder$$ViewBinder<T extends RecyclerGridNewsAdapter.AdViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The lookup is required, so a row layout without ivNewsItemMPU makes bind throw, naming the
    // field, instead of leaving ivMPU null.
    view = finder.findRequiredView(source, R.id.ivNewsItemMPU, "field 'ivMPU'");
    target.ivMPU = finder.castView(view, R.id.ivNewsItemMPU, "field 'ivMPU'");
  }

  @Override
  public void unbind(T target) {
    target.ivMPU = null;
  }
}
