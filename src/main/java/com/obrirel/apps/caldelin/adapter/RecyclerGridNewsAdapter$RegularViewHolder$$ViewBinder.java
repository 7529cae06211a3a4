/*
 * Connects RecyclerGridNewsAdapter.RegularViewHolder to a story row: bind looks up eight required
 * views (image, play icon, title, description, date, content icon, content label and counter
 * container) and unbind nulls them. The same binder serves the big-image and small-image layouts
 * and the header's big and small containers, so each of them must contain every id. The holder's
 * flFrameCellL is not bound here; its constructor sets it.
 */
package com.obrirel.apps.caldelin.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.obrirel.apps.caldelin.R;

public class RecyclerGridNewsAdapter$RegularViewHolder$$ViewBinder<T extends RecyclerGridNewsAdapter.RegularViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.ivNewsItemImageL, "field 'ivImageL'");
    target.ivImageL = finder.castView(view, R.id.ivNewsItemImageL, "field 'ivImageL'");
    view = finder.findRequiredView(source, R.id.ivNewsItemPlayVideo, "field 'ivNewsItemPlayVideo'");
    target.ivNewsItemPlayVideo = finder.castView(view, R.id.ivNewsItemPlayVideo, "field 'ivNewsItemPlayVideo'");
    view = finder.findRequiredView(source, R.id.tvNewsItemTitleL, "field 'tvTitleL'");
    target.tvTitleL = finder.castView(view, R.id.tvNewsItemTitleL, "field 'tvTitleL'");
    view = finder.findRequiredView(source, R.id.tvNewsItemDescL, "field 'tvDescL'");
    target.tvDescL = finder.castView(view, R.id.tvNewsItemDescL, "field 'tvDescL'");
    view = finder.findRequiredView(source, R.id.tvNewsItemPublishDateL, "field 'tvPublishDateL'");
    target.tvPublishDateL = finder.castView(view, R.id.tvNewsItemPublishDateL, "field 'tvPublishDateL'");
    view = finder.findRequiredView(source, R.id.ivNewsItemContentIconL, "field 'ivContentIconL'");
    target.ivContentIconL = finder.castView(view, R.id.ivNewsItemContentIconL, "field 'ivContentIconL'");
    view = finder.findRequiredView(source, R.id.tvNewsItemContentL, "field 'tvContentL'");
    target.tvContentL = finder.castView(view, R.id.tvNewsItemContentL, "field 'tvContentL'");
    // The counter container llCounterL is stored as llDeepStoryCountL, which setupDeepStoryView
    // hides with GONE in section 1.
    view = finder.findRequiredView(source, R.id.llCounterL, "field 'llDeepStoryCountL'");
    target.llDeepStoryCountL = finder.castView(view, R.id.llCounterL, "field 'llDeepStoryCountL'");
  }

  @Override
  public void unbind(T target) {
    target.ivImageL = null;
    target.ivNewsItemPlayVideo = null;
    target.tvTitleL = null;
    target.tvDescL = null;
    target.tvPublishDateL = null;
    target.ivContentIconL = null;
    target.tvContentL = null;
    target.llDeepStoryCountL = null;
  }
}
