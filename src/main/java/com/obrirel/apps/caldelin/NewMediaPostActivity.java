/*
 * Shows one media post, live blog or updating story in a WebView inside a scroll view, with a top
 * bar that hides and reappears as the user scrolls. onCreate reads the intent extras and wires the
 * views. It then calls loadArticle when a slug is given, which reads the local database or the
 * network, or calls setupArticle(null) to show the Article passed in the intent. Every path ends
 * in setupArticle, which sets the article field, refreshes the bookmark state and calls
 * loadArticleWebView. The bookmark and share buttons act on the article field. The start/stop and
 * resume/pause lifecycle methods pair up tracking, app indexing and cast route discovery.
 */
package com.obrirel.apps.caldelin;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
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
import android.widget.ImageView;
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
import com.obrirel.apps.caldelin.util.CaldeLinLogs;
import com.obrirel.apps.caldelin.util.ConfigUtils;
import com.obrirel.apps.caldelin.util.Constants;
import com.obrirel.apps.caldelin.util.CustomScrollViewForTopBottomAnimation;
import com.obrirel.apps.caldelin.util.Fonts;
import com.obrirel.apps.caldelin.util.InlineBrowser;
import com.obrirel.apps.caldelin.util.MoatTrackingHelper;
import com.obrirel.apps.caldelin.util.SettingsHelper;
import com.obrirel.apps.caldelin.util.TrackingHelper;

