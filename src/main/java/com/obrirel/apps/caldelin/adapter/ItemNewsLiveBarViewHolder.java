/*
 * Holds one live-bar news row: newInstance inflates the row layout without attaching it, the
 * constructor stores the caller's click listener and has ButterKnife fill headlineText and hook
 * container clicks, and bindTo sets the headline text.
 */
package com.obrirel.apps.caldelin.adapter;

import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.obrirel.apps.caldelin.R;

public class ItemNewsLiveBarViewHolder extends RecyclerView.ViewHolder {
    /**
     * Package-private so the binder in this package can assign it.
     */
    TextView headlineText;

    private View.OnClickListener onClickListener;

    private ItemNewsLiveBarViewHolder(View itemView,
                               View.OnClickListener onClickListener) {
        super(itemView);

        this.onClickListener = onClickListener;
        ButterKnife.bind(this, itemView);
    }

    public static ItemNewsLiveBarViewHolder newInstance(LayoutInflater layoutInflater, ViewGroup parent,
                                                        View.OnClickListener onClickListener) {
        // Inflate layout
        View root = layoutInflater.inflate(R.layout.item_news_live_bar, parent, false);
        return new ItemNewsLiveBarViewHolder(root, onClickListener);
    }

    public void bindTo(String headline) {
        headlineText.setText(headline);
    }

    /**
     * Called by the binder on container clicks; with a null listener the tap does nothing.
     */
    public void onClick(View v) {
        if (onClickListener != null) {
            onClickListener.onClick(v);
        }
    }
}
