package com.obrirel.apps.caldelin.viewholders;

import android.graphics.Typeface;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.obrirel.apps.caldelin.util.Fonts;

/**
 * Class representing PromoShowHolder for Tablet.
 */
public class PromoShowHolder_Tab extends RecyclerView.ViewHolder{


    TextView tvPromoShow;

    ViewGroup rootView;

    /**
     * Constructor
     * @param itemView of type View that points to root view initially inflated.
     */
    public PromoShowHolder_Tab(View itemView) {
        super(itemView);
        // The inflated layout root must be a ViewGroup, or this cast throws ClassCastException.
        rootView = (ViewGroup) itemView;
        // Binding must come before the typeface call, since tvPromoShow stays null until bind
        // fills it.
        ButterKnife.bind(this, itemView);
        Typeface tf = Fonts.getPublicoHeadlineBold(itemView.getContext());
        tvPromoShow.setTypeface(tf);
    }


    /**
     * Method to set PromoShow Text for data.
     * @param promoShowText of type String
     */
    public void setPromoShowText(String promoShowText){
        tvPromoShow.setText(promoShowText);
    }

}
