/*
 * Connects DeepStoryViewHolder's four text views to their ids in the source view. Each
 * findRequiredView fails with the quoted field name if an id is missing, and castView types the
 * result to the field. setupDeepStoryView builds this holder over a row's frame, so that frame
 * must contain all four ids. unbind nulls the same four fields.
 */
package com.obrirel.apps.caldelin.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.obrirel.apps.caldelin.R;

public class RecyclerGridNewsAdapter_New$DeepStoryViewHolder$$ViewBinder<T extends RecyclerGridNewsAdapter_New.DeepStoryViewHolder>
  implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tvDeepStoryCount, "field 'count'");
    target.count = finder.castView(view, R.id.tvDeepStoryCount, "field 'count'");
    view = finder.findRequiredView(source, R.id.header, "field 'header'");
    target.header = finder.castView(view, R.id.header, "field 'header'");
    view = finder.findRequiredView(source, R.id.title, "field 'title'");
    target.title = finder.castView(view, R.id.title, "field 'title'");
    view = finder.findRequiredView(source, R.id.tvAllStories, "field 'completeCoverage'");
    target.completeCoverage = finder.castView(view, R.id.tvAllStories, "field 'completeCoverage'");
  }

  @Override public void unbind(T target) {
    target.count = null;
    target.header = null;
    target.title = null;
    target.completeCoverage = null;
  }
}
