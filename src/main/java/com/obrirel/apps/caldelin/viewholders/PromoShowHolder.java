package com.obrirel.apps.caldelin.viewholders;

import android.graphics.Typeface;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.obrirel.apps.caldelin.util.Fonts;

/**
 * PromoShowHolder that represents the promotional holder being used.
 */
public class PromoShowHolder extends RecyclerView.ViewHolder{


    TextView tvPromoShow;

    ViewGroup rootView;

    /**
     * Constructor
     * @param itemView of type View that points to root view initially inflated.
     */
    public PromoShowHolder(View itemView) {
        super(itemView);
        // The inflated layout root must be a ViewGroup, or this cast throws ClassCastException.
        rootView = (ViewGroup) itemView;
        // Binding must come before the typeface call, because tvPromoShow remains null until bind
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
