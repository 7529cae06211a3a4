package com.obrirel.apps.caldelin.viewholders;

import android.graphics.Typeface;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.obrirel.apps.caldelin.util.Fonts;

/**
 * River Holder that represents the Holder being used for ListRiver.
 */
public class ListRiverHolder extends RecyclerView.ViewHolder{


    TextView tvListRiver;

    ViewGroup rootView;

    /**
     * Constructor
     * @param itemView of type View that points to root view initially inflated.
     */
    public ListRiverHolder(View itemView) {
        super(itemView);
        // The inflated layout root must be a ViewGroup, or this cast throws ClassCastException.
        rootView = (ViewGroup) itemView;
        // Binding must come before the typeface call, since tvListRiver stays null until bind
        // fills it.
        ButterKnife.bind(this, itemView);
        Typeface tf = Fonts.getPublicoHeadlineBold(itemView.getContext());
        tvListRiver.setTypeface(tf);
    }


    /**
     * Method to set River Text.
     * @param riverText of type String
     */
    public void setListRiverText(String riverText){
        tvListRiver.setText(riverText);
    }



}
