/*
 * Shows one gallery or video asset on a tablet screen, chosen by the INTENT_TYPE extra, with
 * headline, topic, date, dek and a preview image, plus action-bar buttons for back, share and
 * bookmark. onCreate sets up the process-wide image loader if needed, inflates the layout and
 * custom action bar, fills the views from the serialized asset in INTENT_MEDIA and hands it to
 * loadGalleryView or loadVideoView. Tapping the preview controls opens the full gallery or video
 * through ActivityUtils. The bookmark button changes the asset's row in the local database, and
 * isBookmarked tracks that row's state between taps.
 */
package com.obrirel.apps.caldelin;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.galsavio.cbsplayer.model.VideoInternal;
import com.comscore.analytics.comScore;
import com.google.android.gms.common.api.GoogleApiClient;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.obrirel.apps.caldelin.models.Gallery;
import com.obrirel.apps.caldelin.models.SingleAssetKeep;
import com.obrirel.apps.caldelin.util.ActionBarUtils;
import com.obrirel.apps.caldelin.util.ActivityUtils;
import com.obrirel.apps.caldelin.util.ConfigUtils;
import com.obrirel.apps.caldelin.util.Constants;
import com.obrirel.apps.caldelin.util.CustomScrollViewForTopBottomAnimation;
import com.obrirel.apps.caldelin.util.DateUtils;
import com.obrirel.apps.caldelin.util.Fonts_Tab;
import com.obrirel.apps.caldelin.util.TrackingHelper;

import java.io.File;

@SuppressLint("InflateParams")
public class MediaActivity_Tab extends Activity {
  Context context;
  CaldeLinDBHandler cbsnewsdb;
  private CustomScrollViewForTopBottomAnimation svMedia;
  private TextView tvTitle, tvMediaDek;
  private TextView tvPublishDate, tvTopic;
  private TextView tvPhotoCount;
  private TextView tvPhotoText;
  private TextView tvPlayPhotoPrompt;
  private TextView tvPlayVideoPrompt;
  private ImageView ivPhotoCount;
  private ImageButton ibStoryBookmark;
  private ImageButton ibPlayVideo;
  private ImageView ivMediaImage;
  private VideoView vvVideo;
  private TextView tvEnterpriseLabel;

  /**
   * Holds one of the Constants DB_* states for this asset's slug: DB_NOT_EXIST when there is no
   * row, DB_BOOKMARKED, or DB_SAVED after a bookmark is removed here; the bookmark handler reads
   * it to choose between addAsset and updateAsset.
   */
  private int isBookmarked = Constants.DB_NOT_EXIST;
  /**
   * Section the screen was opened from, read from INTENT_MEDIA_SECTION; stays -1 when the extra is
   * absent, and is passed on to the action bar and to the gallery and video loaders.
   */
  private int fromSection=-1;
  FrameLayout pageMediaFrame;

  /**
   * Raw JSON of the asset as received in the intent; stored unchanged inside the bookmark record.
   */
  private String sJSONMedia;
  private VideoInternal video;
  private Gallery gallery;
  private String mediaDek;
  /**
   * Either content_gallery or content_video; it decides which of gallery and video gets set, and
   * the share and bookmark branches read only that one.
   */
  private String contentType;

  private GoogleApiClient mClient;

  static final Uri APP_URI = Uri.parse("android-app://com.obrirel.apps.caldelin/media");
  static final Uri WEB_URL = Uri.parse("http://www.news-site.example/media");

  @Override
  protected void onStart() {
    super.onStart();
  }

