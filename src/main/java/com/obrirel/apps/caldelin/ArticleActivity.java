/*
 * Shows one news article in a WebView, along with a top bar that slides away on scroll, bookmark
 * and share buttons, a sticky banner ad that reloads on a timer, and cast controls. onCreate reads
 * the intent extras. It then either fetches the article by slug or calls setupArticle(null) so
 * that an article passed in the intent is used. The fetch tries the bookmark store first when
 * asked, then the REST client, then the local cache. setupArticle parses the JSON into the shared
 * article field, builds the tracking context and bookmark state, and hands off to
 * loadArticleWebView, which renders the body inline or loads a URL. The isBookmarked field holds
 * one of the Constants DB codes and drives the bookmark button, and the timer field ties onResume,
 * onPause and onConfigurationChanged to the banner reload cycle.
 */
package com.obrirel.apps.caldelin;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.graphics.drawable.DrawableCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.mediarouter.app.MediaRouteButton;
import androidx.mediarouter.media.MediaRouteSelector;
import androidx.mediarouter.media.MediaRouter;

import com.adobe.mobile.Visitor;
import com.braze.Braze;
import com.braze.models.outgoing.BrazeProperties;
import com.caldelin.uvpplayer._settings.AppSettings;
import com.caldelin.uvpplayer._settings.ConsentSettings;
import com.caldelin.uvpplayer.cast.CaldeLinCastSessionManagerListener;
import com.caldelin.uvpplayer.cast.ColorCastUtil;
import com.caldelin.uvpplayer.cast.MediaRouterCallback;
import com.caldelin.uvpplayer.cast.ThemeableMediaRouteDialogFactory;
import com.caldelin.uvpplayer.tracking.TrackingConfig;
import com.caldelin.uvpplayer.util.ActivityUtils;
import com.caldelin.uvpplayer.util.CaldeLinLogs;
import com.caldelin.uvpplayer.util.CommonUtils;
import com.caldelin.uvpplayer.util.QualtricsService;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.doubleclick.AppEventListener;
import com.google.android.gms.ads.doubleclick.PublisherAdView;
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
import com.obrirel.apps.caldelin.advertisement.AdvertiseHelper;
import com.obrirel.apps.caldelin.models.Article;
import com.obrirel.apps.caldelin.models.SingleAssetKeep;
import com.obrirel.apps.caldelin.util.ConfigUtils;
import com.obrirel.apps.caldelin.util.Constants;
import com.obrirel.apps.caldelin.util.Fonts;
import com.obrirel.apps.caldelin.util.InlineBrowser;
import com.obrirel.apps.caldelin.util.MoatTrackingHelper;
import com.obrirel.apps.caldelin.util.NetworkService;
import com.obrirel.apps.caldelin.util.TextUtils;
import com.obrirel.apps.caldelin.util.TrackingHelper;

import cz.msebera.android.httpclient.Header;

import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

import tv.belsario.api.RemoteButton;

public class ArticleActivity extends FragmentActivity {
    private final static String TAG = "ArticleActivity";

    /**
     * Non-null only while the banner reload schedule runs. startStickyBannerRequest creates it at
     * most once, stopStickyBannerRequest cancels and clears it, and each reload posted to the UI
     * thread checks it for null before touching views.
     */
    Timer timer = null;
    private RelativeLayout actionBarLayout;
    private ImageView ibArticleActBack, ivBookmarkBtn, ivShareBtn;
    private TextView tvArticleActTitle;
    private ProgressBar progressSpinner;
    private RelativeLayout relativeLayout;
    private WebView wvBody;
    private Article article;
    /**
     * The value 45 passed through ConfigUtils.getDevicePixels. It is used as the layout padding
     * that the bar animations switch between top-and-bottom and bottom-only.
     */
    private int headerHeight;

     protected View stickyBannerBlock;
     protected View stickyBannerView;
     /**
      * BANNER on phones and LEADERBOARD on tablets. It is set once in onCreate and passed to every
      * sticky banner load.
      */
     private AdSize adSize;

    /**
     * Tracker for the most recently loaded sticky ad. onAdLoaded replaces it, and onStop and
     * stopStickyBannerRequest stop it.
     */
    private WebAdTracker webAdTracker;


    /**
     * topTobottom is true once the page has scrolled past the 30-pixel threshold, meaning the bar
     * should hide. areMenuLayoutVisible records the bar's current state so that each animation
     * runs only when that state changes.
     */
    private boolean isTablet, topTobottom = true, areMenuLayoutVisible = true;
    /**
     * Compared against the Constants codes DB_NOT_EXIST, DB_SAVED and DB_BOOKMARKED. It is read
     * from the database in setupArticle, raised to DB_SAVED after a network save, and toggled by
     * the bookmark button.
     */
    private int isBookmarked = Constants.DB_NOT_EXIST;
    /**
     * Section code from the intent, -1 when the extra is absent. It picks the section name, the ad
     * unit, the topic link and the InlineBrowser arguments.
     */
    private int fromSection = -1;
    /**
     * When non-null, anchor is the in-page fragment to jump to. It comes from the articleAnchor
     * extra, or else from TextUtils.getAnchorFromUrl applied to the deep-link path.
     */
    private String assetType, fromSubTopic, mTopicSlug, anchor = null;
    CaldeLinDBHandler cbsnewsdb;
    Context context;
    /**
     * Built in setupArticle and handed to each InlineBrowser. It is still null if a URL load
     * happens before any article was parsed, as on the vanity redirect path.
     */
    HashMap<String, Object> articleContextData;

    /**
     * Fixed title, description and URL for the app-index document in onStart and the view action
     * in getAction. They do not change with the article being shown.
     */
    static final String APP_INDEX_TITLE = "Breaking News, U.S., World, Business, Entertainment & Live Video - CBS News";
    static final String APP_INDEX_DESC = "CBS News is your source for the latest breaking, national and world news & video, including politics, sports, entertainment, business and more.";
    static final String APP_INDEX_WEB_URL = "http://www.caldelin.com/news/";


