/*
 * Binds one show item into a list row. newInstance inflates the row layout and builds the holder;
 * the owner then supplies click listeners, image height, section and subtopic through the setters,
 * and bindTo fills the row. Apart from the text icon, which starts ArticleActivity itself, the
 * holder does not handle taps: it stores the item's slug, title, content type, position, video URI
 * and model as keyed view tags and attaches the shared listeners, which read those tags from the
 * tapped view. Setters must run before bindTo, because bindTo reads the stored fields and
 * listeners at that moment.
 */
package com.obrirel.apps.caldelin.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.obrirel.apps.caldelin.ArticleActivity;
import com.obrirel.apps.caldelin.R;
import com.obrirel.apps.caldelin.models.Article;
import com.obrirel.apps.caldelin.models.ShowItem;
import com.obrirel.apps.caldelin.util.ConfigUtils;
import com.obrirel.apps.caldelin.util.Constants;
import com.obrirel.apps.caldelin.util.DateUtils;
import com.obrirel.apps.caldelin.util.Fonts;

public class ItemShowDoorViewHolder extends RecyclerView.ViewHolder {

  private static final String TAG = "ItemShowDoorViewHolder";

  /**
   * The item view cast to ViewGroup, so the row layout's root must be a ViewGroup or construction
   * fails with ClassCastException.
   */
  ViewGroup rootView;

  @BindView(R.id.rlShowItem)
  RelativeLayout rlShowItem;

  @BindView(R.id.rlShowInfo)
  RelativeLayout rlShowInfo;

  @BindView(R.id.ivShowTitleImage)
  ImageView ivShowTitleImage;

  @BindView(R.id.ibMediaPlay)
  ImageButton ibMediaPlay;

  @BindView(R.id.tvShowTitle)
  TextView tvShowTitle;

  @BindView(R.id.tvShowDateStamp)
  TextView tvShowDate;

  @BindView(R.id.ivBookmarkShowIcon)
  ImageView ivShowBookmarks;

  @BindView(R.id.ivShareShowIcon)
  ImageView ivShowShare;

  @BindView(R.id.ivTextShowIcon)
  ImageView ivShowText;

  @BindView(R.id.ad_divider)
  View adsDivider;

  @BindView(R.id.medium_rectangle_snap_ads)
  RelativeLayout rlAdsView;

  private Activity activity;

  /**
   * Stored here and attached in bindTo; if a setter was never called, null is attached and the
   * view gets no handler.
   */
  private View.OnClickListener bookmarkClickListener;
  private View.OnClickListener fullStoryClickListener;
  private View.OnClickListener shareClickListener;
  Typeface proximoNova;
  Typeface publicoHeadline;

  /**
   * Starts at 0; bindTo copies it into the title image's layout height on every call, so it must
   * be set first to get a visible image.
   */
  private int imageHeight;
  /**
   * Used only to look up the fallback background color for the info panel.
   */
  private int section;
  /**
   * Dereferenced with equalsIgnoreCase in bindTo, so it must be non-null before the first bind.
   */
  private String subtopic;
  /**
   * Optional color string; when non-null it replaces the section color via Color.parseColor, which
   * throws IllegalArgumentException for an unparseable value such as "blue-ish".
   */
  private String showColor;

  /**
   * Fonts are loaded once per holder; the title typeface is set here rather than in bindTo because
   * it is the same for every item.
   */
  public ItemShowDoorViewHolder(View itemView, Activity activity, String showColor) {
    super(itemView);
    this.rootView = (ViewGroup) itemView;
    ButterKnife.bind(this, itemView);
    this.activity = activity;
    this.showColor = showColor;
    this.publicoHeadline = Fonts.getPublicoHeadlineBold(activity);
    this.proximoNova = Fonts.getProximaNovaBold(activity);
    tvShowTitle.setTypeface(publicoHeadline);
  }

  /**
   * Inflates with attachToRoot false, since the RecyclerView attaches the row itself.
   */
  public static ItemShowDoorViewHolder newInstance(LayoutInflater layoutInflater,
          ViewGroup parent, Activity activity, String showColor) {

    View view = layoutInflater.inflate(R.layout.show_item, parent, false);
    return new ItemShowDoorViewHolder(view, activity, showColor);
  }

