/*
 * Serves as a common base for RecyclerView adapters over a generic list of door items, holding the
 * list, the activity, the database handler and one Moat web ad tracker. Subclasses provide view
 * holders and binding, while this class answers the item count, replaces the list contents and
 * starts or stops ad tracking.
 */
package com.obrirel.apps.caldelin.adapter;

import android.app.Activity;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.moat.analytics.mobile.cbsi.WebAdTracker;
import com.obrirel.apps.caldelin.CaldeLinDBHandler;
import com.obrirel.apps.caldelin.util.MoatTrackingHelper;

import java.util.ArrayList;

/**
 * Abstract class to let all of the door item adapters use the same type of methods.
 */
public abstract class AbsDoorItemsAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder>{
    protected ArrayList<T> doorItems;
    protected Activity activity;
    protected float pageHeightRatio;
    protected CaldeLinDBHandler cbsnewsdb;
    protected int imageHeight;
    protected WebAdTracker webAdTracker;

    AbsDoorItemsAdapter( Activity activity, CaldeLinDBHandler cbsnewsdb, ArrayList<T> doorItems) {
        this.doorItems = doorItems;
        this.activity = activity;
        this.cbsnewsdb = cbsnewsdb;
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero items, so the RecyclerView shows nothing rather than failing.
        return (doorItems != null) ? doorItems.size() : 0;
    }

    /**
     * Refills the existing list object in place and does not notify the adapter, so the caller
     * must trigger a refresh. If newList is the same object as doorItems, the clear empties it
     * first and the list ends up empty.
     */
    public void updateItemList (ArrayList <T> newList) {
        if (doorItems != null) {
            doorItems.clear();
        } else {
            doorItems = new ArrayList<>();
        }
        doorItems.addAll(newList);
    }

    public void startMoatAdTracker(PublisherAdView adView) {
        // Only the latest tracker is kept, so a second start replaces the first and
        // stopMoatAdTracker then stops only the newer one.
        webAdTracker = MoatTrackingHelper.startWebAdTracker(adView);
    }

    public void stopMoatAdTracker() {
        MoatTrackingHelper.stopWebAdTracker(webAdTracker);
    }
}
