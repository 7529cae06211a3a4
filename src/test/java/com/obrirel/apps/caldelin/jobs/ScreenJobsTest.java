/*
 * Each test launches the app against a feed server through AppStart, moves through screens with
 * clicks, and checks what shows, what the app stores or what it starts. waitFor does the finding:
 * it searches the decor view with a predicate and, while nothing matches, scrolls every list and
 * scroll view in it one step down. On timeout it fails with the texts on screen. A tap either
 * climbs from a matching text to the nearest view with a click listener, or clicks a bound list
 * item by adapter position. Most tests share the class's server; the last starts its own and stops
 * it afterwards.
 */
package com.obrirel.apps.caldelin.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brileren.android.configuration.Event;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.obrirel.apps.caldelin.R;
import com.obrirel.apps.caldelin.customtabs.CustomWebviewActivity;
import com.obrirel.apps.caldelin.data.managers.ConsentManager;
import com.obrirel.apps.caldelin.ui.activities.MainActivity;
import com.obrirel.apps.caldelin.utils.FeatureUtils;
import com.urbanairship.UAirship;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.Predicate;

import stubs.feedserver.FeedServer;

/**
 * The screens from the start, as a user goes through them: an article from the News front door, a show
 * from the Shows tab, a local door and the default market, More's settings screens and links; and a feed that fails.
 */
@RunWith(RobolectricTestRunner.class)
public class ScreenJobsTest extends OnStandInFeed {