  public void bindTo(ShowItem showItem, Integer isAssetBookmarked, final int position) {

    final String contentType = showItem.getContentType();
    final String topicSlug = showItem.getTopicSlug();
    final int actSection = showItem.getShowSection();

    // The section color is the default and a non-null showColor overrides it, e.g. "#1A1A1A" wins
    // over any section color.
    int showBackgroundColor = ConfigUtils.getShowBackgroundColor(section);
    if (showColor != null) {
      showBackgroundColor = Color.parseColor(showColor);
    }

    ColorDrawable background = new ColorDrawable(showBackgroundColor);
    rlShowInfo.setBackground(background);

    // The text icon appears only for a "60-minutes" topic slug in any case, with a display title,
    // while subtopic is "Recent" or "This week" in any case; e.g. subtopic "recent" qualifies,
    // "Overtime" hides the icon.
    boolean isVisibleArticle = topicSlug.equalsIgnoreCase("60-minutes")
            && showItem.getDisplayTitle() != null
            && (subtopic.equalsIgnoreCase("Recent")
            || subtopic.equalsIgnoreCase("This week"));

    if (isVisibleArticle) {
      ivShowText.setVisibility(View.VISIBLE);
      final Article article = Article.formShowItem(showItem);

      String subTopicTitle = "60 Minutes";

      // Maps the subtopic to the label passed to ArticleActivity as INTENT_ARTICLE_SUBTOPIC.
      if (subtopic.equalsIgnoreCase("Recent")) {
        subTopicTitle = "60 Minutes Recent";
      } else if (subtopic.equalsIgnoreCase("This week")) {
        subTopicTitle = "60 Minutes This Week";
      }
      final String inSubtopic = subTopicTitle;

      // The listener reads the activity field at tap time, so a later setActivity call changes
      // which activity starts ArticleActivity.
      ivShowText.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(final View v) {
          activity.startActivity(new Intent(activity, ArticleActivity.class)
                  .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                  .putExtra("INTENT_ARTICLE", article)
                  .putExtra("INTENT_ARTICLE_SECTION", actSection)
                  .putExtra("INTENT_ARTICLE_SUBTOPIC", inSubtopic));
        }
      });
    } else {
      ivShowText.setVisibility(View.GONE);
    }

    // Applied before the content check, so even a row with a null content type gets the configured
    // height.
    ivShowTitleImage.getLayoutParams().height = imageHeight;

    // A null content type skips all remaining binding, so a recycled row keeps the texts, tags and
    // listeners of its previous item.
    if (contentType != null) {
      ivShowTitleImage.setVisibility(View.VISIBLE);
      rlShowInfo.setVisibility(View.VISIBLE);
      ibMediaPlay.setVisibility(View.VISIBLE);
      // Content rows empty and hide the ad container so ads from an earlier binding of this
      // recycled holder do not remain.
      rlAdsView.removeAllViews();
      rlAdsView.setVisibility(View.GONE);
      if (showItem.getTitlePhoto() != null) {
        String path = showItem.getTitlePhoto().getPath(false, true);

        // The untagged view tag remembers the loaded path, so rebinding the same item skips a new
        // ImageLoader request; a different path, or no tag yet, starts one.
        if (ivShowTitleImage.getTag() == null || !ivShowTitleImage.getTag().equals(path)) {
          ImageLoader.getInstance().displayImage(path, ivShowTitleImage);
          ivShowTitleImage.setTag(path);
        }
      }

      // These keyed tags describe the item to fullStoryClickListener, which receives this view on
      // tap.
      ivShowTitleImage.setTag(R.id.tag_asset_content_type, showItem.getContentType());
      ivShowTitleImage.setTag(R.id.tag_asset_title, showItem.getDisplayTitle());
      ivShowTitleImage.setTag(R.id.tag_asset_position, position);

      // An article with a related video points the tap at that video's slug and URI, unless the
      // topic slug contains "60-minutes" and the subtopic is "60 Minutes Overtime"; articles must
      // carry metadata, since getMetaData() is dereferenced for them.
      if (contentType.equals("content_article")
              && showItem.getMetaData().getRelatedVideo() != null
              && !(topicSlug.contains("60-minutes") && subtopic.equalsIgnoreCase("60 Minutes Overtime"))) {
        ivShowTitleImage.setTag(R.id.tag_asset_slug, showItem.getMetaData().getRelatedVideo().getSlug());
        ivShowTitleImage.setTag(R.id.tag_asset_video_uri, showItem.getMetaData().getRelatedVideo().getUri());
      } else {
        ivShowTitleImage.setTag(R.id.tag_asset_slug, showItem.getSlug());
        if (contentType.equals("content_video") && showItem.getMetaData() != null) {
          ivShowTitleImage.setTag(R.id.tag_asset_video_uri, showItem.getMetaData().getUrl());
        }
      }

      ivShowTitleImage.setTag(R.string.news_bookmark_tag_key_model, showItem);

      ivShowTitleImage.setOnClickListener(fullStoryClickListener);

      // Icon choice follows a different rule from the tags: an article with a related video under
      // a "60-minutes" topic gets the article icon from actSection; e.g. topic "60-minutes",
      // subtopic "Recent" and a related video give the article icon while the tags hold the video
      // slug.
      if (contentType.equals("content_video")
              || (contentType.equals("content_article")
              && showItem.getMetaData().getRelatedVideo() != null
              && !topicSlug.contains("60-minutes"))) {
        ibMediaPlay.setVisibility(View.VISIBLE);
        ibMediaPlay.setImageResource(ConfigUtils.getShowPlayVideoButton(topicSlug));
      } else if (contentType.equals("content_gallery")) {
        ibMediaPlay.setImageResource(ConfigUtils.getShowPlayPhotoButton(topicSlug));
      } else if (contentType.equals("content_article")) {
        ibMediaPlay.setImageResource(ConfigUtils.getShowPlayArticleButton(actSection));
      } else {
        ibMediaPlay.setVisibility(View.GONE);
      }

      ibMediaPlay.setTag(R.id.tag_asset_content_type, showItem.getContentType());
      ibMediaPlay.setTag(R.id.tag_asset_title, showItem.getDisplayTitle());
      ibMediaPlay.setTag(R.id.tag_asset_position, position);

      if (contentType.equals("content_article")
              && showItem.getMetaData().getRelatedVideo() != null
              && !(topicSlug.contains("60-minutes") && subtopic.equalsIgnoreCase("60 Minutes Overtime"))) {
        ibMediaPlay.setTag(R.id.tag_asset_slug, showItem.getMetaData().getRelatedVideo().getSlug());
        ibMediaPlay.setTag(R.id.tag_asset_video_uri, showItem.getMetaData().getRelatedVideo().getUri());
      } else {
        ibMediaPlay.setTag(R.id.tag_asset_slug, showItem.getSlug());
        if (contentType.equals("content_video")) {
          ibMediaPlay.setTag(R.id.tag_asset_video_uri, showItem.getMetaData().getUrl());
        }
      }
      // Moves the button to the end of its parent's child order so it draws above its siblings,
      // such as the title image.
      ibMediaPlay.bringToFront();
      ibMediaPlay.setTag(R.string.news_bookmark_tag_key_model, showItem);
      ibMediaPlay.setOnClickListener(fullStoryClickListener);

      tvShowTitle.setText(showItem.getDisplayTitle());
      tvShowTitle.bringToFront();

      // Galleries show a photo count instead of a date: a count of 0 or 1 gives "1 Photo", 3 gives
      // "3 Photos".
      if (contentType.equals("content_gallery")) {
        if (showItem.getMetaData().getPhotoCount() <= 1) {
          tvShowDate.setText("1 Photo");
        } else {
          tvShowDate.setText(showItem.getMetaData().getPhotoCount() + " Photos");
        }
      } else {
        tvShowDate.setText(DateUtils.formatDateForShow(showItem.getDisplayDate().getDate()));
      }

      ivShowBookmarks.setTag(R.id.tag_asset_slug, showItem.getSlug());
      ivShowBookmarks.setTag(R.id.tag_asset_bookmark, isAssetBookmarked);
      ivShowBookmarks.setTag(R.id.tag_asset_title, showItem.getDisplayTitle());
      ivShowBookmarks.setTag(R.id.tag_asset_content_type, showItem.getContentType());

      // Compares unboxed values because two Integer objects may differ by identity; a null
      // isAssetBookmarked throws here.
      if (isAssetBookmarked.intValue() == Constants.DB_BOOKMARKED.intValue()) {
        ivShowBookmarks.setImageResource(R.drawable.ic_action_bookmarks_white_on);
      } else {
        ivShowBookmarks.setImageResource(R.drawable.ic_action_bookmarks_white);
      }
      ivShowBookmarks.setOnClickListener(bookmarkClickListener);

      // Share receives only the model, under the same key the image and play button use.
      ivShowShare.setTag(R.string.news_bookmark_tag_key_model, showItem);
      ivShowShare.setOnClickListener(shareClickListener);


      // The info panel gets the same tags and listener as the image, so tapping anywhere on it
      // opens the same target.
      rlShowInfo.setTag(R.id.tag_asset_content_type, showItem.getContentType());
      rlShowInfo.setTag(R.id.tag_asset_title, showItem.getDisplayTitle());
      rlShowInfo.setTag(R.id.tag_asset_position, position);

      if (contentType.equals("content_article")
              && showItem.getMetaData().getRelatedVideo() != null
              && !(topicSlug.contains("60-minutes") && subtopic.equalsIgnoreCase("60 Minutes Overtime"))) {
        rlShowInfo.setTag(R.id.tag_asset_video_uri, showItem.getMetaData().getRelatedVideo().getUri());
        rlShowInfo.setTag(R.id.tag_asset_slug, showItem.getMetaData().getRelatedVideo().getSlug());
      } else {
        rlShowInfo.setTag(R.id.tag_asset_slug, showItem.getSlug());
        if (contentType.equals("content_video")) {
          rlShowInfo.setTag(R.id.tag_asset_video_uri, showItem.getMetaData().getUrl());
        }
      }
      rlShowInfo.setTag(R.string.news_bookmark_tag_key_model, showItem);
      rlShowInfo.setOnClickListener(fullStoryClickListener);
    }
  }

  public void setBookmarkClickListener(View.OnClickListener bookmarkClickListener) {
    this.bookmarkClickListener = bookmarkClickListener;
  }

  public void setShareClickListener(View.OnClickListener shareClickListener) {
    this.shareClickListener = shareClickListener;
  }

  public void setFullStoryClickListener(View.OnClickListener fullStoryClickListener) {
    this.fullStoryClickListener = fullStoryClickListener;
  }

  public void setActivity(Activity activity) {
    this.activity = activity;
  }

  public void setImageHeight(int imageHeight) {
    this.imageHeight = imageHeight;
  }

  public void setSection(int section) {
    this.section = section;
  }

  public void setSubtopic(String subtopic) {
    this.subtopic = subtopic;
  }
}
