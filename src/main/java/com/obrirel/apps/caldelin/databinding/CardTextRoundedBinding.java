/*
 * Binds card_text_rounded, a LinearLayout root with a required EPGCardView and TextView. Both
 * inflate overloads go through bind, which must find each child before the private constructor
 * runs.
 */
package com.obrirel.apps.caldelin.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obrirel.apps.caldelin.R;
import com.obrirel.apps.caldelin.ui.epgViews.EPGCardView;

public final class CardTextRoundedBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final EPGCardView cardView;

  @NonNull
  public final TextView textView;

  private CardTextRoundedBinding(@NonNull LinearLayout rootView, @NonNull EPGCardView cardView,
      @NonNull TextView textView) {
    this.rootView = rootView;
    this.cardView = cardView;
    this.textView = textView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CardTextRoundedBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CardTextRoundedBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against parent without attaching yields the layout's own root with params fitted
    // to parent; addView then attaches it only on request, which requires parent to be non-null.
    View root = inflater.inflate(R.layout.card_text_rounded, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CardTextRoundedBinding bind(@NonNull View rootView) {
    // Looks up each required child; the first missing one breaks out to report its ID.
    int id;
    // The lookup order is cardView then textView, and id keeps the last ID tried. When cardView is
    // present and textView absent, the message names textView; when cardView is absent, textView
    // is never searched for.
    missingId: {
      id = R.id.cardView;
      EPGCardView cardView = ViewBindings.findChildViewById(rootView, id);
      if (cardView == null) {
        break missingId;
      }

      id = R.id.textView;
      TextView textView = ViewBindings.findChildViewById(rootView, id);
      if (textView == null) {
        break missingId;
      }

      // The root cast follows both lookups, so a non-LinearLayout root throws ClassCastException
      // only after the children are found.
      return new CardTextRoundedBinding((LinearLayout) rootView, cardView, textView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
