/*
 * Builds one swipeable page per ShowItem for a ViewPager, laying out a 16:9 media frame, title,
 * date and description, plus bookmark, share, text and previous/next controls. Each page is
 * inflated in instantiateItem, sized by orientation, then given click handlers chosen by the
 * item's content type (video, gallery or article). Bookmark and share taps go to one shared
 * listener, which reads its state from view tags set while the page was built. The showList,
 * section, subtopic and landscape flag are fixed at construction and shared by every page.
 */
package com.obrirel.apps.caldelin.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.caldelin.uvpplayer.util.ActivityUtils;
import com.caldelin.uvpplayer.util.CaldeLinLogs;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.obrirel.apps.caldelin.ArticleActivity;
import com.obrirel.apps.caldelin.CaldeLinDBHandler;
import com.obrirel.apps.caldelin.R;
import com.obrirel.apps.caldelin.models.Article;
import com.obrirel.apps.caldelin.models.ShowItem;
import com.obrirel.apps.caldelin.models.TopicPath;
import com.obrirel.apps.caldelin.util.ConfigUtils;
import com.obrirel.apps.caldelin.util.Constants;
import com.obrirel.apps.caldelin.util.DateUtils;
import com.obrirel.apps.caldelin.util.Fonts;
import com.obrirel.apps.caldelin.util.TrackingHelper;

import java.util.ArrayList;

public class ShowAssetAdapter_Tab extends PagerAdapter {
  private static final String TAG = ShowAssetAdapter_Tab.class.getSimpleName();
  /**
   * Called with the index of the page whose previous control was tapped, not the target index, so
   * the host decides which page to move to.
   */
  public interface PreviousClickListener {
    void onClickPrevious(int position);
  }

  PreviousClickListener previousClickListener;

  /**
   * Like PreviousClickListener, this receives the tapped page's own index.
   */
  public interface NextClickListener {
    void onClickNext(int position);
  }

  NextClickListener nextClickListener;
  CaldeLinDBHandler cbsnewsdb;
  private ArrayList<ShowItem> showList;
  private Activity activity;
  private LayoutInflater inflater;
  /**
   * One listener is shared by every page's bookmark and share buttons and tells them apart by view
   * id; per-page state comes only from tags set in instantiateItem.
   */
  private View.OnClickListener onMenuClickListner = new View.OnClickListener() {

    @Override
    public void onClick(View v) {

      int id = v.getId();
      switch (id) {

        case R.id.ibShowAssetBookmark:
          // The keyed tag must hold an Integer. instantiateItem sets it from the database, and
          // each tap flips it, so the next tap takes the other branch.
          int bookmarked = (int) v.getTag(R.id.tag_asset_bookmark);
          if (bookmarked == Constants.DB_BOOKMARKED) {
            // After un-bookmarking, the tag becomes DB_SAVED rather than a removed state, so only
            // DB_BOOKMARKED counts as bookmarked here and at page build.
            com.obrirel.apps.caldelin.util.ActivityUtils.unbookmarkAsset(v, cbsnewsdb);

            ((ImageView) v).setImageResource(R.drawable.icon_action_bookmark_white_circle);
            ((ImageView) v).setTag(R.id.tag_asset_bookmark , Constants.DB_SAVED);
          } else {
            com.obrirel.apps.caldelin.util.ActivityUtils.bookmarkAsset(v, cbsnewsdb);

            ((ImageView) v).setImageResource(R.drawable.icon_action_bookmark_on_white_circle);
            ((ImageView) v).setTag(R.id.tag_asset_bookmark, Constants.DB_BOOKMARKED);
          }

          break;

        case R.id.ibShowAssetShare:
          // Share uses the plain (unkeyed) tag, which holds the page index, and looks the title
          // and permalink up in showList at tap time.
          int pageIndex = (int) v.getTag();
          ActivityUtils.startShareChooserActivity(activity, showList.get(pageIndex).getDisplayTitle(), showList.get(pageIndex).getPermalink());
          break;
      }
    }
  };
  private int section;
  private String subtopic;
  private boolean isLandscape;
  private Typeface publicoHeadlineBold, proximoNovaReg;

