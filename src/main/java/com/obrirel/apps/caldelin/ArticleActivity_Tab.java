/*
 * Shows one news article on a tablet, either the article passed in the Intent or one fetched by
 * slug from the local database or the API. onCreate reads the Intent, sets up the action bar, the
 * scroll view and the WebView, then sends the data to loadArticle or setupArticle. setupArticle
 * parses the JSON into the shared article field, looks up its bookmark state and calls
 * loadArticleWebView, which renders the body or loads the permalink. The action bar listener then
 * bookmarks or shares that article, and the lifecycle callbacks start and stop indexing, analytics
 * and Cast route discovery in pairs.
 */
package com.obrirel.apps.caldelin;

import android.app.ActionBar;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.preference.PreferenceManager;
import androidx.fragment.app.FragmentActivity;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.mediarouter.app.MediaRouteButton;
import androidx.mediarouter.media.MediaRouteSelector;
import androidx.mediarouter.media.MediaRouter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.adobe.mobile.Visitor;
import com.caldelin.uvpplayer.cast.CaldeLinCastSessionManagerListener;
import com.caldelin.uvpplayer.cast.ColorCastUtil;
import com.caldelin.uvpplayer.cast.MediaRouterCallback;
import com.caldelin.uvpplayer.cast.ThemeableMediaRouteDialogFactory;
import com.caldelin.uvpplayer.util.ActivityUtils;
import com.caldelin.uvpplayer.util.CommonUtils;
import com.comscore.analytics.comScore;
import com.flurry.android.ads.FlurryAdNative;
import com.google.android.gms.cast.CastMediaControlIntent;
import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.SessionManager;
import com.google.firebase.appindexing.Action;
import com.google.firebase.appindexing.FirebaseAppIndex;
import com.google.firebase.appindexing.FirebaseUserActions;
import com.google.firebase.appindexing.Indexable;
import com.google.firebase.appindexing.builders.Actions;
import com.google.firebase.appindexing.builders.Indexables;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.moat.analytics.mobile.cbsi.WebAdTracker;
import com.taboola.android.api.TaboolaOnClickListener;
import com.taboola.android.js.OnRenderListener;
import com.taboola.android.js.TaboolaJs;
import com.obrirel.apps.caldelin.models.Article;
import com.obrirel.apps.caldelin.models.SingleAssetKeep;
import com.obrirel.apps.caldelin.util.ActionBarUtils;
import com.obrirel.apps.caldelin.util.CaldeLinLogs;
import com.obrirel.apps.caldelin.util.ConfigUtils;
import com.obrirel.apps.caldelin.util.Constants;
import com.obrirel.apps.caldelin.util.CustomScrollViewForTopBottomAnimation;
import com.obrirel.apps.caldelin.util.InlineBrowser;
import com.obrirel.apps.caldelin.util.MoatTrackingHelper;
import com.obrirel.apps.caldelin.util.SettingsHelper;
import com.obrirel.apps.caldelin.util.TrackingHelper;