  @Override
  public void onStop() {
    super.onStop();
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    context = this;
    
    // Create default options which will be used for every
    // displayImage(...) call if no options will be passed to this method
    if (!ImageLoader.getInstance().isInited()) {
      File cacheDir = StorageUtils.getCacheDirectory(getApplicationContext());
      DisplayImageOptions defaultOptions =
          new DisplayImageOptions.Builder().cacheOnDisk(true)
              .resetViewBeforeLoading(true)
              .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
              .bitmapConfig(Bitmap.Config.RGB_565).build();
      ImageLoaderConfiguration config =
          new ImageLoaderConfiguration.Builder(getApplicationContext())
              .denyCacheImageMultipleSizesInMemory()
              .defaultDisplayImageOptions(defaultOptions)
              .diskCache(new UnlimitedDiscCache(cacheDir))
              .tasksProcessingOrder(QueueProcessingType.FIFO)
              .memoryCache(new WeakMemoryCache())
              .threadPoolSize(3)
              .writeDebugLogs().build();
      ImageLoader.getInstance().init(config);
    }

    // Database helper used for the bookmark lookup below and for every change the bookmark button
    // makes.
    cbsnewsdb = new CaldeLinDBHandler(this);

    // Enable the action bar window feature
    requestWindowFeature(Window.FEATURE_ACTION_BAR);
    // The window feature request above and the theme must both come before setContentView, because
    // Android rejects feature requests once content has been added.
    setTheme(R.style.TabletActionBarOverlayTheme);
    setContentView(R.layout.activity_media);

    fromSection = getIntent().getIntExtra("INTENT_MEDIA_SECTION", -1);
    final ActionBar actionBar = getActionBar();
    final View actionbarView = getLayoutInflater().inflate(R.layout.action_article, null);
    // ActionBarUtils gets onMenuClickListner to route back, share and bookmark taps; the bookmark
    // button lives in the inflated action-bar view, not in activity_media, so it is looked up
    // there.
    ActionBarUtils.setActionBarForTabletAsset(MediaActivity_Tab.this, actionBar, actionbarView, onMenuClickListner, fromSection, "");
    ibStoryBookmark = (ImageButton) actionbarView.findViewById(R.id.ibStoryBookmark);
    svMedia =
        (CustomScrollViewForTopBottomAnimation) findViewById(R.id.svMedia);
    tvMediaDek = (TextView) findViewById(R.id.tvMediaDesc);
    tvEnterpriseLabel = (TextView) findViewById(R.id.tvEnterpriseLabel);

    tvTitle = (TextView) findViewById(R.id.tvMediaTitle);
    tvTitle.setTypeface(Fonts_Tab.getFontM(context));

    tvPublishDate =
        (TextView) findViewById(R.id.tvMediaPublishDate);
    tvPublishDate.setTypeface(Fonts_Tab.getFontO(context));

    tvTopic = (TextView) findViewById(R.id.tvMediaTopic);
    tvTopic.setTypeface(Fonts_Tab.getFontO(context));

    tvMediaDek = (TextView) findViewById(R.id.tvMediaDesc);
    tvMediaDek.setTypeface(Fonts_Tab.getFontD(context));

    pageMediaFrame = (FrameLayout) findViewById(R.id.fMedia);

    ivMediaImage = (ImageView) findViewById(R.id.ivMediaImage);
    vvVideo = (VideoView) findViewById(R.id.vvVideo);
    ibPlayVideo = (ImageButton) findViewById(R.id.ibPlayVideo);
    tvPlayVideoPrompt = (TextView) findViewById(R.id.tvPlayVideoPrompt);
    ivPhotoCount = (ImageView) findViewById(R.id.ivPhotoCount);
    tvPhotoCount = (TextView) findViewById(R.id.tvPhotoCount);
    tvPhotoText = (TextView) findViewById(R.id.tvPhotoText);
    tvPlayPhotoPrompt = (TextView) findViewById(R.id.tvPlayPhotoPrompt);

    // The enterprise label is shown only when the intent carries one; otherwise it is removed from
    // the layout.
    if (getIntent().getStringExtra("INTENT_MEDIA_ENTERPRISE_LABEL") != null) {
      tvEnterpriseLabel.setVisibility(View.VISIBLE);
      tvEnterpriseLabel.setTypeface(Fonts_Tab.getFontF(context));
      tvEnterpriseLabel.setText(getIntent().getStringExtra("INTENT_MEDIA_ENTERPRISE_LABEL"));
    } else {
      tvEnterpriseLabel.setVisibility(View.GONE);
    }

    sJSONMedia = getIntent().getStringExtra("INTENT_MEDIA_JSON");
    contentType = getIntent().getStringExtra("INTENT_TYPE");

    // Each branch reads the matching object from INTENT_MEDIA, fills the shared header views,
    // looks up the bookmark state by slug and picks the media layout.
    if (contentType.equals("content_gallery")) {
      gallery = (Gallery) getIntent().getSerializableExtra("INTENT_MEDIA");
      tvTitle.setText(gallery.getHeadline());
      tvTopic.setText(gallery.getTopicName());
      tvPublishDate.setText(DateUtils.formatDateForAsset(gallery.getPublishDate()));
      isBookmarked = cbsnewsdb.isAssetBookmarked(gallery.getSlug());
      loadGalleryView(gallery);

      mediaDek = gallery.getDek();
    } else if (contentType.equals("content_video")) {
      video = (VideoInternal) getIntent().getSerializableExtra("INTENT_MEDIA");
      tvTitle.setText(video.getHeadline());
      tvTopic.setText(video.getTopicName());
      tvPublishDate.setText(DateUtils.formatDateForAsset(video.getPublishDate()));
      isBookmarked = cbsnewsdb.isAssetBookmarked(video.getSlug());
      loadVideoView(video);

      mediaDek = video.getDek();
    } else {
      // Any other type closes the screen; finish only schedules the close, so the rest of onCreate
      // still runs with isBookmarked at DB_NOT_EXIST and no dek.
      Toast.makeText(getApplicationContext(), "Unreachable content", Toast.LENGTH_LONG)
          .show();
      finish();
    }

    if (isBookmarked == Constants.DB_BOOKMARKED) {
      ibStoryBookmark.setImageResource(R.drawable.icon_bookmark_black_tab_on);
    } else {
      ibStoryBookmark.setImageResource(R.drawable.icon_bookmark_black_tab);
    }

    if (mediaDek != null) {
      // The default Spannable factory wraps text in a SpannableString, which the cast relies on;
      // removeUnderlines returns the restyled text, and LinkMovementMethod makes any link spans in
      // the dek respond to taps.
      Spannable sp = Spannable.Factory.getInstance().newSpannable(mediaDek);
      SpannableString ss = (SpannableString) sp;
      ss = ActivityUtils.removeUnderlines(ss);
      tvMediaDek.setText(ss);
      tvMediaDek.setClickable(true);
      tvMediaDek.setMovementMethod(LinkMovementMethod.getInstance());
    } else {
      tvMediaDek.setText("");
    }

    svMedia.fullScroll(View.FOCUS_UP);
  }

