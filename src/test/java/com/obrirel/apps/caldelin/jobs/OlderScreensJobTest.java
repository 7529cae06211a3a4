package com.obrirel.apps.caldelin.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.caldelin.uvpplayer.util.CommonUtils;
import com.obrirel.apps.caldelin.ArticleActivity_Tab;
import com.obrirel.apps.caldelin.CaldeLinActivity;
import com.obrirel.apps.caldelin.InDepthSecondActivity;
import com.obrirel.apps.caldelin.NewMediaPostActivity;
import com.obrirel.apps.caldelin.R;
import com.obrirel.apps.caldelin.ShowAssetActivity_Tab;
import com.obrirel.apps.caldelin.StartActivity;
import com.obrirel.apps.caldelin.util.ActivityUtils;
import com.obrirel.apps.caldelin.util.ConfigUtils;
import com.obrirel.apps.caldelin.uvpplayer.UVPPlayerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.util.ArrayList;
import java.util.List;

import stubs.feedserver.FeedServer;

/**
 * The older screens brought into the build: media post, tablet article and in-depth, each started by
 * explicit intent the way Android starts it, and the show door reached from the hub (on a tablet its show assets, on a phone its video);
 * against the stand-in feed server (data in stubs/server/data/older/mediapost-*, tabarticle-*, indepth-*, show*).
 */
