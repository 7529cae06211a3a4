/*
 * Shows a tablet list-stack as an ExpandableHeightGridView, with cells supplied by
 * ListStackGridAdapter_Tab from a list of Components. The section and subtopic given to the
 * constructor are not stored; only the values passed to setListStackGrid reach the adapter.
 * Preview calls do nothing for this holder.
 */
package com.obrirel.apps.caldelin.viewholders;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.obrirel.apps.caldelin.CaldeLinDBHandler;
import com.obrirel.apps.caldelin.R;
import com.obrirel.apps.caldelin.adapter.ListStackGridAdapter_Tab;
import com.obrirel.apps.caldelin.models.Component;
import com.obrirel.apps.caldelin.ui.epgViews.ExpandableHeightGridView;

import java.util.List;

public class ListStackHolder_Tab extends FrontDoorViewHolder {
    ViewGroup rootView;
    CaldeLinDBHandler cbsnewsdb;
    @BindView(R.id.list_stack_grid)
    ExpandableHeightGridView gvListStack;

    public ListStackHolder_Tab(View itemView, CaldeLinDBHandler cbsnewsdb, int section, String subtopic) {
        super(itemView);
        rootView= (ViewGroup) itemView;
        this.cbsnewsdb=cbsnewsdb;
        ButterKnife.bind(ListStackHolder_Tab.this, itemView);
        // Expanded once at construction, before any adapter is set.
        gvListStack.setExpanded(true);
    }

    public void setListStackGrid(Activity parentActivity, int section, String subTopic, List<Component> componentList){
         // The grid's adapter is cleared, then a new one is built for the given componentList.
         gvListStack.setAdapter(null);
          gvListStack.setAdapter(new ListStackGridAdapter_Tab(parentActivity,section, subTopic,cbsnewsdb,componentList));
    }

    @Override
    public void startPreview() {

    }

    @Override
    public void stopPreview() {

    }
}
