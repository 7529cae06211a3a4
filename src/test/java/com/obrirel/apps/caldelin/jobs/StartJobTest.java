package com.obrirel.apps.caldelin.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.View;

import androidx.preference.PreferenceManager;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.obrirel.apps.caldelin.R;
import com.obrirel.apps.caldelin.data.managers.ConsentManager;
import com.obrirel.apps.caldelin.ui.activities.MainActivity;
import com.obrirel.apps.caldelin.ui.activities.OnBoardingActivity;
import com.obrirel.apps.caldelin.ui.activities.OnBoardingSplashActivity;
import com.obrirel.apps.caldelin.ui.activities.StartActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

/**
 * The start: launcher, consent check, first-run onboarding, MainActivity with its bottom tabs; and the start command
 * (README, "The start"), which saves the screen it reaches.
 */
@RunWith(RobolectricTestRunner.class)
public class StartJobTest extends OnStandInFeed {

    @Test
    public void firstRunGoesFromTheLauncherThroughOnboardingToTheTabs() {
        // This test passes false here, while the start command and the article-video test pass
        // true; the call comes before any activity is built.
        AppStart.useServer(server, false);
        // setup() runs create, start and resume, so whatever the launcher decides to launch has
        // already been recorded when the next line asks for it.
        StartActivity start = Robolectric.buildActivity(StartActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();

        // On a fresh install the launcher must initialize the consent SDK, finish itself and start
        // the onboarding splash, as the three asserts below require.
        Intent splashIntent = AppStart.nextStarted(start);
        assertTrue(ConsentManager.Companion.getInstance().isCMPSDKInitialized());
        assertTrue(start.isFinishing());
        assertEquals(OnBoardingSplashActivity.class.getName(), splashIntent.getComponent().getClassName());

        // Each screen is built from the intent its predecessor started, so whatever that intent
        // carries reaches the next screen.
        OnBoardingSplashActivity splash = Robolectric.buildActivity(OnBoardingSplashActivity.class, splashIntent).setup().get();
        splash.findViewById(R.id.onboarding_continue).performClick();
        // Robolectric records started activities instead of launching them; getNextStartedActivity
        // returns the intent the click started.
        Intent onboardingIntent = shadowOf(splash).getNextStartedActivity();
        assertEquals(OnBoardingActivity.class.getName(), onboardingIntent.getComponent().getClassName());

        OnBoardingActivity onboarding = Robolectric.buildActivity(OnBoardingActivity.class, onboardingIntent).setup().get();
        onboarding.findViewById(R.id.first_to_know_continue).performClick();
        Intent mainIntent = shadowOf(onboarding).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), mainIntent.getComponent().getClassName());
        // Leaving onboarding must store ONBOARDING_COMPLETED_KEY as true; the default false makes
        // a missing write fail the assert.
        assertTrue(PreferenceManager.getDefaultSharedPreferences(onboarding)
                .getBoolean(StartActivity.ONBOARDING_COMPLETED_KEY, false));

        MainActivity main = AppStart.backFromMagicLink(Robolectric.buildActivity(MainActivity.class, mainIntent).setup().get());
        BottomNavigationView tabs = main.findViewById(R.id.bottom_navigation);
        // Four tabs are expected, with News selected first.
        assertEquals(4, tabs.getMenu().size());
        assertEquals(R.id.nav_news, tabs.getSelectedItemId());
        assertTrue(server.requests().stream().anyMatch(r -> r.contains("/local-door-caldelin-app/")));
        // the minimum-version check goes to the server the custom domain names
        assertTrue(server.requests().contains("/2.1/ott/minversion/"));
    }

    /**
     * The start command: launches what {@code -Dstart.intent=URI} names (a deep link, or an {@code intent:} URI),
     * resolved by the package manager the way Android resolves it, or the activity {@code -Dstart.activity=CLASS}
     * names, or else the launcher; follows the launcher on to MainActivity, and saves the screen it shows as
     * {@code start/screen.png} and its visible texts as {@code start/screen.txt} under the build directory.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void startSavesTheScreenItReaches() throws Exception {
        AppStart.useServer(server, true);
        String uri = System.getProperty("start.intent", "");
        String activityName = System.getProperty("start.activity", "");
        Intent intent = uri.isEmpty() ? new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                : uri.startsWith("intent:") ? Intent.parseUri(uri, Intent.URI_INTENT_SCHEME)
                : new Intent(Intent.ACTION_VIEW, Uri.parse(uri)).addCategory(Intent.CATEGORY_BROWSABLE);
        String pkg = RuntimeEnvironment.getApplication().getPackageName();
        // An explicit activity name skips resolution; it must be a fully qualified class of the
        // app, or Class.forName fails below.
        if (!activityName.isEmpty()) {
            intent.setComponent(new ComponentName(pkg, activityName));
        } else {
            // Restricting the intent to the app's package keeps resolution from choosing another
            // installed handler.
            intent.setPackage(pkg);
            // Links are matched with MATCH_DEFAULT_ONLY, as Android does for implicit
            // startActivity calls, so only filters with CATEGORY_DEFAULT qualify; the launcher
            // intent uses 0 because launcher filters need not declare that category.
            android.content.pm.ResolveInfo handler = RuntimeEnvironment.getApplication().getPackageManager()
                    .resolveActivity(intent, uri.isEmpty() ? 0 : PackageManager.MATCH_DEFAULT_ONLY);
            // A failed match ends the test with the intent in the message, rather than a null
            // dereference on the next line.
            if (handler == null) throw new AssertionError("no activity of the app handles " + intent);
            ActivityInfo info = handler.activityInfo;
            intent.setComponent(new ComponentName(info.packageName, info.name));
        }

        // The class is loaded by name; asSubclass rejects a class that is not an Activity before
        // Robolectric builds it.
        Activity shown = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                .asSubclass(Activity.class), intent).setup().get();
        // StartActivity forwards to another screen, so it is replaced by what it started,
        // repeatedly, until a different activity shows.
        while (shown instanceof StartActivity) {
            Intent next = AppStart.nextStarted(shown);
            shown = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
                    .asSubclass(Activity.class), next).setup().get();
        }
        // The front-door wait is only for a launcher run that reaches MainActivity; a deep link
        // may show a screen with no list, where waiting for list items would fail.
        if (shown instanceof MainActivity && uri.isEmpty()) {
            AppStart.backFromMagicLink((MainActivity) shown);
            View root = shown.getWindow().getDecorView();
            AppStart.waitUntil("the front door", () -> AppStart.mostListItems(root) > 0);
        }
        // This is a fixed two-second pause expressed as a waitUntil condition that turns true once
        // the clock passes the deadline.
        long settled = System.currentTimeMillis() + 2000;
        AppStart.waitUntil("the screen to settle", () -> System.currentTimeMillis() > settled);

        View root = shown.getWindow().getDecorView();
        // build.dir defaults to target, so the files land in target/start when the property is
        // unset; mkdirs leaves an existing directory as it is.
        File dir = new File(System.getProperty("build.dir", "target"), "start");
        dir.mkdirs();
        File png = new File(dir, "screen.png");
        AppStart.savePicture(root, png);
        List<String> texts = AppStart.visibleTexts(root);
        // Each visible text is written on its own line in UTF-8.
        Files.write(new File(dir, "screen.txt").toPath(), texts, StandardCharsets.UTF_8);
        System.out.println("start: " + shown.getClass().getName() + " -> " + png.getAbsolutePath());

        // A non-empty picture and at least one visible text are the only checks on the screen that
        // was reached.
        assertTrue(png.length() > 0);
        assertTrue(texts.size() > 0);
    }
}
