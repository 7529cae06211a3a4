package com.obrirel.apps.caldelin;

import com.obrirel.apps.caldelin.util.Fonts_Tab;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.TranslateAnimation;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.caldelin.uvpplayer.util.ActivityUtils;
import com.comscore.analytics.comScore;
import com.google.android.gms.ads.AdSize;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.obrirel.apps.caldelin.advertisement.AdvertiseHelper;
import com.obrirel.apps.caldelin.models.MediaPost;
import com.obrirel.apps.caldelin.models.MediaPostPages;
import com.obrirel.apps.caldelin.models.SingleAssetKeep;
import com.obrirel.apps.caldelin.util.ConfigUtils;
import com.obrirel.apps.caldelin.util.Constants;
import com.obrirel.apps.caldelin.util.CustomScrollViewForTopBottomAnimation;
import com.obrirel.apps.caldelin.util.DateUtils;
import com.obrirel.apps.caldelin.util.Fonts;
import com.obrirel.apps.caldelin.util.InlineBrowser;
import com.obrirel.apps.caldelin.util.MoatTrackingHelper;
import com.obrirel.apps.caldelin.util.SettingsHelper;
import com.obrirel.apps.caldelin.util.TrackingHelper;
import com.obrirel.apps.caldelin.voplayer.CBSPlayerActivity;

import java.io.File;