import cz.msebera.android.httpclient.Header;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class NewMediaPostActivity extends FragmentActivity implements
		CustomScrollViewForTopBottomAnimation.ScrollViewListener {

    /**
     * Set to this activity at the top of onCreate, like context, so anonymous callbacks below can
     * reach it.
     */
    FragmentActivity articleActivity;
    private WebView wvBody;
    private RelativeLayout actionBarLayout;
    private ImageView ibArticleActBack, ivBookmarkBtn, ivShareBtn;
    private TextView tvArticleActTitle, tvCopyright;
    private ProgressBar progressSpinner;
    private CustomScrollViewForTopBottomAnimation scrollView;
    /**
     * Direction chosen by onScrollChanged for toggleMenuBar: true hides the top bar, false shows
     * it.
     */
    private boolean topTobottom = true;
    /**
     * Vertical scroll summed since the last hide or show; it is reset to 0 once it passes +10 or
     * -10.
     */
    private int deltaScroll;
    /**
     * Guards the two animations so each runs only when the bar actually changes state, however
     * many scroll events arrive.
     */
    private boolean areMenuLayoutVisible = true;
    /**
     * Holds one of Constants.DB_NOT_EXIST (no database row), DB_SAVED (row kept but not
     * bookmarked) or DB_BOOKMARKED; the bookmark button picks its database call from this value.
     */
    private int isBookmarked = Constants.DB_NOT_EXIST;
    /**
     * Stays -1 when the intent has no section extra; it is passed to InlineBrowser along with
     * fromSubTopic.
     */
    private int fromSection = -1;
    private String fromSubTopic, textSize, tag_in_depth_second_slug;
    private boolean firstPaint = true;
    Context context;
    private boolean isLiveBlog, isLiveStory;
    /**
     * Tracking state built in setupArticle from the article's fields and handed to InlineBrowser;
     * it stays null while no article has been set up.
     */
    HashMap<String, Object> articleContextData;
    CaldeLinDBHandler cbsnewsdb;

    //Media Route Button for Casting
    private MediaRouter mMediaRouter;
    /**
     * Registered for route discovery in onResume and removed in onPause; like mMediaRouter it
     * stays null when Play services are unavailable.
     */
    private MediaRouterCallback mMediaRouterCallback;

    //Custom Factories for Buttons
    private ThemeableMediaRouteDialogFactory mMediaRouteDialogFactory;

    //CastContext required for Casting
    private CastContext mCastContext;

    //Cast Interface Objects
    private SessionManager mSessionManager;
    /**
     * May be the instance stored in CommonUtils by an earlier activity rather than a new one; see
     * initializeCastInstance.
     */
    private CaldeLinCastSessionManagerListener mSessionManagerListener;

    //UI
    private MediaRouteButton mMediaRouteButton;

	//Route selector used to decide which routes should be filtered.
    private MediaRouteSelector mMediaRouteSelector;

    /**
     * Null until it comes from the intent or from parsed JSON; the bookmark and share handlers
     * read it, and their buttons become visible only after setupArticle finds an article with a
     * slug.
     */
    private Article article;

    /**
     * Top padding for the scroll view so content starts below the overlay bar; it is computed once
     * in onCreate and restored each time the bar reappears.
     */
    private int headerHeight;
    /**
     * These four constants describe a fixed page used for app indexing in onStart and getAction,
     * whatever article is shown.
     */
    static final String APP_INDEX_TITLE = "Breaking News, U.S., World, Business, Entertainment & Live Video - CBS News";
    static final String APP_INDEX_DESC = "CBS News is your source for the latest breaking, national and world news & video, including politics, sports, entertainment, business and more.";
    static final String APP_INDEX_WEB_URL = "http://www.caldelin.com/news/";
    static final Uri APP_INDEX_APP_URI = Uri.parse("android-app://com.obrirel.apps.caldelin/http/www.caldelin.com/news/");

    private WebAdTracker webAdTracker;

    /**
     * Publishes the fixed indexable document and starts a view action; onStop ends it with an
     * equal action built again by getAction.
     */
    @Override
    protected void onStart() {
        super.onStart();

        MoatTrackingHelper.startActivity(this);
        Indexable article = Indexables.noteDigitalDocumentBuilder()
                .setName(APP_INDEX_TITLE).setText(APP_INDEX_DESC)
                .setUrl(APP_INDEX_WEB_URL).build();
        FirebaseAppIndex.getInstance().update(article);
        FirebaseUserActions.getInstance().start(getAction());
    }

    /**
     * Leaves with the same zoom-out exit animation the back controls use in onMenuClickListner.
     */
    @Override
    public void onBackPressed() {
        finish();
        overridePendingTransition(0, R.anim.zoom_out);
    }

    @Override
    public void onStop() {
        // The ad tracker and the Moat helper are stopped here, pairing with
        // MoatTrackingHelper.startActivity in onStart.
        if (webAdTracker != null) {
            webAdTracker.stopTracking();
        }
            MoatTrackingHelper.stopActivity();
        FirebaseUserActions.getInstance().end(getAction());
        super.onStop();
    }

    @SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        context = this;
        articleActivity = this;
        cbsnewsdb = new CaldeLinDBHandler(this);
		textSize = SettingsHelper.getTextSize(this.context);

		// Android requires window features to be requested before setContentView, so this must
		// stay ahead of the layout call.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
        setTheme(R.style.TranslucentActionBarOverlayTheme);
        setContentView(R.layout.activity_article);

        CaldeLinLogs.i("NewMediaPostActivity onCreate: TAG_IN_DEPTH_SECOND_SLUG=" + tag_in_depth_second_slug);

        // The section defaults to -1, and a missing subtopic becomes "" so InlineBrowser always
        // gets a non-null string.
        fromSection = getIntent().getIntExtra("INTENT_ARTICLE_SECTION", -1);
        fromSubTopic = getIntent().getStringExtra("INTENT_ARTICLE_SUBTOPIC");
        if (fromSubTopic == null) {
            fromSubTopic = "";
        }
        isLiveBlog = getIntent().getBooleanExtra("INTENT_IS_LIVE_BLOG", false);
        isLiveStory = getIntent().getBooleanExtra("INTENT_IS_LIVE_STORY", false);
        // An Article passed directly is kept for the no-slug path, where setupArticle(null)
        // displays it unchanged.
        if (getIntent().getSerializableExtra("INTENT_ARTICLE")!=null) {
            article = (Article) getIntent().getSerializableExtra("INTENT_ARTICLE");
        }
        ConfigUtils.checkImageLoader(this.getApplicationContext());
		actionBarLayout = (RelativeLayout) findViewById(R.id.top_bar);
        RelativeLayout actionBarBackLayout = (RelativeLayout) actionBarLayout.findViewById(R.id.actionBarBackLayout);
        ibArticleActBack = (ImageView) actionBarLayout.findViewById(R.id.ibArticleActBack);
        tvArticleActTitle = (TextView) actionBarLayout.findViewById(R.id.tvArticleActTitle);
        tvArticleActTitle.setTypeface(Fonts.getPublicoHeadlineBold(this));
        // Blank spaces as a placeholder title; no line here fills in the real title.
        tvArticleActTitle.setText("      ");
        ivBookmarkBtn = (ImageView) actionBarLayout.findViewById(R.id.bookmark_btn);
        ivShareBtn = (ImageView) actionBarLayout.findViewById(R.id.share_btn);

        // 45 converted by ConfigUtils.getDevicePixels becomes headerHeight, the bar's height used
        // as the scroll view's top padding.
        headerHeight = ConfigUtils.getDevicePixels(this.context,45);

		wvBody = (WebView) findViewById(R.id.wvArticleBody);
        // The WebView is registered with TaboolaJs here and unregistered in onDestroy; the render
        // listener only logs the outcome.
        TaboolaJs.getInstance().registerWebView(wvBody);
        OnRenderListener listener = new OnRenderListener() {
            @Override
            public void onRenderSuccessful(WebView webView, String html, int height) {
                CaldeLinLogs.d("ArticleActivity Taboola render successed");
            }

            @Override
            public void onRenderFailed(WebView webView, String html, String errorDescription) {
                CaldeLinLogs.d("ArticleActivity Taboola render failed");
            }
        };
        TaboolaJs.getInstance().setOnRenderListener(wvBody, listener);
        TaboolaOnClickListener taboolaOnClickListener = new TaboolaOnClickListener() {
            @Override
            public boolean onItemClick(String placement, String clickId, String clickUrl, boolean isOrganic) {
                CaldeLinLogs.d("ArticleActivity Taboola clicked: placement=" + placement + ", clickUrl=" + clickUrl + ", isOrganic=" + isOrganic);
                // Return true in order to use Taboola’s url flow
                return true;
            }
        };
        TaboolaJs.getInstance().setOnClickListener(wvBody, taboolaOnClickListener);

		progressSpinner = (ProgressBar) findViewById(R.id.progressSpinner);
		scrollView = (CustomScrollViewForTopBottomAnimation) findViewById(R.id.article_scrollview);
		// Routes every scroll of the article container to onScrollChanged, which drives the top
		// bar's hide and show.
		scrollView.setOnScrollViewListener(this);

        // All five views share one listener that switches on the view id, so new buttons also need
        // a case there.
        actionBarBackLayout.setOnClickListener(onMenuClickListner);
		ibArticleActBack.setOnClickListener(onMenuClickListner);
		tvArticleActTitle.setOnClickListener(onMenuClickListner);
		ivBookmarkBtn.setOnClickListener(onMenuClickListner);
		ivShareBtn.setOnClickListener(onMenuClickListner);

        // Bookmark and share stay hidden until setupArticle has an article with a slug, because
        // their handlers use article fields.
        ivBookmarkBtn.setVisibility(View.GONE);
        ivShareBtn.setVisibility(View.GONE);

        // With a slug the story is fetched, from the database or the network, by loadArticle;
        // without one, setupArticle(null) shows the intent's Article or an empty one.
        if(getIntent().getSerializableExtra("articleSlug")!=null) {
            String articleSlug = (String) getIntent().getSerializableExtra("articleSlug");
            boolean fetchBookmark = getIntent().getBooleanExtra("INTENT_FETCH_BOOKMARK", false);
            loadArticle(articleSlug, fetchBookmark);
        }
        else {
            setupArticle(null);
        }

        // Cast objects exist only when Play services are available; otherwise mMediaRouter stays
        // null, and onResume and onPause skip route callbacks.
        if (ActivityUtils.isGPServiceAvailable(this)) {
            initializeCastInstance(savedInstanceState);
            firstPaint = true;
            paintCastIcon(R.color.White);
        }

	}

    /**
     * With fetchBookmark, a stored asset whose isSaveOK() is true is parsed and shown, and the
     * method returns before any network call. Otherwise the spinner shows and the story is
     * requested by slug. The content type is "content_live_blog" when isLiveBlog is set, else
     * "content_updating_story" when isLiveStory is set, else "content_media_post"; with both flags
     * true the live blog type wins.
     */
    private void loadArticle(final String slug, boolean fetchBookmark) {
        CaldeLinLogs.d("NewMediaPostActivity loadArticle, slug=" + slug);
        if (fetchBookmark) {
            SingleAssetKeep asset = cbsnewsdb.getAsset(slug);
            if (asset != null && asset.isSaveOK()) {
                try {
                    JSONObject jsonObject = new JSONObject(asset.getJsonData());
                    setupArticle(jsonObject);
                }
                catch(JSONException e){

                }
                return;
            }
        }
        progressSpinner.setVisibility(View.VISIBLE);

        CaldeLinRestClient.getLiveBlogOrMediaPost(new JsonHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject json) {
                CaldeLinLogs.d("DEBUG", "query success on article api");
                progressSpinner.setVisibility(View.GONE);
                setupArticle(json);
                if (article != null) {
                    if (cbsnewsdb != null) {
                        com.obrirel.apps.caldelin.util.ActivityUtils.saveRedesignArticle(cbsnewsdb, article, json);
                        if (isBookmarked == Constants.DB_NOT_EXIST) {
                            isBookmarked = Constants.DB_SAVED;
                        }
                    }
                } else {
                    Toast.makeText(context,"Error loading this story, please try again later.", Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(int status, Header[] headers, String response, Throwable throwable) {
                CaldeLinLogs.d("query failed on article api: " + response);
                progressSpinner.setVisibility(View.GONE);
                Toast.makeText(context, "Network error, trying to load story from cache",
                        Toast.LENGTH_SHORT).show();
                // get article data from database
                JSONObject articleJson = cbsnewsdb.getAssetData(slug);
                if (articleJson != null) {
                    setupArticle(articleJson);
                    if (article == null) {
                        Toast.makeText(context, "The story data cache is empty", Toast.LENGTH_LONG).show();
                    }
                } else {
                    Toast.makeText(context, "No story data from cache", Toast.LENGTH_LONG).show();
                }
                scrollView.setVisibility(View.VISIBLE);
            }
        }, slug, isLiveBlog ? "content_live_blog" : isLiveStory ? "content_updating_story" : "content_media_post", CaldeLinActivity.isTablet);
    }

    /**
     * Non-null JSON replaces article with the parsed result, which may be null; null JSON keeps
     * the current article. When there is no article, an empty Article is sent to
     * loadArticleWebView so it always gets an object.
     */
    private void setupArticle(JSONObject json) {
        if (json != null) {
            article = CaldeLinFeedParser.parseArticleFeed(json);
        }
        Article shown = article;
        if (article != null) {
            // The returned tracking map is kept in articleContextData, which loadArticleWebView
            // passes to InlineBrowser a few lines later.
            articleContextData = TrackingHelper.newsStoryState(article.getSlug(), article.getTopicSlug(), article.getId(), article.getTypeName(), article.getTitle(), article.getAuthorId(), article.getAuthor(), article.getTopicId(), article.getTopicName(), article.getPrimaryCollectionId(), article.getPrimaryCollectionTitle());
            if (article.getSlug() != null) {
                // The database decides the icon: DB_BOOKMARKED shows the filled icon, and any
                // other state shows the outline icon.
                isBookmarked = cbsnewsdb.isAssetBookmarked(article.getSlug());
                if (isBookmarked == Constants.DB_BOOKMARKED) {
                    ivBookmarkBtn.setBackgroundResource(R.drawable.ic_action_bookmarks_white_on);
                } else {
                    ivBookmarkBtn.setBackgroundResource(R.drawable.ic_action_bookmarks_white);
                }
                ivBookmarkBtn.setVisibility(View.VISIBLE);
                ivShareBtn.setVisibility(View.VISIBLE);
            }
        } else {
            shown = new Article();
        }
        loadArticleWebView(shown);
        if (CommonUtils.isAmpPoc() && tvCopyright != null) {
            tvCopyright.setVisibility(View.GONE);
        }
        // Puts the content back below the visible bar; playTopToBottomAnimation sets this padding
        // to 0 while the bar is hidden.
        scrollView.setPadding(0,headerHeight,0,0);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registerWebView call in onCreate.
        TaboolaJs.getInstance().unregisterWebView(wvBody);
    }

    @Override
    protected void onResume() {
        CaldeLinLogs.d("NewMediaPostActivity onResume");
        super.onResume();
        CBSApplication.setForeground();
        TrackingHelper.startActivity(this);
        // Re-sends the story state on each return to the foreground; unlike setupArticle, the
        // result is not stored here.
        if (article != null) {
            TrackingHelper.newsStoryState(article.getSlug(), article.getTopicSlug(), article.getId(), article.getTypeName(), article.getTitle(), article.getAuthorId(), article.getAuthor(), article.getTopicId(), article.getTopicName(), article.getPrimaryCollectionId(), article.getPrimaryCollectionTitle());
        }
        comScore.onEnterForeground();
        // Route discovery is requested only between onResume and onPause, where the callback is
        // removed again.
        if (mMediaRouter != null) {
            //Add route discovery/selection/filtering logic
            mMediaRouter.addCallback(mMediaRouteSelector, mMediaRouterCallback, MediaRouter.CALLBACK_FLAG_REQUEST_DISCOVERY);
        }
    }

    @Override
    protected void onPause() {
        CaldeLinLogs.d("NewMediaPostActivity onPause");
        super.onPause();
        CBSApplication.setBackground();
        TrackingHelper.stopActivity();
        comScore.onExitForeground();
        if (mMediaRouter!=null) {
            //Remove route discovery/selection/filtering logic
            mMediaRouter.removeCallback(mMediaRouterCallback);
        }
    }

	/**
	 * With a usable body (non-null, non-empty and not the literal text "null" in any case), the
	 * HTML is loaded with the permalink as base URL, or the AMP page is loaded by slug when
	 * CommonUtils.isAmpPoc() is true. Without a body, the permalink is loaded directly. Every path
	 * enables JavaScript and DOM storage and extends the user agent.
	 */
	private void loadArticleWebView(Article article) {
		SettingsHelper.getTextSizeClass(textSize);
		String body = article.getBody();
		if (body != null && !body.isEmpty() && !body.equalsIgnoreCase("null")) {
            // insert a '#' right after the first "jpg" link that follows a cbsn-widget tag
            if (body.contains("<cbsn-widget")) {
                // The search for "jpg\">" starts at the widget tag, so earlier image links are
                // untouched. For example, ...<cbsn-widget src="a.jpg">... becomes src="a.jpg#">,
                // because index1 + 3 falls just after "jpg". When there is no match, the body
                // stays unchanged.
                int index0 = body.indexOf("<cbsn-widget");
                int index1 = body.indexOf("jpg\">", index0);
                if (index1 >= 0) {
                    int index = index1+3;
                    body = body.substring(0, index) + "#" + body.substring(index);
                }
            }
            WebSettings webSettings = wvBody.getSettings();
            webSettings.setJavaScriptEnabled(true);
            webSettings.setDomStorageEnabled(true);
            String userAgentOld = wvBody.getSettings().getUserAgentString();
            CaldeLinLogs.d("  -- old User agent: "+userAgentOld);
            // For example, a user agent "UA" becomes "UA Android App [id]". The id comes from
            // ConfigUtils.getAppID(), or from getAppIDForTracking when that returns null.
            String userAgentNew = userAgentOld + " Android App";
            String appID = ConfigUtils.getAppID();
            if (appID == null) {
                appID = ConfigUtils.getAppIDForTracking(context);
            }
            userAgentNew = userAgentNew + " [" + appID + "]";
            wvBody.getSettings().setUserAgentString(userAgentNew);
            CaldeLinLogs.d("  -- new User agent: "+wvBody.getSettings().getUserAgentString());
            // In AMP mode the body is not used; the page is fetched from the AMP address built
            // from the article slug.
            if (CommonUtils.isAmpPoc()) {
                String url1 = "http://www.caldelin.com/amp/news/"+article.getSlug()+"/";
                CaldeLinLogs.d("  -- Loading url="+url1);
                wvBody.setWebChromeClient(new WebChromeClient());
                wvBody.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
                wvBody.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
                wvBody.getSettings().setBuiltInZoomControls(false);
                wvBody.getSettings().setLoadWithOverviewMode(true);
                wvBody.getSettings().setLoadsImagesAutomatically(true);
                wvBody.loadUrl(url1);
            }
            else {
                // InlineBrowser receives the database, section, subtopic and tracking data; the
                // link, with its visitor and Braze parameters added, becomes the base URL that
                // relative links and resources in the body resolve against.
                wvBody.setWebViewClient(new InlineBrowser(this, cbsnewsdb, fromSection, fromSubTopic, articleContextData));
                String link = article.getPermalink();
                link = Visitor.appendToURL(link);
                link = TrackingHelper.addBrazeInfoToLink(link);
                link += "&chromeless=true";
                CaldeLinLogs.d("  -- link with additional info="+link);
                wvBody.loadDataWithBaseURL(link, body, "text/html", "UTF-8", null);
            }
        }
        else {
            // Same user agent and client setup as above, but the page comes from the network
            // because there is no body to render.
            wvBody.setWebViewClient(new InlineBrowser(this, cbsnewsdb, fromSection, fromSubTopic, articleContextData));
            WebSettings webSettings = wvBody.getSettings();
            webSettings.setDomStorageEnabled(true);
            webSettings.setJavaScriptEnabled(true);
            String userAgentOld = wvBody.getSettings().getUserAgentString();
            CaldeLinLogs.d("  -- old User agent: "+userAgentOld);
            String userAgentNew = userAgentOld + " Android App";
            String appID = ConfigUtils.getAppID();
            if (appID == null) {
                appID = ConfigUtils.getAppIDForTracking(context);
            }
            userAgentNew = userAgentNew + " [" + appID + "]";
            wvBody.getSettings().setUserAgentString(userAgentNew);
            CaldeLinLogs.d("  -- new User agent: "+wvBody.getSettings().getUserAgentString());
            String link = article.getPermalink();
            link = Visitor.appendToURL(link);
            link = TrackingHelper.addBrazeInfoToLink(link);
            link += "&chromeless=true";
            // "&nb=true" is added only on this direct-load path.
            link += "&nb=true";
            CaldeLinLogs.d("  -- body is null, load url directly: "+link);
            wvBody.loadUrl(link);
        }
	}
	
	/**
	 * Back, the back layout and the title all finish the activity with the zoom-out animation. The
	 * bookmark case moves isBookmarked between DB_BOOKMARKED and DB_SAVED, inserts a new row first
	 * when the state is DB_NOT_EXIST, and then tracks the action and tells CaldeLinActivity to
	 * refresh its list.
	 */
	private View.OnClickListener onMenuClickListner = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.ibArticleActBack:
			case R.id.actionBarBackLayout:
			case R.id.tvArticleActTitle:
				finish();
                overridePendingTransition(0, R.anim.zoom_out);
				break;

			case R.id.bookmark_btn:
				if (isBookmarked != Constants.DB_BOOKMARKED) {
                    ivBookmarkBtn.setBackgroundResource(R.drawable.ic_action_bookmarks_white_on);
					// DB_NOT_EXIST means no row exists yet, so a full asset with an empty JSON
					// string is inserted; a DB_SAVED row only has its bookmark flag set.
					if (isBookmarked == Constants.DB_NOT_EXIST) {
                        SingleAssetKeep asset = new SingleAssetKeep(
                            article.getId(), article.getSlug(),
                            article.getTitle(), article.getPublishDate(),
                            article.getUpdatedDate(), article.getTopicName(),
                            article.getTypeName(), article.getDek(),
                            article.getImageUrl(), "", true, true);
                        cbsnewsdb.addAsset(asset);
                    } else {
						cbsnewsdb.setBookmark(article.getSlug());
					}
					isBookmarked = Constants.DB_BOOKMARKED;

					TrackingHelper.addBookmarkAction("/news/" + article.getSlug(), article.getTopicSlug(), article.getTopicSlug(), "news_item", article.getId(), article.getTypeName(), article.getTitle(), article.getAuthorId(), article.getAuthor(), article.getTopicId(), article.getTopicName(), article.getPrimaryCollectionId(), article.getPrimaryCollectionTitle());
					
					CaldeLinActivity.notifyDataSetChangedFromOutside();

				} else {
					ivBookmarkBtn.setBackgroundResource(R.drawable.ic_action_bookmarks_white);
					// Removing the bookmark keeps the stored row, which is why the state becomes
					// DB_SAVED rather than DB_NOT_EXIST.
					cbsnewsdb.removeBookmark(article.getSlug());
					isBookmarked = Constants.DB_SAVED;

					TrackingHelper.removeBookmarkAction("/news/" + article.getSlug(), article.getTopicSlug(), article.getTopicSlug(), "news_item", article.getId(), article.getTypeName(), article.getTitle(), article.getAuthorId(), article.getAuthor(), article.getTopicId(), article.getTopicName(), article.getPrimaryCollectionId(), article.getPrimaryCollectionTitle());
					
					CaldeLinActivity.notifyDataSetChangedFromOutside();
				}
				break;
			case R.id.share_btn:
                // Shares the title and permalink through a chooser and records a share event with
                // the same fields as the bookmark events.
                ActivityUtils.startShareChooserActivity(NewMediaPostActivity.this, article.getTitle(), article.getPermalink());
				TrackingHelper.socialShareAction("/news/" + article.getSlug(), article.getTopicSlug(), article.getTopicSlug(), "news_item", article.getId(), article.getTypeName(), article.getTitle(), article.getAuthorId(), article.getAuthor(), article.getTopicId(), article.getTopicName(), article.getPrimaryCollectionId(), article.getPrimaryCollectionTitle());
				break;

			}
		}
	};

	/**
	 * diff is the distance between the last child's bottom and the visible bottom; 0 means the end
	 * is reached, and the bar is shown. A move starting at or above 0 and landing at or below it
	 * shows the bar, so it appears at the top. Otherwise deltas add up: scrolling 4, 4 and 5 gives
	 * 13 > 10, so the bar hides and the sum resets. A total below -10 shows the bar.
	 */
	@Override
	public void onScrollChanged(
			CustomScrollViewForTopBottomAnimation scrollView, int x, int y,
			int oldX, int oldY) {

		View view = this.scrollView.getChildAt(this.scrollView
				.getChildCount() - 1);
		int diff = (view.getBottom() - (this.scrollView.getHeight() + this.scrollView
				.getScrollY()));
		if (diff == 0) {
			topTobottom = false;
			toggleMenuBar();
		} else if (oldY <= 0 && y >= 0) {
			topTobottom = false;
			toggleMenuBar();
		} else {
			deltaScroll += (y - oldY);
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

	/**
	 * Sends topTobottom to the hide or show animation; each of those ignores the call when the bar
	 * is already in that state.
	 */
	private void toggleMenuBar() {

		if (topTobottom) {
			playTopToBottomAnimation(actionBarLayout);
		} else {
			playBottomToTopAnimation(actionBarLayout);
		}

	}

	/**
	 * Slides the bar up by its own height over 500 ms, marks it GONE and removes the top padding
	 * so content fills the space.
	 */
	private void playTopToBottomAnimation(RelativeLayout mLayout) {

		if (areMenuLayoutVisible) {

			int layoutHeight = mLayout.getHeight();

			TranslateAnimation animation = new TranslateAnimation(0.0f, 0.0f,
					0.0f, -layoutHeight);

			animation.setDuration(500);

			mLayout.startAnimation(animation);
			mLayout.setVisibility(View.GONE);
			scrollView.setPadding(0,0,0,0);
			areMenuLayoutVisible = false;
		}

	}

	/**
	 * Makes the bar visible, slides it down from -height to its place over 500 ms and restores the
	 * headerHeight padding.
	 */
	private void playBottomToTopAnimation(RelativeLayout mLayout) {

		if (!areMenuLayoutVisible) {
			mLayout.setVisibility(View.VISIBLE);
			int layoutHeight = mLayout.getHeight();

			TranslateAnimation animation = new TranslateAnimation(0.0f, 0.0f,
					-layoutHeight, 0.0f);

			animation.setDuration(500);
			mLayout.startAnimation(animation);	

			scrollView.setPadding(0,headerHeight,0,0);
			areMenuLayoutVisible = true;
		}
	}

    /**
     * Builds a new view action from the fixed index constants on each call, so onStart and onStop
     * pass equal actions.
     */
    public Action getAction() {
        return Actions.newView(APP_INDEX_TITLE, APP_INDEX_WEB_URL);
    }

    /**
     * Reuses the session manager, cast context and listener stored in CommonUtils when a session
     * manager is there. Otherwise it creates them from the shared CastContext, publishes them and
     * adds the listener once. It also builds the router, callback, dialog factory and a selector
     * limited to the app's cast id. paintCastIcon and onResume read these fields, so this must run
     * first.
     */
    public void initializeCastInstance(Bundle savedInstanceState) {
        CaldeLinLogs.d("NewMediaPostActivity intializeCastInstance");

        mSessionManager = CommonUtils.getSessionManager();
        if (mSessionManager == null) {
            //Get the shared cast context
            mCastContext = CastContext.getSharedInstance(this.getApplicationContext());

            //Get the session manager from the cast context
            mSessionManager = mCastContext.getSessionManager();

            mSessionManagerListener = new CaldeLinCastSessionManagerListener();

            //Make instances available globally
            CommonUtils.setSessionManager(mSessionManager);
            CommonUtils.setCastContext(mCastContext);
            CommonUtils.setSessionManagerListener(mSessionManagerListener);

            //Add Session Manager Listener
            if (mSessionManager != null) {
                mSessionManager.addSessionManagerListener(mSessionManagerListener);
            }
        }
        else {
            mCastContext = CommonUtils.getCastContext();
            mSessionManagerListener = CommonUtils.getSessionManagerListener();
        }
        // The listener is cleared of any fragment and player controller it may still hold, since
        // this screen supplies neither.
        mSessionManagerListener.setFragment(null);
        mSessionManagerListener.setPlayerController(null);

        mMediaRouter = MediaRouter.getInstance(this.getApplicationContext());
        mMediaRouterCallback = new MediaRouterCallback();

        mMediaRouteDialogFactory = new ThemeableMediaRouteDialogFactory();

        mMediaRouteSelector = new MediaRouteSelector.Builder()
                .addControlCategory(CastMediaControlIntent.categoryForCast(CommonUtils.getCastAppId()))
                .build();

    }

    /**
     * When ConfigUtils.isAmazon() is true the cast button is simply hidden. Otherwise, with Play
     * services present, the button's drawable is tinted with the given color resource and wired to
     * the selector, dialog factory and route callback. It is shown only when
     * CommonUtils.getRouteCount() is above 0.
     */
    public void paintCastIcon(int color) {
        if (ConfigUtils.isAmazon()) {
            mMediaRouteButton = (MediaRouteButton) findViewById(R.id.media_route_button);
            mMediaRouteButton.setVisibility(View.GONE);
        }
        else {
            if (ActivityUtils.isGPServiceAvailable(this)) {
                CaldeLinLogs.d("NewMediaPostActivity paintCastIcon"
                        + ", app id=" + CommonUtils.getCastAppId()
                        + ", color=" + color
                        + ", routeCount=" + CommonUtils.getRouteCount());
                Drawable mediaRouteButtonDrawable = ColorCastUtil.getMediaRouteButtonDrawable(this);
                DrawableCompat.setTint(mediaRouteButtonDrawable, getResources().getColor(color));
                mMediaRouteButton = (MediaRouteButton) findViewById(R.id.media_route_button);
                if (mMediaRouteButton != null) {
                    mMediaRouteButton.setRemoteIndicatorDrawable(mediaRouteButtonDrawable);
                    mMediaRouteButton.setRouteSelector(mMediaRouteSelector);
                    mMediaRouteButton.setDialogFactory(mMediaRouteDialogFactory);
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