  /**
   * Both typefaces are loaded once here and reused for every page the pager builds.
   */
  public ShowAssetAdapter_Tab(Activity activity, CaldeLinDBHandler cbsnewsdb,

                              PreviousClickListener previousClickListener,
                              NextClickListener nextClickListener,
                              ArrayList<ShowItem> showList,
                              int section,
                              String subtopic, boolean isLandscape) {
    this.activity = activity;
    this.cbsnewsdb = cbsnewsdb;
    this.previousClickListener = previousClickListener;
    this.nextClickListener = nextClickListener;
    this.showList = showList;
    this.section = section;
    this.subtopic = subtopic;
    this.isLandscape = isLandscape;
    publicoHeadlineBold = Fonts.getPublicoHeadlineBold(activity);
    proximoNovaReg = Fonts.getProximaNovaReg(activity);
  }

  @Override
  public int getCount() {
    // A null list is treated as empty, so the pager shows no pages rather than failing.
    return showList == null ? 0 : showList.size();
  }

  @Override
  public boolean isViewFromObject(View v, Object obj) {
    // Pages are matched by identity with the view returned from instantiateItem. The cast needs
    // the inflated root to be a RelativeLayout, and destroyItem makes the same cast.
    return v == ((RelativeLayout) obj);
  }

  @Override
  public Object instantiateItem(ViewGroup container, final int pageIndex) {

    inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    // Inflated with attachToRoot false, because the page is added to the pager explicitly just
    // before returning.
    final View itemView = inflater.inflate(R.layout.show_asset, container, false);
    final ShowItem show = showList.get(pageIndex);
    final String topicSlug = show.getTopicSlug();
    View leftBorder = null;
    View rightBorder = null;
    // Only landscape tints the outer layout and looks up the border views. In portrait the borders
    // stay null, which is why their colouring below is guarded.
    if (isLandscape) {
      RelativeLayout llShowAsset = itemView.findViewById(R.id.llShowAsset);
      llShowAsset.setBackgroundColor(ConfigUtils.getShowBackgroundColor(section));
      leftBorder = itemView.findViewById(R.id.vLeftBorder);
      rightBorder = itemView.findViewById(R.id.vRightBorder);

    }

    FrameLayout fShowAssetVideo = itemView.findViewById(R.id.fShowAssetVideo);
    RelativeLayout rlShowAsset = itemView.findViewById(R.id.rlShowAsset);
    ImageView ivShowAssetImage = itemView.findViewById(R.id.ivShowAssetImage);

    if (isLandscape) {
      // Fit a 16:9 frame into the available height, capped at 670dp wide
      int deviceHeight = ConfigUtils.getDeviceHeight(activity) - ConfigUtils.getDevicePixels(activity, 300);
      int fitWidth = (int) (deviceHeight / 9.0f * 16.0f);
      int fitHeight;

      // Example: if the available height is 900 px, fitWidth is 900 / 9 * 16 = 1600. If the 670
      // value converts to 1340 px, the width is capped at 1340 and the height becomes 1340 * 9 /
      // 16 = 753 after truncation. Otherwise the height stays 900.
      if (fitWidth > ConfigUtils.getDevicePixels(activity, 670)) {
        fitWidth = ConfigUtils.getDevicePixels(activity, 670);
        fitHeight = (int) (fitWidth * 9.0f / 16.0f);
      } else {
        fitHeight = deviceHeight;
      }

      ivShowAssetImage.getLayoutParams().width = fitWidth;
      ivShowAssetImage.getLayoutParams().height = fitHeight;
      fShowAssetVideo.getLayoutParams().width = fitWidth;
      fShowAssetVideo.getLayoutParams().height = fitHeight;
      // Only the width of the info block is matched to the media frame; its height keeps the
      // layout value.
      rlShowAsset.getLayoutParams().width = fitWidth;

    } else {
      // Portrait uses the full device width with a 16:9 height, for example 1080 wide gives (int)
      // 607.5 = 607.
      ivShowAssetImage.getLayoutParams().width = ConfigUtils.getDeviceWidth(activity);
      ivShowAssetImage.getLayoutParams().height = (int) (ConfigUtils.getDeviceWidth(activity) / 16.0f * 9.0f);
      fShowAssetVideo.getLayoutParams().width = ConfigUtils.getDeviceWidth(activity);
      fShowAssetVideo.getLayoutParams().height = (int) (ConfigUtils.getDeviceWidth(activity) / 16.0f * 9.0f);

    }
    ImageButton ibShowAssetPlay = itemView.findViewById(R.id.ibShowAssetPlay);
    TextView tvShowAssetPublishDate = itemView.findViewById(R.id.tvShowAssetPublishDate);
    TextView tvShowAssetTitle = itemView.findViewById(R.id.tvShowAssetTitle);

    if (!isLandscape) {
      // Title (70%) and description (80% below) are narrowed to a share of the device width only
      // in portrait; landscape keeps the layout widths.
      tvShowAssetTitle.getLayoutParams().width = (int) (ConfigUtils.getDeviceWidth(activity) * .7f);
    }

    TextView tvShowAssetDesc = itemView.findViewById(R.id.tvShowAssetDesc);

    if (!isLandscape) {
      tvShowAssetDesc.getLayoutParams().width = (int) (ConfigUtils.getDeviceWidth(activity) * .8f);
    }

    ImageView ivShowAssetText = itemView.findViewById(R.id.ibShowAssetText);
    // The text button appears only when the topic slug contains "60-minutes", a body exists and
    // the subtopic is "Recent" or "This week" in any case. topicSlug and subtopic must be non-null
    // to reach this check.
    if (topicSlug.contains("60-minutes") && show.getBody() != null && (subtopic.equalsIgnoreCase("Recent") || subtopic.equalsIgnoreCase("This week"))) {
      ivShowAssetText.setVisibility(View.VISIBLE);
      // The Article is built once per page and captured by the listener, so every tap sends the
      // same object through the intent. NEW_TASK is added to the start flags.
      final Article article = Article.formShowItem(show);
      ivShowAssetText.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(final View v) {

          activity.startActivity(new Intent(activity, ArticleActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                  .putExtra("INTENT_ARTICLE", article)
                  .putExtra("INTENT_ARTICLE_SECTION", section));

        }
      });
    } else {
      ivShowAssetText.setVisibility(View.GONE);
    }

