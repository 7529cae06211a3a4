/*
 * Wraps the inflated component_live_channel_shelf layout so callers reach its title text, list
 * layout and pager as typed fields instead of repeated lookups. Either inflate overload reads the
 * layout and hands its root to bind. bind finds each required child in a fixed order and throws on
 * the first one that is absent. Only when all are found does it build the holder through the
 * private constructor.
 */
package com.obrirel.apps.caldelin.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obrirel.apps.caldelin.R;
import com.obrirel.apps.caldelin.ui.epgViews.CustomViewPager;

public final class ComponentLiveChannelShelfBinding implements ViewBinding {
    /**
     * Same RelativeLayout object as rootView, since bind casts the one layout root and passes it
     * for both.
     */
    public final RelativeLayout componentLiveChannelShelf;

    public final TextView liveChannelShelfComponentTitle;

    public final LinearLayout liveChannelShelfListLayout;

    public final CustomViewPager liveChannelShelfListPager;

    private final RelativeLayout rootView;

    /**
     * Each field is assigned once here, and bind calls this only after every lookup succeeded, so
     * no field of a returned binding is null.
     */
    private ComponentLiveChannelShelfBinding(RelativeLayout rootView, RelativeLayout componentLiveChannelShelf2, TextView liveChannelShelfComponentTitle2, LinearLayout liveChannelShelfListLayout2, CustomViewPager liveChannelShelfListPager2) {
        this.rootView = rootView;
        this.componentLiveChannelShelf = componentLiveChannelShelf2;
        this.liveChannelShelfComponentTitle = liveChannelShelfComponentTitle2;
        this.liveChannelShelfListLayout = liveChannelShelfListLayout2;
        this.liveChannelShelfListPager = liveChannelShelfListPager2;
    }

    @Override
    public RelativeLayout getRoot() {
        return this.rootView;
    }

    /**
     * Inflates with no parent, so the root gets no parent-supplied layout params and is not
     * attached anywhere.
     */
    public static ComponentLiveChannelShelfBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static ComponentLiveChannelShelfBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Passing false makes inflate return the layout's own root rather than the parent, which
        // bind needs; a given parent still supplies layout params, and attaching is done by hand
        // below.
        View root = inflater.inflate(R.layout.component_live_channel_shelf, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * A root that is not a RelativeLayout fails this cast with ClassCastException before any child
     * lookup runs.
     */
    public static ComponentLiveChannelShelfBinding bind(View rootView) {
        RelativeLayout componentLiveChannelShelf = (RelativeLayout) rootView;
        // id always holds the view currently being looked up, so the throw names the first missing
        // one; for example, title found but list layout absent leaves id at
        // live_channel_shelf_list_layout.
        int id = R.id.live_channel_shelf_component_title;
        TextView liveChannelShelfComponentTitle = (TextView) ViewBindings.findChildViewById(rootView, R.id.live_channel_shelf_component_title);
        if (liveChannelShelfComponentTitle != null) {
            id = R.id.live_channel_shelf_list_layout;
            LinearLayout liveChannelShelfListLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, R.id.live_channel_shelf_list_layout);
            if (liveChannelShelfListLayout != null) {
                id = R.id.live_channel_shelf_list_pager;
                CustomViewPager liveChannelShelfListPager = (CustomViewPager) ViewBindings.findChildViewById(rootView, R.id.live_channel_shelf_list_pager);
                if (liveChannelShelfListPager != null) {
                    return new ComponentLiveChannelShelfBinding((RelativeLayout) rootView, componentLiveChannelShelf, liveChannelShelfComponentTitle, liveChannelShelfListLayout, liveChannelShelfListPager);
                }
            }
        }
        // getResourceName gives the package:type/entry form, so the message reads "Missing
        // required view with ID: " followed by something like
        // ...:id/live_channel_shelf_list_layout.
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
}
