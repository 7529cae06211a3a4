/*
 * Binds card_text_with_chiclet, a LinearLayout root with a required EPGCardView, a title TextView
 * and a second TextView under the ID video_shelf_list_live_label. inflate hands the root to bind,
 * which finds all three before the private constructor runs, so none of the fields can be null.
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

public final class CardTextWithChicletBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final EPGCardView cardView;

  @NonNull
  public final TextView titleText;

  /**
   * The field name is the camel-case form of the ID video_shelf_list_live_label that bind looks
   * up.
   */
  @NonNull
  public final TextView videoShelfListLiveLabel;

  private CardTextWithChicletBinding(@NonNull LinearLayout rootView, @NonNull EPGCardView cardView,
      @NonNull TextView titleText, @NonNull TextView videoShelfListLiveLabel) {
    this.rootView = rootView;
    this.cardView = cardView;
    this.titleText = titleText;
    this.videoShelfListLiveLabel = videoShelfListLiveLabel;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CardTextWithChicletBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CardTextWithChicletBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only for layout params. inflate returns the card's own root, and
    // attachment comes from the addView call below, which needs a non-null parent.
    View root = inflater.inflate(R.layout.card_text_with_chiclet, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CardTextWithChicletBinding bind(@NonNull View rootView) {
    // Looks up each required child; the first missing one breaks out to report its ID.
    int id;
    // The IDs are tried in order cardView, titleText, video_shelf_list_live_label; if only the
    // last is absent, id ends as R.id.video_shelf_list_live_label and the message names it.
    missingId: {
      id = R.id.cardView;
      EPGCardView cardView = ViewBindings.findChildViewById(rootView, id);
      if (cardView == null) {
        break missingId;
      }

      id = R.id.titleText;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.video_shelf_list_live_label;
      TextView videoShelfListLiveLabel = ViewBindings.findChildViewById(rootView, id);
      if (videoShelfListLiveLabel == null) {
        break missingId;
      }

      // The root is cast to LinearLayout after the lookups, so a root of a different class throws
      // ClassCastException.
      return new CardTextWithChicletBinding((LinearLayout) rootView, cardView, titleText,
          videoShelfListLiveLabel);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