import cz.msebera.android.httpclient.Header;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class ArticleActivity_Tab extends FragmentActivity implements CustomScrollViewForTopBottomAnimation.ScrollViewListener  {

	private final static String AD_SPACE_NAME = "android_tablet_article";

	/**
	 * Title, description and web URL below feed both the Indexable built in onStart and the view
	 * Action from getAction, so indexing and user actions describe the same page.
	 */
	static final String APP_INDEX_TITLE = "Breaking News, U.S., World, Business, Entertainment & Live Video - Harbor Tribune";
	static final String APP_INDEX_DESC = "Harbor Tribune is your source for the latest breaking, national and world news & video, including politics, sports, entertainment, business and more.";
	static final String APP_INDEX_WEB_URL = "http://www.news-site.example/news/";
	static final Uri APP_INDEX_APP_URI = Uri.parse("android-app://com.obrirel.apps.caldelin/http/www.news-site.example/news/");

	/**
	 * Set from the INTENT_ARTICLE extra, or replaced each time setupArticle receives a non-null
	 * JSON object; it stays null when neither gives one.
	 */
	private Article article;
	CaldeLinDBHandler cbsnewsdb;
	Context context;
	FragmentActivity articleActivity;
	private WebView wvBody;
	private ProgressBar progressSpinner;
	private int relatedImageWidth;
	private int bodyWidth;
	private int titleWidth;
	private String textSize;
	private boolean isLandscape;
	private ImageButton ibStoryShare;
	private ImageButton ibStoryBookmark;

	private TextView tvCopyright;

	/**
	 * Holds one of Constants.DB_NOT_EXIST, DB_SAVED or DB_BOOKMARKED; the bookmark button's click
	 * handling depends on which one it holds.
	 */
	private int isBookmarked = Constants.DB_NOT_EXIST;

	/**
	 * Section the article was opened from, read from INTENT_ARTICLE_SECTION with a default of 1;
	 * the value 42 makes bookmark changes refresh BookmarkListActivity_Tab.
	 */
	private int fromSection = -1;
	private String subTopic;

	private RelativeLayout bottomLayout;
	private CustomScrollViewForTopBottomAnimation svArticle;
	/**
	 * Set to true after about 10px of downward scrolling and to false after 10px back up, at the
	 * bottom edge, or when the view returns to the top.
	 */
	private boolean topTobottom  = true; // bottom appear/disappear flag
	/**
	 * Running sum of scroll deltas since the last flip of topTobottom; it is reset to 0 each time
	 * the sum passes ±10.
	 */
	private int deltaScroll = 0;
	private boolean isCaptionOn;
	private boolean areMenuLayoutVisible = true;

	/**
	 * Tracking context built in setupArticle and passed to each InlineBrowser, so it must exist
	 * before loadArticleWebView runs.
	 */
	HashMap<String, Object> articleContextData;

	private String tag_in_depth_second_slug;
	private LinearLayout flurryAdContainer;
	private FlurryAdNative mFlurryAdNative = null;
	private ImageView articleFlurryIcon;
	private ImageView articleFlurryImage;
	private TextView articleFlurryTitle;
	private TextView articleFlurrySponsor;

	/**
	 * Cast fields are only filled when Google Play services are available; otherwise mMediaRouter
	 * stays null and onResume and onPause skip route discovery.
	 */
	private CastContext mCastContext;
	private CaldeLinCastSessionManagerListener mSessionManagerListener;
	private SessionManager mSessionManager;
	private MediaRouteButton mMediaRouteButton;
	private MediaRouteSelector mMediaRouteSelector;
	private MediaRouter mMediaRouter;
	private MediaRouterCallback mMediaRouterCallback;
	private ThemeableMediaRouteDialogFactory mMediaRouteDialogFactory;

	private WebAdTracker webAdTracker;
	@Override
	protected void onStart() {

		// Indexes the page and starts the view action here; onStop ends the same Action, so the
		// two calls stay paired across each visible period.
		super.onStart();

		// Index the news page for App Indexing
		Indexable topPageView = Indexables.noteDigitalDocumentBuilder()
				.setName(APP_INDEX_TITLE)
				.setText(APP_INDEX_DESC)
				.setUrl(APP_INDEX_WEB_URL)
				.build();
		FirebaseAppIndex.getInstance().update(topPageView);

		FirebaseUserActions.getInstance().start(getAction());

		MoatTrackingHelper.startActivity(this);

	}

	@Override
	public void onStop() {
		// Stops ad tracking before Moat and Firebase are shut down, and only when a tracker
		// exists.
		if(webAdTracker != null) {webAdTracker.stopTracking();}

		MoatTrackingHelper.stopActivity();
		FirebaseUserActions.getInstance().end(getAction());

		super.onStop();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		context = ArticleActivity_Tab.this;
		articleActivity = this;

		cbsnewsdb = new CaldeLinDBHandler(this);

		textSize = SettingsHelper.getTextSize(context);

		// The window feature and theme must be set before setContentView, or the action bar and
		// the theme are not applied to this layout.
		requestWindowFeature(Window.FEATURE_ACTION_BAR);
		setTheme(R.style.TabletActionBarNonOverlayTheme);

		setContentView(R.layout.activity_article);

		isLandscape = ConfigUtils.isLandscape(context);

		fromSection = getIntent().getIntExtra("INTENT_ARTICLE_SECTION", 1);
		subTopic = getIntent().getStringExtra("INTENT_ARTICLE_SUBTOPIC");
		// An empty subTopic is used instead of null because it is passed on to the action bar
		// helper and to InlineBrowser.
		if (subTopic == null) {
			subTopic = "";
		}

		if (getIntent().getSerializableExtra("INTENT_ARTICLE") != null) {
			this.article = (Article) getIntent().getSerializableExtra("INTENT_ARTICLE");
		}

		ConfigUtils.checkImageLoader(getApplicationContext());

		float screenWidth = ConfigUtils.getDeviceWidth(context);
		// Converts the width into density-independent units to pick a title width ratio; for
		// example, 1536px at deviceDpr 2 gives 768, which falls in the 700–800 band, so titleWidth
		// = 1536 × 0.7 = 1075.
		float dpi = screenWidth/ConfigUtils.deviceDpr;

		if ((int)dpi <= 700) {

			titleWidth = (int)(screenWidth*0.8f);

		} else if ((int)dpi > 700 && (int)dpi <= 800) {

			titleWidth = (int)(screenWidth*0.7f);

		} else if ((int)dpi > 800 && (int)dpi <= 1024) {

			titleWidth = (int)(screenWidth*0.6f);

		} else {

			titleWidth = (int)(screenWidth*0.5f);

		}

		bodyWidth =ConfigUtils.getDeviceWidth(context);

		// In landscape the related image width is taken from the device height; in portrait it is
		// taken from the device width.
		if (isLandscape) {

			relatedImageWidth = ConfigUtils.getDeviceHeight(context);

		} else {

			relatedImageWidth = ConfigUtils.getDeviceWidth(context);
		}

		ActionBar actionBar = getActionBar();
		LayoutInflater actionBarInflater = getLayoutInflater();
		View actionBarView = actionBarInflater.inflate(R.layout.action_article, null);
		ActionBarUtils.setActionBarForTabletAsset(this, actionBar, actionBarView, onMenuClickListner, fromSection, subTopic);

		ibStoryBookmark = (ImageButton)actionBarView.findViewById(R.id.ibStoryBookmark);
		ibStoryShare = (ImageButton)actionBarView.findViewById(R.id.ibStoryShare);

		svArticle = (CustomScrollViewForTopBottomAnimation) this.findViewById(R.id.svArticle);

		wvBody = (WebView)findViewById(R.id.wvArticleBody);
		// The WebView is registered with TaboolaJs before any content loads, so the render and
		// click listeners attached below apply to the first page; onDestroy unregisters it.
		TaboolaJs.getInstance().registerWebView(wvBody);
		OnRenderListener onRenderListener = new OnRenderListener() {
			@Override
			public void onRenderSuccessful(WebView webView, String s, int i) {
				CaldeLinLogs.d("ArticleActivity Taboola render successed");
			}

			@Override
			public void onRenderFailed(WebView webView, String s, String s1) {
				CaldeLinLogs.d("ArticleActivity Taboola render failed");
			}
		};
		TaboolaJs.getInstance().setOnRenderListener(wvBody,onRenderListener);

		TaboolaOnClickListener taboolaOnClickListener = new TaboolaOnClickListener() {
			@Override
			public boolean onItemClick(String s, String s1, String clickUrl, boolean b) {
				// Only logs the placement, URL and organic flag; the returned true is handed back
				// to TaboolaJs.
				CaldeLinLogs.d("ArticleActivity Taboola clicked: placement=" + s +", clickUrl="+clickUrl+", isOrganic="+b);
				return true;
			}
		};
		TaboolaJs.getInstance().setOnClickListener(wvBody, taboolaOnClickListener);


		progressSpinner = (ProgressBar)findViewById(R.id.progressSpinner);

		wvBody.getLayoutParams().width = bodyWidth;

		bottomLayout = (RelativeLayout)findViewById(R.id.quick_view_relative);
		// Share and bookmark start hidden, and setupArticle shows them only once an article with a
		// slug exists, so their click handlers can rely on article being non-null.
		bottomLayout.setVisibility(View.GONE);

		svArticle.setOnScrollViewListener(this);
		ibStoryBookmark.setVisibility(View.GONE);
		ibStoryShare.setVisibility(View.GONE);

		// A slug extra means a fetch; without one, setupArticle(null) renders the article from
		// INTENT_ARTICLE, or an empty Article when that is also missing.
		if (getIntent().getSerializableExtra("articleSlug") != null) {

			loadArticle((String)getIntent().getSerializableExtra("articleSlug"), getIntent().getBooleanExtra("INTENT_FETCH_BOOKMARK", false));

		} else {

			setupArticle(null);
		}

		if (ActivityUtils.isGPServiceAvailable(ArticleActivity_Tab.this)) {

			initializeCastInstance(savedInstanceState);

			// paintCastIcon uses the selector and callback that initializeCastInstance creates, so
			// the two must run in this order.
			paintCastIcon(R.color.White);

		}


	}

	/**
	 * Load the article data
	 *
	 * @param slug
	 * @param fetchBookmark True if the article should first be looked up in the local DB
	 */
	private void loadArticle(final String slug, boolean fetchBookmark) {

		// If it is from bookmark then do not call API
		if (fetchBookmark) {

			// Reads from the database only for bookmark opens; an asset that is missing or not
			// saved OK falls through to the network fetch below.
			SingleAssetKeep sak = cbsnewsdb.getAsset(slug);
			if (sak != null && sak.isSaveOK()) {
				// Asset found in DB, load it
				try {

					// A JSONException here is caught without action, and the return below still
					// runs, so the API is not tried for this slug.
					setupArticle(new JSONObject(sak.getJsonData()));

				} catch (JSONException e) {
				}

				return;
			}
		}

		// Not in DB, load from API then save it to DB
		progressSpinner.setVisibility(View.VISIBLE);

		// The response handler runs setupArticle and then, if parsing gave an article, stores the
		// raw JSON; a failed request falls back to the cached JSON for the same slug.
		CaldeLinRestClient.getArticle(new JsonHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject object) {

				progressSpinner.setVisibility(View.GONE);

				setupArticle(object);

				if (article != null) {

					if (cbsnewsdb != null) {

						com.obrirel.apps.caldelin.util.ActivityUtils.saveRedesignArticle(cbsnewsdb, article, object);
						// A fresh save counts as DB_SAVED, but a bookmark already read from the
						// database in setupArticle is kept and not downgraded.
						if (isBookmarked != Constants.DB_BOOKMARKED)
							isBookmarked = Constants.DB_SAVED;
					}

				} else {

					CaldeLinLogs.d("Article parsing error: " + slug);
					Toast.makeText(context, "Error loading this story, please try again later.", Toast.LENGTH_LONG).show();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {

				CaldeLinLogs.d("Query failed on article api: " + responseString);
				progressSpinner.setVisibility(View.GONE);

				Toast.makeText(context, "Network error, trying to load story from cache", Toast.LENGTH_SHORT).show();

				// Try loading from local DB if from API query fails.
				JSONObject articleObj = cbsnewsdb.getAssetData(slug);

				// getAssetData returning null means nothing is cached for this slug; a non-null
				// object that fails to parse leaves article null and shows a different toast.
				if (articleObj != null) {

					setupArticle(articleObj);

					if (article == null) {

						Toast.makeText(context, "The story data cache is empty", Toast.LENGTH_LONG).show();
					}

				} else {

					Toast.makeText(context, "No story data from cache", Toast.LENGTH_LONG).show();
				}
			}


		}, slug, CaldeLinActivity.isTablet);
	}

	/**
	 * Creates new articles from the JSON object
	 *
	 * @param object Contains the article data in JSON format
	 */
	private void setupArticle(JSONObject object) {

		// With a null object the existing article is kept, which is how the INTENT_ARTICLE path
		// renders without any JSON.
		if (object != null) {

			article = CaldeLinFeedParser.parseArticleFeed(object);
		}

		if (article != null) {

			// The returned map is kept as articleContextData and passed to every InlineBrowser
			// created in loadArticleWebView.
			articleContextData = TrackingHelper.newsStoryState(article.getSlug(),
					article.getTopicSlug(),
					article.getId(),
					"content_article",
					article.getTitle(),
					article.getAuthorId(),
					article.getAuthor(),
					article.getTopicId(),
					article.getTopicName(),
					article.getPrimaryCollectionId(),
					article.getPrimaryCollectionTitle());

			// Without a slug the bookmark state cannot be looked up or stored, so both action
			// buttons stay hidden.
			if (article.getSlug() != null) {

				isBookmarked = cbsnewsdb.isAssetBookmarked(article.getSlug());

				if (isBookmarked == Constants.DB_BOOKMARKED) {

					ibStoryBookmark.setImageResource(R.drawable.ic_action_bookmarks_white_on);

				} else {

					ibStoryBookmark.setImageResource(R.drawable.ic_action_bookmarks_white);
				}

				ibStoryBookmark.setVisibility(View.VISIBLE);
				ibStoryShare.setVisibility(View.VISIBLE);
			}

		}

		// An empty Article is passed instead of null so loadArticleWebView always gets an object;
		// with no body it takes the direct-URL branch.
		loadArticleWebView(article != null ? article : new Article());

		if (CommonUtils.isAmpPoc() && tvCopyright != null) {

			tvCopyright.setVisibility(View.GONE);
		}

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Pairs with the registerWebView call in onCreate.
		TaboolaJs.getInstance().unregisterWebView(wvBody);
	}

	/**
	 * Loads the article body into the web view, or its permalink directly when there is no body.
	 * @param article
	 */
	private void loadArticleWebView(Article article) {
		CaldeLinLogs.d("ArticleActivity_Tab loadArticleWebView: title="+article.getTitle());
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		// SETTINGS_ENV defaults to 1, and a stored 0 is also treated as 1; any other value turns
		// on WebView remote debugging on API 19 and above.
		int settingEnv = prefs.getInt("SETTINGS_ENV", 1);
		if(settingEnv == 0) settingEnv = 1;
		if(Build.VERSION.SDK_INT >= 19 && settingEnv != 1) {
			WebView.setWebContentsDebuggingEnabled(true);
		}

		String body = article.getBody();
		// The literal string "null" is treated like a missing body, so a serialized JSON null also
		// loads the permalink directly.
		if (body != null && !body.isEmpty() && !body.equalsIgnoreCase("null")) {

			if (body.contains("<cbsn-widget")) {

				// Finds the first "jpg\">" after the widget tag and inserts "#" three characters
				// in, just after "jpg"; for example, src="a.jpg"> becomes src="a.jpg#">. If the
				// pattern is not found, indexOf gives -1 and the body is left unchanged.
				int insertIndex = body.indexOf("<cbsn-widget");
				insertIndex = body.indexOf("jpg\">", insertIndex);
				if (insertIndex >= 0) {
					insertIndex += 3;
					body = body.substring(0, insertIndex) + "#" + body.substring(insertIndex);
				}
			}
			wvBody.getSettings().setDomStorageEnabled(true);
			wvBody.getSettings().setJavaScriptEnabled(true);

			String oldUA = wvBody.getSettings().getUserAgentString();
			CaldeLinLogs.d("  -- old User agent: " + oldUA);
			// Each call adds " Android App [id]" to the WebView's current user agent; when
			// ConfigUtils.getAppID() is null, the tracking app id is used instead.
			String newUA = oldUA + " Android App";
			String myAppID = ConfigUtils.getAppID();
			if(myAppID==null) myAppID = ConfigUtils.getAppIDForTracking(context);
			newUA += " ["+myAppID+"]";
			wvBody.getSettings().setUserAgentString(newUA);
			CaldeLinLogs.d("  -- new User agent: " + wvBody.getSettings().getUserAgentString());

			// The AMP branch loads a URL built from the slug with a plain WebChromeClient and sets
			// no InlineBrowser, so this page does not use the body HTML or the tracking link.
			if(CommonUtils.isAmpPoc()) {
				CaldeLinLogs.d("DEBUG", "  -- Loading amp url=http://www.news-site.example/amp/news/" + article.getSlug() + "/");
				wvBody.setWebChromeClient(new WebChromeClient());
				wvBody.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
				wvBody.getSettings().setBuiltInZoomControls(false);
				wvBody.getSettings().setLoadWithOverviewMode(true);
				wvBody.getSettings().setLoadsImagesAutomatically(true);
				wvBody.loadUrl("http://www.news-site.example/amp/news/" + article.getSlug() + "/");
			}
			else {
				CaldeLinLogs.d("DEBUG", "  -- Loading non-amp url="+article.getPermalink()+", build version="+Build.VERSION.SDK_INT);

				wvBody.setWebViewClient(new InlineBrowser(ArticleActivity_Tab.this, cbsnewsdb, fromSection, subTopic, articleContextData));
				// Below API 20, multiple windows are turned on and each new-window request is
				// given a new WebView that is not attached to any layout.
				if (Build.VERSION.SDK_INT < 20) {
					wvBody.getSettings().setSupportMultipleWindows(true);
					wvBody.setWebChromeClient(new WebChromeClient() {
						@Override
						public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
							WebView newWebView = new WebView(context);
							WebView.WebViewTransport transport = (WebView.WebViewTransport) resultMsg.obj;
							transport.setWebView(newWebView);
							resultMsg.sendToTarget();
							return true;
						}
					});
				}

				// The permalink is extended by Visitor.appendToURL and then a TrackingHelper
				// helper, and "&chromeless=true" is appended after that.
				String theLink = TrackingHelper.addBrazeInfoToLink(Visitor.appendToURL(article.getPermalink()));
				theLink += "&chromeless=true";
				CaldeLinLogs.d("  -- link with additional info="+theLink);

				// The link is used as the base URL, so relative URLs and the origin in the
				// injected body resolve against the article's own address.
				wvBody.loadDataWithBaseURL(theLink, body, "text/html", "UTF-8", null);
			}
		}
		else {
			// The no-body branch sets up the client, storage, JavaScript and user agent in the
			// same way, then loads the permalink itself with an extra "&nb=true".
			wvBody.setWebViewClient(new InlineBrowser(ArticleActivity_Tab.this, cbsnewsdb, fromSection, subTopic, articleContextData));
			wvBody.getSettings().setDomStorageEnabled(true);
			wvBody.getSettings().setJavaScriptEnabled(true);

			String oldUA = wvBody.getSettings().getUserAgentString();
			CaldeLinLogs.d("  -- old User agent: " + oldUA);
			String newUA = oldUA + " Android App";
			String myAppID = ConfigUtils.getAppID();
			if(myAppID==null) myAppID = ConfigUtils.getAppIDForTracking(context);
			newUA += " ["+myAppID+"]";
			wvBody.getSettings().setUserAgentString(newUA);
			CaldeLinLogs.d("  -- new User agent: " + wvBody.getSettings().getUserAgentString());

			String theLink = TrackingHelper.addBrazeInfoToLink(Visitor.appendToURL(article.getPermalink()));
			theLink += "&chromeless=true";
			theLink += "&nb=true";
			CaldeLinLogs.d("  -- body is null, load url directly: "+theLink);
			wvBody.loadUrl(theLink);
		}

	}



	@Override
	protected void onResume() {

		super.onResume();

		CBSApplication.setForeground();

		TrackingHelper.startActivity(this);

		if (article != null) {
			// The same story state is sent again on every resume; its returned map is not kept
			// here, because articleContextData already holds the one from setupArticle.
			TrackingHelper.newsStoryState(article.getSlug(),
					article.getTopicSlug(),
					article.getId(),
					"content_article",
					article.getTitle(),
					article.getAuthorId(),
					article.getAuthor(),
					article.getTopicId(),
					article.getTopicName(),
					article.getPrimaryCollectionId(),
					article.getPrimaryCollectionTitle());
		}

		comScore.onEnterForeground();
		// Route discovery is added here and removed in onPause, so scanning only runs while the
		// activity is in the foreground.
		if (mMediaRouter != null) {
			mMediaRouter.addCallback(mMediaRouteSelector, mMediaRouterCallback,
					MediaRouter.CALLBACK_FLAG_REQUEST_DISCOVERY);
		}

	}

	@Override
	protected void onPause() {

		super.onPause();
		CBSApplication.setBackground();
		TrackingHelper.stopActivity();
		comScore.onExitForeground();
		if (mMediaRouter != null) {
			mMediaRouter.removeCallback(mMediaRouterCallback);
		}

	}




	/**
	 * Updates the bottom layout appear/disappear flag at scrolling event
	 */
	@Override
	public void onScrollChanged(CustomScrollViewForTopBottomAnimation scrollView, int x, int y, int oldx, int oldy) {

		// We take the last son in the scrollview
		View view = svArticle.getChildAt(svArticle.getChildCount() - 1);

		// diff is the distance between the bottom of the last child and the bottom of the visible
		// area; 0 means the view is scrolled fully to the end.
		int diff = (view.getBottom() - (svArticle.getHeight() + svArticle.getScrollY()));

		// Avoid the bounce effect on Webview
		if (diff == 0) {

			topTobottom = false;

		} else if (oldy <= 0 && y >= 0){

			topTobottom = false;

		} else {

			// Deltas add up across events; for example, scrolling from y 100 to 104 and then to
			// 112 gives 4 + 8 = 12, which is more than 10, so deltaScroll is reset and topTobottom
			// becomes true.
			int scrolledDistance = y - oldy;
			deltaScroll += scrolledDistance;

			// Scroll up 10px, hide
			if (deltaScroll > 10) {

				deltaScroll = 0;
				topTobottom = true;

			}
			else if (deltaScroll < -10) {
				// (down), display views
				deltaScroll = 0;
				topTobottom = false;
			}
		}

	}

	// ***********************************
	// Listener implementations
	// ***********************************

	@Override
	public void onBackPressed() {

		// The activity finishes first and then sets the zoom_out exit animation, the same as the
		// back button in the action bar.
		this.finish();
		overridePendingTransition(0, R.anim.zoom_out);
	}

	private View.OnClickListener onMenuClickListner = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			switch (v.getId()) {

				case R.id.ibArticleBack:
				case R.id.actionBarBackLayout:
				case R.id.tvArticlePageTitle:

					finish();
					overridePendingTransition(0, R.anim.zoom_out);
					break;


				case R.id.ibStoryBookmark:

					// The three states cycle like this: DB_NOT_EXIST inserts a new bookmarked
					// asset, DB_SAVED flags the stored row, and DB_BOOKMARKED clears the flag but
					// keeps the row, so the state returns to DB_SAVED.
					if (isBookmarked != Constants.DB_BOOKMARKED) {

						ibStoryBookmark.setImageResource(R.drawable.ic_action_bookmarks_white_on);

						if (isBookmarked == Constants.DB_NOT_EXIST) {

							// The two true flags at the end mark the new row as stored and
							// bookmarked, so later setBookmark or removeBookmark calls can find it
							// by slug.
							SingleAssetKeep book = new SingleAssetKeep(article.getId(),
									article.getSlug(), article.getTitle(),
									article.getPublishDate(), article.getUpdatedDate(),
									article.getTopicName(), "content_article", article.getDek(),
									article.getImageUrl(), "", true, true);

							cbsnewsdb.addAsset(book);

						} else {

							cbsnewsdb.setBookmark(article.getSlug());
						}

						isBookmarked = Constants.DB_BOOKMARKED;

						TrackingHelper.addBookmarkAction("/news/" + article.getSlug(),
								article.getTopicSlug(),
								article.getTopicSlug(),
								"news_item",
								article.getId(),
								"content_article",
								article.getTitle(),
								article.getAuthorId(),
								article.getAuthor(),
								article.getTopicId(),
								article.getTopicName(),
								article.getPrimaryCollectionId(),
								article.getPrimaryCollectionTitle()
						);

					} else {

						ibStoryBookmark.setImageResource(R.drawable.ic_action_bookmarks_white);
						cbsnewsdb.removeBookmark(article.getSlug());
						isBookmarked = Constants.DB_SAVED;
						TrackingHelper.removeBookmarkAction("/news/" + article.getSlug(),
								article.getTopicSlug(),
								article.getTopicSlug(),
								"news_item",
								article.getId(),
								"content_article",
								article.getTitle(),
								article.getAuthorId(),
								article.getAuthor(),
								article.getTopicId(),
								article.getTopicName(),
								article.getPrimaryCollectionId(),
								article.getPrimaryCollectionTitle()
						);

					}

					// Section 42 is the one that refreshes BookmarkListActivity_Tab's list, so a
					// change made here shows when the user returns there.
					if (fromSection == 42) {

						BookmarkListActivity_Tab.notifyDataSetChangedFromOutside();
					}

					break;

				case R.id.ibStoryShare:

					// The share sheet gets the title and the permalink without the tracking
					// parameters that loadArticleWebView adds.
					ActivityUtils.startShareChooserActivity(ArticleActivity_Tab.this, article.getTitle(), article.getPermalink());

					TrackingHelper.socialShareAction("/news/" + article.getSlug(),
							article.getTopicSlug(),
							article.getTopicSlug(),
							"news_item",
							article.getId(),
							"content_article",
							article.getTitle(),
							article.getAuthorId(),
							article.getAuthor(),
							article.getTopicId(),
							article.getTopicName(),
							article.getPrimaryCollectionId(),
							article.getPrimaryCollectionTitle()
					);

					break;

				default :
					break;
			}



		};
	};

	/**
	 * A new Action is built on each call from the constant title and URL, so start in onStart and
	 * end in onStop refer to the same page.
	 */
	public Action getAction() {
		return Actions.newView(APP_INDEX_TITLE, APP_INDEX_WEB_URL);
	}

	public void initializeCastInstance(Bundle savedInstanceState) {
		CaldeLinLogs.d("ArticleActivity_Tab intializeCastInstance");

		// The Cast session manager is shared through CommonUtils; only the first activity to get
		// here creates it and registers the listener, and later ones reuse the stored context and
		// listener.
		mSessionManager = CommonUtils.getSessionManager();

		if (mSessionManager == null) {

			mCastContext = CastContext.getSharedInstance(this.getApplicationContext());
			mSessionManager = mCastContext.getSessionManager();
			mSessionManagerListener = new CaldeLinCastSessionManagerListener();
			CommonUtils.setSessionManager(mSessionManager);
			CommonUtils.setCastContext(mCastContext);
			CommonUtils.setSessionManagerListener(mSessionManagerListener);

			if (mSessionManager != null) {
				mSessionManager.addSessionManagerListener(mSessionManagerListener);
			}


		} else {

			mCastContext = CommonUtils.getCastContext();
			mSessionManagerListener = CommonUtils.getSessionManagerListener();
		}

		// The shared listener may still point to another screen's player, so it is cleared here,
		// because this activity has no player fragment.
		mSessionManagerListener.setFragment(null);
		mSessionManagerListener.setPlayerController(null);
		mMediaRouter = MediaRouter.getInstance(getApplicationContext());
		mMediaRouterCallback = new MediaRouterCallback();
		mMediaRouteDialogFactory = new ThemeableMediaRouteDialogFactory();
		// The selector only matches Cast devices for CommonUtils.getCastAppId(); paintCastIcon and
		// onResume both use it.
		mMediaRouteSelector = new MediaRouteSelector.Builder().
				addControlCategory(CastMediaControlIntent.categoryForCast(
						CommonUtils.getCastAppId())).build();

	}

	public void paintCastIcon(int color) {

		// On Amazon devices the Cast button is always hidden, and no drawable or selector is set.
		if (ConfigUtils.isAmazon()) {

			mMediaRouteButton = (MediaRouteButton)findViewById(R.id.media_route_button);
			mMediaRouteButton.setVisibility(View.GONE);

		} else {

			if (ActivityUtils.isGPServiceAvailable(this)) {
				CaldeLinLogs.d("ArticleActivity paintCastIcon, app id=" + CommonUtils.getCastAppId() + ", color=" + color + ", routeCount=" + CommonUtils.getRouteCount());
				Drawable mPlayPauseButtonDrawable = ColorCastUtil.getMediaRouteButtonDrawable(this);
				// The route button drawable is tinted with the given color resource; onCreate
				// passes R.color.White.
				DrawableCompat.setTint(mPlayPauseButtonDrawable, this.getResources().getColor(color));
				mMediaRouteButton = (MediaRouteButton) findViewById(R.id.media_route_button);

				if (mMediaRouteButton != null) {

					mMediaRouteButton.setRemoteIndicatorDrawable(mPlayPauseButtonDrawable);
					mMediaRouteButton.setRouteSelector(mMediaRouteSelector);
					mMediaRouteButton.setDialogFactory(mMediaRouteDialogFactory);
					mMediaRouterCallback.setMediaRouteButton(mMediaRouteButton);
					mMediaRouterCallback.setMediaRouteSelector(mMediaRouteSelector);
				}

				// The button is shown only when CommonUtils reports at least one known route; the
				// MediaRouterCallback given the button above can change it later.
				if (CommonUtils.getRouteCount() > 0) {
					mMediaRouteButton.setVisibility(View.VISIBLE);
				} else {

					mMediaRouteButton.setVisibility(View.GONE);
				}
			}

		}


	}

}
