/*
 * A single test drives the app from a launcher start through onboarding into the main activity,
 * then through News, an article, the weather sheet, More and its settings, the Live, Shows and
 * Local tabs, and finally the video player. Every touch is a dispatched press and release at a
 * view's middle, and touch fails if that middle is off the window. At each stop, usable lets a
 * second pass, picks the top window (a showing dialog fragment's, else the activity's) and saves a
 * numbered picture. It then walks that window's view tree, gathering every fault into one failure
 * message. Numbering comes from the static screens counter, and the feed server comes from the
 * superclass through AppStart.useServer.
 */
package com.obrirel.apps.caldelin.jobs;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.CompoundButton;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.obrirel.apps.caldelin.R;
import com.obrirel.apps.caldelin.ui.activities.MainActivity;
import com.obrirel.apps.caldelin.ui.activities.OnBoardingActivity;
import com.obrirel.apps.caldelin.ui.activities.OnBoardingSplashActivity;
import com.obrirel.apps.caldelin.ui.activities.StartActivity;
import com.obrirel.apps.caldelin.ui.activities.VideoPlayActivity;
import com.weather.mapsdk.WeatherStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The screens within three touches of the start, on a 360 by 740 dp phone, walked by touch as a finger does:
 * each control and text on them has a size and lies on the screen, each button has a word or a picture, no text
 * takes its background's colour, and each touch reaches what it touches. Each screen's picture goes to target/walk/.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h740dp-port-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhoneWalkTest extends OnStandInFeed {
    /**
     * Counts the pictures saved so far; usable raises it before each save, so files are numbered
     * 01, 02 and on in walk order. It is static and never reset.
     */
    private static int screens;

    /** The window on top: a shown dialog fragment's, else the activity's. */
    private static View top(Activity activity) {
        // Every activity passed here must be a FragmentActivity, or the cast throws; a showing
        // dialog fragment's window is preferred because it lies over the activity.
        View dialog = dialogOf(((FragmentActivity) activity).getSupportFragmentManager());
        return dialog != null ? dialog : activity.getWindow().getDecorView();
    }

    /**
     * Depth-first over the fragments and, for each added one, its child fragments; the first
     * dialog fragment with a showing dialog gives its decor view, and none gives null.
     */
    private static View dialogOf(FragmentManager fragments) {
        for (Fragment f : fragments.getFragments()) {
            if (f instanceof DialogFragment && ((DialogFragment) f).getDialog() != null && ((DialogFragment) f).getDialog().isShowing()) {
                return ((DialogFragment) f).getDialog().getWindow().getDecorView();
            }
            View inner = f.isAdded() ? dialogOf(f.getChildFragmentManager()) : null;
            if (inner != null) return inner;
        }
        return null;
    }

    /**
     * Builds the failure line: class name, resource entry name, quoted text for a TextView, window
     * position and size, e.g. TextView title 'News' at 32,96 400x56.
     */
    private static String describe(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        String text = view instanceof TextView ? " '" + ((TextView) view).getText() + "'" : "";
        // Only positive ids are looked up, so a view without one (View.NO_ID is -1) gets an empty
        // name instead of a failed resource lookup.
        String id = view.getId() > 0 ? view.getResources().getResourceEntryName(view.getId()) : "";
        return view.getClass().getSimpleName() + " " + id + text + String.format(" at %d,%d %dx%d", at[0], at[1], view.getWidth(), view.getHeight());
    }

    /**
     * Containers whose content can move into view; faults does not report their descendants as off
     * the screen.
     */
    private static boolean scrolls(View view) {
        return view instanceof RecyclerView || view instanceof ScrollView || view instanceof NestedScrollView
                || view instanceof HorizontalScrollView || view instanceof AbsListView || view instanceof ViewPager2;
    }

    /** The colour of the nearest background behind the view where it is one plain colour, else 0 (a picture, say). */
    private static int background(View view) {
        Rect area = new Rect();
        // A view with no visible part gives 0, the unknown colour.
        if (!view.getGlobalVisibleRect(area)) return 0;
        // Climbs from the view through its parents; the first background found decides: an opaque
        // ColorDrawable gives its colour, any other drawable or a translucent colour gives 0.
        for (View v = view; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
            if (v.getBackground() != null) {
                return v.getBackground() instanceof ColorDrawable && Color.alpha(((ColorDrawable) v.getBackground()).getColor()) == 255
                        ? ((ColorDrawable) v.getBackground()).getColor() : 0;
            }
            ViewGroup parent = v.getParent() instanceof ViewGroup ? (ViewGroup) v.getParent() : null;
            // Before climbing, checks the siblings drawn before v, those with a lower child index;
            // if a shown one overlaps the view, the colour behind it is unknown. For v at index 2,
            // children 0 and 1 are checked.
            for (int i = 0; parent != null && parent.indexOfChild(v) > i; i++) {
                Rect under = new Rect();
                View sibling = parent.getChildAt(i);
                if (sibling.isShown() && sibling.getGlobalVisibleRect(under) && Rect.intersects(area, under)) return 0;
            }
        }
        // Reaching the root without a background also gives 0.
        return 0;
    }

    /**
     * Shown controls, texts and video surfaces that are 0 px, or lie off the screen where nothing scrolls them into
     * it (web views are left out: Robolectric's measures nothing); buttons without a word; texts in the colour of
     * their background.
     */
    private static void faults(View view, View screen, boolean scrolled, List<String> found) {
        // Returning here skips the whole subtree, since a hidden view's children are not checked.
        if (!view.isShown()) return;
        // Only non-blank text counts; a TextView of spaces alone is treated as having no text.
        boolean text = view instanceof TextView && ((TextView) view).getText().toString().trim().length() > 0;
        // Compared with the exact colour background found; where that is 0, the unknown colour,
        // only a text colour of 0 matches.
        if (text && ((TextView) view).getCurrentTextColor() == background(view)) found.add("text in its background's colour: " + describe(view));
        // A clickable TextView that is not a CompoundButton, with no text, no background and no
        // left or top compound drawable (indices 0 and 1), shows nothing of what it does.
        if (view instanceof TextView && !(view instanceof CompoundButton) && view.isClickable() && !text && view.getBackground() == null
                && ((TextView) view).getCompoundDrawables()[0] == null && ((TextView) view).getCompoundDrawables()[1] == null) {
            found.add("a button without a word: " + describe(view));
        }
        // Size and position are checked only for what a user touches, reads or watches.
        if (view.isClickable() || text || view instanceof SurfaceView) {
            int[] at = new int[2];
            view.getLocationInWindow(at);
            // Zero size is reported before position, so a 0 px view is never also reported as off
            // the screen.
            if (view.getWidth() == 0 || view.getHeight() == 0) {
                found.add("0 px: " + describe(view));
            } else if (!scrolled && (at[0] < 0 || at[1] < 0 || at[0] + view.getWidth() > screen.getWidth()
                    || at[1] + view.getHeight() > screen.getHeight())) {
                found.add("off the screen: " + describe(view));
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                // Children count as scrolled once this view or any ancestor scrolls; a scrolling
                // view itself is judged only by its ancestors.
                faults(((ViewGroup) view).getChildAt(i), screen, scrolled || scrolls(view), found);
            }
        }
    }

    private static void settle() {
        // Lets a second of wall-clock time pass inside AppStart.waitUntil, whose condition turns
        // true once the deadline is past.
        long settled = System.currentTimeMillis() + 1000;
        AppStart.waitUntil("the screen to settle", () -> System.currentTimeMillis() > settled);
    }

    /** Lets the screen settle, saves its picture and fails on its faults. */
    private static void usable(Activity activity, String name) throws Exception {
        // Settles before choosing the top window, so a dialog opened by the last touch is the one
        // pictured and checked.
        settle();
        View screen = top(activity);
        // Pictures go under the build.dir system property, or target when it is unset; mkdirs
        // leaves an existing folder as it is.
        File dir = new File(System.getProperty("build.dir", "target"), "walk");
        dir.mkdirs();
        // The counter is raised before naming: the fourth screen, news, becomes 04-news.png.
        AppStart.savePicture(screen, new File(dir, String.format("%02d-%s.png", ++screens, name)));
        List<String> found = new ArrayList<>();
        // The top window is both the tree walked and the bounds views must fit; all faults are
        // joined with '; ' into one message.
        faults(screen, screen, false, found);
        assertTrue(name + ": " + String.join("; ", found), found.isEmpty());
    }

    /** Whether the view's middle lies on the screen. */
    private static boolean onScreen(View view) {
        // A missing, hidden or 0 px view counts as off the screen.
        if (view == null || !view.isShown() || view.getWidth() == 0 || view.getHeight() == 0) return false;
        int[] at = new int[2];
        view.getLocationInWindow(at);
        // The middle in window coordinates: a 100x40 button at 20,60 has it at 70,80, which must
        // fall inside the root view's width and height.
        float x = at[0] + view.getWidth() / 2f, y = at[1] + view.getHeight() / 2f;
        return x >= 0 && y >= 0 && x < view.getRootView().getWidth() && y < view.getRootView().getHeight();
    }

    /** Touches the middle of the view, as a finger does, if the view is on the screen. */
    private static void touch(View view) {
        // A null view, as shown or AppStart.find gives when nothing matches, fails here with a
        // clear message.
        assertNotNull("the view to touch is not on the screen", view);
        View screen = view.getRootView();
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f, y = at[1] + view.getHeight() / 2f;
        assertTrue("not on the screen: " + describe(view), onScreen(view));
        long now = SystemClock.uptimeMillis();
        // The press goes to the root view, so it reaches whatever the tree routes a touch at that
        // point to, and an overlay there would take it.
        screen.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        // Release at the same point 50 ms after the press, making a tap.
        screen.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        // Runs the main looper's queued work, such as the click a view posts on release, before
        // the next step.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The view with this id on the screen on top. */
    private static View shown(Activity activity, int id) {
        // Searches only the top window, so a view under a showing dialog is not found.
        return AppStart.find(top(activity), v -> v.getId() == id);
    }

    /** The text on the screen, its list scrolled a finger's swipe at a time until the text shows whole. */
    private static View text(Activity activity, String text) {
        View[] found = new View[1];
        AppStart.waitUntil("'" + text + "'", () -> {
            View screen = top(activity);
            found[0] = AppStart.find(screen, v -> v instanceof TextView && ((TextView) v).getText().toString().trim().equals(text));
            int[] at = new int[2];
            if (found[0] != null) found[0].getLocationInWindow(at);
            // Accepted only once the text's bottom is at least 300 px above the window's bottom;
            // on a 1480 px window it must end at or above 1180.
            if (found[0] != null && at[1] + found[0].getHeight() <= screen.getHeight() - 300) return true;
            // Otherwise the first RecyclerView that can still scroll down moves 300 px and the
            // check is tried again; with none left, the wait goes on without scrolling.
            View list = AppStart.find(screen, v -> v instanceof RecyclerView && v.canScrollVertically(1));
            if (list != null) list.scrollBy(0, 300);
            return false;
        });
        return found[0];
    }

    private static void waitFor(MainActivity main, int destination) {
        // The destination's resource entry name labels the wait.
        AppStart.waitUntil(main.getResources().getResourceEntryName(destination), () -> AppStart.currentDestination(main) == destination);
    }

    private static void tab(MainActivity main, int item, int destination) throws Exception {
        touch(shown(main, item));
        // A tab counts as ready only when its destination is current and AppStart.mostListItems
        // sees at least one item, so the checks never run on an empty list.
        AppStart.waitUntil(main.getResources().getResourceEntryName(destination), () -> AppStart.currentDestination(main) == destination
                && AppStart.mostListItems(main.getWindow().getDecorView()) > 0);
        usable(main, main.getResources().getResourceEntryName(destination));
    }

    @Test
    public void theScreensWithinThreeTouchesOfTheStartAreUsableOnAPhone() throws Exception {
        WeatherStandIn.INSTANCE.reset(); // the weather sheet's radar reaches the weather stand-in
        // Points the app at the class's feed server before any activity starts.
        AppStart.useServer(server, false);
        // Starts as the launcher does; each later activity is built from the intent the previous
        // one started, read back with AppStart.nextStarted.
        StartActivity start = Robolectric.buildActivity(StartActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
        Activity splash = Robolectric.buildActivity(OnBoardingSplashActivity.class, AppStart.nextStarted(start)).setup().get();
        usable(splash, "onboarding-splash");
        touch(splash.findViewById(R.id.onboarding_continue));
        Activity onboarding = Robolectric.buildActivity(OnBoardingActivity.class, AppStart.nextStarted(splash)).setup().get();
        usable(onboarding, "onboarding");
        touch(onboarding.findViewById(R.id.first_to_know_continue));
        MainActivity main = Robolectric.buildActivity(MainActivity.class, AppStart.nextStarted(onboarding)).setup().get();
        // The first main screen is the article fragment, pictured as magic-link-article.
        waitFor(main, R.id.articleFragment);
        usable(main, "magic-link-article");
        // After leaving the article, the news list must hold items before it is checked.
        AppStart.backFromMagicLink(main);
        AppStart.waitUntil("the front door", () -> AppStart.mostListItems(main.getWindow().getDecorView()) > 0);
        usable(main, "news");

        // text scrolls the news list until the headline sits clear of the bottom, then touch taps
        // its middle.
        touch(text(main, "City council passes transit budget after long debate"));
        waitFor(main, R.id.articleFragment);
        usable(main, "article");
        main.onBackPressed();
        waitFor(main, R.id.newsFragment);

        settle();
        // Settled first, then the weather button on News opens the weather sheet.
        touch(shown(main, R.id.weatherBug));
        usable(main, "weather");
        // The radar button must bring the radar view into the top window.
        touch(shown(main, R.id.btnRadar));
        assertTrue(shown(main, R.id.radar_view) != null);
        usable(main, "weather-radar");
        // The first close leaves the radar and brings up the alert prompt pictured next; the
        // second close dismisses that prompt.
        touch(shown(main, R.id.btnClose));
        usable(main, "weather-alert-prompt");
        touch(shown(main, R.id.btnClose));

        touch(shown(main, R.id.rightButton));
        waitFor(main, R.id.moreFragment);
        usable(main, "more");
        // settings and rows are matched by index: the row at index i opens destination i, so both
        // arrays need the same order and length.
        int[] settings = {R.id.manageNotificationsFragment, R.id.localMarketSettingsFragment, R.id.dataUsageFragment};
        String[] rows = {"Manage Notifications", "Local Market Settings", "Data Usage"};
        for (int i = 0; i < rows.length; i++) {
            touch(text(main, rows[i]));
            waitFor(main, settings[i]);
            usable(main, main.getResources().getResourceEntryName(settings[i]));
            // The back arrow is taken as the ImageButton directly inside a Toolbar with no id;
            // each settings screen must return to More.
            touch(AppStart.find(main.getWindow().getDecorView(), v -> v instanceof ImageButton && v.getParent() instanceof Toolbar && v.getId() == View.NO_ID));
            waitFor(main, R.id.moreFragment);
        }

        tab(main, R.id.nav_live, R.id.liveFragment);
        tab(main, R.id.nav_shows, R.id.showsGridFragment);
        // The first attached child of the first RecyclerView found, the first show in the grid.
        touch(((RecyclerView) AppStart.find(main.getWindow().getDecorView(), v -> v instanceof RecyclerView)).getChildAt(0));
        waitFor(main, R.id.showFragment);
        usable(main, "show");
        tab(main, R.id.nav_local, R.id.LocalGridFragment);
        // Child 1 of the local grid, its second attached item.
        touch(((RecyclerView) AppStart.find(main.getWindow().getDecorView(), v -> v instanceof RecyclerView)).getChildAt(1));
        waitFor(main, R.id.LocalFragment);
        usable(main, "local-door");

        touch(shown(main, R.id.nav_news)); // News comes back with More, opened from it, on top
        waitFor(main, R.id.moreFragment);
        // Back from More returns to News.
        main.onBackPressed();
        waitFor(main, R.id.newsFragment);
        // Scrolls the first list that can still move up by 300 px at a time until the shelf's play
        // button has its middle on the screen.
        AppStart.waitUntil("the video shelf, scrolled back to", () -> {
            if (onScreen(shown(main, R.id.video_shelf_hero_play_button))) return true;
            View list = AppStart.find(main.getWindow().getDecorView(), v -> v instanceof RecyclerView && v.canScrollVertically(-1));
            if (list != null) list.scrollBy(0, -300);
            return false;
        });
        // Each touch on the shelf follows a settle, so the shelf and then playback have a second
        // to come up.
        settle();
        touch(shown(main, R.id.video_shelf_hero_play_button));
        settle();
        touch(shown(main, R.id.video_shelf_hero_surface_view)); // the playing video shows its controls
        touch(shown(main, R.id.fullscreen_button));
        // The fullscreen button starts VideoPlayActivity; AppStart.started gives its intent, and
        // that activity is the last screen pictured.
        usable(Robolectric.buildActivity(VideoPlayActivity.class, AppStart.started(VideoPlayActivity.class)).setup().get(), "video-player");
    }
}
