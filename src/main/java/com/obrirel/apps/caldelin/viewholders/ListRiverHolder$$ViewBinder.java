/*
 * Wires a ListRiverHolder's tvListRiver field to the list_river_text view on bind, and clears it
 * on unbind.
 */
package com.obrirel.apps.caldelin.viewholders;

import android.view.View;

import butterknife.ButterKnife;

import com.obrirel.apps.caldelin.R;

// Generated code from Butter Knife. Do not modify!
public class ListRiverHolder$$ViewBinder<T extends com.obrirel.apps.caldelin.viewholders.ListRiverHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The description string names the field in the error Butter Knife raises when the layout has
    // no such view.
    view = finder.findRequiredView(source, R.id.list_river_text, "field 'tvListRiver'");
    target.tvListRiver = finder.castView(view, R.id.list_river_text, "field 'tvListRiver'");
  }

  @Override public void unbind(T target) {
    target.tvListRiver = null;
  }
}
