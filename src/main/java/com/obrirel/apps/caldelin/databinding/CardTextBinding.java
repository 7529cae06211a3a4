/*
 * Binds the card_text layout, whose LinearLayout root doubles as componentCardText and holds one
 * required TextView. bind looks up only that TextView, since the root needs no lookup.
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

public final class CardTextBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout componentCardText;

  @NonNull
  public final TextView textView;

  /**
   * rootView and componentCardText always receive the same object from bind.
   */
  private CardTextBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout componentCardText, @NonNull TextView textView) {
    this.rootView = rootView;
    this.componentCardText = componentCardText;
    this.textView = textView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CardTextBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CardTextBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.card_text, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CardTextBinding bind(@NonNull View rootView) {
    // The cast runs before the lookup, so a root that is not a LinearLayout throws
    // ClassCastException before textView is searched for.
    LinearLayout componentCardText = (LinearLayout) rootView;

    // Only one child is required, so a single check replaces the labelled block; a missing
    // textView produces a message naming it by its package-qualified resource name.
    int id = R.id.textView;
    TextView textView = ViewBindings.findChildViewById(rootView, id);
    if (textView == null) {
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    return new CardTextBinding((LinearLayout) rootView, componentCardText, textView);
  }
}
