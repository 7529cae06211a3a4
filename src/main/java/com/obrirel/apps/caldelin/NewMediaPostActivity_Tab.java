/*
 * Shows one news item on tablets (a media post, live blog or updating story) inside a WebView,
 * with bookmark and share buttons in a custom action bar and a sliding quick-view bar at the
 * bottom. onCreate reads the intent extras and sizes the views, then either calls loadArticle with
 * a slug or calls setupArticle directly. loadArticle takes the item from the local database or the
 * network, and falls back to the cache if the request fails; setupArticle parses the JSON into
 * article and drives the WebView, bookmark state and quick-view bar. The article, isBookmarked and
 * areMenuLayoutVisible fields are shared by the scroll listener, the click listener and the
 * lifecycle callbacks. Cast support is built in onCreate only when Play services are present, and
 * its MediaRouter callback is added in onResume and removed in onPause.
 */
package com.obrirel.apps.caldelin;

import android.app.ActionBar;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import androidx.fragment.app.FragmentActivity;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.mediarouter.app.MediaRouteButton;
import androidx.mediarouter.media.MediaRouteSelector;
import androidx.mediarouter.media.MediaRouter;
import android.view.View;
import android.view.Window;
import android.view.animation.TranslateAnimation;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageButton;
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

/**
 * Registers itself as the scroll listener of svArticle in onCreate, so onScrollChanged is what
 * shows and hides the quick-view bar.
 */
public class NewMediaPostActivity_Tab extends FragmentActivity implements CustomScrollViewForTopBottomAnimation.ScrollViewListener  {
    private static final String AD_SPACE_NAME = "android_tablet_article";
    /**
     * The title, description and web URL describe the note indexed in onStart; getAction reuses
     * the title and URL so that the start call in onStart and the end call in onStop name the same
     * view action.
     */
    static final String APP_INDEX_DESC = "CBS News is your source for the latest breaking, national and world news & video, including politics, sports, entertainment, business and more.";
    static final String APP_INDEX_TITLE = "Breaking News, U.S., World, Business, Entertainment & Live Video - CBS News";
    static final String APP_INDEX_WEB_URL = "http://www.caldelin.com/news/";
    static final Uri APP_INDEX_APP_URI = Uri.parse("android-app://com.obrirel.apps.caldelin/http/www.caldelin.com/news/");
	private Article article;
	/**
	 * bodyWidth is the device width in pixels and is applied to the WebView's layout width before
	 * any content loads; relatedImageWidth uses the device height in landscape and the width
	 * otherwise.
	 */
	private int bodyWidth;
	private int relatedImageWidth;
	/**
	 * Direction picked by onScrollChanged: true makes toggleMenuBar slide the bar out, false
	 * slides it back in.
	 */
	private boolean topTobottom = true;
	/**
	 * Running sum of scroll deltas, reset to 0 only after it passes 10 or -10; a change of
	 * direction is not a reset, so +8 then -5 leaves 3.
	 */
	private int deltaScroll;
	/**
	 * Tracks the bar's current state so each animation runs only when it actually changes the
	 * state, not on every scroll event.
	 */
	private boolean areMenuLayoutVisible = true;
	/**
	 * Holds Constants.DB_NOT_EXIST, DB_SAVED or DB_BOOKMARKED; the bookmark click chooses between
	 * inserting a new row and flagging an existing row based on this value.
	 */
	private int isBookmarked = Constants.DB_NOT_EXIST;
	private RelativeLayout bottomLayout;
	private CustomScrollViewForTopBottomAnimation svArticle;
	private ProgressBar progressSpinner;
	private ImageButton ibStoryBookmark;
	private ImageButton ibStoryShare;
	private WebAdTracker webAdTracker;
	Context context;
	private boolean isCaptionOn = false;
	private boolean isLandscape;
	private WebView wvBody;
	CaldeLinDBHandler cbsnewsdb;
	FragmentActivity articleActivity;
	/**
	 * Tracking context built in setupArticle and handed to InlineBrowser, so it must exist before
	 * loadArticleWebView runs.
	 */
	HashMap<String, Object> articleContextData;
	private String TAG = "articleActivity_Tab";
	private int titleWidth;
	private String subTopic;
	/**
	 * Set from the intent in onCreate, defaulting to 1 when the extra is absent; it is passed to
	 * the action bar and InlineBrowser, and the value 42 triggers a bookmark-list refresh.
	 */
	private int fromSection = -1;
	/**
	 * Select the content type requested in loadArticle; when both are true, the live blog wins.
	 */
	private boolean isLiveBlog, isLiveStory;
	private String tag_in_depth_second_slug;
	private String textSize;
	private TextView tvCopyright;
	