@SuppressLint("SetJavaScriptEnabled")
public class MediaPostActivity extends Activity implements
		CustomScrollViewForTopBottomAnimation.ScrollViewListener {
	private String TAG = "MediaPostActivity";
	private MediaPost mediapost;
	private CustomScrollViewForTopBottomAnimation scrollView;
	private RelativeLayout actionBarLayout, bottomLayout;
	CaldeLinDBHandler cbsnewsdb;
	private ImageView back_or_close, ivBookmarkBtn, ivShareBtn;
	/**
	 * isBookmarked holds one of the Constants DB_ states and starts at DB_NOT_EXIST, so a post
	 * that was never stored gets inserted on its first bookmark tap. deltaScroll adds up small
	 * vertical scroll steps until they pass ±10 px.
	 */
	private int headerHeight, deltaScroll, isBookmarked = Constants.DB_NOT_EXIST, fromSection;
	private String textSize;
	private TextView tvTitle, tvPublishDate, tvAuthor, tvSection, tvSource;
	Context context;
	/**
	 * Direction picked for toggleMenuBar: true hides the bars, false shows them.
	 */
	private boolean topTobottom = true;
	/**
	 * Starts true because both bars are on screen when the layout first appears. The play methods
	 * check it so that hiding or showing twice does nothing.
	 */
	private boolean areMenuLayoutVisible = true;
	String imageurl, imageVideoUrl, title, bodyHtml,videoUrl;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		// The image loader is a process-wide singleton, so only the first activity to get here
		// configures it. Later instances reuse that configuration.
		if (!ImageLoader.getInstance().isInited()) {
			File cacheDir = StorageUtils
					.getCacheDirectory(getApplicationContext());

			// RGB_565 stores 2 bytes per pixel instead of 4, which halves the memory of decoded
			// thumbnails. IN_SAMPLE_INT decodes images subsampled by an integer factor.
			DisplayImageOptions imgOptions = new DisplayImageOptions.Builder()
					.cacheOnDisk(true).resetViewBeforeLoading(true)
					.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
					.bitmapConfig(Bitmap.Config.RGB_565)
					.build();

			ImageLoaderConfiguration configuration = new ImageLoaderConfiguration.Builder(
					getApplicationContext())
					.denyCacheImageMultipleSizesInMemory()
					.defaultDisplayImageOptions(imgOptions)
					.diskCache(new UnlimitedDiscCache(cacheDir))
					.tasksProcessingOrder(QueueProcessingType.FIFO)
					.memoryCache(new WeakMemoryCache()).threadPoolSize(3)
					.writeDebugLogs().build();

			ImageLoader.getInstance().init(configuration);
		}
		// requestWindowFeature must come before setContentView, or Android throws when the feature
		// is requested.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setTheme(R.style.TranslucentActionBarOverlayTheme);
		this.setContentView(R.layout.activity_mediapost);

		cbsnewsdb = new CaldeLinDBHandler(MediaPostActivity.this);
		// Defaults to -1 when the extra is absent. The value selects the section label, the ad
		// unit id and the section handed to InlineBrowser.
		fromSection = getIntent().getIntExtra("INTENT_MEDIA_POST_SECTION", -1);

		textSize = SettingsHelper.getTextSize(MediaPostActivity.this);

		actionBarLayout = (RelativeLayout) findViewById(R.id.top_bar);
		back_or_close = (ImageView) actionBarLayout
				.findViewById(R.id.back_or_close);
		tvSection = (TextView) actionBarLayout.findViewById(R.id.title);
		tvSection.setTypeface(Fonts_Tab.getFontN(context));
		tvSection.setText(ConfigUtils.getTopicDoorName(fromSection));
		ivBookmarkBtn = (ImageView) actionBarLayout
				.findViewById(R.id.bookmark_btn);
		ivShareBtn = (ImageView) actionBarLayout.findViewById(R.id.share_btn);

		back_or_close.setOnClickListener(onMenuClickListner);
		tvSection.setOnClickListener(onMenuClickListner);
		ivBookmarkBtn.setOnClickListener(onMenuClickListner);
		ivShareBtn.setOnClickListener(onMenuClickListner);

		// 45 dp converted to pixels. It is used as top padding so content starts below the
		// overlaid top bar, and it is restored whenever that bar slides back in.
		headerHeight = ConfigUtils.getDevicePixels(context, 45);
		tvTitle = (TextView) findViewById(R.id.tvMediaPostTitle);
		tvTitle.setTypeface(Fonts_Tab.getFontB(context));
		tvPublishDate = (TextView) findViewById(R.id.tvMediaPostPublishDate);
		tvPublishDate.setTypeface(Fonts_Tab.getFontP(context));
		tvAuthor = (TextView) findViewById(R.id.tvMediaPostAuthor);
		tvAuthor.setTypeface(Fonts_Tab.getFontP(context));
		tvSource = (TextView) findViewById(R.id.tvMediaPostSource);
		tvSource.setTypeface(Fonts_Tab.getFontP(context));
		bottomLayout = (RelativeLayout) findViewById(R.id.quick_view_relative);
		// Stays hidden unless loadQuickView finds that the post has a quick view.
		bottomLayout.setVisibility(View.GONE);
		scrollView = (CustomScrollViewForTopBottomAnimation) findViewById(R.id.media_post_scrollview);
		scrollView.setOnScrollViewListener(this);
		scrollView.setPadding(0, headerHeight, 0, 0);
		
		// Without the extra an empty MediaPost is used, so onResume and the click listener still
		// have an object to read. Nothing is rendered and no bookmark state is loaded.
		if(getIntent().getSerializableExtra("INTENT_MEDIA_POST")!=null){
			mediapost = (MediaPost) getIntent().getSerializableExtra("INTENT_MEDIA_POST");

			//Check whether the media post is bookmarked
			isBookmarked = cbsnewsdb.isAssetBookmarked(mediapost.getSlug());

			// The icon mirrors the stored state, so the first tap toggles from the correct
			// starting point.
			if (isBookmarked == Constants.DB_BOOKMARKED) {
				ivBookmarkBtn
				.setBackgroundResource(R.drawable.icon_bookmarks_black_on);

			} else {
				ivBookmarkBtn
				.setBackgroundResource(R.drawable.icon_bookmarks_black);

			}

			displayMediaPosts(mediapost);
			loadQuickView(mediapost);
			
		}else{
			mediapost = new MediaPost();
		}

	}

	@Override
	public void onBackPressed() {

		// The transition override has to follow finish(): no enter animation, and zoom_out for the
		// closing screen.
		finish();
		overridePendingTransition(0, R.anim.zoom_out);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Started here and stopped in onStop, so this tracking spans the visible lifetime.
		MoatTrackingHelper.startActivity(this);
	}

	@Override
	protected void onStop() {

		MoatTrackingHelper.stopActivity();
		super.onStop();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Paired with onPause. The story state is reported on every resume, so coming back from
		// the video player or the share chooser reports it again.
		TrackingHelper.startActivity(this);
		
		// Action: News Story State
		TrackingHelper.newsStoryState(mediapost.getSlug(), mediapost.getTopicSlug(), mediapost.getId(), "content_media_post", mediapost.getHeadline(), 
				mediapost.getAuthorId(), mediapost.getAuthor(), mediapost.getTopicId(), mediapost.getTopicName(), 
				mediapost.getPrimaryCollectionId(), mediapost.getPrimaryCollectionTitle());
		
		comScore.onEnterForeground();
	}

	@Override
	protected void onPause() {
		super.onPause();
		TrackingHelper.stopActivity();
		comScore.onExitForeground();
	}

	/**
	 * When the post has a quick view, shows the bottom bar with the collection count plus "+"
	 * (count 12 gives "12+") and its title. A tap opens InDepthSecondActivity with the collection
	 * slug, and a null slug makes the tap do nothing.
	 */
	private void loadQuickView(final MediaPost mediaPost) {

		if (mediaPost.isHasQuickView()) {
			final String slugForDeepStories = mediaPost
					.getPrimaryCollectionSlug();
			final String titleForDeepStories = mediaPost
					.getPrimaryCollectionTitle();

			bottomLayout.setVisibility(View.VISIBLE);

			TextView deep_story_total = (TextView) findViewById(R.id.deep_story_total);
			deep_story_total.setText(String.valueOf(mediaPost
					.getPrimaryCollectionCount()) + "+");
			deep_story_total.setTypeface(Fonts_Tab.getFontK(context));

			TextView deep_story_more = (TextView) findViewById(R.id.more);
			deep_story_more.setTypeface(Fonts_Tab.getFontQ(context));

			TextView deep_story_title = (TextView) findViewById(R.id.deep_story_title);
			deep_story_title.setText(mediaPost.getPrimaryCollectionTitle());
			deep_story_title.setTypeface(Fonts_Tab.getFontAA(getApplicationContext()));

			bottomLayout.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (slugForDeepStories != null) {
						startActivity(new Intent(context,
								InDepthSecondActivity.class).putExtra(
								"INTENT_DEEP_STORY_SLUG",
								slugForDeepStories));
					}

				}
			});
		}
	}

	@SuppressLint("NewApi")
	private void displayMediaPosts(MediaPost mediaPost) {

		final LinearLayout messageListView = (LinearLayout) findViewById(R.id.linear_media_for_items);
		tvTitle.setText(mediaPost.getHeadline());
		tvPublishDate.setText(DateUtils.formatDateForAsset(mediaPost
				.getPublishDate()));

		// With an author, the author goes in the author view and the source, if any, in the source
		// view. Without one, the source takes the author view and the source view keeps its layout
		// text.
		if (mediaPost.getAuthor() != null) {
			tvAuthor.setText(mediaPost.getAuthor().toUpperCase());
			if (mediaPost.getSource() != null) {
				tvSource.setText(mediaPost.getSource().toUpperCase());
			}

		} else {
			if (mediaPost.getSource() != null) {
				tvAuthor.setText(mediaPost.getSource().toUpperCase());
			}
		}

		String fontSizeClass = SettingsHelper.getTextSizeClass(textSize);
		String cssFontFamily = "@font-face "
				+ "{ font-family: 'bodyFont'; " + "src: url(\""
				+ "fonts/Georgia.ttf"
				+ "\")" + " format('truetype')}";

		for (int i = 0; i < mediaPost.getPagesList().size(); i++) {
			MediaPostPages mpp = mediaPost.getPagesList().get(i);
			
			if(mpp!=null){
				
				LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				View view = inflater.inflate(R.layout.media_post_page, null);

				TextView pageTitle = (TextView) view
						.findViewById(R.id.page_title);
				FrameLayout pageImageFrame = (FrameLayout) view
						.findViewById(R.id.image_frame);
				ImageView pageImage = (ImageView) view
						.findViewById(R.id.page_image);
				ImageButton pageVideoPlayBtn = (ImageButton) view
						.findViewById(R.id.page_video_play_btn);

				// The image is 50 dp narrower than the screen and 4:3. Example: a 1080 px screen
				// at density 3 makes 50 dp = 150 px, so width 930 and height 930*3/4 = 697, since
				// integer division drops the .5.
				int pageImageWidth = ConfigUtils.getDeviceWidth(context)
				- ConfigUtils.getDevicePixels(context, 50);
				int pageImageHeight = (pageImageWidth * 3) / 4;
				pageImage.getLayoutParams().width = pageImageWidth;
				pageImage.getLayoutParams().height = pageImageHeight;
				pageImageFrame.getLayoutParams().width = pageImageWidth;
				pageImageFrame.getLayoutParams().height = pageImageHeight;

				TextView pageImageCredit = (TextView) view
						.findViewById(R.id.page_image_credit);
				WebView pageWebView = (WebView) view
						.findViewById(R.id.page_webview);

				// The literal string "null" is treated as a missing title, the same as an actual
				// null.
				if (mpp.getTitle() != null
						&& !mpp.getTitle().equals("null")) {
					pageTitle.setVisibility(View.VISIBLE);
					title = mpp.getTitle();
					pageTitle.setTypeface(Fonts_Tab.getFontD(context));
					pageTitle.setText(title);
				} else {
					pageTitle.setVisibility(View.GONE);
				}

				// A video page needs a URL. It shows the "small_video" rendition as a thumbnail,
				// hides the credit and makes the play button launch the player with type "vod",
				// the page URL and the page title.
				if (mpp.getType().equalsIgnoreCase("VIDEO")
						&& mpp.getVideoUrl() != null) {
					pageImageFrame.setVisibility(View.VISIBLE);
					pageImageCredit.setVisibility(View.GONE);
					pageImage.setVisibility(View.VISIBLE);

					if (mpp.getMediapostImage() != null
							&& mpp.getMediapostImage().getPhotoFiles()
							.containsKey("small_video")) {
						ImageLoader.getInstance().displayImage(mpp.getMediapostImage()
								.getPhotoFiles().get("small_video")
								.getPath(), pageImage);
					}

					pageVideoPlayBtn.setVisibility(View.VISIBLE);
					pageVideoPlayBtn.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							context.startActivity(new Intent(context,
									CBSPlayerActivity.class).putExtra("videoType",
									"vod").putExtra("INTENT_VIDEO_URL",
											mpp.getVideoUrl())
									.putExtra("INTENT_VIDEO_TITLE",
											mpp.getTitle()).addFlags(
													Intent.FLAG_ACTIVITY_NEW_TASK));

						}
					});

				} else if (mpp.getType().equalsIgnoreCase("IMAGE")
						&& mpp.getMediapostImage() != null) {
					pageImageFrame.setVisibility(View.VISIBLE);
					pageVideoPlayBtn.setVisibility(View.GONE);
					pageImage.setVisibility(View.VISIBLE);

					if (mpp.getMediapostImage() != null
							&& mpp.getMediapostImage().getPhotoFiles()
							.containsKey("medium")) {
						ImageLoader.getInstance().displayImage(mpp.getMediapostImage()
								.getPhotoFiles().get("medium")
								.getPath(), pageImage);

					}

					if (mpp.getMediapostImage() != null
							&& mpp.getMediapostImage().getCredits() != null) {
						pageImageCredit.setVisibility(View.VISIBLE);
					} else {
						pageImageCredit.setVisibility(View.GONE);
					}
				} else {
					// Other page types, or pages missing their media, collapse the whole image
					// area.
					pageImageFrame.setVisibility(View.GONE);
					pageImageCredit.setVisibility(View.GONE);
				}


				// The body is wrapped in a full HTML document: UTF-8 meta tag, remote stylesheet,
				// the asset font-face rule, a body class built from the device and text-size
				// setting, the article markup and a script tag. Setting InlineBrowser as client
				// means link taps in the body go through it rather than the default handling.
				if (mediaPost.getPagesList().get(i).getHtmlBody() != null) {
					
					pageWebView.setVisibility(View.VISIBLE);

					// bodyHtml and title are fields overwritten on each pass, so after the loop
					// they hold the last page's values.
					bodyHtml = mediaPost.getPagesList().get(i).getHtmlBody();

					if (bodyHtml != null) {

						String htmlurl = "<html><head>"
								+ "<meta http-equiv=\"Content-Type\" content=\"text/html; charset=UTF-8\" />";

						// CSS
						htmlurl = htmlurl
								+ "<link rel=\"stylesheet\" href=\""+CaldeLinRestClient.cssUrl+"\">";
						
						// Apply Font Family Custom
						htmlurl = htmlurl
								+ "<style type=\"text/css\">" + cssFontFamily + "  body {font-family:'bodyFont' !important}</style>";

						htmlurl = htmlurl
								+ "</head>"
								+ "<body class=\"phone " + CaldeLinRestClient.device + " android"+fontSizeClass+"\">"
								+ "<article class=\"story-body\">";

						htmlurl = htmlurl + bodyHtml + "</article>";
						htmlurl = htmlurl
								+ "<script src=\"https://static.example/bundles/core/js/main.apps.js\" async></script>";
						htmlurl = htmlurl + "</body></html>";

						pageWebView.loadDataWithBaseURL(
								"file:///android_asset/", htmlurl,
								"text/html", "UTF-8", null);
						pageWebView.setWebViewClient(new InlineBrowser(this,cbsnewsdb,fromSection,"",null));
						pageWebView.getSettings().setJavaScriptEnabled(true);
					}
				}

				// Every non-null page is appended, even one with no title, media or body.
				messageListView.addView(view);
			}
		}

		TextView tvCopyRight = new TextView(this);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		int marginLeft = ConfigUtils.getDevicePixels(this, 25);
		int marginTop = ConfigUtils.getDevicePixels(this, 20);
		int marginBottom = ConfigUtils.getDevicePixels(this, 30);
		params.setMargins(marginLeft, marginTop, 0, marginBottom);
		tvCopyRight.setLayoutParams(params);
		tvCopyRight.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
		tvCopyRight.setTextColor(Color.parseColor("#000000"));
		tvCopyRight.setText(Html.fromHtml(mediapost.getCopyright()));
		tvCopyRight.setTypeface(Fonts_Tab.getFontM(context));
		tvCopyRight.invalidate();
		messageListView.addView(tvCopyRight);

		/*
		 * Showing advertisement
		 */
		ViewGroup footerLayout = (ViewGroup) ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE))
		.inflate(R.layout.ads_footer_layout, null, false);
		messageListView.addView(footerLayout);

		AdvertiseHelper.loadCustomTargetedAds(this, footerLayout,
				ConfigUtils.getAdUnitId(fromSection), AdSize.MEDIUM_RECTANGLE,1,
				"Media Post",mediaPost.getPermalink());


	}

	/**** Menu Click Listner ****/
	private View.OnClickListener onMenuClickListner = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// The back icon and the section title both close the screen with the same exit
			// animation as the back key.
			switch (v.getId()) {

			case R.id.back_or_close:
			case R.id.title:

				finish();
				overridePendingTransition(0, R.anim.zoom_out);
				break;

			case R.id.bookmark_btn: {

				// Not bookmarked: a post with no row gets a new SingleAssetKeep inserted, while an
				// existing row only has its bookmark flag set. The list in CaldeLinActivity is
				// told to refresh either way.
				if (isBookmarked != Constants.DB_BOOKMARKED) {
					ivBookmarkBtn
					.setBackgroundResource(R.drawable.icon_bookmarks_black_on);

				if (isBookmarked == Constants.DB_NOT_EXIST) {
						final SingleAssetKeep singleasset = new SingleAssetKeep(
								mediapost.getId(), mediapost
								.getSlug(), mediapost.getHeadline(),
								mediapost.getPublishDate(), null, mediapost
								.getTopicName(),
								"content_media_post", mediapost
								.getDek(), mediapost.getImageUrl(), "", true,
								true);

						cbsnewsdb.addAsset(singleasset);
					} else {
						cbsnewsdb.setBookmark(mediapost.getSlug());
					}
					isBookmarked = Constants.DB_BOOKMARKED;
					TrackingHelper.addBookmarkAction("/news/"+mediapost.getSlug(), 
							mediapost.getTopicSlug(), mediapost.getTopicSlug(), "news_item", 
							mediapost.getId(), "content_media_post", 
							mediapost.getHeadline(), mediapost.getAuthorId(), mediapost.getAuthor(), 
							mediapost.getTopicId(), mediapost.getTopicName(), 
							mediapost.getPrimaryCollectionId(), mediapost.getPrimaryCollectionTitle());
					CaldeLinActivity.notifyDataSetChangedFromOutside();
				} else {
					ivBookmarkBtn
					.setBackgroundResource(R.drawable.icon_bookmarks_black);
					cbsnewsdb.removeBookmark(mediapost.getSlug());
					// After removal the state becomes DB_SAVED, not DB_NOT_EXIST, so the next tap
					// takes the setBookmark path instead of inserting a second row.
					isBookmarked = Constants.DB_SAVED;
					
					TrackingHelper.removeBookmarkAction("/news/"+mediapost.getSlug(), 
							mediapost.getTopicSlug(), mediapost.getTopicSlug(), "news_item", 
							mediapost.getId(), "content_media_post", 
							mediapost.getHeadline(), mediapost.getAuthorId(), mediapost.getAuthor(), 
							mediapost.getTopicId(), mediapost.getTopicName(), 
							mediapost.getPrimaryCollectionId(), mediapost.getPrimaryCollectionTitle());
					CaldeLinActivity.notifyDataSetChangedFromOutside();
				}
				break;

			}

			case R.id.share_btn: {
				// Opens the system share chooser with the headline and permalink, then reports the
				// share.
				ActivityUtils.startShareChooserActivity(MediaPostActivity.this,
						mediapost.getHeadline(), mediapost.getPermalink());
				
				TrackingHelper.socialShareAction("/news/"+mediapost.getSlug(), 
						mediapost.getTopicSlug(), mediapost.getTopicSlug(), "news_item", 
						mediapost.getId(), "content_media_post", 
						mediapost.getHeadline(), mediapost.getAuthorId(), mediapost.getAuthor(), 
						mediapost.getTopicId(), mediapost.getTopicName(), 
						mediapost.getPrimaryCollectionId(), mediapost.getPrimaryCollectionTitle());
				break;

			}

			default:
				break;
			}
		}
	};

	@Override
	public void onScrollChanged(
			CustomScrollViewForTopBottomAnimation customScrollView,
			int currentHorizontalScrollOrgin, int currentVerticalScrollOrgin,
			int oldHorizontalScrollOrgin, int oldVerticalScrollOrgin) {

		// diff is the distance from the bottom of the last child to the bottom edge of the visible
		// area, so 0 means the user reached the end. Reaching the end shows the bars.
		View view = scrollView.getChildAt(scrollView.getChildCount() - 1);
		int diff = (view.getBottom() - (scrollView.getHeight() + scrollView
				.getScrollY()));

		if (diff == 0) {
			topTobottom = false;
			toggleMenuBar();

		} else if (oldVerticalScrollOrgin <= 0
				&& currentVerticalScrollOrgin >= 0) {
			topTobottom = false;
			toggleMenuBar();

		} else {
			// Small steps add up until they pass 10 px either way. Example: three downward steps
			// of 4 give 12, which hides the bars and resets to 0. Upward steps totalling under -10
			// show them again.
			diff = currentVerticalScrollOrgin - oldVerticalScrollOrgin;
			deltaScroll += diff;
			if (deltaScroll > 10) {
				deltaScroll = 0;
				topTobottom = true;
				toggleMenuBar();
			} else if (deltaScroll < -10) {
				deltaScroll = 0;
				topTobottom = false;
				toggleMenuBar();
			}
		}
	}

	private void toggleMenuBar() {
		if (topTobottom) {
			playTopToBottomAnimation(actionBarLayout, bottomLayout);
		} else {
			playBottomToTopAnimation(actionBarLayout, bottomLayout);
		}
	}

	/**
	 * Slides the top bar up by its own height over 500 ms and drops the top padding so content
	 * fills the freed space. The bottom bar moves only for posts with a quick view, and it slides
	 * down over 1000 ms.
	 */
	private void playTopToBottomAnimation(RelativeLayout topLayout,
			RelativeLayout bottomLayout) {

		if (areMenuLayoutVisible) {
			TranslateAnimation animation = new TranslateAnimation(0.0f, 0.0f,
					0.0f, -topLayout.getHeight());
			animation.setDuration(500);
			topLayout.startAnimation(animation);
			topLayout.setVisibility(View.GONE);
			scrollView.setPadding(0, 0, 0, 0);

			if (mediapost != null && mediapost.isHasQuickView()) {
				TranslateAnimation animations = new TranslateAnimation(0.0f,
						0.0f, 0.0f, bottomLayout.getHeight());
				animations.setDuration(1000);
				bottomLayout.startAnimation(animations);
				bottomLayout.setVisibility(View.GONE);
			}
			areMenuLayoutVisible = false;

		}
	}

	private void playBottomToTopAnimation(RelativeLayout topLayout,
			RelativeLayout bottomLayout) {

		// Sets the top bar visible before animating so the slide-down can be seen, and restores
		// the header padding. The bottom bar is again handled only for quick-view posts.
		if (!areMenuLayoutVisible) {
			topLayout.setVisibility(View.VISIBLE);
			TranslateAnimation animation = new TranslateAnimation(0.0f, 0.0f,
					-topLayout.getHeight(), 0.0f);
			animation.setDuration(500);
			topLayout.startAnimation(animation);
			scrollView.setPadding(0, headerHeight, 0, 0);

			if (mediapost != null && mediapost.isHasQuickView()) {
				bottomLayout.setVisibility(View.VISIBLE);
				TranslateAnimation animations = new TranslateAnimation(0.0f,
						0.0f, bottomLayout.getHeight(), 0.0f);
				animations.setDuration(1000);
				bottomLayout.startAnimation(animations);
			}

			areMenuLayoutVisible = true;

		}
	}
}
