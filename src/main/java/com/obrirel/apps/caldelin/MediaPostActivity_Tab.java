package com.obrirel.apps.caldelin;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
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
import com.obrirel.apps.caldelin.util.ActionBarUtils;
import com.obrirel.apps.caldelin.util.ConfigUtils;
import com.obrirel.apps.caldelin.util.Constants;
import com.obrirel.apps.caldelin.util.CustomScrollViewForTopBottomAnimation;
import com.obrirel.apps.caldelin.util.DateUtils;
import com.obrirel.apps.caldelin.util.Fonts_Tab;
import com.obrirel.apps.caldelin.util.InlineBrowser;
import com.obrirel.apps.caldelin.util.MoatTrackingHelper;
import com.obrirel.apps.caldelin.util.SettingsHelper;
import com.obrirel.apps.caldelin.util.TrackingHelper;
import com.obrirel.apps.caldelin.voplayer.CBSPlayerActivity;

import java.io.File;

/**
 * Silences the lint warning for the setJavaScriptEnabled call made on each page WebView in
 * displayMediaPosts.
 */
@SuppressLint("SetJavaScriptEnabled")
public class MediaPostActivity_Tab extends Activity implements CustomScrollViewForTopBottomAnimation.ScrollViewListener {
	private String TAG = "MediaPostActivity";

	Context context;

	CaldeLinDBHandler cbsnewsdb;

	private TextView tvEnterpriseLabel, tvTitle, tvPublishDate, tvAuthor, tvSource, tvDesc;

	private RelativeLayout actionBarLayout, bottomLayout;

	private CustomScrollViewForTopBottomAnimation scrollView;

	/**
	 * Direction flag read by toggleMenuBar: true slides the bars out of view, false brings them
	 * back.
	 */
	private boolean topTobottom = true;

	/**
	 * Guards both animations so each one runs only when the bars are in the opposite state;
	 * without it every scroll event would restart the slide.
	 */
	private boolean areMenuLayoutVisible = true;

	/**
	 * Running sum of vertical scroll steps; it is reset to 0 each time it passes 10 in either
	 * direction.
	 */
	private int deltaScroll;
	
	/**
	 * Holds one of the Constants DB_ states returned by isAssetBookmarked; the bookmark button
	 * reads and updates it so the icon and the database stay in step.
	 */
	private int isBookmarked = Constants.DB_NOT_EXIST;

	private MediaPost mediapost;
	private String subTopic;
	
    private boolean isLandscape;

	/**
	 * Width in pixels shared by the label, title, description, page titles and page images, chosen
	 * in onCreate from the screen width in dp.
	 */
	private int postTitleWidth;
	/**
	 * Full device width in pixels, used only for the page WebViews so body HTML spans the whole
	 * screen.
	 */
	private int postBodyWidth;
	private ImageButton ibStoryBookmark;
	private int headerHeight;
	private int fromSection;
	
	static final Uri APP_URI = Uri.parse("android-app://com.obrirel.apps.caldelin/media");
	static final Uri WEB_URL = Uri.parse("http://www.caldelin.com/media");
	
	@Override
	protected void onStart() {
        super.onStart();
        MoatTrackingHelper.startActivity(this);
     }
	
	@Override
	public void onStop()
	{
        MoatTrackingHelper.stopActivity();
		super.onStop();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		// Assigned before super.onCreate so every later step in this method can use context.
		context = this;
		
		super.onCreate(savedInstanceState);
		// The ImageLoader singleton is initialised once per process; later activities reuse it,
		// and displayImage calls in displayMediaPosts depend on it being set up here first.
		if(!ImageLoader.getInstance().isInited()){
			File cacheDir = StorageUtils.getCacheDirectory(getApplicationContext());

			// Defaults for every load: cache on disk, clear the view before loading, subsample by
			// whole powers and decode as RGB_565, which uses two bytes per pixel instead of four.
			DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
					.cacheOnDisk(true).resetViewBeforeLoading(true)
					.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
					.bitmapConfig(Bitmap.Config.RGB_565).build();

			// Three worker threads take queued loads in FIFO order, with a weak-reference memory
			// cache and an unlimited disk cache in the app cache directory.
			ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
					getApplicationContext())
					.denyCacheImageMultipleSizesInMemory()
					.defaultDisplayImageOptions(defaultOptions)
					.diskCache(new UnlimitedDiscCache(cacheDir))
					.tasksProcessingOrder(QueueProcessingType.FIFO)
					.memoryCache(new WeakMemoryCache())
					.threadPoolSize(3)
					.writeDebugLogs().build();
			ImageLoader.getInstance().init(config);
		}

