/*
 * Connects RecyclerGridNewsAdapter.DeepStoryViewHolder to a deep-story frame: bind looks up four
 * required text views and stores them in count, header, title and completeCoverage, and unbind
 * nulls them. setupDeepStoryView triggers this binding for regular rows in section 1, so each such
 * frame must contain all four ids.
 */
package com.obrirel.apps.caldelin.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.obrirel.apps.caldelin.R;

public class RecyclerGridNewsAdapter$DeepStoryViewHolder$$ViewBinder<T extends RecyclerGridNewsAdapter.DeepStoryViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Required lookups throw, naming the field in the message, when an id is missing from the
    // frame, so a layout that drops one breaks binding for that row.
    view = finder.findRequiredView(source, R.id.tvDeepStoryCount, "field 'count'");
    target.count = finder.castView(view, R.id.tvDeepStoryCount, "field 'count'");
    view = finder.findRequiredView(source, R.id.header, "field 'header'");
    target.header = finder.castView(view, R.id.header, "field 'header'");
    view = finder.findRequiredView(source, R.id.title, "field 'title'");
    target.title = finder.castView(view, R.id.title, "field 'title'");
    view = finder.findRequiredView(source, R.id.tvAllStories, "field 'completeCoverage'");
    target.completeCoverage = finder.castView(view, R.id.tvAllStories, "field 'completeCoverage'");
  }

  @Override
  public void unbind(T target) {
    target.count = null;
    target.header = null;
    target.title = null;
    target.completeCoverage = null;
  }
}
