/*
 * Binds the eight views shared by the big- and small-image story rows into RegularViewHolder, each
 * as a required view. Both row layouts and the header's big and small sub-areas must therefore
 * define every id. The frame field flFrameCellL is not bound here; the holder's constructor sets
 * it after this runs. The llCounterL container lands in llDeepStoryCountL, which
 * setupDeepStoryView shows, hides and animates.
 */
package com.obrirel.apps.caldelin.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.obrirel.apps.caldelin.R;

public class RecyclerGridNewsAdapter_New$RegularViewHolder$$ViewBinder<T extends RecyclerGridNewsAdapter_New.RegularViewHolder>
  implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.ivNewsItemImageL, "field 'ivImageL'");
    target.ivImageL = finder.castView(view, R.id.ivNewsItemImageL, "field 'ivImageL'");
    view = finder.findRequiredView(source, R.id.tvNewsItemTitleL, "field 'tvTitleL'");
    target.tvTitleL = finder.castView(view, R.id.tvNewsItemTitleL, "field 'tvTitleL'");
    view = finder.findRequiredView(source, R.id.tvNewsItemDescL, "field 'tvDescL'");
    target.tvDescL = finder.castView(view, R.id.tvNewsItemDescL, "field 'tvDescL'");
    view = finder.findRequiredView(source, R.id.tvNewsItemPublishDateL, "field 'tvPublishDateL'");
    target.tvPublishDateL = finder.castView(view, R.id.tvNewsItemPublishDateL, "field 'tvPublishDateL'");
    view = finder.findRequiredView(source, R.id.tvNewsItemTopicL, "field 'tvTopicL'");
    target.tvTopicL = finder.castView(view, R.id.tvNewsItemTopicL, "field 'tvTopicL'");
    view = finder.findRequiredView(source, R.id.ivNewsItemContentIconL, "field 'ivContentIconL'");
    target.ivContentIconL = finder.castView(view, R.id.ivNewsItemContentIconL, "field 'ivContentIconL'");
    view = finder.findRequiredView(source, R.id.tvNewsItemContentL, "field 'tvContentL'");
    target.tvContentL = finder.castView(view, R.id.tvNewsItemContentL, "field 'tvContentL'");
    view = finder.findRequiredView(source, R.id.llCounterL, "field 'llDeepStoryCountL'");
    target.llDeepStoryCountL = finder.castView(view, R.id.llCounterL, "field 'llDeepStoryCountL'");
  }

  /**
   * Nulls the same eight fields and leaves flFrameCellL as the constructor set it.
   */
  @Override public void unbind(T target) {
    target.ivImageL = null;
    target.tvTitleL = null;
    target.tvDescL = null;
    target.tvPublishDateL = null;
    target.tvTopicL = null;
    target.ivContentIconL = null;
    target.tvContentL = null;
    target.llDeepStoryCountL = null;
  }
}
