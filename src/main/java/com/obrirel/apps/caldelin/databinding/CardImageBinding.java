/*
 * Binds the card_image layout, a LinearLayout root holding an EPGCardView and an ImageView, both
 * required. Both inflate overloads route through bind, which finds each child by ID before
 * constructing the binding.
 */
package com.obrirel.apps.caldelin.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obrirel.apps.caldelin.R;
import com.obrirel.apps.caldelin.ui.epgViews.EPGCardView;

public final class CardImageBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final EPGCardView cardView;

  @NonNull
  public final ImageView imageView;

  /**
   * Private, so instances come only from bind once both children are found.
   */
  private CardImageBinding(@NonNull LinearLayout rootView, @NonNull EPGCardView cardView,
      @NonNull ImageView imageView) {
    this.rootView = rootView;
    this.cardView = cardView;
    this.imageView = imageView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CardImageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * parent supplies layout params to the inflater, but the root is attached only through the
   * explicit addView, which needs a non-null parent when attachToParent is true.
   */
  @NonNull
  public static CardImageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.card_image, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CardImageBinding bind(@NonNull View rootView) {
    // Looks up each required child; the first missing one breaks out to report its ID.
    int id;
    // cardView is checked before imageView, so when both are missing the message names cardView. A
    // view with the ID cardView that is not an EPGCardView fails the cast with ClassCastException
    // instead.
    missingId: {
      id = R.id.cardView;
      EPGCardView cardView = ViewBindings.findChildViewById(rootView, id);
      if (cardView == null) {
        break missingId;
      }

      id = R.id.imageView;
      ImageView imageView = ViewBindings.findChildViewById(rootView, id);
      if (imageView == null) {
        break missingId;
      }

      return new CardImageBinding((LinearLayout) rootView, cardView, imageView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
