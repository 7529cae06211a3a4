/*
 * Binds and unbinds AdViewHolder's one view. bind finds the required ivNewsItemMPU container and
 * stores it in ivMPU, and fails if the row lacks that id. unbind clears the reference.
 */
package com.obrirel.apps.caldelin.adapter;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import com.obrirel.apps.caldelin.R;

public class RecyclerGridNewsAdapter_New$AdViewHolder$$ViewBinder<T extends RecyclerGridNewsAdapter_New.AdViewHolder>
  implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.ivNewsItemMPU, "field 'ivMPU'");
    target.ivMPU = finder.castView(view, R.id.ivNewsItemMPU, "field 'ivMPU'");
  }

  @Override public void unbind(T target) {
    target.ivMPU = null;
  }
}
