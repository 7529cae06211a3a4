package com.obrirel.apps.caldelin.viewholders;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

/**
 * The front door row of a component without assets or of an unknown type (layout
 * component_empty); debug builds may show why.
 */
public class EmptyComponentHolder extends RecyclerView.ViewHolder {

    public EmptyComponentHolder(View itemView) {
        super(itemView);
    }

    /** Shows the text in the row's first TextView, if it has one. */
    public void setEmptyComponentText(String text) {
        TextView textView = findTextView(itemView);
        if (textView != null) {
            textView.setText(text);
        }
    }

    static TextView findTextView(View view) {
        if (view instanceof TextView) return (TextView) view;
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView found = findTextView(group.getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }
}