@RunWith(RobolectricTestRunner.class)
public class OlderScreensJobTest extends OnStandInFeed {
    /** The older app on the stand-in through its environment setting (the override domain). */
    private static Context useOlderServer(FeedServer feeds) throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        AppStart.useOlderServer(feeds);
        ConfigUtils.checkEnvironmentSettings(app);
        return app;
    }

    private static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) out.addAll(texts(((ViewGroup) view).getChildAt(i)));
        }
        return out;
    }

    private static String bodyOf(Activity screen) {
        WebView body = screen.findViewById(R.id.wvArticleBody);
        AppStart.waitUntil("the story body", () -> shadowOf(body).getLastLoadDataWithBaseURL() != null);
        return shadowOf(body).getLastLoadDataWithBaseURL().data;
    }

    @Test
    public void mediaPostBySlugLoadsItsFeedIntoTheBody() throws Exception {
        Context app = useOlderServer(server);
        NewMediaPostActivity post = Robolectric.buildActivity(NewMediaPostActivity.class,
                new Intent(app, NewMediaPostActivity.class).putExtra("articleSlug", "harbour-lights-festival")
                        .putExtra("INTENT_ARTICLE_SECTION", 1)).setup().get();
        assertTrue(bodyOf(post).contains("Forty boats sailed past the pier after dark."));
        assertTrue(server.requests().stream().anyMatch(r -> r.contains("/app/v4/media/harbour-lights-festival/")));
    }

    @Test
    public void tabletArticleBySlugLoadsItsFeedIntoTheBody() throws Exception {
        Context app = useOlderServer(server);
        Intent open = new Intent(app, ArticleActivity_Tab.class).putExtra("articleSlug", "school-board-votes")
                .putExtra("INTENT_ARTICLE_SECTION", 6);
        ArticleActivity_Tab article = Robolectric.buildActivity(ArticleActivity_Tab.class, open).setup().get();
        assertTrue(bodyOf(article).contains("Classes will start at nine from next autumn."));

        // with the environment settings' AMP articles chosen, the story opens as its AMP page
        CommonUtils.setAmpPoc(true);
        try {
            ArticleActivity_Tab amp = Robolectric.buildActivity(ArticleActivity_Tab.class, open).setup().get();
            WebView body = amp.findViewById(R.id.wvArticleBody);
            AppStart.waitUntil("the AMP page", () -> shadowOf(body).getLastLoadedUrl() != null);
            assertEquals("http://www.news-site.example/amp/news/school-board-votes/", shadowOf(body).getLastLoadedUrl());
        } finally {
            CommonUtils.setAmpPoc(false);
        }
    }

    @Test
    public void inDepthStoryListsItsCollection() throws Exception {
        Context app = useOlderServer(server);
        InDepthSecondActivity story = Robolectric.buildActivity(InDepthSecondActivity.class,
                new Intent(app, InDepthSecondActivity.class).putExtra("INTENT_DEEP_STORY_SLUG", "river-cleanup")
                        .putExtra("INTENT_IN_DEPTH_SECOND_TITLE", "In-Depth")).setup().get();
        ListView list = story.findViewById(R.id.list);
        AppStart.waitUntil("the collection's stories", () -> list.getAdapter() != null);
        // the two stories of the feed between the header (the collection's title) and the footer
        assertEquals(2, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
        assertTrue(texts(list.getAdapter().getView(0, null, list)).contains("Older in-depth: the river cleanup"));
    }

    /** The start loads the show list beside the front door and opens the hub, which opens a show's door on its shows tab. */
    private static CaldeLinActivity showDoorFromTheHub(FeedServer feeds) throws Exception {
        Context app = useOlderServer(feeds);
        app.getSharedPreferences("onetrust_standin", Context.MODE_PRIVATE).edit().putBoolean("banner_shown", true).commit();
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        CaldeLinActivity hub = Robolectric.buildActivity(CaldeLinActivity.class, AppStart.nextStarted(start)).setup().get();
        AppStart.waitUntil("the show list", ConfigUtils::isShowMenuFetched);
        int show = ConfigUtils.getShowSectionCode("older-sunday-magazine");
        ActivityUtils.loadShowDoor(hub, show);
        CaldeLinActivity shows = Robolectric.buildActivity(CaldeLinActivity.class, AppStart.nextStarted(hub)).setup().get();
        assertEquals(show, shows.getCurrentSection());
        return shows;
    }

    @Test
    @Config(qualifiers = "sw800dp-w800dp-h1280dp-xlarge-port")
    public void showDoorFromTheHubOpensItsShowAssets() throws Exception {
        // the door lists the show's feed, its first asset as hero
        CaldeLinActivity shows = showDoorFromTheHub(server);
        ListView door = shows.findViewById(R.id.lvItemList);
        AppStart.waitUntil("the show door", () -> door.getAdapter() != null && door.getAdapter().getCount() > 0);
        View hero = door.getAdapter().getView(0, null, door);
        assertTrue(texts(hero).contains("Older show: the lighthouse keepers"));

        // its title opens the show assets at that asset; the "next" link pages to the second
        hero.findViewById(R.id.tvHeroShowTitle).performClick();
        ShowAssetActivity_Tab assets = Robolectric.buildActivity(ShowAssetActivity_Tab.class, AppStart.nextStarted(shows)).setup().get();
        ViewPager pager = assets.findViewById(R.id.showAssetsPager);
        assertEquals(3, pager.getAdapter().getCount());
        AppStart.waitUntil("the asset pages", () -> pager.getChildCount() > 0);
        View first = pager.getChildAt(0);
        assertTrue(texts(first).contains("Older show: the lighthouse keepers"));
        ((TextView) first.findViewById(R.id.tvShowAssetNextTitle)).performClick();
        assertEquals(1, pager.getCurrentItem());
    }

    @Test
    public void showDoorOnAPhoneOpensItsAsset() throws Exception {
        // on a phone the door pages through the show's feed as cards, its first asset on top
        CaldeLinActivity shows = showDoorFromTheHub(server);
        RecyclerView door = shows.findViewById(R.id.recyclerView);
        AppStart.waitUntil("the show door", () -> door.getChildCount() > 0);
        View card = door.getChildAt(0);
        assertTrue(texts(card).contains("Older show: the lighthouse keepers"));

        // its image plays the asset, a video
        card.findViewById(R.id.ivShowTitleImage).performClick();
        Intent video = AppStart.nextStarted(shows);
        assertEquals(UVPPlayerActivity.class.getName(), video.getComponent().getClassName());
        assertEquals("older-show-lighthouse-keepers", video.getStringExtra("INTENT_VIDEO_SLUG"));
    }

    /** A show at an address of one segment after the version, whose feed gives an empty colour, still opens its door. */
    @Test
    public void showDoorAtAOneSegmentAddressWithAnEmptyColourOpens() throws Exception {
        Path data = AppStart.copyOfFeedData(null);
        Path list = data.resolve("older/shows-door.json");
        Files.writeString(list, Files.readString(list).replace("app/v4/shows/older-sunday-magazine/?device=tablet", "app/v4/older-sunday-magazine"));
        Path feed = data.resolve("older/show-sunday-magazine.json");
        Files.writeString(feed, Files.readString(feed).replace("\"showColor\": \"#2b65ac\"", "\"showColor\": \"\""));
        Files.writeString(data.resolve("routes.txt"), "\n/older.newsfeed.example/app/v4/older-sunday-magazine /older/show-sunday-magazine.json\n",
                StandardOpenOption.APPEND);
        FeedServer feeds = new FeedServer(data, 0).start();
        try {
            CaldeLinActivity shows = showDoorFromTheHub(feeds);
            RecyclerView door = shows.findViewById(R.id.recyclerView);
            AppStart.waitUntil("the show door", () -> door.getChildCount() > 0);
            assertTrue(texts(door.getChildAt(0)).contains("Older show: the lighthouse keepers"));
        } finally {
            feeds.stop();
        }
    }
}
