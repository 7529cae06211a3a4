/*
 * Wires the news row's twelve child views into a RegularViewHolder. bind looks up each view by its
 * resource id in the source view and casts it to the field's type, and unbind nulls the same
 * twelve fields. The holder's constructor runs bind before it resizes ivImage, so every field is
 * set by then.
 */
package com.obrirel.apps.caldelin.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.obrirel.apps.caldelin.R;

public class RecyclerNewsAdapter$RegularViewHolder$$ViewBinder<T extends RecyclerNewsAdapter.RegularViewHolder> implements ButterKnife.ViewBinder<T> {
  /**
   * findRequiredView throws when an id is absent from the inflated layout, and castView throws
   * when the view's type does not match the field. Both name the field from the quoted
   * description, so a renamed field or id needs its string changed too.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The single local is reused for each pair of lookup and cast, and each pair stands on its
    // own.
    view = finder.findRequiredView(source, R.id.news_item_recycler_hero_image, "field 'ivImage'");
    target.ivImage = finder.castView(view, R.id.news_item_recycler_hero_image, "field 'ivImage'");
    view = finder.findRequiredView(source, R.id.news_item_recycler_info_feature, "field 'tvFeature'");
    target.tvFeature = finder.castView(view, R.id.news_item_recycler_info_feature, "field 'tvFeature'");
    view = finder.findRequiredView(source, R.id.news_item_recycler_info_title, "field 'tvTitle'");
    target.tvTitle = finder.castView(view, R.id.news_item_recycler_info_title, "field 'tvTitle'");
    view = finder.findRequiredView(source, R.id.news_item_recycler_info_layout, "field 'rlNewsItem'");
    target.rlNewsItem = finder.castView(view, R.id.news_item_recycler_info_layout, "field 'rlNewsItem'");
    view = finder.findRequiredView(source, R.id.news_item_recycler_info_date, "field 'tvPublishDate'");
    target.tvPublishDate = finder.castView(view, R.id.news_item_recycler_info_date, "field 'tvPublishDate'");
    view = finder.findRequiredView(source, R.id.news_item_recycler_info_topic_content_icon, "field 'ivContentIcon'");
    target.ivContentIcon = finder.castView(view, R.id.news_item_recycler_info_topic_content_icon, "field 'ivContentIcon'");
    view = finder.findRequiredView(source, R.id.news_item_recycler_info_content, "field 'tvContent'");
    target.tvContent = finder.castView(view, R.id.news_item_recycler_info_content, "field 'tvContent'");
    // The section views are required as well, so the row layout must keep these ids even though
    // the adapter only hides rlShowItem.
    view = finder.findRequiredView(source, R.id.news_item_recycler_section_layout, "field 'rlShowItem'");
    target.rlShowItem = finder.castView(view, R.id.news_item_recycler_section_layout, "field 'rlShowItem'");
    view = finder.findRequiredView(source, R.id.news_item_recycler_section_name, "field 'tvShowName'");
    target.tvShowName = finder.castView(view, R.id.news_item_recycler_section_name, "field 'tvShowName'");
    view = finder.findRequiredView(source, R.id.news_item_recycler_section_title, "field 'tvShowItemTitle'");
    target.tvShowItemTitle = finder.castView(view, R.id.news_item_recycler_section_title, "field 'tvShowItemTitle'");
    view = finder.findRequiredView(source, R.id.news_item_recycler_section_background_image, "field 'ivShowBucket'");
    target.ivShowBucket = finder.castView(view, R.id.news_item_recycler_section_background_image, "field 'ivShowBucket'");
    // fullLayout is typed LinearLayout, so the view with this id must be a LinearLayout or the
    // cast fails.
    view = finder.findRequiredView(source, R.id.news_item_recycler_news_full_layout, "field 'fullLayout'");
    target.fullLayout = finder.castView(view, R.id.news_item_recycler_news_full_layout, "field 'fullLayout'");
  }

  /**
   * rootView is not cleared here because the holder's constructor assigns it directly, not through
   * bind.
   */
  @Override public void unbind(T target) {
    target.ivImage = null;
    target.tvFeature = null;
    target.tvTitle = null;
    target.rlNewsItem = null;
    target.tvPublishDate = null;
    target.ivContentIcon = null;
    target.tvContent = null;
    target.rlShowItem = null;
    target.tvShowName = null;
    target.tvShowItemTitle = null;
    target.ivShowBucket = null;
    target.fullLayout = null;
  }
}
