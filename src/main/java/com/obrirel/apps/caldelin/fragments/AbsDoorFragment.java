/*
 * Base class for door fragments: it holds a CaldeLinDBHandler and fades list rows by how far each
 * one has scrolled past the top edge.
 */
package com.obrirel.apps.caldelin.fragments;

import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.obrirel.apps.caldelin.CaldeLinDBHandler;

public abstract class AbsDoorFragment extends Fragment {
    protected CaldeLinDBHandler cbsnewsdb;

    /**
     * Each child's alpha is 1.3 minus its top offset as a fraction of its height. A row whose top
     * is at -300 with height 600 gets 1 - 0.5 + 0.3 = 0.8.
     */
    protected void updateChildrenAlpha(LinearLayoutManager layoutManager, boolean atBottom) {
        for (int i = 0; i < layoutManager.getChildCount(); i++) {
            View v = layoutManager.getChildAt(i);
            // Fade children as they scroll away vertically
            float alpha = 1 - Math.abs((float) layoutManager.getDecoratedTop(v) / layoutManager.getDecoratedMeasuredHeight(v)) + 0.3f;

            // Rows tagged with the string "ADS" keep a fixed alpha of 0.93, and rows with no tag
            // or another tag keep the computed value.
            String adTag = (String) v.getTag();
            if (adTag != null && adTag.equals("ADS")) {

                alpha = 0.93f;
            }

            v.setAlpha(alpha);
        }
    }

    protected void setCbsnewsdb(CaldeLinDBHandler cbsnewsdb) {
        this.cbsnewsdb = cbsnewsdb;
    }
}
