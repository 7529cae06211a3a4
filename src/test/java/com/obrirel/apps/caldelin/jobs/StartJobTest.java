package com.obrirel.apps.caldelin.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.preference.PreferenceManager;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.obrirel.apps.caldelin.R;
import com.obrirel.apps.caldelin.data.managers.ConsentManager;
import com.obrirel.apps.caldelin.ui.activities.MainActivity;
import com.obrirel.apps.caldelin.ui.activities.OnBoardingActivity;
import com.obrirel.apps.caldelin.ui.activities.OnBoardingSplashActivity;
import com.obrirel.apps.caldelin.ui.activities.StartActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubs.feedserver.FeedServer;

/** Job 1: launcher, consent check, first-run onboarding, MainActivity with its bottom tabs. */
@RunWith(RobolectricTestRunner.class)
public class StartJobTest {
    private static FeedServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new FeedServer().start();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Test
    public void firstRunGoesFromTheLauncherThroughOnboardingToTheTabs() {
        AppStart.useServer(server, false);
        StartActivity start = Robolectric.buildActivity(StartActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();

        Intent splashIntent = AppStart.nextStarted(start);
        assertTrue(ConsentManager.Companion.getInstance().isCMPSDKInitialized());
        assertTrue(start.isFinishing());
        assertEquals(OnBoardingSplashActivity.class.getName(), splashIntent.getComponent().getClassName());

        OnBoardingSplashActivity splash = Robolectric.buildActivity(OnBoardingSplashActivity.class, splashIntent).setup().get();
        splash.findViewById(R.id.onboarding_continue).performClick();
        Intent onboardingIntent = shadowOf(splash).getNextStartedActivity();
        assertEquals(OnBoardingActivity.class.getName(), onboardingIntent.getComponent().getClassName());

        OnBoardingActivity onboarding = Robolectric.buildActivity(OnBoardingActivity.class, onboardingIntent).setup().get();
        onboarding.findViewById(R.id.first_to_know_continue).performClick();
        Intent mainIntent = shadowOf(onboarding).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), mainIntent.getComponent().getClassName());
        assertTrue(PreferenceManager.getDefaultSharedPreferences(onboarding)
                .getBoolean(StartActivity.ONBOARDING_COMPLETED_KEY, false));

        MainActivity main = AppStart.backFromMagicLink(Robolectric.buildActivity(MainActivity.class, mainIntent).setup().get());
        BottomNavigationView tabs = main.findViewById(R.id.bottom_navigation);
        assertEquals(4, tabs.getMenu().size());
        assertEquals(R.id.nav_news, tabs.getSelectedItemId());
        assertTrue(server.requests().stream().anyMatch(r -> r.contains("/local-door-caldelin-app/")));
    }
}