    private CastContext mCastContext;
    private SessionManager mSessionManager;
    private CaldeLinCastSessionManagerListener mSessionManagerListener;
    private MediaRouter mMediaRouter;
    private MediaRouterCallback mMediaRouterCallback;
    private MediaRouteSelector mMediaRouteSelector;
    private MediaRouteButton mMediaRouteButton;
    private ThemeableMediaRouteDialogFactory mMediaRouteDialogFactory;
    boolean isConfigurationChanged = false;

    /**
     * Publishes the fixed index document, then starts the view action. onStop ends an action built
     * by getAction from the same constants, so start and end match.
     */
    @Override
    protected void onStart() {
        super.onStart();

        Indexable newsArticle = Indexables.noteDigitalDocumentBuilder()
                .setName(APP_INDEX_TITLE)
                .setText(APP_INDEX_DESC)
                .setUrl(APP_INDEX_WEB_URL)
                .build();

        FirebaseAppIndex.getInstance().update(newsArticle);
        FirebaseUserActions.getInstance().start(getAction());
    }

    /**
     * Finishes with the zoom_out exit animation, the same exit the top bar back controls use.
     */
    @Override
    public void onBackPressed() {
        finish();
        overridePendingTransition(0, R.anim.zoom_out);
    }

    /**
     * The ad tracker is stopped and the view action ended before super.onStop runs.
     */
    @Override
    public void onStop() {
        MoatTrackingHelper.stopWebAdTracker(webAdTracker);

        FirebaseUserActions.getInstance().end(getAction());
        super.onStop();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        cbsnewsdb = new CaldeLinDBHandler(this);
        // requestWindowFeature has to come before setContentView, which Android rejects otherwise.
        // The theme is also set first so the inflated layout picks it up.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setTheme(R.style.TranslucentActionBarOverlayTheme);

        setContentView(R.layout.activity_article);

        isTablet = CommonUtils.isTablet(this);
        // Phones are locked to portrait. Only tablets rotate, which is when onConfigurationChanged
        // re-checks whether the banner fits.
        if(!isTablet)
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        this.fromSection = getIntent().getIntExtra("INTENT_ARTICLE_SECTION", -1);
        this.fromSubTopic = getIntent().getStringExtra("INTENT_ARTICLE_SUBTOPIC");
        // A missing subtopic becomes an empty string. The string is passed on to the ad unit,
        // topic link and InlineBrowser lookups.
        if(this.fromSubTopic == null)
            this.fromSubTopic = "";
        this.assetType = getIntent().getStringExtra("INTENT_ASSET_TYPE");
        // An article passed directly in the intent lets setupArticle(null) render it without any
        // fetch.
        if(getIntent().getSerializableExtra("INTENT_ARTICLE") != null)
            this.article = (Article) getIntent().getSerializableExtra("INTENT_ARTICLE");

        // An explicit anchor extra wins over one taken from the deep-link path. With neither,
        // anchor stays null.
        if(getIntent().getSerializableExtra("articleAnchor") != null)
            anchor = (String) getIntent().getSerializableExtra("articleAnchor");
        else if(getIntent().getSerializableExtra("INTENT_START_DEEPLINK_PATH") != null){
            anchor = TextUtils.getAnchorFromUrl((String) getIntent().getSerializableExtra("INTENT_START_DEEPLINK_PATH"));
        }

        ConfigUtils.checkImageLoader(getApplicationContext());

        actionBarLayout = (RelativeLayout) findViewById(R.id.top_bar);
        RelativeLayout actionBarBackLayout = (RelativeLayout) actionBarLayout.findViewById(R.id.actionBarBackLayout);
        ibArticleActBack = (ImageView) actionBarLayout.findViewById(R.id.ibArticleActBack);
        tvArticleActTitle = (TextView) actionBarLayout.findViewById(R.id.tvArticleActTitle);
        tvArticleActTitle.setTypeface(Fonts.getPublicoHeadlineBold(this));
        // The title holds only spaces, but the view is still wired below as a back control.
        tvArticleActTitle.setText("      ");
        ivBookmarkBtn = (ImageView) actionBarLayout.findViewById(R.id.bookmark_btn);
        ivShareBtn = (ImageView) actionBarLayout.findViewById(R.id.share_btn);
        headerHeight = ConfigUtils.getDevicePixels(context, 45);

        relativeLayout = (RelativeLayout) findViewById(R.id.rlArticleLayout);
        wvBody = (WebView) findViewById(R.id.wvArticleBody);
        wvBody.setNestedScrollingEnabled(true);
        wvBody.getSettings().setLoadWithOverviewMode(true);
        // Overview mode plus a wide viewport make the page lay out at its own width and then scale
        // to fit the screen.
        wvBody.getSettings().setUseWideViewPort(true);


        adSize = AdSize.BANNER;
        if (isTablet) {
            adSize = AdSize.LEADERBOARD;
        }


        // Runs on every scroll. Positions of 30 px or less show the bar and anything deeper hides
        // it. toggleMenuBar is called every time, but the areMenuLayoutVisible guard means only a
        // crossing animates: scrolling from 10 to 40 hides the bar once, and going on to 200 does
        // nothing more.
        wvBody.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
            @Override
            public void onScrollChanged(){
                if(wvBody.getScrollY() <= 30){
                    topTobottom = false;
                    toggleMenuBar();
                }else {
                    topTobottom = true;
                    toggleMenuBar();
                }
            }
        });

        // Registers the WebView with TaboolaJs for in-page widgets. onDestroy unregisters the same
        // view.
        TaboolaJs.getInstance().registerWebView(wvBody);
        OnRenderListener renderListener = new OnRenderListener() {

            @Override
            public void onRenderSuccessful(WebView view, String placement, int initialHeight) {
                CaldeLinLogs.d(TAG, "Taboola render successful");
            }

            @Override
            public void onRenderFailed(WebView view, String placement, String errorDescription) {
                CaldeLinLogs.d(TAG, "Taboola render failed");
            }
        };

        TaboolaJs.getInstance().setOnRenderListener(wvBody, renderListener);

        TaboolaOnClickListener clickListener = new TaboolaOnClickListener() {
            // Only logs the click, then returns true to TaboolaJs.
            public boolean onItemClick(String placement, String itemId, String clickUrl, boolean organic) {
                CaldeLinLogs.d(TAG, " Taboola clicked: placement=" + placement + ", clickUrl=" + clickUrl + ", isOrganic=" + organic);
                return true;
            }
        };

        TaboolaJs.getInstance().setOnClickListener(wvBody, clickListener);


        progressSpinner = (ProgressBar) findViewById(R.id.progressSpinner);
        // All three left-side views share the listener that finishes the activity. Bookmark and
        // share stay hidden until setupArticle finds an article with a slug.
        actionBarBackLayout.setOnClickListener(onMenuClickListner);
        ibArticleActBack.setOnClickListener(onMenuClickListner);
        tvArticleActTitle.setOnClickListener(onMenuClickListner);
        ivBookmarkBtn.setOnClickListener(onMenuClickListner);
        ivShareBtn.setOnClickListener(onMenuClickListner);
        ivBookmarkBtn.setVisibility(View.GONE);
        ivShareBtn.setVisibility(View.GONE);

        // The topic slug from the intent is the last fallback for section and hierarchy in
        // setupArticle, and the first choice for the event topic in loadArticleWebView.
        mTopicSlug = this.getIntent().getStringExtra("topicSlug");

        // With a slug, the article is fetched, from the bookmark store first when
        // INTENT_FETCH_BOOKMARK is true. Without one, the intent article is rendered. If that is
        // null too, setupArticle returns and the page stays blank.
        if(getIntent().getSerializableExtra("articleSlug") != null) {
            loadArticle((String) getIntent().getSerializableExtra("articleSlug"),
                    getIntent().getBooleanExtra("INTENT_FETCH_BOOKMARK", false));
        }else{
            setupArticle(null);
        }

        // Cast setup needs Google Play services. Without them the media router fields stay null,
        // and onResume and onPause skip the router callback.
        if (ActivityUtils.isGPServiceAvailable(this)) {
            initializeCastInstance(savedInstanceState);
            paintCastIcon(R.color.White);
        }


    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Re-runs the banner width check after a configuration change. An existing timer is kept,
        // and a banner that no longer fits is hidden and its timer stopped.
        startStickyBannerRequest();
        isConfigurationChanged = true;
        CaldeLinLogs.d(TAG, " configuration changed");
    }

    /**
     * Load the article from network or local db
     */
    private void loadArticle(final String slug, boolean fetchBookmark) {
        // Bookmark path: a stored asset whose isSaveOK holds is rendered from its saved JSON with
        // no network call. Even when that JSON fails to parse, the method returns without
        // fetching.
        CaldeLinLogs.d(TAG, " loadArticle, slug=" + slug);
        //If not in db, load from network
        if(fetchBookmark){
            SingleAssetKeep asset = cbsnewsdb.getAsset(slug);
            if (asset != null && asset.isSaveOK()) {
                try{
                    setupArticle(new JSONObject(asset.getJsonData()));
                }catch(JSONException e){
                    CaldeLinLogs.e("Fetch bookmarked slug "+ slug+" caught exception: ", e);
                }
                return;
            }
        }
        // The spinner shows only for network loads, and every callback path hides it again.
        progressSpinner.setVisibility(View.VISIBLE);

        // The callbacks run later, after the request completes. slug, assetType and isTablet
        // select what the client requests.
        CaldeLinRestClient.getLiveBlogOrMediaPost(new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject jsonObj) {
                CaldeLinLogs.d(TAG, "query success on article api");
                progressSpinner.setVisibility(View.GONE);
                setupArticle(jsonObj);
                // After a successful fetch the payload is cached, and the in-memory state is set
                // to DB_SAVED unless setupArticle found the article bookmarked.
                if(article != null){
                    if(cbsnewsdb != null) {
                        com.obrirel.apps.caldelin.util.ActivityUtils.saveRedesignArticle(cbsnewsdb, article, jsonObj);
                        if (isBookmarked != Constants.DB_BOOKMARKED)
                            isBookmarked = Constants.DB_SAVED;
                    }
                }else{
                    // A response that parses to no article is not cached. The user gets an error
                    // toast instead.
                    CaldeLinLogs.d(TAG, "Article parsing error: " + slug);
                    Toast.makeText(context, "Error loading this story, please try again later.", Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                progressSpinner.setVisibility(View.GONE);
                CaldeLinLogs.d(TAG, "query failed on article api: " +  responseString);
                getArticleFromCache();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable e, JSONObject response) {
                progressSpinner.setVisibility(View.GONE);
                CaldeLinLogs.d(TAG, "query failed on article api: " + e.getMessage() + ", statusCode=" + statusCode);
                String targetUrl = CaldeLinFeedParser.parseTargetVanityUrl(response);
                CaldeLinLogs.d(TAG, "  -- targetUrl=" + targetUrl);

                if(targetUrl != null){
                   loadArticleTargetUrl(targetUrl, null);
                }else{
                   getArticleFromCache();
                }
            }

            // Reads the last stored JSON for this slug. The two toasts separate a cache row that
            // parses to no article from having no row at all.
            private void getArticleFromCache(){
                progressSpinner.setVisibility(View.GONE);
                Toast.makeText(context, "Network error, trying to load story from cache", Toast.LENGTH_SHORT).show();
                JSONObject jsonObj = cbsnewsdb.getAssetData(slug);
                if(jsonObj != null) {
                    setupArticle(jsonObj);
                    if(article == null)
                        Toast.makeText(context, "The story data cache is empty", Toast.LENGTH_LONG).show();
                }else{
                    Toast.makeText(context, "No story data from cache", Toast.LENGTH_LONG).show();
                }
            }

        }, slug, assetType, isTablet);
    }

    /**
     * Setup the data in article
     */
    private void setupArticle(final JSONObject jsonObj) {
        // Only non-null JSON replaces the field, so setupArticle(null) keeps an article from the
        // intent. A parse returning null clears the field, and the method then returns early.
        if(jsonObj != null)
            article = CaldeLinFeedParser.parseArticleFeed(jsonObj);

        // When the name looked up for fromSection equals the literal checked below, section and
        // hierarchy both come from the article. Each falls back to the article's topic slug, then
        // to the intent topic slug. Any other name is used for both. For example, an article with
        // no site section but topic slug politics gets section politics.
        String section = ConfigUtils.getSectionNameByCode(fromSection);
        if(article != null) {
            String siteHier;
            if (section.equals("CBS News")) {
                section = article.getSiteSection();
                if (section == null) {
                    if (article.getTopicSlug() != null)
                        section = article.getTopicSlug();
                    else
                        section = mTopicSlug;
                }
                siteHier = article.getSiteHier();
                if (siteHier == null) {
                    if (article.getTopicSlug() != null)
                        siteHier = article.getTopicSlug();
                    else
                        siteHier = mTopicSlug;
                }
            } else {
                siteHier = section;
            }
            // The context map is kept for InlineBrowser. The same values are sent again on each
            // onResume.
            articleContextData = TrackingHelper.newsStoryState(article.getSlug(), section, siteHier, article.getPageType(), article.getId(), article.getTypeName(), article.getTitle(),
                    article.getAuthorId(), article.getAuthor(), article.getTopicId(), article.getTopicName(), article.getPrimaryCollectionId(), article.getPrimaryCollectionTitle());

            // The bookmark state is looked up by slug, so articles without one show neither button
            // and can't reach the bookmark or share handlers.
            if (article.getSlug() != null) {
                isBookmarked = cbsnewsdb.isAssetBookmarked(article.getSlug());

                if (isBookmarked == Constants.DB_BOOKMARKED)
                    ivBookmarkBtn.setBackgroundResource(R.drawable.ic_action_bookmarks_white_on);
                else
                    ivBookmarkBtn.setBackgroundResource(R.drawable.ic_action_bookmarks_white);

                ivBookmarkBtn.setVisibility(View.VISIBLE);
                ivShareBtn.setVisibility(View.VISIBLE);
            }

            // Survey targeting uses the section resolved above, not the raw intent value.
            QualtricsService.startPromptTargetting((Activity) context, section);
        }else{
            return;
        }
        // Reached only with a non-null article, which loadArticleWebView needs for its getters.
        loadArticleWebView(article);
    }

    @Override
    public void onDestroy(){
        super.onDestroy();
        // Pairs with registerWebView in onCreate.
        TaboolaJs.getInstance().unregisterWebView(wvBody);
    }


    @Override
    protected void onResume() {
        super.onResume();

        // Marks the app foreground here and background in onPause, so the flag tracks the visible
        // activity.
        CBSApplication.setForeground();
        // This flag is set in onConfigurationChanged and cleared here, so only the resume right
        // after a configuration change skips startActivity.
        if(!isConfigurationChanged) {
            //Orientation change would call onPause and onResume but not other onCreate flow...
            TrackingHelper.startActivity(this);
        } else {
            isConfigurationChanged = false;
        }

        // Starts the 15-second banner cycle, or leaves a running one alone. onPause cancels it, so
        // ads reload only while the activity is in front.
        startStickyBannerRequest();

        if (this.article != null) {
            // Unlike setupArticle, the fallbacks here stop at the article's topic slug and ignore
            // fromSection, and the returned map is not stored.
            String section = this.article.getSiteSection();
            if (section == null)
                section = this.article.getTopicSlug();

            String siteHier = this.article.getSiteHier();
            if (siteHier == null)
                siteHier = this.article.getTopicSlug();

            //Update the new topic info for the app (state changes when app put to background)
            TrackingHelper.newsStoryState(this.article.getSlug(), section, siteHier, this.article.getPageType(), this.article.getId(), this.article.getTypeName(), this.article.getTitle(),
                    this.article.getAuthorId(), this.article.getAuthor(), this.article.getTopicId(), this.article.getTopicName(), this.article.getPrimaryCollectionId(),this.article.getPrimaryCollectionTitle());
        }

        // Route discovery runs only while the activity is resumed, and onPause removes the same
        // callback. mMediaRouter is null when Play services were missing at create time.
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

        stopStickyBannerRequest();

        if (mMediaRouter != null) {
            mMediaRouter.removeCallback(mMediaRouterCallback);
        }
    }

    /**
     * Load article html to webview
     */
    private void loadArticleWebView(Article article) {
        //set the text size
        SharedPreferences p = PreferenceManager.getDefaultSharedPreferences(this);
        // Text zoom from preferences: small gives 100, large 150, and anything else 125. small is
        // checked first, so if both flags are set the zoom is 100.
        if (p.getBoolean("small", false)) {
            wvBody.getSettings().setTextZoom(100);

        } else if (p.getBoolean("large", false)) {
            wvBody.getSettings().setTextZoom(150);
        } else {
            wvBody.getSettings().setTextZoom(125);
        }

        // This only turns debugging on. The setting is static and applies to every WebView in the
        // process.
        if (AppSettings.getWebViewDebugMode()) {
            WebView.setWebContentsDebuggingEnabled(true);
        }

        // Event topic: the intent topic slug if non-empty, else the article topic slug if
        // non-empty, else the site section, which may itself be null.
        String brazeTopic = mTopicSlug;
        if (brazeTopic == null || brazeTopic.isEmpty()) {
            if (article.getTopicSlug() != null && !article.getTopicSlug().isEmpty()) brazeTopic = article.getTopicSlug();
            else
                brazeTopic = article.getSiteSection();
        }
        sendBrazeCustomEvent(brazeTopic);


        String videoPreview;
        // The video preview flag is 1 only when the network is available and on Wi-Fi, otherwise
        // 0.
        if (NetworkService.isInternetAvailable(context) && NetworkService.isWifiConnected(context)) {
            videoPreview = "feature%5BvideoPreview-app%5D=1";
        } else {
            videoPreview = "feature%5BvideoPreview-app%5D=0";
        }

        String sizeParameter;
        if (isTablet) {
            sizeParameter = "tablet";
        } else {
            sizeParameter = "phone";
        }
        // Starts with & so it can be appended as-is. On a phone it ends in size=phone.
        sizeParameter = "&setDevice=app&version=v4&htmlPreview&platform=android&size=" + sizeParameter;


        // Extra keys from ConfigUtils, when present, are added to the parameters used by both the
        // inline and the URL paths.
        String optimizelyTrackingKeys = ConfigUtils.getOptimizelyTrackingKeysForWebview();
        if (optimizelyTrackingKeys != null) {
            sizeParameter = sizeParameter + "&" + optimizelyTrackingKeys;
        }

        String body = article.getBody();
        // A null, empty or literal "null" body counts as no body, and the permalink is loaded
        // instead.
        if (body != null && !body.isEmpty() && !body.equalsIgnoreCase("null")) {

            String htmlBody = body;
            //Insert a '#' after the widget image
            if(body.contains("<cbsn-widget")) {
                // The search for jpg"> starts at the first <cbsn-widget tag. indexOf gives the
                // position of j, and adding 3 lands on the quote, so # goes between jpg and the
                // quote: a.jpg"> becomes a.jpg#">.
                int widgetLoc = body.indexOf("jpg\">", body.indexOf("<cbsn-widget"));
                if (widgetLoc >= 0) {
                    widgetLoc += 3;
                    String widgetBodyLeft = body.substring(0, widgetLoc);
                    String widgetBodyRight = body.substring(widgetLoc);
                    htmlBody = widgetBodyLeft + "#" + widgetBodyRight;
                }
            }


            // Only the first exact </body></html> is used. Without that marker the hash script is
            // not injected and the page opens at the top.
            if (anchor != null) {
                // Jump to the anchor once the page is loaded
                int index = htmlBody.indexOf("</body></html>");
                // JSONObject.quote wraps the anchor in double quotes and escapes it, so it lands
                // in the script as a string literal. For example, anchor top gives
                // window.location.hash="top". The split and both halves come from htmlBody.
                if (index >= 0) {
                    String html = htmlBody.substring(0, index) + "<script>window.location.hash=" + JSONObject.quote(anchor) + ";</script>" + htmlBody.substring(index);
                    htmlBody = html;
                }
            }
    
            // JavaScript is needed for the injected hash script, the page itself and the Android
            // bridge.
            wvBody.getSettings().setJavaScriptEnabled(true);
            wvBody.getSettings().setDomStorageEnabled(true);
           
            // The agent becomes the WebView default plus " Android App [id]". The id is
            // ConfigUtils.getAppID, or getAppIDForTracking when that is null.
            String oldAgent = wvBody.getSettings().getUserAgentString();
            CaldeLinLogs.d(TAG, "  -- old User agent: " + oldAgent);
            String newAgent = oldAgent + " Android App";
            String appIdStr = ConfigUtils.getAppID();
            if(appIdStr == null)
                appIdStr = ConfigUtils.getAppIDForTracking(context);
            newAgent = newAgent + " [" + appIdStr + "]";
            wvBody.getSettings().setUserAgentString(newAgent);
            // Page scripts see the bridge as a global Android object and call Android.postMessage
            // with a JSON string.
            wvBody.addJavascriptInterface(new JSInterface(), "Android");
            
            CaldeLinLogs.d(TAG, "  -- new User agent: " + wvBody.getSettings().getUserAgentString());
            // AMP mode loads the hosted page by slug. The prepared htmlBody, the InlineBrowser
            // client and the extra URL parameters are not used on this path.
            if (CommonUtils.isAmpPoc()) {
                CaldeLinLogs.d(TAG, "  -- Loading url=" + "http://www.caldelin.com/amp/news/" + article.getSlug() + "/");
                wvBody.setWebChromeClient(new WebChromeClient());
                wvBody.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
                wvBody.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
                wvBody.getSettings().setBuiltInZoomControls(false);
                wvBody.getSettings().setLoadWithOverviewMode(true);
                wvBody.getSettings().setLoadsImagesAutomatically(true);

                if (anchor != null) {
                    wvBody.loadUrl("http://www.caldelin.com/amp/news/" + article.getSlug() + "/#" + anchor);
                } else {
                    wvBody.loadUrl("http://www.caldelin.com/amp/news/" + article.getSlug() + "/");
                }
            } else {

                // InlineBrowser becomes the WebView's client for navigation from the loaded body.
                // It receives the database handler, section, subtopic and tracking context.
                wvBody.setWebViewClient(new InlineBrowser(this, cbsnewsdb, fromSection, fromSubTopic, articleContextData));
                String additionalInfo;
                if (anchor != null) {
                    // The permalink, with #anchor when set, goes through Visitor.appendToURL.
                    // Braze info, chromeless, video preview, consent, sticky header and size
                    // parameters are then added with &.
                    additionalInfo = Visitor.appendToURL(article.getPermalink() + "#" + anchor);
                } else {
                    additionalInfo = Visitor.appendToURL(article.getPermalink());
                }

                additionalInfo = TrackingHelper.addBrazeInfoToLink(additionalInfo);
                additionalInfo = additionalInfo + "&chromeless=" + "true";
                additionalInfo = additionalInfo + "&" + videoPreview;
                String optanonString = ConsentSettings.getOptanonConsentFlag(this);
                // Consent parameters are added only when the Optanon flag string is non-empty,
                // with the app consent suffix written directly after it.
                if (!optanonString.isEmpty()) additionalInfo = additionalInfo + "&" + optanonString + CommonUtils.getConsentAppFlag(this);

                additionalInfo = additionalInfo + "&feature%5BstickyHeader-app%5D=1";
                additionalInfo = additionalInfo + sizeParameter;
                
                CaldeLinLogs.d(TAG, "  -- link with additional info=" + additionalInfo);
                // The decorated permalink serves only as the base URL for relative links and the
                // page origin. The markup itself is htmlBody, not fetched from the network.
                wvBody.loadDataWithBaseURL(additionalInfo, htmlBody, "text/html", "UTF-8", null);
            }
        } else {
            CaldeLinLogs.d(TAG, "  -- body is null, loading permalink with parameters=" + sizeParameter);
            // No usable body, so the permalink is loaded with the size parameters.
            // loadArticleTargetUrl finishes the activity once it has started the load.
            loadArticleTargetUrl(article.getPermalink(), sizeParameter);
        }
    }

    /**
     * Does nothing when CommonUtils.isAmazon() holds. Otherwise it sets the user's timezone
     * attribute and logs Read_Article with the topic, which may be null.
     */
    private void sendBrazeCustomEvent(String topicSlug) {
        // Braze logging code for custom event here
        if (!CommonUtils.isAmazon()) {
            String brazeTimezone = CommonUtils.getTimezoneID();
            Braze.getInstance(context).getCurrentUser().setCustomUserAttribute("timezone", brazeTimezone);
            BrazeProperties properties = new BrazeProperties();
            properties.addProperty("topic", topicSlug);
            Braze.getInstance(context).logCustomEvent("Read_Article", properties);
            CaldeLinLogs.d(TAG, "Braze Logging custom event Read_Article for " + topicSlug);
        }
    }

    /**
     * Sets up the same client, storage, JavaScript and agent as the inline path, but adds no
     * Android bridge. With urlParameters the decorated URL is loaded; with null, as from a vanity
     * redirect, the plain targetUrl is loaded. Callers should expect this activity to finish right
     * after.
     */
    private void loadArticleTargetUrl(String targetUrl, String urlParameters){
        CaldeLinLogs.d(TAG, "loadArticleTargetUrl");
        wvBody.setWebViewClient(new InlineBrowser(this, cbsnewsdb, fromSection, fromSubTopic, articleContextData));
        wvBody.getSettings().setDomStorageEnabled(true);
        wvBody.getSettings().setJavaScriptEnabled(true);
        String oldAgent = wvBody.getSettings().getUserAgentString();
        CaldeLinLogs.d(TAG, "  -- old User agent: " + oldAgent);
        String newAgent = oldAgent + " Android App";
        String appIdStr = ConfigUtils.getAppID();
        if(appIdStr == null)
            appIdStr = ConfigUtils.getAppIDForTracking(context);
        newAgent = newAgent + " [" + appIdStr + "]";
        wvBody.getSettings().setUserAgentString(newAgent);
        CaldeLinLogs.d(TAG, "  -- new User agent: " + wvBody.getSettings().getUserAgentString());

        String additionalInfo = Visitor.appendToURL(targetUrl);
        additionalInfo = TrackingHelper.addBrazeInfoToLink(additionalInfo);
        additionalInfo = additionalInfo + "&chromeless=" + "true";
        // nb=true is added only on this URL path, never for inline bodies.
        additionalInfo = additionalInfo + "&" + "nb=true";
        String optanonString = ConsentSettings.getOptanonConsentFlag(this);
        if(!optanonString.isEmpty())
            additionalInfo = additionalInfo + "&"+optanonString + CommonUtils.getConsentAppFlag(this);

        if(urlParameters != null) {
            // urlParameters is expected to start with &, as sizeParameter does.
            additionalInfo = additionalInfo + urlParameters;
            CaldeLinLogs.d(TAG, "  -- final loading url: " + additionalInfo);
            wvBody.loadUrl(additionalInfo);
        }else{
            CaldeLinLogs.d(TAG, "  -- final loading url: " + targetUrl);
            wvBody.loadUrl(targetUrl);
        }
        finish();
    }


    /**
     * Start fetch the sticky banner when new item displayed
     */
    private void startStickyBannerRequest() {
        // The ad container is looked up once and kept, while the outer block is looked up on every
        // call. If either is missing from the layout, nothing happens.
        if (stickyBannerView == null) {
            stickyBannerView = findViewById(R.id.sticky_banner_ads);
        }
        stickyBannerBlock = findViewById(R.id.sticky_banner_view);

        if (stickyBannerView == null || stickyBannerBlock == null) {
            return;
        }

        // Phones always qualify. A tablet qualifies only when getDeviceWidth is at least
        // getDevicePixels(728); a narrower tablet has both views hidden and the timer stopped.
        boolean canShowBannerView = ConfigUtils.getDevicePixels(context, 728) <= ConfigUtils.getDeviceWidth(context) || !isTablet;

        if (!canShowBannerView) { // Hide the banner
            stickyBannerBlock.setVisibility(View.GONE);
            stickyBannerView.setVisibility(View.GONE);
            stopStickyBannerRequest();
        } else { // Show the banner
            stickyBannerBlock.setVisibility(View.VISIBLE);
            stickyBannerView.setVisibility(View.VISIBLE);

            // Only one schedule runs at a time, so repeat calls from onResume or
            // onConfigurationChanged leave it alone. The first load fires at once (delay 0), then
            // every 15 000 ms on the Timer thread.
            if (timer == null) {
                timer = new Timer();
                //Set the schedule function and rate
                timer.scheduleAtFixedRate(new TimerTask() {
                    @Override
                    public void run() {
                        // TimerTask.run executes on the Timer's own thread, so the ad load is
                        // posted to the UI thread.
                        runOnUiThread(new Runnable() { public void run() {
                        // Views are only touched on the main thread; a reload posted before a stop is dropped.
                        if (timer == null) return;
                        CaldeLinLogs.d(TAG, "#sticky " + "   -- loading stickyBannerView, section=" + fromSection);
                        // load for bottom ad
                        final PublisherAdView adView = AdvertiseHelper.loadCustomTargetedAdsBottom(ArticleActivity.this, (ViewGroup) stickyBannerView, ConfigUtils.getAdUnitId(fromSection, fromSubTopic), adSize, "sticky", "news_item", ConfigUtils.getCurrentTopicLink(fromSection, fromSubTopic));

                        // AdvertiseHelper returns a new ad view each tick, using section and
                        // subtopic for the unit id and topic link. A null return means no
                        // listeners for that tick.
                        if (adView != null) {
                            //Add the app event listener to receive blank creative
                            adView.setAppEventListener(new AppEventListener() {
                                @Override
                                public void onAppEvent(String name, String data) {
                                    CaldeLinLogs.d(TAG, "#sticky " + "onAppEvent data =" + data);
                                    // Both name and data must match exactly. Hiding goes with
                                    // stopping the timer, so nothing reloads until
                                    // startStickyBannerRequest runs again, on the next resume or
                                    // configuration change.
                                    if (name != null && data != null && name.equals("creative") && data.equals("blank")) {
                                        //Hide the ad container if the ad is blank creative
                                        stickyBannerBlock.setVisibility(View.GONE);
                                        stickyBannerView.setVisibility(View.GONE);
                                        stopStickyBannerRequest();
                                    }
                                }
                            });
                            //Moat tracking
                            adView.setAdListener(new AdListener() {
                                @Override
                                public void onAdLoaded() { // onAdLoaded is called only after a successful ad request.
                                    CaldeLinLogs.d(TAG, "#sticky " + "onAdLoaded");
                                    // Stats code; the previous tracker is stopped first.
                                    MoatTrackingHelper.stopWebAdTracker(webAdTracker);
                                    webAdTracker = MoatTrackingHelper.startWebAdTracker(adView);
                                }
                            });
                        }
                        }});
                    }
                }, 0, 1000 * 15);
            }
        }
    }

    /**
     * Clearing timer also makes any reload already posted to the UI thread return early. A second
     * call finds timer null and only stops the tracker again.
     */
    private void stopStickyBannerRequest() {
        CaldeLinLogs.d(TAG, "#sticky " + "stopStickyBannerRequest");
        if (timer != null) {
            timer.cancel();
            timer = null;
        }

        MoatTrackingHelper.stopWebAdTracker(webAdTracker);
    }

    /**
     * The animation names run opposite to the bar's motion: playTopToBottomAnimation slides the
     * bar up and out, and playBottomToTopAnimation slides it back in.
     */
    private void toggleMenuBar() {
        if (topTobottom)
            playTopToBottomAnimation(actionBarLayout);
        else
            playBottomToTopAnimation(actionBarLayout);
    }

    /**
     * Uses the bar's current height: a 90-px bar slides from 0 to -90 over 500 ms. GONE is set
     * right after the animation starts, and the padding drops to bottom only.
     */
    private void playTopToBottomAnimation(RelativeLayout layout) {
        if(areMenuLayoutVisible){
            TranslateAnimation topToBottomAnimation = new TranslateAnimation(
                    Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0,
                    Animation.ABSOLUTE, 0, Animation.ABSOLUTE, -layout.getHeight());

            topToBottomAnimation.setDuration(500);
            layout.startAnimation(topToBottomAnimation);
            layout.setVisibility(View.GONE);
            areMenuLayoutVisible=false;
            relativeLayout.setPadding(0, 0, 0, headerHeight);
        }
    }

    /**
     * Made VISIBLE before animating so the slide from -height to 0 is drawn. Top and bottom
     * padding both become headerHeight again.
     */
    private void playBottomToTopAnimation(RelativeLayout layout) {
        if(!areMenuLayoutVisible){
            layout.setVisibility(View.VISIBLE);
            TranslateAnimation bottomToTopAnimation = new TranslateAnimation(
                    Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0,
                    Animation.ABSOLUTE, -layout.getHeight(), Animation.ABSOLUTE, 0);

            bottomToTopAnimation.setDuration(500);
            layout.startAnimation(bottomToTopAnimation);
            areMenuLayoutVisible=true;
            relativeLayout.setPadding(0, headerHeight, 0, headerHeight);
        }
    }

    private class JSInterface {
        @JavascriptInterface
        public void postMessage(String message) {
            if (message != null) {
                parseWebMessage(message);
            }
        }

        /**
         * Expects JSON with a data object and acts only on data.optimizelyExp, storing it in both
         * ConfigUtils and TrackingConfig. Malformed JSON, or a data value that is not an object,
         * throws into the catch and is logged.
         */
        private void parseWebMessage(String message) {
            try {
                JSONObject jsonObj = new JSONObject(message);
                if (jsonObj.has("data")) {
                    JSONObject data = jsonObj.getJSONObject("data");
                    if (data != null && data.has("optimizelyExp")) {
                        String optimizelyExpString = data.getString("optimizelyExp");
                        CaldeLinLogs.d(TAG, "parseWebMessage optimizelyExp=" + optimizelyExpString);
                        ConfigUtils.setOptimizelyTrackingKeys(optimizelyExpString);
                        TrackingConfig.setOptimizelyTrackingKeys(optimizelyExpString);
                    }
                }
            } catch (JSONException e) {
                CaldeLinLogs.e(TAG, "Webview message json parse error: " + e.getMessage(), e);
            }
        }
    }


    /**
     * One listener for all top-bar views, dispatched by view id.
     */
    private View.OnClickListener onMenuClickListner = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            switch (id) {
                // Left menu bar
                case R.id.actionBarBackLayout:
                case R.id.ibArticleActBack:
                case R.id.tvArticleActTitle:
                    finish();
					overridePendingTransition(0, R.anim.zoom_out);
                    break;

                // Right menu bar
                case R.id.bookmark_btn: {
                    //if this article is not bookmarked, then bookmark it, need to save to db if needed.
                    // or remove from local storage
                    if (isBookmarked != Constants.DB_BOOKMARKED) {
                        // The button is visible only after setupArticle found an article with a
                        // slug, so article is non-null here. From DB_NOT_EXIST a new asset is
                        // built from the article fields and added; from DB_SAVED the existing slug
                        // is only flagged. Either way the state becomes DB_BOOKMARKED and the
                        // bookmark list is told to refresh.
                        ivBookmarkBtn.setBackgroundResource(R.drawable.ic_action_bookmarks_white_on);
                        //Save asset into db if not existed
                        if (isBookmarked == Constants.DB_NOT_EXIST) {
                            SingleAssetKeep asset = new SingleAssetKeep(article.getId(), article.getSlug(),
                                    article.getTitle(), article.getPublishDate(), article.getUpdatedDate(), article.getTopicName(),
                                    article.getTypeName(), article.getDek(), article.getImageUrl(), "", true, true);
                            cbsnewsdb.addAsset(asset);
                            CaldeLinLogs.d(TAG, "Wierd that this article is not in DB");
                        } else {
                            cbsnewsdb.setBookmark(article.getSlug());
                        }
                        isBookmarked = Constants.DB_BOOKMARKED;
                        //Tracking
                        String pageName = "/news/" + article.getSlug();
                        String subSection = article.getTopicSlug();
                        String sectionName = article.getTopicSlug();
                        String eventLabel = "news_item";
                        TrackingHelper.addBookmarkAction(pageName, subSection, sectionName, eventLabel, article.getId(), article.getTypeName(), article.getTitle(),
                                article.getAuthorId(), article.getAuthor(), article.getTopicId(), article.getTopicName(), article.getPrimaryCollectionId(),article.getPrimaryCollectionTitle());
                        //Reflect to bookmark section function
                        CaldeLinActivity.notifyDataSetChangedFromOutside();
                    } else {
                        // The state goes back to DB_SAVED rather than DB_NOT_EXIST, so the next
                        // tap takes the setBookmark branch instead of adding a new asset.
                        ivBookmarkBtn.setBackgroundResource(R.drawable.ic_action_bookmarks_white);
                        cbsnewsdb.removeBookmark(article.getSlug());
                        isBookmarked = Constants.DB_SAVED;
                        //Tracking
                        String pageName = "/news/" + article.getSlug();
                        String subSection = article.getTopicSlug();
                        String sectionName = article.getTopicSlug();
                        String eventLabel = "news_item";
                        TrackingHelper.removeBookmarkAction(pageName, subSection, sectionName, eventLabel, article.getId(), article.getTypeName(), article.getTitle(),
                                article.getAuthorId(), article.getAuthor(), article.getTopicId(), article.getTopicName(), article.getPrimaryCollectionId(),article.getPrimaryCollectionTitle());
                        //Reflect to Bookmark section function
                        CaldeLinActivity.notifyDataSetChangedFromOutside();
                    }
                    break;
                }
                // Shares title and permalink. Tracking uses /news/ plus the slug as page name and
                // the topic slug as both section and subsection, as the bookmark actions do.
                case R.id.share_btn: {
                    //Share the article
                    ActivityUtils.startShareChooserActivity((Activity) context, article.getTitle(), article.getPermalink());
                    //Tracking
                    String pageName = "/news/" + article.getSlug();
                    String subSection = article.getTopicSlug();
                    String sectionName = article.getTopicSlug();
                    String eventLabel = "news_item";
                    TrackingHelper.socialShareAction(pageName, subSection, sectionName, eventLabel, article.getId(), article.getTypeName(), article.getTitle(),
                            article.getAuthorId(), article.getAuthor(), article.getTopicId(), article.getTopicName(), article.getPrimaryCollectionId(),article.getPrimaryCollectionTitle());
                    break;
                }
            }
        }
    };


    /**
     * Built from the same constants each time, so the start in onStart and the end in onStop
     * describe one action.
     */
    public Action getAction() {
        return Actions.newView(APP_INDEX_TITLE, APP_INDEX_WEB_URL);
    }

    //Chromecast ready...
    public void initializeCastInstance(Bundle savedInstanceState) {
        // Cast objects are shared through CommonUtils. The first call creates the CastContext,
        // session manager and listener and stores them, and later calls reuse them. The listener
        // is added to the session manager only at creation.
        CaldeLinLogs.d(TAG, " intializeCastInstance");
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
        //Remove any existing player from previous session
        mSessionManagerListener.setFragment(null);
        mSessionManagerListener.setPlayerController(null);

        // Router, callback, dialog factory and selector are made fresh for each activity. The
        // selector limits routes to the cast app id, and paintCastIcon and onResume rely on these
        // being set.
        mMediaRouter = MediaRouter.getInstance(this.getApplicationContext());
        mMediaRouterCallback = new MediaRouterCallback();
        mMediaRouteDialogFactory = new ThemeableMediaRouteDialogFactory();
        mMediaRouteSelector = new MediaRouteSelector.Builder()
                .addControlCategory(CastMediaControlIntent.categoryForCast(CommonUtils.getCastAppId()))
                .build();
    }

    /**
     * Must run after initializeCastInstance, which creates the selector, dialog factory and
     * callback used here. On Amazon devices both buttons are hidden. With Belsario enabled only the
     * remote button is shown, tinted. Otherwise the cast button is shown only when at least one
     * route is known.
     */
    public void paintCastIcon(int color) {
        if (ConfigUtils.isAmazon()) {
            mMediaRouteButton = (MediaRouteButton) findViewById(R.id.media_route_button);
            mMediaRouteButton.setVisibility(View.GONE);
            RemoteButton rb = (RemoteButton)findViewById(R.id.btn_belsarioRemoteButton);
            rb.setVisibility(View.GONE);
            return;
        }

        if (AppSettings.isBelsarioEnabled()) {
            mMediaRouteButton = (MediaRouteButton) findViewById(R.id.media_route_button);
            mMediaRouteButton.setVisibility(View.GONE);
            RemoteButton rb = (RemoteButton)findViewById(R.id.btn_belsarioRemoteButton);
            // Here the remote button is tinted, but its visibility is left as the layout sets it.
            rb.setDrawableTintColor(color);
            return;
        }

        // Hide Belsario Remote Button
        RemoteButton rb = (RemoteButton)findViewById(R.id.btn_belsarioRemoteButton);
        rb.setVisibility(View.GONE);

        if (ActivityUtils.isGPServiceAvailable(this)) {

            CaldeLinLogs.d(" paintCastIcon, app id=" + CommonUtils.getCastAppId() + ", color=" + color + ", routeCount=" + CommonUtils.getRouteCount());

            Drawable cast_button_drawable = ColorCastUtil.getMediaRouteButtonDrawable(this);
            // The drawable is tinted with the given color resource; onCreate passes White.
            DrawableCompat.setTint(cast_button_drawable, getResources().getColor(color));

            mMediaRouteButton = (MediaRouteButton) findViewById(R.id.media_route_button);

            if (mMediaRouteButton != null) {
                //Re-painting cast icon color
                mMediaRouteButton.setRemoteIndicatorDrawable(cast_button_drawable);
                mMediaRouteButton.setRouteSelector(mMediaRouteSelector);
                mMediaRouteButton.setDialogFactory(mMediaRouteDialogFactory);

                // The callback is given the same button and selector instances that were just set
                // on the button.
                mMediaRouterCallback.setMediaRouteButton(mMediaRouteButton);
                mMediaRouterCallback.setMediaRouteSelector(mMediaRouteSelector);

                // Visibility comes from the route count at paint time. With zero known routes the
                // button starts GONE.
                if (CommonUtils.getRouteCount() > 0) {
                    mMediaRouteButton.setVisibility(View.VISIBLE);
                } else {
                    mMediaRouteButton.setVisibility(View.GONE);
                }
            }
        }
    }

}
