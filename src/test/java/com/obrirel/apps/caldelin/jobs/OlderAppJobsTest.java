/*
 * Drives the older app's activities under Robolectric against the shared `server` from
 * OnStandInFeed, building each activity from an explicit intent. Each test checks what a screen
 * shows, starts or stores. Most tests first call useOlderServer, so that ConfigUtils has read the
 * server's domain before any activity is built. The helpers texts, shows, firstRow, find and
 * drawerGroup walk inflated view trees to find visible text and widgets. Tests that need the hub
 * go through startToHub, which builds StartActivity, takes the intent it launched and builds
 * CaldeLinActivity from that intent. Within one test, later steps read the database rows and
 * default preferences that earlier steps wrote, so the order of steps inside a test matters.
 */
package com.obrirel.apps.caldelin.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.preference.Preference;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.preference.PreferenceManager;
import androidx.viewpager.widget.ViewPager;

import com.obrirel.apps.caldelin.ArticleActivity;
import com.obrirel.apps.caldelin.BookmarkListActivity;
import com.obrirel.apps.caldelin.CaldeLinActivity;
import com.obrirel.apps.caldelin.CbsnPromo;
import com.obrirel.apps.caldelin.ChoseEnvActivity;
import com.obrirel.apps.caldelin.GallerySlideActivity;
import com.obrirel.apps.caldelin.R;
import com.obrirel.apps.caldelin.SearchListActivity;
import com.obrirel.apps.caldelin.SendUserFeedback;
import com.obrirel.apps.caldelin.StartActivity;
import com.obrirel.apps.caldelin.customtabs.CustomTabsActivity;
import com.obrirel.apps.caldelin.customtabs.CustomWebviewActivity;
import com.obrirel.apps.caldelin.fragments.SettingPrefsFragment;
import com.obrirel.apps.caldelin.util.ConfigUtils;
import com.obrirel.apps.caldelin.uvpplayer.UVPPlayerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

/**
 * The older app's start, hub and screens, started by explicit intent, against the
 * stand-in feed server (data in stubs/server/data/older/).
 */
@RunWith(RobolectricTestRunner.class)
public class OlderAppJobsTest extends OnStandInFeed {

    /**
     * The older app on the stand-in through its environment setting (the override domain), read the way its
     * start reads it; consent was answered at an earlier start.
     */
    private static Context useOlderServer() throws Exception {
        // The Application instance is returned so that callers can build intents and write
        // preferences on it.
        Context app = RuntimeEnvironment.getApplication();
        // The server setting is written first, so that the ConfigUtils call below reads it.
        AppStart.useOlderServer(server);
        // commit, not apply, so the flag is on disk before any activity reads it.
        app.getSharedPreferences("onetrust_standin", Context.MODE_PRIVATE).edit().putBoolean("banner_shown", true).commit();
        // Runs here so that activities a test builds directly, without StartActivity, already use
        // the chosen domain.
        ConfigUtils.checkEnvironmentSettings(app);
        return app;
    }