  @Override
  protected void onResume() {
    super.onResume();
    // Tracking starts here and stops in onPause, so both analytics sessions cover only the time
    // the screen is in the foreground; the two methods must stay paired.
    TrackingHelper.startActivity(this);
    comScore.onEnterForeground();
  }

  /**
   * Switches the media area to gallery mode: hides the video controls and shows the slide count,
   * so a slideshow of 12 slides shows 12. The slug and type are stored as tags on the count icon
   * so the shared openGallery listener can read them back; only that icon opens the gallery. With
   * no image URL the preview keeps whatever the layout shows.
   */
  private void loadGalleryView(Gallery gallery) {
    vvVideo.setVisibility(View.GONE);
    ibPlayVideo.setVisibility(View.GONE);
    tvPlayVideoPrompt.setVisibility(View.GONE);
    ivPhotoCount.setVisibility(View.VISIBLE);
    tvPhotoCount.setVisibility(View.VISIBLE);
    tvPhotoCount.setTypeface(Fonts_Tab.getFontB(context));
    tvPhotoCount.setText(String.valueOf(gallery.getSlideshow().size()));
    tvPhotoText.setVisibility(View.VISIBLE);
    tvPhotoText.setTypeface(Fonts_Tab.getFontD(context));
    ivPhotoCount.setTag(R.id.tag_asset_slug, gallery.getSlug());
    ivPhotoCount.setTag(R.id.tag_asset_content_type, "content_gallery");
    ivPhotoCount.setOnClickListener(openGallery);
    tvPlayPhotoPrompt.setVisibility(View.VISIBLE);
    tvPlayPhotoPrompt.setTypeface(Fonts_Tab.getFontP(context));
    if (gallery.getImageUrl()!=null) {
      ImageLoader.getInstance().displayImage(gallery.getImageUrl(), ivMediaImage);
    }
 }