	// These are the variables we use to cast
    private SessionManager mSessionManager;
    private CaldeLinCastSessionManagerListener mSessionManagerListener;
    private MediaRouteSelector mMediaRouteSelector;
    private ThemeableMediaRouteDialogFactory mMediaRouteDialogFactory;
    /**
     * Stays null when Play services are unavailable, which is how onResume and onPause know to
     * skip callback registration.
     */
    private MediaRouter mMediaRouter;
    private MediaRouterCallback mMediaRouterCallback;
    private CastContext mCastContext;
    private MediaRouteButton mMediaRouteButton;
	
	/**
	 * Starts Moat activity tracking, pushes the indexable note to Firebase App Indexing, then
	 * starts the view action that onStop ends.
	 */
	@Override
    protected void onStart() {
    	super.onStart();
    	MoatTrackingHelper.startActivity(this);
        Indexable noteToIndex = Indexables.noteDigitalDocumentBuilder().setName(APP_INDEX_TITLE)
                .setText(APP_INDEX_DESC)
                .setUrl(APP_INDEX_WEB_URL)
                .build();

        // Call the App Indexing API start method to link the activity and your app's content.
        FirebaseAppIndex fbi = FirebaseAppIndex.getInstance();
        // The note is re-submitted on every start, with the same fixed title, text and URL each
        // time.
        fbi.update(noteToIndex);
        FirebaseUserActions.getInstance().start(getAction());
    }

    /**
     * Stops ad visibility tracking if a tracker exists, stops Moat tracking and ends the indexing
     * action, all before the superclass stops.
     */
    @Override
    public void onStop() 
    {
    	// Stop the monitoring of view visibility
    	if (webAdTracker != null) {
    		webAdTracker.stopTracking();
    	}
    	MoatTrackingHelper.stopActivity();
        FirebaseUserActions.getInstance().end(getAction());
		super.onStop();
    }
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		articleActivity = this;
		cbsnewsdb = new CaldeLinDBHandler(this);
		textSize = SettingsHelper.getTextSize(context);
		// Must come before setContentView, because Android rejects window features requested after
		// content has been added.
		requestWindowFeature(Window.FEATURE_ACTION_BAR);
		// The theme is applied before the layout is inflated so that the inflated views pick it
		// up.
		setTheme(R.style.TabletActionBarNonOverlayTheme);
		setContentView(R.layout.activity_article);
		isLandscape = ConfigUtils.isLandscape(context);
		fromSection = getIntent().getIntExtra("INTENT_ARTICLE_SECTION", 1);
		subTopic = getIntent().getStringExtra("INTENT_ARTICLE_SUBTOPIC");
		// Normalised to an empty string so the action bar and InlineBrowser never receive null.
		if (subTopic == null) {
			subTopic = "";
		}
		isLiveBlog  = getIntent().getBooleanExtra("INTENT_IS_LIVE_BLOG", false);
		isLiveStory = getIntent().getBooleanExtra("INTENT_IS_LIVE_STORY", false);
		// article stays null unless this extra holds one; setupArticle(null) later renders
		// whatever was set here.
		if (getIntent().getSerializableExtra("INTENT_ARTICLE") != null) {
			article = (Article) getIntent().getSerializableExtra("INTENT_ARTICLE");
		}