    final ImageView ibShowAssetBookmark = itemView.findViewById(R.id.ibShowAssetBookmark);
    // The database is queried each time a page is instantiated, so a page rebuilt after a swipe
    // shows the current stored state. The tags below travel with the view handed to the bookmark
    // helpers.
    Integer ifMagazineExists = cbsnewsdb.isAssetBookmarked(show.getSlug());
    ibShowAssetBookmark.setTag(R.id.tag_asset_slug, show.getSlug());
    ibShowAssetBookmark.setTag(R.id.tag_asset_bookmark, ifMagazineExists);
    ibShowAssetBookmark.setTag(R.id.tag_asset_title, show.getDisplayTitle());
    ibShowAssetBookmark.setTag(R.id.tag_asset_content_type, show.getContentType());

    if (ifMagazineExists == Constants.DB_BOOKMARKED) {
      ibShowAssetBookmark.setImageResource(R.drawable.icon_action_bookmark_on_white_circle);
    } else {
      ibShowAssetBookmark.setImageResource(R.drawable.icon_action_bookmark_white_circle);
    }
    ibShowAssetBookmark.setOnClickListener(onMenuClickListner);

  final ImageView ibShowAssetShare = itemView.findViewById(R.id.ibShowAssetShare);
    // Plain setTag, separate from the keyed tags, is what the share case in the shared listener
    // reads back.
    ibShowAssetShare.setTag(pageIndex);
    ibShowAssetShare.setOnClickListener(onMenuClickListner);