  /**
   * Switches the media area to video mode, hiding every gallery control that loadGalleryView
   * shows.
   */
  private void loadVideoView(VideoInternal video) {
    video.getVideoUrl();
    // Captured as a final local so the click listener below can use it.
    final String videoSlug = video.getSlug();
    ibPlayVideo.setVisibility(View.VISIBLE);
    tvPlayVideoPrompt.setVisibility(View.VISIBLE);
    tvPlayVideoPrompt.setTypeface(Fonts_Tab.getFontP(context));
    ivPhotoCount.setVisibility(View.GONE);
    tvPhotoCount.setVisibility(View.GONE);
    tvPhotoText.setVisibility(View.GONE);
    tvPlayPhotoPrompt.setVisibility(View.GONE);

    // With a thumbnail URL the image is loaded and the VideoView stays hidden; without one the
    // VideoView is shown in its place.
    if (video.getImageUrl()!=null) {
      ImageLoader.getInstance().displayImage(video.getImageUrl(), ivMediaImage);
      vvVideo.setVisibility(View.GONE);
    } else {
      vvVideo.setVisibility(View.VISIBLE);
    }

    // The prompt shows the topic name when ConfigUtils allows it for this topic slug, otherwise
    // the fixed Play Video text.
    if (ConfigUtils.isShowTopic(video.getTopicSlug())) {
      tvPlayVideoPrompt.setText(video.getTopicName());
    } else {
      tvPlayVideoPrompt.setText("Play Video");
    }

    // Playback is handed to ActivityUtils.loadVideo with the slug and opening section.
    ibPlayVideo.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        ActivityUtils.loadVideo(context, videoSlug, fromSection, "", false, null);
      }
    });
  }

  @Override
  protected void onPause() {
    super.onPause();
    TrackingHelper.stopActivity();
    comScore.onExitForeground();
  }

  /**
   * Shared click handler for gallery previews; it depends on the slug tag set in loadGalleryView
   * and passes the opening section through.
   */
  private View.OnClickListener openGallery = new View.OnClickListener() {

    @Override
    public void onClick(View v) {
      String assetSlug = (String) v.getTag(R.id.tag_asset_slug);
      ActivityUtils.loadGallery(context, assetSlug, fromSection, true, false, 0);
    }
  };

  private void playVideoInarticle(String videoUrl) {
    final ProgressDialog pd =
        ProgressDialog.show(this, "", "Loading video...", true);
    pd.setCancelable(false);
    pd.show();

    try {
      // Enable transparent operation.
      getWindow().setFormat(PixelFormat.TRANSLUCENT);

      MediaController mc = new MediaController(MediaActivity_Tab.this);
      mc.setAnchorView(vvVideo);
      Uri videoUri = Uri.parse(videoUrl);

      // Set the media controller to video view
      vvVideo.setMediaController(mc);
      // Set the video URI to video view
      vvVideo.setVideoURI(videoUri);
      vvVideo.requestFocus();
      vvVideo.setVisibility(View.VISIBLE);

      vvVideo.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

        @Override
        public void onPrepared(MediaPlayer mp) {
          pd.dismiss();
          vvVideo.start();
        }
      });
    } catch (Exception e) {
      pd.dismiss();
      finish();
    }
  }

  /**
   * Handles the back, share and bookmark buttons of the action bar; taps on any other view id fall
   * through the switch and do nothing.
   */
  private View.OnClickListener onMenuClickListner = new View.OnClickListener() {
    @Override
    public void onClick(View v) {
      switch (v.getId()) {
        case R.id.ibBack:
          finish();
          break;
        case R.id.ibStoryShare:
          // Galleries are shared with their permalink, videos with their video URL.
          if (contentType.equals("content_gallery")) {
            com.caldelin.uvpplayer.util.ActivityUtils.startShareChooserActivity(MediaActivity_Tab.this, gallery.getHeadline(), gallery.getPermalink());
          } else {
            com.caldelin.uvpplayer.util.ActivityUtils.startShareChooserActivity(MediaActivity_Tab.this, video.getHeadline(), video.getVideoUrl());
          }
          break;
        case R.id.ibStoryBookmark:
          // Works as a toggle over the stored state. From DB_NOT_EXIST a tap inserts a new row;
          // from any other state that is not DB_BOOKMARKED, such as DB_SAVED, it updates the
          // existing row; from DB_BOOKMARKED it removes the bookmark and moves to DB_SAVED. So
          // bookmark, unbookmark, bookmark on a fresh asset calls addAsset, removeBookmark, then
          // updateAsset. The icon is swapped before the database call.
          if (isBookmarked != Constants.DB_BOOKMARKED) {
            ibStoryBookmark.setImageResource(R.drawable.icon_bookmark_black_tab_on);
            // The record copies the asset's id, slug, headline, date, topic, type, dek and image
            // URL together with the raw JSON, so a bookmark can be shown without fetching the
            // asset again.
            SingleAssetKeep saObject = null;
            if (contentType.equals("content_gallery")) {
              saObject =
                  new SingleAssetKeep(gallery.getId(), gallery.getSlug(),
                      gallery.getHeadline(), gallery.getPublishDate(), null,
                      gallery.getTopicName(), "content_gallery",
                      gallery.getDek(), gallery.getImageUrl(),
                      sJSONMedia, true, true);
            } else {
              saObject = new SingleAssetKeep(video.getId(), video.getSlug(),
                  video.getHeadline(), video.getPublishDate(), null,
                  video.getTopicName(), "content_video",
                  video.getDek(), video.getImageUrl(), sJSONMedia, true, true);
            }
            if (isBookmarked == Constants.DB_NOT_EXIST) {
              cbsnewsdb.addAsset(saObject);
            } else {
              cbsnewsdb.updateAsset(saObject);
            }
            isBookmarked = Constants.DB_BOOKMARKED;
          } else {
            ibStoryBookmark.setImageResource(R.drawable.icon_bookmark_black_tab);
            if (contentType.equals("content_gallery")) {
              cbsnewsdb.removeBookmark(gallery.getSlug());
            } else {
              cbsnewsdb.removeBookmark(video.getSlug());
            }
            isBookmarked = Constants.DB_SAVED;
          }
          // Refresh the bookmark list when opened from it
          if (fromSection == 42) {
            BookmarkListActivity_Tab.notifyDataSetChangedFromOutside();
          }
          break;
      }
    }
  };
}