		// Window features must be requested before setContentView, so this and the theme come
		// first.
		requestWindowFeature(Window.FEATURE_ACTION_BAR);
		setTheme(R.style.TabletActionBarNonOverlayTheme);

		setContentView(R.layout.activity_mediapost);
		
		cbsnewsdb = new CaldeLinDBHandler(this);
		
		isLandscape = ConfigUtils.isLandscape(context);

		// Defaults to section 1 when the extra is missing; the value later picks the ad unit and
		// decides whether the bookmark list is told to refresh.
		fromSection = getIntent().getIntExtra("INTENT_MEDIA_POST_SECTION", 1);
		subTopic = getIntent().getStringExtra("INTENT_MEDIA_POST_SUBTOPIC");
		if (subTopic == null)
			subTopic = "";

		int deviceWidth = ConfigUtils.getDeviceWidth(context);
		// Converts pixels to dp so the width bands below are the same on any density.
		int deviceWidth_dp = (int) (deviceWidth / ConfigUtils.deviceDpr);
		
		// Example: 1600 px at a density ratio of 2.0 gives 800 dp, which falls in the second band,
		// so postTitleWidth is 1600 * 0.7 = 1120 px.
		if (deviceWidth_dp <= 700) {
			postTitleWidth = (int) (deviceWidth * 0.8f);
		} else if (deviceWidth_dp <= 800) {
			postTitleWidth = (int) (deviceWidth * 0.7f);
		} else if (deviceWidth_dp <= 1024) {
			postTitleWidth = (int) (deviceWidth * 0.6f);
		} else {
			postTitleWidth = (int) (deviceWidth * 0.5f);
		}

		postBodyWidth = ConfigUtils.getDeviceWidth(context);

		// initialize the default action bar.
		ActionBar actionBar = getActionBar();

		// set in custom layout
		View view = getLayoutInflater().inflate(R.layout.action_article, null);
		// The custom action_article view is handed to the helper together with onMenuClickListner,
		// so its buttons route to the switch at the end of this class.
		ActionBarUtils.setActionBarForTabletAsset(this, actionBar, view, onMenuClickListner,
				fromSection, subTopic);
		// The bookmark button lives in the inflated action bar view, not in the content layout, so
		// it is looked up on that view.
		ibStoryBookmark = (ImageButton) view
				.findViewById(R.id.ibStoryBookmark);

		tvEnterpriseLabel = (TextView) findViewById(R.id.tvEnterpriseLabel);
		tvTitle = (TextView) findViewById(R.id.tvMediaPostTitle);
		tvTitle.setTypeface(Fonts_Tab.getFontM(context));
		
		tvPublishDate = (TextView) findViewById(R.id.tvMediaPostPublishDate);
		tvPublishDate.setTypeface(Fonts_Tab.getFontO(context));
				
		tvAuthor = (TextView) findViewById(R.id.tvMediaPostAuthor);
		tvAuthor.setTypeface(Fonts_Tab.getFontO(context));
		
		tvSource = (TextView) findViewById(R.id.tvMediaPostSource);
		tvSource.setTypeface(Fonts_Tab.getFontO(context));
		
		tvDesc = (TextView) findViewById(R.id.tvMediaPostDesc);
		tvDesc.setTypeface(Fonts_Tab.getFontD(context));
		
