/*
 * Connects ListStackHolder_Tab's grid field to the list_stack_grid view, failing if it is missing
 * or of another type, and nulls the field on unbind.
 */
package com.obrirel.apps.caldelin.viewholders;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obrirel.apps.caldelin.R;
import com.obrirel.apps.caldelin.ui.epgViews.ExpandableHeightGridView;

public class ListStackHolder_Tab_ViewBinding implements Unbinder {
  private ListStackHolder_Tab target;

  public ListStackHolder_Tab_ViewBinding(ListStackHolder_Tab target, View source) {
    this.target = target;

    target.gvListStack = Utils.findRequiredViewAsType(source, R.id.list_stack_grid, "field 'gvListStack'", ExpandableHeightGridView.class);
  }

  @Override
  public void unbind() {
    ListStackHolder_Tab target = this.target;
    // A second unbind throws, because target was already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.gvListStack = null;
  }
}
