/*
 * Backs a tablet list in which each row is one component: a title with a view-all link, a lead
 * asset shown as headline and image, and the component's remaining assets handed on as a list.
 * getView inflates the row layout only when no recycled view is given, keeps a
 * ListStackComponentHolder_Tab in the view's tag and reuses it on later calls. The activity,
 * database handler, section and subtopic given to the constructor are passed into each new holder.
 */
package com.obrirel.apps.caldelin.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.obrirel.apps.caldelin.CaldeLinDBHandler;
import com.obrirel.apps.caldelin.R;
import com.obrirel.apps.caldelin.models.Asset;
import com.obrirel.apps.caldelin.models.Component;
import com.obrirel.apps.caldelin.viewholders.ListStackComponentHolder_Tab;

import java.util.ArrayList;
import java.util.List;

/**
 * <p> Inflates the list_stack_component_tab layout and binds it with the instances of
 * {@link Component} objects </p>
 */
public class ListStackGridAdapter_Tab extends ArrayAdapter<Component> {
    /** The components bound to the list */
    List<Component> listStacks;
    Activity mParentActivity;
    public boolean isLandscape;
    private CaldeLinDBHandler cbsnewsdb;
    private int section;
    private String subtopic;

    public ListStackGridAdapter_Tab(Activity parentActivity, int section, String subtopic, CaldeLinDBHandler sqldb, List<Component> objects) {
        super(parentActivity, 0, objects);
        mParentActivity = parentActivity;
        cbsnewsdb = sqldb;
        // This is the same list object given to the superclass, so getCount and getItem read the
        // caller's list directly and see its changes.
        listStacks = objects;
        this.section = section;
        this.subtopic = subtopic;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ListStackComponentHolder_Tab holder = null;
        if (convertView == null) {
            LayoutInflater mInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = mInflater.inflate(R.layout.list_stack_component_tab, parent, false);
            holder = new ListStackComponentHolder_Tab(mParentActivity, section, subtopic, cbsnewsdb, convertView);
            convertView.setTag(holder);
        } else {
            // A recycled row already carries the holder stored in its tag when it was inflated.
            holder = (ListStackComponentHolder_Tab) convertView.getTag();
        }

        // With an empty list the row is returned unfilled. With a component lacking assets, only
        // the title and view-all link are refreshed, so a recycled row keeps its previous lead
        // asset and list.
        if (listStacks != null && listStacks.size() > 0) {
            Component currentComponent = listStacks.get(position);
            String componentTitle = currentComponent.getMetadata().getTitle();
            holder.setListStackTitle(componentTitle);
            holder.setViewAllUrl(currentComponent.getMetadata().getViewMoreText(), currentComponent.getMetadata().getViewAllUrl());
            List<Asset> assets = currentComponent.getAssets();

            if (assets != null && assets.size() > 0) {
                // E.g. for assets [a, b, c], a becomes the lead and b and c go to the list; a
                // single asset yields an empty list.
                Asset leadAsset = assets.get(0);
                holder.setLeadAssetHeadline(leadAsset, componentTitle); // first item is the lead asset

                // set the lead asset image
                holder.setLeadAssetImage(mParentActivity, leadAsset, componentTitle);

                // the remaining assets after the lead asset
                List<Asset> listAssets = new ArrayList<>();
                for(int i=1; i < assets.size(); i++) {
                    Asset assetItem = assets.get(i);
                    listAssets.add(assetItem);
                }

                holder.setAssetsList(mParentActivity, listAssets, componentTitle); // set asset list
            }
        }
        return convertView;
    }

    @Override
    public int getCount() {
        return listStacks == null ? 0 : listStacks.size();
    }

    @Override
    public Component getItem(int position) {
        return listStacks == null ? null : listStacks.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports the same id, 0.
        return 0;
    }
}