    /** The texts of the visible text views under a view. */
    private static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        // A view that is not VISIBLE contributes nothing, and its children are not visited, so
        // text in invisible or gone branches never matches shows or firstRow.
        if (view.getVisibility() != View.VISIBLE) return out;
        // Empty TextViews are skipped, so the list holds only non-empty strings.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        // The walk is depth-first in child order, so a row whose title child comes before its date
        // child yields [title, date].
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) out.addAll(texts(((ViewGroup) view).getChildAt(i)));
        }
        return out;
    }

    private static boolean shows(Activity activity, String text) {
        // It searches the whole window from the decor view and matches by substring, so "Older
        // front door" alone would match either front-door story.
        return texts(activity.getWindow().getDecorView()).stream().anyMatch(t -> t.contains(text));
    }

    /** The texts of a list's first row, as the list draws it. */
    private static List<String> firstRow(ListView list) {
        // The adapter inflates row 0 afresh, with no convert view, so this works before the list
        // has laid out any rows.
        return texts(list.getAdapter().getView(0, null, list));
    }

    @SuppressWarnings("unchecked")
    private static <T extends View> T find(View view, Class<T> type) {
        // The unchecked cast matches the type because isInstance has just checked it; the root
        // itself can be the result.
        if (type.isInstance(view)) return (T) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                // The first match in depth-first child order wins, later siblings are not
                // searched, and null means no view of that type exists below.
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    private static Intent article(Context context, String slug) {
        // as ActivityUtils.loadArticle starts it from a door
        return new Intent(context, ArticleActivity.class).putExtra("articleSlug", slug)
                .putExtra("INTENT_ASSET_TYPE", "content_article").putExtra("INTENT_ARTICLE_SECTION", 1);
    }

    /** The HTML the article's web view shows, once it shows one. */
    private static String articleHtml(ArticleActivity article) {
        // wvArticleBody is the web view that the article's HTML is loaded into.
        WebView body = article.findViewById(R.id.wvArticleBody);
        // The body arrives after the activity is set up, so the wait ends only once the shadow has
        // recorded a loadDataWithBaseURL call; a plain loadUrl would not satisfy it.
        AppStart.waitUntil("the article body", () -> shadowOf(body).getLastLoadDataWithBaseURL() != null);
        // This returns the data of the latest such call, so a later load replaces what the caller
        // sees.
        return shadowOf(body).getLastLoadDataWithBaseURL().data;
    }

    private static CaldeLinActivity startToHub() {
        // setup() runs the create, start and resume steps, during which the start is expected to
        // launch the hub.
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        // The hub is built from the exact intent the start launched, so any extras the start set
        // reach it.
        Intent hubIntent = AppStart.nextStarted(start);
        assertEquals(CaldeLinActivity.class.getName(), hubIntent.getComponent().getClassName());
        assertTrue(start.isFinishing());
        // A fresh hub is returned each call; nothing ties it to hubs built by earlier calls in the
        // same test.
        return Robolectric.buildActivity(CaldeLinActivity.class, hubIntent).setup().get();
    }

    @Test
    public void olderStartOpensTheHubWithItsFrontDoorDrawerAndSectionDoors() throws Exception {
        useOlderServer();
        CaldeLinActivity hub = startToHub();
        // Only the lead story is waited for; the second one is asserted right after, so both must
        // arrive with the same load.
        AppStart.waitUntil("the front door's lead story", () -> shows(hub, "Older front door: council passes budget"));
        assertTrue(shows(hub, "Older front door: first snow in pictures"));

        // the drawer lists the sections; World opens the world door from its feed
        ExpandableListView drawer = find(hub.getWindow().getDecorView(), ExpandableListView.class);
        // The group index found by text is used as both position and id, which matches the flat
        // list position while the groups above it are collapsed.
        int world = drawerGroup(drawer, "World");
        drawer.performItemClick(null, world, world);
        // The drawer group index and the pager page index are expected to be equal: World at group
        // i opens page i.
        assertEquals(world, find(hub.getWindow().getDecorView(), ViewPager.class).getCurrentItem());
        AppStart.waitUntil("the world door", () -> shows(hub, "Older world door: leaders meet on climate"));
        // The section number differs from the tab index; the World door is section 7.
        assertEquals(7, hub.getCurrentSection());

        // the stand-in has no photos door: its not-found answer (a JSON body) ends the load, which then looks in the cache
        int photos = drawerGroup(drawer, "Photos");
        drawer.performItemClick(null, photos, photos);
        // Photos is section 4.
        assertEquals(4, hub.getCurrentSection());
        // The toast text is the only visible sign of the cache miss, so the wait watches the
        // latest toast rather than the screen.
        AppStart.waitUntil("the photos door's cache lookup", () -> "No photo news data cache available".equals(ShadowToast.getTextOfLatestToast()));
    }

    private static int drawerGroup(ExpandableListView drawer, String title) {
        // Each group header is built afresh, and the title is compared with List.contains, so it
        // must equal a whole text: "World" does not match "World News".
        for (int i = 0; i < drawer.getExpandableListAdapter().getGroupCount(); i++) {
            if (texts(drawer.getExpandableListAdapter().getGroupView(i, false, null, drawer)).contains(title)) return i;
        }
        // A missing title fails the test with the title in the message, rather than returning -1.
        throw new AssertionError(title + " in the drawer");
    }

    @Test
    @Config(qualifiers = "sw800dp-w800dp-h1280dp-xlarge-port")
    public void onATabletTheOlderStartOpensASectionDoorInItsTabletLayout() throws Exception {
        // The qualifiers above give an 800dp-wide xlarge portrait screen, which the hub is
        // expected to treat as a tablet.
        Context app = useOlderServer();
        // a start into the Health section (the eighth tab), as the older openers start it
        StartActivity start = Robolectric.buildActivity(StartActivity.class, new Intent(app, StartActivity.class)
                .putExtra("INTENT_START_SECTION", 10).putExtra("INTENT_START_TAB", 8)).setup().get();
        // The hub gets the start's launched intent, which carries the section and tab extras from
        // the opener.
        CaldeLinActivity hub = Robolectric.buildActivity(CaldeLinActivity.class, AppStart.nextStarted(start)).setup().get();
        // isTablet is read as a static field on the class, not from this hub instance.
        assertTrue(CaldeLinActivity.isTablet);
        // Section 10 from the start intent is expected to reach the hub unchanged.
        assertEquals(10, hub.getCurrentSection());
        AppStart.waitUntil("the health door", () -> shows(hub, "Older health door: flu season starts early"));
        assertTrue(shows(hub, "Older health door: clinics extend their hours"));
    }

    @Test
    public void aFailingFrontDoorFeedOpensTheHubFromTheCachedFrontDoor() throws Exception {
        Context app = useOlderServer();
        // This first start, on the working domain, fills the cache that the later starts fall back
        // on.
        startToHub();
        // the feed now answers "not found" for everything (another domain on the same stand-in)
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString(ConfigUtils.SETTINGS_OVERRIDE_DOMAIN, "127.0.0.1:" + server.startHttps() + "/gone").commit();
        // The hub is built after the commit, so this start reads the new domain.
        CaldeLinActivity hub = startToHub();
        AppStart.waitUntil("the cached front door", () -> shows(hub, "Older front door: council passes budget"));
        // The expected request path begins with the override's path part, "/gone", followed by
        // ".newsfeed.example/app/v4?".
        assertTrue(server.requests().stream().anyMatch(r -> r.startsWith("/gone.newsfeed.example/app/v4?")));

        // with no network the start also goes on past its welcome animation to the cached front door
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        // With null active network info, the connectivity shadow reports no connection.
        CaldeLinActivity offline = startToHub();
        AppStart.waitUntil("the cached front door offline", () -> shows(offline, "Older front door: council passes budget"));
    }

    @Test
    public void articleFromTheFeedIsReadBookmarkedAndListedInBookmarks() throws Exception {
        Context app = useOlderServer();
        // The article is built straight from an intent, without the hub, so useOlderServer's
        // domain routes its fetch.
        ArticleActivity article = Robolectric.buildActivity(ArticleActivity.class, article(app, "council-passes-budget")).setup().get();
        assertTrue(articleHtml(article).contains("passed next year's budget by 7 votes to 2"));
        WebView body = article.findViewById(R.id.wvArticleBody);
        // 125 is the zoom under the default text size; the settings test expects 150 after Large
        // is chosen.
        assertEquals(125, body.getSettings().getTextZoom());
        // a link in the body to another story opens that story
        shadowOf(body).getWebViewClient().shouldOverrideUrlLoading(body, "file:///news/first-snow-in-pictures/");
        assertEquals("first-snow-in-pictures", shadowOf(article).getNextStartedActivity().getStringExtra("articleSlug"));

        // The bookmark goes into the app database, which BookmarkListActivity reads next.
        article.findViewById(R.id.bookmark_btn).performClick();
        BookmarkListActivity bookmarks = Robolectric.buildActivity(BookmarkListActivity.class).setup().get();
        ListView list = bookmarks.getListView();
        // Exactly one row is expected, since each Robolectric test starts with fresh app data.
        assertEquals(1, list.getCount());
        assertTrue(firstRow(list).contains("Older front door: council passes budget"));

        // the bookmark opens the story kept in the database
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        Intent reopen = shadowOf(bookmarks).getNextStartedActivity();
        assertEquals(ArticleActivity.class.getName(), reopen.getComponent().getClassName());
        // INTENT_FETCH_BOOKMARK asks the article to load from the database.
        assertTrue(reopen.getBooleanExtra("INTENT_FETCH_BOOKMARK", false));
        // The request count is saved here, so any network fetch by the reopened article would show
        // up as growth.
        int requests = server.requests().size();
        ArticleActivity kept = Robolectric.buildActivity(ArticleActivity.class, reopen).setup().get();
        assertTrue(articleHtml(kept).contains("passed next year's budget"));
        // An unchanged count shows that the kept story came from the database and not from the
        // server.
        assertEquals(requests, server.requests().size());
    }

    @Test
    public void bookmarksOfAVersion1DatabaseAreListedAfterItsUpgrade() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // The database file is created by hand at the app's own database path, before any app code
        // opens it.
        SQLiteDatabase v1 = SQLiteDatabase.openOrCreateDatabase(app.getDatabasePath("CaldeLinDB.db"), null);
        // This is the version 1 SingleAssets schema; bookmarks are flagged by the text "true" in
        // isBookmark.
        v1.execSQL("CREATE TABLE SingleAssets(id TEXT, slug TEXT PRIMARY KEY, title TEXT, publishDate TEXT, topic TEXT,"
                + " contentType TEXT, desc TEXT, imageUrl TEXT, jsonData TEXT, isBookmark TEXT, isSaveOK TEXT,"
                + " createdAt DEFAULT CURRENT_TIMESTAMP)");
        // Only some columns are set; publishDate, topic, desc, imageUrl and jsonData stay null, so
        // the upgrade and the list must handle nulls.
        ContentValues row = new ContentValues();
        row.put("id", "oa-0009");
        row.put("slug", "kept-before-the-update");
        row.put("title", "A story kept before the update");
        row.put("contentType", "content_article");
        row.put("isBookmark", "true");
        row.put("isSaveOK", "true");
        v1.insert("SingleAssets", null, row);
        // The user version marks the file as the old schema; without it SQLite would report 0.
        v1.setVersion(1);
        // The file is closed so that the app opens it afresh and runs its upgrade.
        v1.close();

        BookmarkListActivity bookmarks = Robolectric.buildActivity(BookmarkListActivity.class).setup().get();
        assertEquals(1, bookmarks.getListView().getCount());
        assertTrue(firstRow(bookmarks.getListView()).contains("A story kept before the update"));
    }

    @Test
    public void galleryFromTheFeedPagesThroughItsSlides() throws Exception {
        Context app = useOlderServer();
        // as ActivityUtils.loadGallery starts it on a phone
        GallerySlideActivity gallery = Robolectric.buildActivity(GallerySlideActivity.class,
                new Intent(app, GallerySlideActivity.class).putExtra("intentGallerySlug", "first-snow-in-pictures")
                        .putExtra("INTENT_GALLERY_SECTION", 4).putExtra("INTENT_GALLERY_POSITION", 0)).setup().get();
        ViewPager pager = gallery.findViewById(R.id.galleryPager);
        // The wait needs an adapter with at least two pages, since the pager is filled only after
        // the gallery's feed loads.
        AppStart.waitUntil("the slides", () -> pager.getAdapter() != null && pager.getAdapter().getCount() >= 2);
        // Position 0 is shown to the reader as "1 of 2".
        assertTrue(shows(gallery, "1 of 2"));
        // Moving to position 1 should change the counter to "2 of 2".
        pager.setCurrentItem(1);
        AppStart.waitUntil("the second slide's page number", () -> shows(gallery, "2 of 2"));
    }

    @Test
    public void searchListsTheResultsOfTheFeed() throws Exception {
        Context app = useOlderServer();
        SearchListActivity search = Robolectric.buildActivity(SearchListActivity.class,
                new Intent(app, SearchListActivity.class).putExtra("INTENT_SEARCH_KEY", "snow")).setup().get();
        AppStart.waitUntil("the results", () -> shows(search, "2 results for: \"snow\""));
        ListView list = search.findViewById(R.id.search_list);
        // The adapter count must agree with the 2 in the results header.
        assertEquals(2, list.getAdapter().getCount());
        assertTrue(firstRow(list).contains("Snow closes schools across the county"));
    }

    @Test
    public void settingsSetTextSizePushFeedbackAndTheEnvironmentTheArticleComesFrom() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // A bare AppCompatActivity hosts the fragment, so the fragment's own rows are the only
        // ones on screen.
        ActivityController<AppCompatActivity> host = Robolectric.buildActivity(AppCompatActivity.class).setup();
        SettingPrefsFragment settings = new SettingPrefsFragment();
        // The platform fragment manager with commitNow ensures that the fragment's view exists
        // when the call returns.
        host.get().getFragmentManager().beginTransaction().add(android.R.id.content, settings).commitNow();
        // android.R.id.list is the ListView that the preference fragment draws its rows in.
        ListView list = settings.getView().findViewById(android.R.id.list);
        ListAdapter rows = list.getAdapter();
        // Each row position is mapped to its preference key (null for non-Preference items), so
        // clicks can be addressed by key.
        List<String> keys = new ArrayList<>();
        for (int i = 0; i < rows.getCount(); i++) {
            Object item = rows.getItem(i);
            keys.add(item instanceof Preference ? ((Preference) item).getKey() : null);
        }
        // text size: Large
        assertTrue(texts(rows.getView(keys.indexOf("large"), null, list)).contains("Large"));
        // Clicking Large sets "large" and clears "medium"; each getBoolean default is the opposite
        // of the expected value, so an unwritten key fails the check.
        list.performItemClick(null, keys.indexOf("large"), 0);
        assertTrue(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("large", false));
        assertFalse(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("medium", true));
        // push: the breaking news switch turns off
        list.performItemClick(null, keys.indexOf("notificationOnly"), 0);
        // The default of true means only a stored false passes.
        assertFalse(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("notificationOnly", true));
        // feedback: an e-mail to the app's feedback address
        list.performItemClick(null, keys.indexOf("user_feedback"), 0);
        Intent feedback = shadowOf(host.get()).getNextStartedActivity();
        assertEquals(SendUserFeedback.class.getName(), feedback.getComponent().getClassName());
        SendUserFeedback sender = Robolectric.buildActivity(SendUserFeedback.class, feedback).setup().get();
        // The feedback screen starts a chooser, and the actual e-mail intent is carried in the
        // chooser's EXTRA_INTENT.
        Intent email = shadowOf(sender).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("app-feedback@mail.example", email.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);

        // environment: three taps on the version and a long press open the environment screen
        int version = keys.indexOf("app_version");
        // Three clicks on app_version followed by a long press is the sequence expected to open
        // ChoseEnvActivity.
        for (int i = 0; i < 3; i++) list.performItemClick(null, version, 0);
        // The long press goes straight through the list's listener, with a null view.
        list.getOnItemLongClickListener().onItemLongClick(list, null, version, 0);
        Intent env = shadowOf(host.get()).getNextStartedActivity();
        assertEquals(ChoseEnvActivity.class.getName(), env.getComponent().getClassName());
        ActivityController<ChoseEnvActivity> chooser = Robolectric.buildActivity(ChoseEnvActivity.class, env).setup();
        ((EditText) chooser.get().findViewById(R.id.edOverrideDomain)).setText("127.0.0.1:" + server.startHttps() + "/older");
        // Pausing and stopping the chooser is expected to store the typed domain, which the
        // article built next reads.
        chooser.pause().stop();

        // the article now comes from the chosen domain, in the large text size
        ArticleActivity article = Robolectric.buildActivity(ArticleActivity.class, article(app, "council-passes-budget")).setup().get();
        assertTrue(articleHtml(article).contains("passed next year's budget"));
        // 150 is the zoom for Large, against 125 under the default size.
        assertEquals(150, ((WebView) article.findViewById(R.id.wvArticleBody)).getSettings().getTextZoom());
        // SETTINGS_ENV now holds ENV_OVERRIDE; the 1 is only the fallback for an absent key.
        assertEquals(ConfigUtils.ENV_OVERRIDE, PreferenceManager.getDefaultSharedPreferences(app).getInt(ConfigUtils.SETTINGS_ENV, 1));
    }

    @Test
    public void inAppBrowserShowsAFeedLinkInItsWebView() throws Exception {
        Context app = useOlderServer();
        // baseUrl is the shared server's, so the page is served by the test's own server.
        String page = server.baseUrl() + "/terms-of-use/";
        // as the doors' "view all" links start it
        CustomTabsActivity tabs = Robolectric.buildActivity(CustomTabsActivity.class,
                new Intent(app, CustomTabsActivity.class).putExtra("EXTERNAL_URL", page)).setup().get();
        // CustomTabsActivity is expected to pass the URL on to CustomWebviewActivity rather than
        // show it itself.
        Intent web = shadowOf(tabs).getNextStartedActivity();
        assertEquals(CustomWebviewActivity.class.getName(), web.getComponent().getClassName());
        CustomWebviewActivity browser = Robolectric.buildActivity(CustomWebviewActivity.class, web).setup().get();
        WebView view = browser.findViewById(R.id.wvExternalSite);
        // startsWith rather than equals, so a query string or other suffix added to the URL still
        // passes.
        assertTrue(shadowOf(view).getLastLoadedUrl().startsWith(page));
    }

    @Test
    public void promoWatchNowOpensTheLivePlayerAndNoThanksCloses() {
        // The promo needs no server setup and is built with no intent extras.
        CbsnPromo promo = Robolectric.buildActivity(CbsnPromo.class).setup().get();
        promo.findViewById(R.id.cbsn_promo_button_phone).performClick();
        Intent live = shadowOf(promo).getNextStartedActivity();
        assertEquals(UVPPlayerActivity.class.getName(), live.getComponent().getClassName());
        assertEquals("live", live.getStringExtra("videoType"));
        // Watch now both starts the player with videoType live and finishes the promo.
        assertTrue(promo.isFinishing());

        // A second promo is built, since the first one is already finishing.
        CbsnPromo again = Robolectric.buildActivity(CbsnPromo.class).setup().get();
        again.findViewById(R.id.no_thanks_show_me_the_latest).performClick();
        assertTrue(again.isFinishing());
        // No intent was started, so "no thanks" only closes the promo.
        assertEquals(null, shadowOf(again).getNextStartedActivity());
    }
}