		// Header text is narrowed to the same width as the page titles and images so all columns
		// line up.
		tvEnterpriseLabel.getLayoutParams().width = postTitleWidth;
		tvTitle.getLayoutParams().width = postTitleWidth;
		tvDesc.getLayoutParams().width = postTitleWidth;

		// Without the extra, an empty MediaPost is made instead, so mediapost is never null in
		// onResume or the menu listener, but nothing is displayed.
		if (this.getIntent().getSerializableExtra("INTENT_MEDIA_POST") != null) {
			mediapost = (MediaPost) this.getIntent().getSerializableExtra("INTENT_MEDIA_POST");
			// The slug is the database key; the result picks the filled or empty bookmark icon
			// right away.
			isBookmarked = cbsnewsdb.isAssetBookmarked(mediapost.getSlug());
			
			if(isBookmarked == Constants.DB_BOOKMARKED){
				ibStoryBookmark.setImageResource(R.drawable.icon_bookmark_black_tab_on);
			}else{
				ibStoryBookmark.setImageResource(R.drawable.icon_bookmark_black_tab);
			}
			
			// The label is shown only when the extra is present; otherwise it is removed from
			// layout with GONE.
			if(getIntent().getStringExtra("INTENT_MEDIA_POST_ENTERPRISE_LABEL") != null) {
				tvEnterpriseLabel.setVisibility(View.VISIBLE);
				tvEnterpriseLabel.setTypeface(Fonts_Tab.getFontF(context));
				tvEnterpriseLabel.setText(getIntent().getStringExtra("INTENT_MEDIA_POST_ENTERPRISE_LABEL"));
			} else {
				tvEnterpriseLabel.setVisibility(View.GONE);
			}
			
			displayMediaPosts(mediapost);

		} else {
			mediapost = new MediaPost();
		}
	}
	
	@Override
	public void onBackPressed() {
		// overridePendingTransition must follow finish to apply the zoom_out exit with no enter
		// animation; the back button in the action bar does the same.
		finish();
		overridePendingTransition(0, R.anim.zoom_out);
	}
	
	@Override
	protected void onResume(){
		super.onResume();
		TrackingHelper.startActivity(this);
		// Sends the post's metadata each time the screen comes to the foreground, paired with
		// stopActivity in onPause.
		TrackingHelper.newsStoryState(mediapost.getSlug(), mediapost.getTopicSlug(), mediapost.getId(), "content_media_post", mediapost.getHeadline(), mediapost.getAuthorId(), mediapost.getAuthor(), mediapost.getTopicId(), mediapost.getTopicName(), mediapost.getPrimaryCollectionId(), mediapost.getPrimaryCollectionTitle());
		comScore.onEnterForeground();	
	}
	@Override
	protected void onPause(){
		super.onPause();
		TrackingHelper.stopActivity();
		comScore.onExitForeground();	
	}

	/**
	 * Fills and shows the bottom bar with the primary collection's title and count, shown with a
	 * trailing plus sign, and opens InDepthSecondActivity with the collection slug on tap when the
	 * slug is non-null; nothing happens when the post has no quick view.
	 */
	private void loadQuickView(MediaPost mediaPost) {

		if (mediaPost.isHasQuickView()) {
			bottomLayout.setVisibility(View.VISIBLE);

			TextView deep_story_total = (TextView) findViewById(R.id.deep_story_total);
			deep_story_total.setText(String.valueOf(mediaPost
					.getPrimaryCollectionCount()) + "+");
			deep_story_total.setTypeface(Fonts_Tab.getFontP(context));
			TextView deep_story_more = (TextView) findViewById(R.id.more);
			deep_story_more.setTypeface(Fonts_Tab.getFontP(context));
			final String slugForDeepStories = mediaPost
					.getPrimaryCollectionSlug();
			String titleForDeepStory = mediaPost.getPrimaryCollectionTitle();

			TextView deep_story_title = (TextView) findViewById(R.id.deep_story_title);
			deep_story_title.setText(titleForDeepStory);
			deep_story_title.setTypeface(Fonts_Tab.getFontS(context));

			bottomLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (slugForDeepStories != null) {
						startActivity(new Intent(context,
								InDepthSecondActivity.class).putExtra(
								"INTENT_DEEP_STORY_SLUG", slugForDeepStories));
					}

				}
			});
		}

	}

	@SuppressLint("NewApi")
	private void displayMediaPosts(final MediaPost mediaPost) {
		
		LinearLayout messageListView = (LinearLayout) findViewById(R.id.linear_media_for_items);
		
		tvTitle.setText(mediaPost.getHeadline());
		
		tvPublishDate.setText(DateUtils.formatDateForAsset(mediaPost.getPublishDate()));
		
		// Author and source are upper-cased only when present; a null leaves the text view
		// unchanged.
		if(mediaPost.getAuthor() != null)
			tvAuthor.setText(mediaPost.getAuthor().toUpperCase());
		if(mediaPost.getSource() != null)
			tvSource.setText(mediaPost.getSource().toUpperCase());
		
		// The dek is wrapped as a spannable so underlines can be stripped from its link spans, and
		// LinkMovementMethod keeps those links tappable.
		SpannableString sString = (SpannableString) Spannable.Factory.getInstance().newSpannable(mediapost.getDek());
		SpannableString sString1 = com.obrirel.apps.caldelin.util.ActivityUtils.removeUnderlines(sString);
		
		tvDesc.setText(sString1);
		tvDesc.setClickable(true);
		tvDesc.setMovementMethod(LinkMovementMethod.getInstance());
				
		// The user's text size setting is mapped to a CSS class that is added to the body tag of
		// each page's HTML.
		String newsStoryFontSize = SettingsHelper.getTextSize(context);
		String newsStoryFontSizeClass = SettingsHelper.getTextSizeClass(newsStoryFontSize);
		
		String fontcssUrl = "@font-face { font-family: 'bodyFont'; src: url(\"fonts/Georgia.ttf\") format('truetype')}";
		
		for (int i = 0; i < mediaPost.getPagesList().size(); i++) {
			final MediaPostPages mpp =  mediaPost.getPagesList().get(i);
			
			// Null entries in the page list are skipped and add no cell.
			if(mpp != null) {
				
				LayoutInflater inflater = (LayoutInflater) (getSystemService(Context.LAYOUT_INFLATER_SERVICE));
				View cell = inflater.inflate(R.layout.media_post_page, null);
				
				TextView pageTitle = (TextView) cell.findViewById(R.id.page_title);
				pageTitle.getLayoutParams().width = postTitleWidth;
				FrameLayout pageImageFrame = (FrameLayout) cell.findViewById(R.id.image_frame);
				ImageView pageImage = (ImageView) cell.findViewById(R.id.page_image);
				final ImageView pageImageCover = (ImageView) cell.findViewById(R.id.page_image_cover);
				final TextView pageImageCaption = (TextView) cell.findViewById(R.id.page_image_caption);
				final TextView pageImageCredit = (TextView) cell.findViewById(R.id.page_image_credit);
				ImageButton videoPlayButton = (ImageButton) cell.findViewById(R.id.page_video_play_btn);
				final ImageButton imageInfoButton = (ImageButton) cell.findViewById(R.id.ibImageCaption);
				
				pageTitle.getLayoutParams().width = postTitleWidth;
				
				int imageWidth = postTitleWidth;
				// Keeps a 16:9 box; with postTitleWidth 1120 px the image, frame and cover are
				// each 1120 by 630 px.
				int imageHeight = (imageWidth*9)/16;
				
				pageImage.getLayoutParams().width = imageWidth;
				pageImage.getLayoutParams().height = imageHeight;

				pageImageFrame.getLayoutParams().width = imageWidth;
				pageImageFrame.getLayoutParams().height = imageHeight;
				pageImageCover.getLayoutParams().width = imageWidth;
				pageImageCover.getLayoutParams().height = imageHeight;
				
				WebView pageWebView = (WebView) cell.findViewById(R.id.page_webview);
								
				pageWebView.getLayoutParams().width = postBodyWidth;
				
				// A title of the literal text "null" is treated the same as a missing title and
				// hides the view.
				if(mpp.getTitle() != null && !mpp.getTitle().equals("null")) {
					pageTitle.setVisibility(View.VISIBLE);
					
					// Writes the shared title field, which is overwritten by each page in turn.
					title = mpp.getTitle();

					pageTitle.setTypeface(Fonts_Tab.getFontB(context));
					pageTitle.setText(title);
				} else {
					pageTitle.setVisibility(View.GONE);
				}
				
				// A VIDEO page needs a video URL; it shows a "small_video" thumbnail if that file
				// exists and a play button that opens CBSPlayerActivity for on-demand playback
				// with the page URL and title.
				if(mpp.getType().equalsIgnoreCase("VIDEO") && mpp.getVideoUrl() != null) {
					
					pageImageFrame.setVisibility(View.VISIBLE);
					
					pageImageCover.setVisibility(View.GONE);
					
					pageImageCaption.setVisibility(View.GONE);
					pageImageCredit.setVisibility(View.GONE);
					
					imageInfoButton.setVisibility(View.GONE);
					pageImage.setVisibility(View.VISIBLE);
					if(mpp.getMediapostImage() != null && mpp.getMediapostImage().getPhotoFiles().containsKey("small_video"))
						ImageLoader.getInstance().displayImage(mpp.getMediapostImage().getPhotoFiles().get("small_video").getPath(), pageImage);

					videoPlayButton.setVisibility(View.VISIBLE);
					videoPlayButton.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// FLAG_ACTIVITY_NEW_TASK is added to the player intent.
							context.startActivity(new Intent(context, CBSPlayerActivity.class)
							.putExtra("videoType", "vod")
							.putExtra("INTENT_VIDEO_URL", mpp.getVideoUrl())
							.putExtra("INTENT_VIDEO_TITLE", mpp.getTitle())
							.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
						}
					});
					
				} else if(mpp.getType().equalsIgnoreCase("IMAGE") && mpp.getMediapostImage() != null) {
					
					pageImageFrame.setVisibility(View.VISIBLE);
					
					pageImageCover.setVisibility(View.VISIBLE);
					
					if(mpp.getMediapostImage().getCaption() != null)
						pageImageCaption.setText(mpp.getMediapostImage().getCaption());

					pageImageCaption.setVisibility(View.GONE);
					pageImageCaption.setTypeface(Fonts_Tab.getFontD(context));

					if(mpp.getMediapostImage().getCredits() != null)
						pageImageCredit.setText(mpp.getMediapostImage().getCredits());

					pageImageCredit.setVisibility(View.GONE);
					
					videoPlayButton.setVisibility(View.GONE);
					imageInfoButton.setImageResource(R.drawable.icon_caption_off);
					if(mpp.getMediapostImage().getCaption() == null 
							&& mpp.getMediapostImage().getCredits() == null) {
						imageInfoButton.setVisibility(View.GONE);
					} else {
						imageInfoButton.setVisibility(View.VISIBLE);
					}
					pageImage.setVisibility(View.VISIBLE);
					
					// Portrait uses the "promo" file and landscape the "large" one; if the chosen
					// key is missing no image is loaded.
					if (!isLandscape) {
						if(mpp.getMediapostImage() != null && mpp.getMediapostImage().getPhotoFiles().containsKey("promo"))
							ImageLoader.getInstance().displayImage(mpp.getMediapostImage().getPhotoFiles().get("promo").getPath(), pageImage);
					} else {
						if(mpp.getMediapostImage() != null && mpp.getMediapostImage().getPhotoFiles().containsKey("large"))
							ImageLoader.getInstance().displayImage(mpp.getMediapostImage().getPhotoFiles().get("large").getPath(), pageImage);
					}
					// The cover starts fully transparent and is darkened only while the caption is
					// shown.
					pageImageCover.setAlpha(0.0f);
					
					imageInfoButton.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							
							// Tapping the info button flips between hidden text with a clear cover
							// and visible text with a cover at 0.7 alpha; only non-null parts are
							// shown, and the icon switches between its on and off states.
							if (pageImageCaption.getVisibility() == View.VISIBLE
									|| pageImageCredit.getVisibility() == View.VISIBLE) {
								pageImageCaption.setVisibility(View.GONE);
								pageImageCredit.setVisibility(View.GONE);
	
								imageInfoButton.setImageResource(R.drawable.icon_caption_off);
								pageImageCover.setAlpha(0.0f);
								
							} else {
								if(mpp.getMediapostImage().getCaption() != null) {
									pageImageCaption.setVisibility(View.VISIBLE);
								}
								if (mpp.getMediapostImage().getCredits() != null) {
									pageImageCredit.setVisibility(View.VISIBLE);
								}
								if(mpp.getMediapostImage().getCaption() != null 
										|| mpp.getMediapostImage().getCredits() != null) {
									
									imageInfoButton.setImageResource(R.drawable.icon_caption_on);
									pageImageCover.setAlpha(0.7f);
								}
								
							}
						}
	
					});
					
				} else {
					// Pages of any other type, or missing their media, hide the whole image frame.
					pageImageFrame.setVisibility(View.GONE);
				}
				
				// Pages with body HTML get it wrapped in a full document with the stylesheet, font
				// rule, body classes and script, inside an article element.
				if(mediaPost.getPagesList().get(i).getHtmlBody() != null) {
					
					pageWebView.setVisibility(View.VISIBLE);
					bodyHtml = mediaPost.getPagesList().get(i).getHtmlBody();

					if (bodyHtml != null) {
						
						String htmlurl = "<html><head><meta http-equiv=\"Content-Type\" content=\"text/html; charset=UTF-8\" />";
						htmlurl += "<link rel=\"stylesheet\" href=\""+CaldeLinRestClient.cssUrl+"\">";
						htmlurl += "<style type=\"text/css\">"+fontcssUrl+"  body {font-family:'bodyFont' !important}</style>";
						htmlurl += "</head><body class=\"tablet "+CaldeLinRestClient.device+" android"+newsStoryFontSizeClass+"\"><article class=\"story-body\">";		
						htmlurl += bodyHtml + "</article>";
						htmlurl += "<script src=\"https://caldelin1.cbsistatic.com/bundles/cbsnewscore/js/main.apps.js\" async></script>";
						htmlurl += "</body></html>";
	
						// The WebViewClient is InlineBrowser, built with this activity, the
						// database handler, fromSection and subTopic; JavaScript is enabled after
						// the load call.
						pageWebView.loadDataWithBaseURL("file:///android_asset/", htmlurl,
								"text/html", "UTF-8", null);
						pageWebView.setWebViewClient(new InlineBrowser(this, cbsnewsdb, fromSection,
								subTopic, null));
						pageWebView.getSettings().setJavaScriptEnabled(true);
					}
				} else {
					// Pages without body HTML remove the WebView from layout.
					pageWebView.setVisibility(View.GONE);
				}
				messageListView.addView(cell);
			}
		}
		
		TextView tvCopyRight = new TextView(context);
		
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		// setMargins takes left, top, right and bottom, so the values passed are 112 left, 20 top,
		// 112 right and 35 bottom, each through ConfigUtils.getDevicePixels.
		int m1 = ConfigUtils.getDevicePixels(context, 112);
		int m2 = ConfigUtils.getDevicePixels(context, 112);
		int m3 = ConfigUtils.getDevicePixels(context, 20);
		int m4 = ConfigUtils.getDevicePixels(context, 35);
		params.setMargins(m1, m3, m2, m4);
		tvCopyRight.setLayoutParams(params);
		tvCopyRight.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15.0f);
		tvCopyRight.setTextColor(Color.parseColor("#000000"));
		tvCopyRight.setTypeface(Fonts_Tab.getFontN(context));
		
		tvCopyRight.setText(Html.fromHtml(mediapost.getCopyright()));
		tvCopyRight.invalidate();

		messageListView.addView(tvCopyRight);
		
		// The ad footer is added last, and the ad helper gets the unit for fromSection, a medium
		// rectangle size, the "Media Post" label and the post's permalink.
		LayoutInflater inflater = (LayoutInflater) (getSystemService(Context.LAYOUT_INFLATER_SERVICE));
		View parent = inflater.inflate(R.layout.ads_footer_layout, null, false);
		messageListView.addView(parent);
		AdvertiseHelper.loadCustomTargetedAds(this, (ViewGroup) parent,
				ConfigUtils.getAdUnitId(fromSection), AdSize.MEDIUM_RECTANGLE, 1,
				"Media Post", mediaPost.getPermalink());
	}
	
	/**
	 * Working fields shared by the page loop; title and bodyHtml are overwritten on each page, and
	 * the other three are not written in this class.
	 */
	String title;
	String videoUrl;
	String imageurl;
	String imageVideoUrl;
	String bodyHtml;
	
	@Override
	public void onScrollChanged(CustomScrollViewForTopBottomAnimation customScrollView,
			int l, int t, int oldl, int oldt) {
		// The last child is the scroll content; diff is its bottom minus the bottom of the visible
		// area, so 0 means scrolled to the very end.
		View view = scrollView.getChildAt(scrollView.getChildCount() - 1);
		int diff = (view.getBottom() - (scrollView.getHeight() + scrollView.getScrollY()));

		// At the end of the content the bars are brought back.
		if (diff == 0) {
			topTobottom = false;
			toggleMenuBar();
		} else {
			// Bars also come back when the scroll starts from the top edge, where oldt is 0 or
			// less and t is not negative.
			if (oldt <= 0 && t >= 0) {
				topTobottom = false;
				toggleMenuBar();
			} else {
				// Small moves add up: steps of +4, +4 and +4 reach 12, which is over 10, so the
				// sum resets and the bars slide out; a sum below -10 brings them back.
				diff = t - oldt;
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

	}

	/**
	 * Picks the slide-out or slide-in animation from topTobottom; each animation ignores the call
	 * when the bars are already in that state.
	 */
	private void toggleMenuBar() {
		if (topTobottom)
			playTopToBottomAnimation(actionBarLayout, bottomLayout);
		else
			playBottomToTopAnimation(actionBarLayout, bottomLayout);
	}

	private void playTopToBottomAnimation(RelativeLayout topLayout,
			RelativeLayout bottomLayout) {

		if (areMenuLayoutVisible) {

			// Slides the top bar up by its own height over 1000 ms, then marks it INVISIBLE so it
			// stays hidden after the animation ends.
			TranslateAnimation animation = new TranslateAnimation(0.0f, 0.0f,
					0.0f, -topLayout.getHeight());
			animation.setDuration(1000);
			topLayout.startAnimation(animation);
			topLayout.setVisibility(View.INVISIBLE);

			// The bottom bar slides down by its own height; its visibility is not changed.
			TranslateAnimation animation1 = new TranslateAnimation(0.0f, 0.0f,
					0.0f, bottomLayout.getHeight());
			animation1.setDuration(1000);
			bottomLayout.startAnimation(animation1);

			areMenuLayoutVisible = false;

		}

	}

	private void playBottomToTopAnimation(RelativeLayout topLayout,
			RelativeLayout bottomLayout) {

		if (!areMenuLayoutVisible) {

			// Starts the top bar one height above its place and slides it down to 0 while making
			// it visible again.
			TranslateAnimation animation = new TranslateAnimation(0.0f, 0.0f,
					-topLayout.getHeight(), 0.0f);
			animation.setDuration(1000);
			topLayout.startAnimation(animation);
			topLayout.setVisibility(View.VISIBLE);

			// The bottom bar moves back up from one height below its place.
			TranslateAnimation animation1 = new TranslateAnimation(0.0f, 0.0f,
					bottomLayout.getHeight(), 0.0f);
			animation1.setDuration(1000);
			bottomLayout.startAnimation(animation1);

			areMenuLayoutVisible = true;

		}

	}

	private View.OnClickListener onMenuClickListner = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			// Back and the section header both close the screen with the same zoom_out exit as
			// onBackPressed.
			case R.id.ibBack:	
			case R.id.ibSectionHeader:	
				finish();
				overridePendingTransition(0, R.anim.zoom_out);
				break;
			case R.id.ibStoryBookmark:
				// Any state other than bookmarked turns the bookmark on; a post with no row is
				// inserted as a new asset, while a post already saved only has its flag set.
				if (isBookmarked != Constants.DB_BOOKMARKED) {
					ibStoryBookmark.setImageResource(R.drawable.icon_bookmark_black_tab_on);
					
					if (isBookmarked == Constants.DB_NOT_EXIST) {
						SingleAssetKeep asset = new SingleAssetKeep(mediapost.getId(),
								mediapost.getSlug(), mediapost.getHeadline(),
								mediapost.getPublishDate(), null,
								mediapost.getTopicName(), "content_media_post",
								mediapost.getDek(), mediapost.getImageUrl(),
								"", true, true);

						cbsnewsdb.addAsset(asset);
					} else {
						cbsnewsdb.setBookmark(mediapost.getSlug());
					}
					// Updated locally so the next tap takes the removal branch without asking the
					// database again.
					isBookmarked = Constants.DB_BOOKMARKED;
					
					TrackingHelper.addBookmarkAction("/news/"+mediapost.getSlug(), mediapost.getTopicSlug(), mediapost.getTopicSlug(), "news_item", mediapost.getId(), "content_media_post", mediapost.getHeadline(), mediapost.getAuthorId(), mediapost.getAuthor(), mediapost.getTopicId(), mediapost.getTopicName(), mediapost.getPrimaryCollectionId(), mediapost.getPrimaryCollectionTitle());
					

					// When fromSection equals 42, the bookmark list screen is told its data
					// changed, on add and on removal.
					if (fromSection == 42) {
						BookmarkListActivity_Tab.notifyDataSetChangedFromOutside();
					}
				} else {
					ibStoryBookmark.setImageResource(R.drawable.icon_bookmark_black_tab);
					// Removal keeps the row, so the state becomes DB_SAVED and a later tap goes
					// through setBookmark instead of addAsset.
					cbsnewsdb.removeBookmark(mediapost.getSlug());
					isBookmarked = Constants.DB_SAVED;
					
					TrackingHelper.removeBookmarkAction("/news/"+mediapost.getSlug(), mediapost.getTopicSlug(), mediapost.getTopicSlug(), "news_item", mediapost.getId(), "content_media_post", mediapost.getHeadline(), mediapost.getAuthorId(), mediapost.getAuthor(), mediapost.getTopicId(), mediapost.getTopicName(), mediapost.getPrimaryCollectionId(), mediapost.getPrimaryCollectionTitle());
					

					if (fromSection == 42) {
						BookmarkListActivity_Tab.notifyDataSetChangedFromOutside();
					}
				}
				break;
			case R.id.ibStoryShare:
				// Shares the headline and permalink through the chooser and records the share with
				// the post's metadata.
				ActivityUtils.startShareChooserActivity(MediaPostActivity_Tab.this, mediapost.getHeadline(),
						mediapost.getPermalink());
				TrackingHelper.socialShareAction("/news/"+mediapost.getSlug(), mediapost.getTopicSlug(), mediapost.getTopicSlug(), "news_item", mediapost.getId(), "content_media_post", mediapost.getHeadline(), mediapost.getAuthorId(), mediapost.getAuthor(), mediapost.getTopicId(), mediapost.getTopicName(), mediapost.getPrimaryCollectionId(), mediapost.getPrimaryCollectionTitle());
				break;
			default:
				break;

			}
		}
	};
}
