/*
 * Connects the five view fields of ListStackHolder to the item layout by id, requiring each view
 * to exist with the expected type, and nulls them on unbind. Each binding can be unbound only
 * once: unbind clears target, so a second call throws IllegalStateException.
 */
package com.obrirel.apps.caldelin.viewholders;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obrirel.apps.caldelin.R;

public class ListStackHolder_ViewBinding implements Unbinder {
  private ListStackHolder target;

  public ListStackHolder_ViewBinding(ListStackHolder target, View source) {
    this.target = target;

    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.list_stack_title, "field 'tvTitle'", TextView.class);
    target.stackMoreButtonLayout = Utils.findRequiredViewAsType(source, R.id.stackMoreButtonLayout, "field 'stackMoreButtonLayout'", RelativeLayout.class);
    target.tvViewAll = Utils.findRequiredViewAsType(source, R.id.tvStackViewMore, "field 'tvViewAll'", TextView.class);
    target.ivStackMoreIcon = Utils.findRequiredViewAsType(source, R.id.ivStackMoreIcon, "field 'ivStackMoreIcon'", ImageView.class);
    // Each field is set on its own, so the lookup order need not match the field order in
    // ListStackHolder.
    target.rvAssets = Utils.findRequiredViewAsType(source, R.id.list_stack_assets_view, "field 'rvAssets'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    ListStackHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTitle = null;
    target.stackMoreButtonLayout = null;
    target.tvViewAll = null;
    target.ivStackMoreIcon = null;
    target.rvAssets = null;
  }
}