    /**
     * Moves each scrollable container one step down: a vertical RecyclerView to the item after its
     * last attached child, a ScrollView or NestedScrollView by 300 px. With items 0 to 7 attached
     * and 20 in the adapter, it scrolls to 8.
     */
    private static void scrollDown(View view) {
        if (view instanceof RecyclerView && ((RecyclerView) view).getLayoutManager() != null
                && ((RecyclerView) view).getLayoutManager().canScrollVertically() && ((RecyclerView) view).getChildCount() > 0) {
            RecyclerView list = (RecyclerView) view;
            int next = list.getChildAdapterPosition(list.getChildAt(list.getChildCount() - 1)) + 1;
            // A last child without an adapter position gives -1 + 1 = 0, which the next > 0 test
            // skips; at the adapter's end nothing moves.
            if (next > 0 && next < list.getAdapter().getItemCount()) list.scrollToPosition(next);
        } else if ((view instanceof android.widget.ScrollView || view instanceof androidx.core.widget.NestedScrollView)
                && view.canScrollVertically(1)) {
            view.scrollBy(0, 300);
        }
        // Recursion enters a RecyclerView's children too, so nested lists scroll as well.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) scrollDown(((ViewGroup) view).getChildAt(i));
        }
    }

    /** Waits for a view the test accepts, scrolling the screen down until one shows. */
    private static View waitFor(Activity activity, String what, Predicate<View> test) {
        View root = activity.getWindow().getDecorView();
        View[] found = new View[1];
        try {
            AppStart.waitUntil(what, () -> {
                found[0] = AppStart.find(root, test);
                // Scrolls only on a miss, so the next check sees the moved content.
                if (found[0] == null) scrollDown(root);
                return found[0] != null;
            });
        } catch (AssertionError e) {
            // Rethrows with AppStart.visibleTexts appended, keeping the first error as its cause.
            throw new AssertionError(e.getMessage() + "; on screen: " + AppStart.visibleTexts(root), e);
        }
        return found[0];
    }

    private static Predicate<View> shows(String text) {
        // Exact match on trimmed text; a text over 30 characters also matches inside a longer one,
        // as the 52-character headline does. Short texts like 'Data Usage' must match whole.
        return v -> v instanceof TextView && (((TextView) v).getText().toString().trim().equals(text)
                || text.length() > 30 && ((TextView) v).getText().toString().contains(text));
    }

    /** Taps the row or item that shows the text, as a user does. */
    private static void tapText(Activity activity, String text) {
        // The view found may be a label without a listener, so the loop below climbs to the
        // nearest ancestor, itself included, that has one.
        View view = waitFor(activity, "'" + text + "' on screen", shows(text));
        while (!view.hasOnClickListeners()) view = (View) view.getParent();
        view.performClick();
    }

    /** Taps item number position of the list that shows the most items (the grids carry images only). */
    private static void tapListItem(MainActivity main, int position) {
        // Waits for a RecyclerView whose adapter holds more than position items and whose item at
        // position is bound; each miss scrolls, which may bring it in.
        RecyclerView list = (RecyclerView) waitFor(main, "a list", v -> v instanceof RecyclerView
                && ((RecyclerView) v).getAdapter() != null && ((RecyclerView) v).getAdapter().getItemCount() > position
                && ((RecyclerView) v).findViewHolderForAdapterPosition(position) != null);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    private static void waitForDestination(MainActivity main, int destinationId) {
        AppStart.waitUntil(main.getResources().getResourceEntryName(destinationId),
                () -> AppStart.currentDestination(main) == destinationId);
    }

    private static void waitForText(Activity activity, String text) {
        waitFor(activity, "'" + text + "' on screen", shows(text));
    }

    /**
     * Returns only once More is the current destination.
     */
    private static MainActivity openMore() {
        MainActivity main = AppStart.launchToMain(server);
        main.findViewById(R.id.rightButton).performClick();
        waitForDestination(main, R.id.moreFragment);
        return main;
    }

    @Test
    public void articleFromTheFrontDoorShowsTheStory() {
        MainActivity main = AppStart.launchToMain(server);
        tapText(main, "City council passes transit budget after long debate");
        waitForDestination(main, R.id.articleFragment);
        while (shadowOf(main).getNextStartedActivity() != null) continue;
        waitFor(main, "the share button", v -> v.getId() == R.id.share_btn).performClick();
        // The share starts a chooser whose EXTRA_INTENT holds the intent carrying the text.
        Intent share = AppStart.nextStarted(main).getParcelableExtra(Intent.EXTRA_INTENT);
        // The text must hold the article's URL on the test server and begin with the headline;
        // each assertion prints the text on failure.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT),
                share.getStringExtra(Intent.EXTRA_TEXT).contains(server.baseUrl() + "/news/city-council-passes-transit-budget/"));
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT),
                share.getStringExtra(Intent.EXTRA_TEXT).startsWith("City council passes transit budget after long debate"));
    }

    @Test
    public void showFromTheShowsTabShowsItsEpisodes() {
        MainActivity main = AppStart.launchToMain(server);
        ((BottomNavigationView) main.findViewById(R.id.bottom_navigation)).setSelectedItemId(R.id.nav_shows);
        waitForDestination(main, R.id.showsGridFragment);
        tapListItem(main, 0);
        waitForDestination(main, R.id.showFragment);
        waitForText(main, "Evening Report: full episode, December 15");
    }

    @Test
    public void localDoorShowsTheMarketAndItsStarMakesItTheDefault() {
        MainActivity main = AppStart.launchToMain(server);
        ((BottomNavigationView) main.findViewById(R.id.bottom_navigation)).setSelectedItemId(R.id.nav_local);
        waitForDestination(main, R.id.LocalGridFragment);
        // Item 1 of the local grid opens that market's door.
        tapListItem(main, 1);
        waitForDestination(main, R.id.LocalFragment);
        waitForText(main, "Lake effect snow expected through Friday");

        // On the local door rightButton is the star; its click must store this market as
        // FeatureUtils' default.
        waitFor(main, "the star", v -> v.getId() == R.id.rightButton).performClick();
        assertTrue(FeatureUtils.INSTANCE.getDefaultLocalMarket(main).getApiEndpoint().contains("/local/chicago/"));
    }

    @Test
    public void moreSettingsScreensChangeNotificationsLocalStationAndAutoplay() {
        MainActivity main = openMore();
        tapText(main, "Manage Notifications");
        waitForDestination(main, R.id.manageNotificationsFragment);
        waitForText(main, "CaldeLin Chicago");
        // The switch's click must add the news-breaking tag to the UAirship channel.
        waitFor(main, "the breaking news switch", v -> v.getId() == R.id.breaking_news_switch).performClick();
        assertTrue(UAirship.shared().getChannel().getTags().contains("news-breaking"));
        main.onBackPressed();
        waitForDestination(main, R.id.moreFragment);

        // This row's text comes from a string resource rather than a literal.
        tapText(main, main.getString(R.string.local_market_settings));
        waitForDestination(main, R.id.localMarketSettingsFragment);
        waitForText(main, "Set Default Local Station");
        // Tapping the market's row must make it the default local market.
        tapText(main, "CaldeLin Chicago");
        assertTrue(FeatureUtils.INSTANCE.getDefaultLocalMarket(main).getApiEndpoint().contains("/local/chicago/"));
        main.onBackPressed();
        waitForDestination(main, R.id.moreFragment);

        tapText(main, "Data Usage");
        waitForDestination(main, R.id.dataUsageFragment);
        // Choosing the option must store it as the current data usage.
        tapText(main, "Wi-Fi Only");
        assertEquals("Wi-Fi Only", FeatureUtils.INSTANCE.getCurrentDataUsage(main));
    }

    @Test
    public void moreLinksOpenPrivacyChoicesFeedbackAndTerms() {
        MainActivity main = openMore();
        AtomicBoolean shown = new AtomicBoolean();
        // The listener is added before the tap, so the privacy screen's event cannot be missed.
        ConsentManager.Companion.getInstance().getBrileren().configuration
                .addEventListener(Event.SHOW_EXPERIENCE, data -> shown.set(true));
        // The row's text is read from ConsentManager, as the menu shows it.
        tapText(main, ConsentManager.Companion.getInstance().getPrivacyMenuText());
        AppStart.waitUntil("the privacy choices", shown::get);

        tapText(main, "Send Feedback");
        // Feedback starts a chooser wrapping the email intent, whose first recipient is checked.
        Intent chooser = shadowOf(main).getNextStartedActivity();
        Intent email = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("feedback@caldelin.com", email.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);

        tapText(main, "Terms of Use");
        // Terms open in CustomWebviewActivity with the page URL in the EXTERNAL_URL extra.
        Intent terms = shadowOf(main).getNextStartedActivity();
        assertEquals(CustomWebviewActivity.class.getName(), terms.getComponent().getClassName());
        assertEquals(server.baseUrl() + "/terms-of-use/", terms.getStringExtra("EXTERNAL_URL"));
    }

    /** The stand-in answers a feed it has no file for with the API's not-found shape: the app opens that web page. */
    @Test
    public void aFeedThatIsNotFoundOpensItsWebPage() throws Exception {
        // A separate server built from AppStart.copyOfFeedData("shows-door"); the last assertion
        // uses its own base URL.
        FeedServer partial = new FeedServer(AppStart.copyOfFeedData("shows-door"), 0).start();
        try {
            MainActivity main = AppStart.launchToMain(partial);
            ((BottomNavigationView) main.findViewById(R.id.bottom_navigation)).setSelectedItemId(R.id.nav_shows);
            // Selecting Shows must start CustomWebviewActivity with the shows door's page on this
            // server.
            Intent web = AppStart.nextStarted(main);
            assertEquals(CustomWebviewActivity.class.getName(), web.getComponent().getClassName());
            assertEquals(partial.baseUrl() + "/shows-door/", web.getStringExtra("EXTERNAL_URL"));
        } finally {
            // Stopped in finally, so the server is stopped even when an assertion fails.
            partial.stop();
        }
    }
}