		// Set up image loader, image width to fetch, and small/large title size
		ConfigUtils.checkImageLoader(this.getApplicationContext());
		float deviceWidth = (float) ConfigUtils.getDeviceWidth(context);
		// Bands are compared in dp, but titleWidth stays in pixels: for example, 1600 px at a
		// deviceDpr of 2.0 gives 800 dp, which falls in the second band, so titleWidth is 1600 ×
		// 0.7 = 1120 px.
		int deviceWidthDp = (int) (deviceWidth / ConfigUtils.deviceDpr);
		if (deviceWidthDp <= 700) {
			titleWidth = (int) (deviceWidth * 0.8f);
		} else if (deviceWidthDp <= 800) {
			titleWidth = (int) (deviceWidth * 0.7f);
		} else if (deviceWidthDp <= 1024) {
			titleWidth = (int) (deviceWidth * 0.6f);
		} else {
			titleWidth = (int) (deviceWidth * 0.5f);
		}
		bodyWidth = ConfigUtils.getDeviceWidth(context);
		if (isLandscape) {
			relatedImageWidth = ConfigUtils.getDeviceHeight(context);
		} else {
			relatedImageWidth = ConfigUtils.getDeviceWidth(context);
		}

		// Set action bar layout and click listener
		ActionBar actionbar = this.getActionBar();
		int actionBarLayout = R.layout.action_article;
		// The action bar view is inflated without a parent, so its buttons must be looked up on
		// baseView and not through the activity's findViewById.
		View baseView = getLayoutInflater().inflate(actionBarLayout, null);
		// onMenuClickListner is a field initialiser, so it is already set when this runs.
		ActionBarUtils.setActionBarForTabletAsset(this, actionbar, baseView, onMenuClickListner, fromSection, subTopic);

		// Find all the buttons on action bar
		ibStoryBookmark = (ImageButton) baseView.findViewById(R.id.ibStoryBookmark);
		ibStoryShare = (ImageButton) baseView.findViewById(R.id.ibStoryShare);
		
		// Find all the views on activity
		svArticle = (CustomScrollViewForTopBottomAnimation) findViewById(R.id.svArticle);
		wvBody = (WebView) findViewById(R.id.wvArticleBody);
		// Register the webView to Taboola object
        TaboolaJs.getInstance().registerWebView(wvBody);
        // Set onRenderListener for Taboola
        OnRenderListener taboolaRenderListener = new OnRenderListener() {
			@Override
			public void onRenderSuccessful(WebView view, String url, int responseCode) {
				CaldeLinLogs.d("ArticleActivity Taboola render successed");
			}
			@Override
			public void onRenderFailed(WebView webView,
					String url,
					String description) {
				CaldeLinLogs.d("ArticleActivity Taboola render failed");
			}        	
        };
        TaboolaJs.getInstance().setOnRenderListener(wvBody, taboolaRenderListener);
        // Implement Taboola item onClick listener
    	TaboolaOnClickListener taboolaOnClickListener = new TaboolaOnClickListener() {
            @Override
            public boolean onItemClick(String placement, String itemId, String clickUrl, boolean organic) {
                CaldeLinLogs.d("ArticleActivity Taboola clicked: placement=" + placement + ", clickUrl=" + clickUrl + ", isOrganic=" + organic); 
                return true;
            }
    	};
        // Register to onClickListener events
        TaboolaJs.getInstance().setOnClickListener(wvBody, taboolaOnClickListener);
		progressSpinner = (ProgressBar) findViewById(R.id.progressSpinner);

		wvBody.getLayoutParams().width = bodyWidth;
		bottomLayout = (RelativeLayout) findViewById(R.id.quick_view_relative);
		// Hidden until loadArticleBesidesWebview finds a quick view on the article.
		bottomLayout.setVisibility(View.GONE);

		svArticle.setOnScrollViewListener(this);
		// Kept hidden until setupArticle sees a slug, so the click handler, which dereferences
		// article, cannot fire before an article exists.
		ibStoryBookmark.setVisibility(View.GONE);
		ibStoryShare.setVisibility(View.GONE);

		// Fetch the article from the provided slug or from the intent if present,
		// otherwise setup article will load the webview for ad campaign deep linking
		if (getIntent().getSerializableExtra("articleSlug") != null) {
			String articleSlug = (String) getIntent().getSerializableExtra("articleSlug");
			// When true, loadArticle tries the locally stored copy before going to the network.
			boolean isFetchBookmark = getIntent().getBooleanExtra("INTENT_FETCH_BOOKMARK", false);
			loadArticle(articleSlug, isFetchBookmark);
		} else {
			// With null JSON, setupArticle renders any article taken from INTENT_ARTICLE; with
			// none, nothing loads and article stays null.
			setupArticle(null);
		}
		
