package com.obrirel.apps.caldelin.viewholders;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

/**
 * The tablet front door row of a component without assets or of an unknown type.
 */
public class EmptyComponentHolder_Tab extends RecyclerView.ViewHolder {

    public EmptyComponentHolder_Tab(View itemView) {
        super(itemView);
    }

    /** Shows the text in the row's first TextView, if it has one. */
    public void setEmptyComponentText(String text) {
        TextView textView = EmptyComponentHolder.findTextView(itemView);
        if (textView != null) {
            textView.setText(text);
        }
    }
}
