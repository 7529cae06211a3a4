/*
 * Connects the six view fields of ListStackComponentHolder_Tab to views in the item layout, and
 * clears them again. The constructor looks up each id with Utils.findRequiredViewAsType, which
 * requires the view to be present and of the stated type. unbind nulls the same fields.
 */
package com.obrirel.apps.caldelin.viewholders;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obrirel.apps.caldelin.R;
import com.obrirel.apps.caldelin.util.ExpandableHeightListView;

public class ListStackComponentHolder_Tab_ViewBinding implements Unbinder {
  private ListStackComponentHolder_Tab target;

  public ListStackComponentHolder_Tab_ViewBinding(ListStackComponentHolder_Tab target,
      View source) {
    this.target = target;

    target.tvListStackTitle = Utils.findRequiredViewAsType(source, R.id.list_stack_title, "field 'tvListStackTitle'", TextView.class);
    target.tvListStackViewAll = Utils.findRequiredViewAsType(source, R.id.list_stack_view_all, "field 'tvListStackViewAll'", TextView.class);
    target.ivMoreIcon = Utils.findRequiredViewAsType(source, R.id.ivMoreIcon, "field 'ivMoreIcon'", ImageView.class);
    target.ivLeadImage = Utils.findRequiredViewAsType(source, R.id.lead_asset_image, "field 'ivLeadImage'", ImageView.class);
    target.tvLeadHeadline = Utils.findRequiredViewAsType(source, R.id.lead_asset_headline, "field 'tvLeadHeadline'", TextView.class);
    target.lvOtherAssetsList = Utils.findRequiredViewAsType(source, R.id.other_assets_list, "field 'lvOtherAssetsList'", ExpandableHeightListView.class);
  }

  @Override
  public void unbind() {
    ListStackComponentHolder_Tab target = this.target;
    // A second unbind finds target already null and throws, so each binding can be unbound only
    // once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Target is cleared before the fields, so the check above catches any repeat call.
    this.target = null;

    target.tvListStackTitle = null;
    target.tvListStackViewAll = null;
    target.ivMoreIcon = null;
    target.ivLeadImage = null;
    target.tvLeadHeadline = null;
    target.lvOtherAssetsList = null;
  }
}
