/*
 * Connects RecyclerGridNewsAdapter.FeatureViewHolder to its row: bind finds an image, two text
 * views and a play button by id and casts each into its field, and unbind nulls all four. Every
 * lookup is required.
 */
package com.obrirel.apps.caldelin.adapter;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.obrirel.apps.caldelin.R;

public class RecyclerGridNewsAdapter$FeatureViewHolder$$ViewBinder<T extends RecyclerGridNewsAdapter.FeatureViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The holder's constructor sets fonts on tvTopicL and tvTitleL right after binding, relying on
    // these required lookups having succeeded.
    view = finder.findRequiredView(source, R.id.ivNewsItemImageL, "field 'ivImage'");
    target.ivImage = finder.castView(view, R.id.ivNewsItemImageL, "field 'ivImage'");
    view = finder.findRequiredView(source, R.id.tvNewsItemTitleL, "field 'tvTitleL'");
    target.tvTitleL = finder.castView(view, R.id.tvNewsItemTitleL, "field 'tvTitleL'");
    view = finder.findRequiredView(source, R.id.tvNewsItemTopicL, "field 'tvTopicL'");
    target.tvTopicL = finder.castView(view, R.id.tvNewsItemTopicL, "field 'tvTopicL'");
    // castView casts to the declared field type, here ImageButton, and fails with an exception if
    // the view at that id is another class.
    view = finder.findRequiredView(source, R.id.ibMediaPlayL, "field 'ibMediaPlayL'");
    target.ibMediaPlayL = finder.castView(view, R.id.ibMediaPlayL, "field 'ibMediaPlayL'");
  }

  @Override
  public void unbind(T target) {
    target.ivImage = null;
    target.tvTitleL = null;
    target.tvTopicL = null;
    target.ibMediaPlayL = null;
  }
}