		// Intialize the cast button
    	if (ActivityUtils.isGPServiceAvailable(NewMediaPostActivity_Tab.this)) {
			initializeCastInstance(savedInstanceState);
	        paintCastIcon(R.color.White);
    	}
	}
	
	// Fetch the article in a Json format from the server
	private void loadArticle(final String slug, final boolean isNeedFetchBookmark) {
		// For bookmarked article, load it from local datbase
		if (isNeedFetchBookmark) {
			// A stored, successfully saved copy ends the method here without a network request,
			// even when its JSON fails to parse.
			final SingleAssetKeep asset = cbsnewsdb.getAsset(slug);
			if (asset != null && asset.isSaveOK()) {
				try {
					setupArticle(new JSONObject(asset.getJsonData()));
				} catch (JSONException e) {
					CaldeLinLogs.e("Fetch bookmarked slug " + slug + " caught exception: " + e.getMessage(), e);
				}
				return;
			}
		}
		// Shown for the request and hidden again in both onSuccess and onFailure.
		progressSpinner.setVisibility(View.VISIBLE);
		CaldeLinRestClient.getLiveBlogOrMediaPost(new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				progressSpinner.setVisibility(View.GONE);
				setupArticle(response);
				// A null article after setupArticle means the response did not parse into an
				// Article.
				if (article != null) {
					if (cbsnewsdb != null) {
						// Each successful fetch stores the response so the failure path above can
						// reuse it later. Afterwards a missing row becomes DB_SAVED, the "row
						// exists, not bookmarked" state; a bookmarked state is kept.
						com.obrirel.apps.caldelin.util.ActivityUtils.saveRedesignArticle(cbsnewsdb, article, response);
						if (isBookmarked == Constants.DB_NOT_EXIST) {
							isBookmarked = Constants.DB_SAVED;
						}
					}					
				} else {
					CaldeLinLogs.d("Article parsing error: " + slug);
					Toast.makeText(context, "Error loading this story, please try again later.", Toast.LENGTH_LONG).show();
				}
			}
			@Override
			public void onFailure(int statusCode, Header[] headers, String res, Throwable t) {
				CaldeLinLogs.d("query failed on article api: " + res);
				progressSpinner.setVisibility(View.GONE);
				Toast.makeText(context, "Network error, trying to load story from cache", Toast.LENGTH_SHORT).show();
				
				// On a failed request, the cached JSON for the same slug is used, if the database
				// has any.
				JSONObject jsonObject = cbsnewsdb.getAssetData(slug);

				if (jsonObject != null) {
					setupArticle(jsonObject);
					// setupArticle left article null, so the cached data did not parse.
					if (article == null) {
						Toast.makeText(context, "The story data cache is empty", Toast.LENGTH_LONG).show();
					}
				} else {
					Toast.makeText(context, "No story data from cache", Toast.LENGTH_LONG).show();
				}
			}
		}, slug, isLiveBlog ? "content_live_blog" : isLiveStory ? "content_updating_story" : "content_media_post", CaldeLinActivity.isTablet);
	}

	// Parse the Json and load parameters to Article object
	private void setupArticle(JSONObject srcJson) {
		// Null input keeps the current article; otherwise the parse result replaces it, and that
		// result may be null.
		if (srcJson != null) {
			article = CaldeLinFeedParser.parseArticleFeed(srcJson);
		}

		if (article != null) {
			// Built before loadArticleWebView because InlineBrowser receives this map.
			articleContextData = TrackingHelper.newsStoryState(article.getSlug(),
					article.getTopicSlug(), article.getId(), article.getTypeName(),
					article.getTitle(), article.getAuthorId(), article.getAuthor(),
					article.getTopicId(), article.getTopicName(),
					article.getPrimaryCollectionId(), article.getPrimaryCollectionTitle());
			// Without a slug, bookmarking has no database key, so the buttons stay hidden and
			// isBookmarked keeps its previous value.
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

			loadArticleWebView(article);
			if (CommonUtils.isAmpPoc()) {
				if (tvCopyright != null) {
					tvCopyright.setVisibility(View.GONE);
				}
			} else {
				loadArticleBesidesWebview(article);
			}
		} else {
			// A failed parse leaves article null, and no body or quick view is loaded.
			article = null;
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Pairs with the Taboola registration made in onCreate.
		TaboolaJs.getInstance().unregisterWebView(wvBody);
	}
	
	// Load the article except the content of the body
	private void loadArticleBesidesWebview(Article article) {
		// The count shown is capped: 1500 items display as "999+", while 12 display as "+12".
		if (article.isHasQuickView()) {
			bottomLayout.setVisibility(View.VISIBLE);
			TextView totalQuickViewArticles = (TextView) findViewById(R.id.deep_story_total);
			if (article.getQuickViewItemCount() > 999) {
				totalQuickViewArticles.setText("999+");
			} else {
				totalQuickViewArticles.setText("+" + String.valueOf(article.getQuickViewItemCount()));
			}
			TextView moreView = (TextView) findViewById(R.id.more);
			
			TextView moreTitleView = (TextView) findViewById(R.id.deep_story_title);
			moreTitleView.setText(article.getQuickViewTitle());
			
		} else {
			bottomLayout.setVisibility(View.GONE);
		}
	}
	
	// Load the content of the body to webview
	private void loadArticleWebView(Article article) {
		String htmlBody = article.getBody();
		// A missing, empty or literal "null" body switches to loading the permalink URL directly.
		if (htmlBody != null && !htmlBody.isEmpty() && !htmlBody.equalsIgnoreCase("null")) {
			
			CaldeLinLogs.d("videoUrl=" + article.getImageVideoUrl() + ", iamgeUrl=" + article.getImageUrl());
			// Insert a "#" right after the "jpg" of the first image following the widget tag
			if (htmlBody.contains("<cbsn-widget")) {
				int startIndex = htmlBody.indexOf("<cbsn-widget");
				// The search starts at the widget tag, so only the first jpg followed by a quote
				// after that tag is changed; endIndex lands just past "jpg", so a body containing
				// a.jpg"> becomes a.jpg#">.
				int jpgIndex = htmlBody.indexOf("jpg\">", startIndex);
				if (jpgIndex >= 0) {
					int endIndex = jpgIndex + 3;
					String htmlBody1 = htmlBody.substring(0, endIndex);
					String htmlBody2 = "#" + htmlBody.substring(endIndex);
					htmlBody = htmlBody1 + htmlBody2;
				}
			}
			// DOM storage and JavaScript are switched on before any content loads.
			wvBody.getSettings().setDomStorageEnabled(true);
			wvBody.getSettings().setJavaScriptEnabled(true);

			// Determine the webview user agent
			String oldUserAgent = wvBody.getSettings().getUserAgentString();
			CaldeLinLogs.d("  -- old User agent: " + oldUserAgent);
			// The agent becomes the WebView default, then " Android App", then the app ID in
			// square brackets.
			String newUserAgent = oldUserAgent + " Android App";
			String appId = ConfigUtils.getAppID();
			if (appId == null) {
				// Fallback used when ConfigUtils has no app ID set.
				appId = ConfigUtils.getAppIDForTracking(context);
			}
			newUserAgent += " [" + appId + "]";
			wvBody.getSettings().setUserAgentString(newUserAgent);			
			CaldeLinLogs.d("  -- new User agent: " + wvBody.getSettings().getUserAgentString());
			
			if (CommonUtils.isAmpPoc()) {
				wvBody.setWebChromeClient(new WebChromeClient());
				wvBody.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
				wvBody.getSettings().setBuiltInZoomControls(false);
				wvBody.getSettings().setLoadWithOverviewMode(true);
				wvBody.getSettings().setLoadsImagesAutomatically(true);
				// The AMP page is fetched by slug, and htmlBody is not used in this branch.
				wvBody.loadUrl("http://www.caldelin.com/amp/news/" + article.getSlug() + "/");
			} else {			
				wvBody.setWebViewClient(new InlineBrowser(this, cbsnewsdb, fromSection, subTopic, articleContextData));
				// Below KITKAT_WATCH, multiple windows are allowed, and each window request gets a
				// fresh WebView passed back through the transport message.
				if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT_WATCH) {
					wvBody.getSettings().setSupportMultipleWindows(true);
					wvBody.setWebChromeClient(new WebChromeClient() {
					    @Override
					    public boolean onCreateWindow(WebView view, boolean dialog, boolean userGesture, Message resultMsg) {
					        WebView newWebView = new WebView(context);
					        WebView.WebViewTransport transport = (WebView.WebViewTransport) resultMsg.obj;
					        transport.setWebView(newWebView);
					        resultMsg.sendToTarget();
					        return true;
					    }
					});
				}
				// The base URL is the permalink with Adobe visitor parameters, Braze information
				// and a chromeless flag; relative links inside htmlBody resolve against it.
				String fullLink = Visitor.appendToURL(article.getPermalink());
				fullLink = TrackingHelper.addBrazeInfoToLink(fullLink);
				fullLink += "&chromeless=true";
				CaldeLinLogs.d("  -- link with additional info=" + fullLink);
				wvBody.loadDataWithBaseURL(fullLink, htmlBody, "text/html", "UTF-8", null);
			}
		} else {
			// Same setup as the body branch, but the client is set first and the URL gets an nb
			// flag instead of chromeless.
			wvBody.setWebViewClient(new InlineBrowser(this, cbsnewsdb, fromSection, subTopic, articleContextData));
			wvBody.getSettings().setDomStorageEnabled(true);
			wvBody.getSettings().setJavaScriptEnabled(true);

			// Determine the webview user agent
			String oldUserAgent = wvBody.getSettings().getUserAgentString();
			CaldeLinLogs.d("  -- old User agent: " + oldUserAgent);
			String newUserAgent = oldUserAgent + " Android App";
			String appId = ConfigUtils.getAppID();
			if (appId == null) {
				appId = ConfigUtils.getAppIDForTracking(context);
			}
			newUserAgent += " [" + appId + "]";
			wvBody.getSettings().setUserAgentString(newUserAgent);			
			CaldeLinLogs.d("  -- new User agent: " + wvBody.getSettings().getUserAgentString());

			// Load the URL of the article
			String fullLink = Visitor.appendToURL(article.getPermalink());
			fullLink = TrackingHelper.addBrazeInfoToLink(fullLink);
			fullLink += "&nb=true";
			
			CaldeLinLogs.d("  -- body is null, load url directly: " + fullLink);
	        wvBody.loadUrl(fullLink);
		}
	}

	/**
	 * Re-sends the story state for tracking on every resume once an article has loaded, and adds
	 * the route-discovery callback only when cast was initialised; onPause removes it.
	 */
	@Override
    protected void onResume() {
        super.onResume();
    	CBSApplication.setForeground();
        TrackingHelper.startActivity(this);
        if (article != null) {
        	TrackingHelper.newsStoryState(article.getSlug(), article.getTopicSlug(), article.getId(), article.getTypeName(),
        			article.getTitle(), article.getAuthorId(), article.getAuthor(), article.getTopicId(), article.getTopicName(),
        			article.getPrimaryCollectionId(), article.getPrimaryCollectionTitle());
        }
        
		// Notify comScore that the app entered the foreground
		comScore.onEnterForeground();
        if (mMediaRouter != null) { 
			mMediaRouter.addCallback(mMediaRouteSelector, mMediaRouterCallback, MediaRouter.CALLBACK_FLAG_REQUEST_DISCOVERY);
        }
    }
	
    @Override
    protected void onPause() {
		super.onPause();
    	CBSApplication.setBackground();
        TrackingHelper.stopActivity();
        
		// Notify comScore that the app left the foreground
		comScore.onExitForeground();
        if (mMediaRouter != null) { 
			mMediaRouter.removeCallback(mMediaRouterCallback);
        }
    }

	@Override
	public void onScrollChanged(CustomScrollViewForTopBottomAnimation scrollView, int l, int t, int oldl, int oldt) {
		View view = svArticle.getChildAt(svArticle.getChildCount() - 1);
		// diff is 0 when the last child's bottom equals the visible bottom, meaning the view is
		// scrolled to the end.
		int diff = (view.getBottom() - (svArticle.getHeight() + svArticle.getScrollY()));
		// The end and top checks come first and always set the bar to show; otherwise the
		// accumulated delta decides, so moves of +4, +4 and +3 reach 11, hide the bar and reset
		// the sum to 0.
		if (diff == 0) { // bottom reached
			topTobottom = false;
			toggleMenuBar();
		} else if (oldt <= 0 && t >= 0) { // top reached
			topTobottom = false;
			toggleMenuBar();
		} else if ((t - oldt) > 0) { // swipe from top to bottom
			deltaScroll += (t - oldt);
			if (deltaScroll > 10) {
				deltaScroll = 0;
				topTobottom = true;
				toggleMenuBar();
			}
		} else if ((t - oldt) < 0) {// swipe from bottom to top
			deltaScroll += (t - oldt);
			if (deltaScroll < -10) {
				deltaScroll = 0;
				topTobottom = false;
				toggleMenuBar();
			}
		}
	}

	@Override
	public void onBackPressed() {
		finish();
		overridePendingTransition(0, R.anim.zoom_out);
	}

	private void toggleMenuBar() {
		if (topTobottom) {
			playTopToBottomAnimation(bottomLayout);
		} else {
			playBottomToTopAnimation(bottomLayout);
		}
	}

	private void playTopToBottomAnimation(RelativeLayout layout) {
		// The guard stops repeated scroll events from restarting the slide; the bar slides down by
		// its own height over 2000 ms and is marked hidden.
		if (areMenuLayoutVisible && article != null && article.isHasQuickView()) {
			TranslateAnimation translateAnimation = new TranslateAnimation(0, 0, 0, layout.getHeight());
			translateAnimation.setDuration(2000);
			layout.startAnimation(translateAnimation);
			layout.setVisibility(View.GONE);
			areMenuLayoutVisible = false;
		}
	}

	private void playBottomToTopAnimation(RelativeLayout layout) {
		// The bar is made visible first, then slides up from its own height over 1000 ms.
		if (!areMenuLayoutVisible && article != null && article.isHasQuickView()) {
			layout.setVisibility(View.VISIBLE);
			TranslateAnimation translateAnimation = new TranslateAnimation(0, 0, layout.getHeight(), 0);
			translateAnimation.setDuration(1000);
			layout.startAnimation(translateAnimation);
			areMenuLayoutVisible = true;
		}
	}

	/**
	 * Back ids close the screen, the bookmark button toggles the database flag and its icon, and
	 * share opens a chooser; the last two need article to be non-null.
	 */
	private View.OnClickListener onMenuClickListner = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.actionBarBackLayout:
			case R.id.ibArticleBack:
			case R.id.tvArticlePageTitle:
				finish();
				overridePendingTransition(0, R.anim.zoom_out);
				break;
			case R.id.ibStoryBookmark:
				// With no row, a new SingleAssetKeep is inserted already bookmarked; with an
				// existing row, only its flag is set.
				if (isBookmarked != Constants.DB_BOOKMARKED) {
					ibStoryBookmark.setImageResource(R.drawable.ic_action_bookmarks_white_on);
					if (isBookmarked == Constants.DB_NOT_EXIST) {
						SingleAssetKeep sa = new SingleAssetKeep(article.getId(), article.getSlug(),
								article.getTitle(), article.getPublishDate(), article.getUpdatedDate(),
								article.getTopicName(), article.getTypeName(), article.getDek(),
								article.getImageUrl(), "", true, true);
						cbsnewsdb.addAsset(sa);
					} else {
						cbsnewsdb.setBookmark(article.getSlug());
					}
					isBookmarked = Constants.DB_BOOKMARKED;
					TrackingHelper.addBookmarkAction(
							"/news/" + article.getSlug(), 
							article.getTopicSlug(), article.getTopicSlug(), 
							"news_item", article.getId(), 
							article.getTypeName(), article.getTitle(), 
							article.getAuthorId(), article.getAuthor(), 
							article.getTopicId(), article.getTopicName(),
							article.getPrimaryCollectionId(), article.getPrimaryCollectionTitle());
				} else {
					// Unbookmarking keeps the row, so the state becomes DB_SAVED and the next
					// bookmark takes the setBookmark path.
					ibStoryBookmark.setImageResource(R.drawable.ic_action_bookmarks_white);
					cbsnewsdb.removeBookmark(article.getSlug());
					isBookmarked = Constants.DB_SAVED;
					TrackingHelper.removeBookmarkAction(
							"/news/" + article.getSlug(), 
							article.getTopicSlug(), article.getTopicSlug(), 
							"news_item", article.getId(), 
							article.getTypeName(), article.getTitle(), 
							article.getAuthorId(), article.getAuthor(), 
							article.getTopicId(), article.getTopicName(),
							article.getPrimaryCollectionId(), article.getPrimaryCollectionTitle());
				}
				// Opened from the bookmark list: refresh that list
				if (fromSection == 42) {
					BookmarkListActivity_Tab.notifyDataSetChangedFromOutside();
				}
				break;
			case R.id.ibStoryShare:
				ActivityUtils.startShareChooserActivity(NewMediaPostActivity_Tab.this,
						article.getTitle(), article.getPermalink());
				TrackingHelper.socialShareAction(
						"/news/" + article.getSlug(), 
						article.getTopicSlug(), article.getTopicSlug(), 
						"news_item", article.getId(), 
						article.getTypeName(), article.getTitle(), 
						article.getAuthorId(), article.getAuthor(), 
						article.getTopicId(), article.getTopicName(),
						article.getPrimaryCollectionId(), article.getPrimaryCollectionTitle());
				break;
			default:
				break;
			}
		}
	};

    /**
     * A new Action is built on each call, but with the same title and URL, so the start and end
     * calls match.
     */
    public Action getAction() {
        return Actions.newView(APP_INDEX_TITLE, APP_INDEX_WEB_URL);
    }

    /*
    * These are the functions we use to cast
    * */
    public void initializeCastInstance(Bundle savedInstanceState) {
		CaldeLinLogs.d("NewMediaPostActivity_Tab intializeCastInstance");

    	// Cast initialization
    	mSessionManager = CommonUtils.getSessionManager();
        if (mSessionManager == null) {
    		mCastContext = CastContext.getSharedInstance(getApplicationContext());
            mSessionManager = mCastContext.getSessionManager();
        	mSessionManagerListener = new CaldeLinCastSessionManagerListener<>();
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
        // No player fragment or controller on this screen
        mSessionManagerListener.setFragment(null);
        mSessionManagerListener.setPlayerController(null);

        mMediaRouter = MediaRouter.getInstance(getApplicationContext());
        mMediaRouterCallback = new MediaRouterCallback();
        mMediaRouteDialogFactory = new ThemeableMediaRouteDialogFactory();
        // Limits the route chooser to receivers that support the app's cast ID.
        mMediaRouteSelector = new MediaRouteSelector.Builder()
        		.addControlCategory(CastMediaControlIntent.categoryForCast(CommonUtils.getCastAppId()))
        		.build();
	}
    
    /**
     * On Amazon devices the button is only hidden; elsewhere it is tinted with the given colour
     * resource, wired to the selector, dialog factory and callback, and shown only when
     * CommonUtils reports at least one route.
     */
    public void paintCastIcon(int color) {
		if (ConfigUtils.isAmazon()) {
	        mMediaRouteButton = (MediaRouteButton)findViewById(R.id.media_route_button);
	        mMediaRouteButton.setVisibility(View.GONE);
		} else {
			if (ActivityUtils.isGPServiceAvailable(NewMediaPostActivity_Tab.this)) {
				CaldeLinLogs.d("NewMediaPostActivity_Tab paintCastIcon, app id=" + CommonUtils.getCastAppId() + ", color=" + color + ", routeCount=" + CommonUtils.getRouteCount());
				Drawable mediaRouteDrawable = ColorCastUtil.getMediaRouteButtonDrawable(this);
		        DrawableCompat.setTint(mediaRouteDrawable, this.getResources().getColor(color));
		        mMediaRouteButton = (MediaRouteButton)this.findViewById(R.id.media_route_button);
		        if (mMediaRouteButton != null) {
		        	mMediaRouteButton.setRemoteIndicatorDrawable(mediaRouteDrawable);
			        mMediaRouteButton.setRouteSelector(mMediaRouteSelector);
			        mMediaRouteButton.setDialogFactory(mMediaRouteDialogFactory);
			        // The callback registered in onResume gets this button and selector.
			        mMediaRouterCallback.setMediaRouteButton(mMediaRouteButton);
			        mMediaRouterCallback.setMediaRouteSelector(mMediaRouteSelector);
		        }
		        if (CommonUtils.getRouteCount() > 0) {
			        mMediaRouteButton.setVisibility(View.VISIBLE);
		        } else {
			        mMediaRouteButton.setVisibility(View.GONE);
		        }
			}        	
		}
	}
}
