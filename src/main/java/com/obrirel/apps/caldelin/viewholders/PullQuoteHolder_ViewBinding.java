/*
 * Finds the quote icon, quote text and author views by ID in the given view and assigns them to
 * the holder's fields; unbind sets all three back to null.
 */
package com.obrirel.apps.caldelin.viewholders;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obrirel.apps.caldelin.R;

public class PullQuoteHolder_ViewBinding implements Unbinder {
  private PullQuoteHolder target;

  public PullQuoteHolder_ViewBinding(PullQuoteHolder target, View source) {
    this.target = target;

    target.ivPullQuoteIcon = Utils.findRequiredViewAsType(source, R.id.ivPullQuoteIcon, "field 'ivPullQuoteIcon'", ImageView.class);
    // The layout ID tvPullQuoteText is bound to the field named tvPullQuote, so the two names
    // differ.
    target.tvPullQuote = Utils.findRequiredViewAsType(source, R.id.tvPullQuoteText, "field 'tvPullQuote'", TextView.class);
    target.tvPullQuoteAuthor = Utils.findRequiredViewAsType(source, R.id.tvPullQuoteAuthor, "field 'tvPullQuoteAuthor'", TextView.class);
  }

  @Override
  public void unbind() {
    PullQuoteHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivPullQuoteIcon = null;
    target.tvPullQuote = null;
    target.tvPullQuoteAuthor = null;
  }
}