    rlShowAsset.setBackgroundColor(ConfigUtils.getShowBackgroundColor(section));

    if (isLandscape) {
      if (leftBorder != null) {
        leftBorder.setBackgroundColor(ConfigUtils.getShowLineDivider(section));
      }

      if (rightBorder != null) {
        rightBorder.setBackgroundColor(ConfigUtils.getShowLineDivider(section));
      }
    }
    // With no display date, the date view keeps whatever text the layout gives it.
    if (show.getDisplayDate() != null) {
      tvShowAssetPublishDate.setText(DateUtils.formatDateForShow(show.getDisplayDate().getDate()));
      tvShowAssetPublishDate.setTypeface(proximoNovaReg, Typeface.BOLD);
    }
    tvShowAssetTitle.setText(show.getDisplayTitle());
    tvShowAssetTitle.setTypeface(publicoHeadlineBold);

    // A null description is replaced by an empty string so that no text from the layout shows. The
    // typeface is applied only when there is real text.
    if (show.getDescription() == null) {
      tvShowAssetDesc.setText("");
    } else {
      tvShowAssetDesc.setText(show.getDescription());
      tvShowAssetDesc.setTypeface(Fonts.getProximaNovaReg(activity));
    }

      // Content type must be non-null. Types other than the three handled here leave the image and
      // play button in their layout state with no click handlers.
      if (show.getContentType().equals("content_video")) {
      ivShowAssetImage.setVisibility(View.VISIBLE);
      if(show.getTitlePhoto() !=null){
        String titlePhotoPath = show.getTitlePhoto().getPath(true, true);
        ImageLoader.getInstance().displayImage(titlePhotoPath, ivShowAssetImage);
      }
       // Image, play button and title all do the same thing for video: log a click with a 1-based
       // position (pageIndex + 1), then load the video by slug.
       ivShowAssetImage.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          TrackingHelper.assetClickAction(section, subtopic, null, pageIndex + 1, show.getDisplayTitle());
          com.obrirel.apps.caldelin.util.ActivityUtils.loadVideo(activity, show.getSlug(), section, subtopic, false, null);
        }
      });

      ibShowAssetPlay.setImageResource(R.drawable.play_video_show_asset);
      ibShowAssetPlay.setVisibility(View.VISIBLE);
      ibShowAssetPlay.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          TrackingHelper.assetClickAction(section, subtopic, null, pageIndex + 1, show.getDisplayTitle());
          com.obrirel.apps.caldelin.util.ActivityUtils.loadVideo(activity, show.getSlug(), section, subtopic, false, null);
        }
      });
      tvShowAssetTitle.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          TrackingHelper.assetClickAction(section, subtopic, null, pageIndex + 1, show.getDisplayTitle());
          com.obrirel.apps.caldelin.util.ActivityUtils.loadVideo(activity, show.getSlug(), section, subtopic, false, null);

        }
      });

    } else if (show.getContentType().equals("content_gallery")) {
      ivShowAssetImage.setVisibility(View.VISIBLE);
      if (show.getTitlePhoto() != null){
        String titlePhotoPath = show.getTitlePhoto().getPath(true, true);
        ImageLoader.getInstance().displayImage(titlePhotoPath, ivShowAssetImage);
      }
      // The gallery handlers pass the tapped view to LoadAssets, so slug and content type are set
      // as tags on each clickable view before its listener is attached.
      ivShowAssetImage.setTag(R.id.tag_asset_slug, show.getSlug());
      ivShowAssetImage.setTag(R.id.tag_asset_content_type, "content_gallery");
      ivShowAssetImage.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          // Gallery taps pass the fixed value 4 where the article branch passes section, and,
          // unlike video, they make no tracking call.
          com.obrirel.apps.caldelin.util.ActivityUtils.LoadAssets(activity, cbsnewsdb, v, 4, "", true, false);
        }
      });

      ibShowAssetPlay.setImageResource(R.drawable.play_photo_show_asset);
      ibShowAssetPlay.setVisibility(View.VISIBLE);
      ibShowAssetPlay.setTag(R.id.tag_asset_slug, show.getSlug());
      ibShowAssetPlay.setTag(R.id.tag_asset_content_type, "content_gallery");
      ibShowAssetPlay.setOnClickListener(new View.OnClickListener() {

        @Override
        public void onClick(View v) {
          com.obrirel.apps.caldelin.util.ActivityUtils.LoadAssets(activity, cbsnewsdb, v, 4, "", true, false);
        }
      });

      tvShowAssetTitle.setTag(R.id.tag_asset_slug, show.getSlug());
      tvShowAssetTitle.setTag(R.id.tag_asset_content_type, "content_gallery");
      tvShowAssetTitle.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          com.obrirel.apps.caldelin.util.ActivityUtils.LoadAssets(activity, cbsnewsdb, v, 4, "", true, false);
        }
      });

    } else if (show.getContentType().equals("content_article")) {
      ivShowAssetImage.setVisibility(View.VISIBLE);
      if (show.getTitlePhoto() != null){
        String titlePhotoPath = show.getTitlePhoto().getPath(true, true);
        ImageLoader.getInstance().displayImage(titlePhotoPath, ivShowAssetImage);
      }
      ibShowAssetPlay.setImageResource(R.drawable.play_article_show_asset);
      ibShowAssetPlay.setVisibility(View.VISIBLE);
      ibShowAssetPlay.setTag(R.id.tag_asset_slug, show.getSlug());
      ibShowAssetPlay.setTag(R.id.tag_asset_content_type, "content_article");
      ibShowAssetPlay.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          // The article play button always opens the asset itself and never the related video that
          // the image and title prefer.
          com.obrirel.apps.caldelin.util.ActivityUtils.LoadAssets(activity, cbsnewsdb, v, section, "", true, false);
        }
      });
      ivShowAssetImage.setTag(R.id.tag_asset_slug, show.getSlug());
      ivShowAssetImage.setTag(R.id.tag_asset_content_type, "content_article");
      ivShowAssetImage.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {

          // A related video with a non-null slug takes precedence over opening the article.
          // getMetaData() must be non-null when this runs.
          if (show.getMetaData().getRelatedVideo() != null && show.getMetaData().getRelatedVideo().getSlug() != null) {
            com.obrirel.apps.caldelin.util.ActivityUtils.loadVideo(activity, show.getMetaData().getRelatedVideo().getSlug(), section, subtopic, false, null);
          } else {
            com.obrirel.apps.caldelin.util.ActivityUtils.LoadAssets(activity, cbsnewsdb, v, section, "", true, false);
          }
        }
      });

      tvShowAssetTitle.setTag(R.id.tag_asset_slug, show.getSlug());
      tvShowAssetTitle.setTag(R.id.tag_asset_content_type, "content_article");
      tvShowAssetTitle.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {

          if (show.getMetaData().getRelatedVideo() != null && show.getMetaData().getRelatedVideo().getSlug() != null) {
            com.obrirel.apps.caldelin.util.ActivityUtils.loadVideo(activity, show.getMetaData().getRelatedVideo().getSlug(), section, subtopic, false, null);
          } else {
            com.obrirel.apps.caldelin.util.ActivityUtils.LoadAssets(activity, cbsnewsdb, v, section, "", true, false);
          }

        }
      });
    }

    // Previous and next strips are set up only in portrait. Landscape leaves them as the layout
    // defines them.
    if (!isLandscape) {
      final RelativeLayout rlShowAssetPrevious, rlShowAssetNext;
      final TextView tvShowAssetPreviousTitle, tvShowAssetNextTitle;
      final ImageButton ibShowAssetPrevious, ibShowAssetNext;
        rlShowAssetPrevious = itemView.findViewById(R.id.rlShowAssetPrevious);
        rlShowAssetNext = itemView.findViewById(R.id.rlShowAssetNext);
        tvShowAssetPreviousTitle = itemView.findViewById(R.id.tvShowAssetPreviousTitle);
        tvShowAssetNextTitle = itemView.findViewById(R.id.tvShowAssetNextTitle);
        ibShowAssetPrevious = itemView.findViewById(R.id.ibShowAssetPrevious);
        ibShowAssetNext = itemView.findViewById(R.id.ibShowAssetNext);

      // The first page hides its previous strip and the last hides its next strip, so with one
      // item both are hidden. Neighbour titles come from pageIndex - 1 and pageIndex + 1, which
      // these bounds keep in range.
      if (pageIndex > 0) {
        rlShowAssetPrevious.setVisibility(View.VISIBLE);
        tvShowAssetPreviousTitle.setText(showList.get(pageIndex - 1).getDisplayTitle());
        tvShowAssetPreviousTitle.setTypeface(publicoHeadlineBold);
        tvShowAssetPreviousTitle.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            previousClickListener.onClickPrevious(pageIndex);
          }
        });

        ibShowAssetPrevious.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            previousClickListener.onClickPrevious(pageIndex);
          }
        });

      } else {
        rlShowAssetPrevious.setVisibility(View.GONE);
      }

      if (pageIndex < showList.size() - 1) {
        rlShowAssetNext.setVisibility(View.VISIBLE);
        tvShowAssetNextTitle.setText(showList.get(pageIndex + 1).getDisplayTitle());
        tvShowAssetNextTitle.setTypeface(publicoHeadlineBold);
        tvShowAssetNextTitle.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {

            nextClickListener.onClickNext(pageIndex);
          }
        });

        ibShowAssetNext.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {

            nextClickListener.onClickNext(pageIndex);
          }
        });
      } else {
        rlShowAssetNext.setVisibility(View.GONE);
      }
    }

    ((ViewPager) container).addView(itemView);
    // The returned view is the key object that isViewFromObject and destroyItem later receive.
    return itemView;
  }

  @Override
  public float getPageWidth(int position) {
    if(isLandscape){
    }

    // Both orientations return 1, so each page fills the full pager width.
    return 1;

  }

  @Override
  public void destroyItem(ViewGroup container, int position, Object object) {
    ((ViewPager) container).removeView((RelativeLayout) object);
  }

  /**
   * Playback starts from the prepared callback, so the video begins only once the media is ready.
   * Any exception from the setup steps is shown to the user as a long toast instead of being
   * thrown.
   */
  private void playVideo(String videoUrl, final VideoView videoView) {

    try {
      final MediaController mediaController = new MediaController(activity);
      mediaController.setAnchorView(videoView);

      Uri video = Uri.parse(videoUrl);
      videoView.setMediaController(mediaController);
      videoView.setVideoURI(video);
      videoView.requestFocus();
      videoView.setVisibility(View.VISIBLE);

      videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
        @Override
        public void onPrepared(MediaPlayer mp) {
          videoView.start();
        }
      });

    } catch (Exception e) {

      Toast.makeText(activity, "Video Play Error :" + e.toString(), Toast.LENGTH_LONG).show();
    }

  }

  /**
   * Returns the slug of the first topic path entry, or an empty string when the list is null or
   * empty. Each case is logged.
   */
  private String getDataTopicsTopicPathSlug(ArrayList<TopicPath> topicPath) {
    String prefix = "";

    if (topicPath != null && topicPath.size() > 0) {
      CaldeLinLogs.d(TAG, "ShowAssetAdapter_Tab getDataTopicsTopicPathSlug: topicPath size=" + topicPath.size());

      prefix = topicPath.get(0).getSlug();
    } else {
      CaldeLinLogs.d(TAG, "ShowAssetAdapter_Tab getDataTopicsTopicPathSlug: topicPath is null");
    }

    return prefix;
  }
}
