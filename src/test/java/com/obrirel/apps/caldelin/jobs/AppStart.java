package com.obrirel.apps.caldelin.jobs;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.navigation.Navigation;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.RecyclerView;

import com.loopj.android.http.AsyncHttpClient;
import com.obrirel.apps.caldelin.CaldeLinRestClient;
import com.obrirel.apps.caldelin.R;
import com.obrirel.apps.caldelin.ui.activities.CaldeLinApplication;
import com.obrirel.apps.caldelin.ui.activities.MainActivity;
import com.obrirel.apps.caldelin.ui.activities.StartActivity;
import com.urbanairship.AirshipInitProvider;

import cz.msebera.android.httpclient.conn.ssl.SSLSocketFactory;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.security.KeyStore;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;
import java.util.stream.Stream;

import stubs.feedserver.FeedServer;

/** Starts the app the way a user does, against the stand-in feed server. */
final class AppStart {
    private AppStart() {
    }

    /** Points the app at the server through the custom domain the hidden settings screen saves. */
    static void useServer(FeedServer server, boolean onboardingDone) {
        // Android creates the manifest's providers when the process starts; Airship takes off there.
        Robolectric.setupContentProvider(AirshipInitProvider.class);
        if (System.getenv("JOBS_LOG") != null) org.robolectric.shadows.ShadowLog.stream = System.out;
        // A new process each time: no receiver left over from the start of an earlier test
        StartActivity.Companion.setBroadcastReceiver(null);
        Context context = RuntimeEnvironment.getApplication();
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putString("DOMAIN_ENV_KEY", "custom")
                .putString("CUSTOM_DOMAIN_KEY", server.baseUrl())
                .putBoolean(StartActivity.ONBOARDING_COMPLETED_KEY, onboardingDone)
                .commit();
    }

    /**
     * Points the older app at the server through the override domain its environment screen (ChoseEnvActivity)
     * saves: it builds https://DOMAIN.newsfeed.example/..., so the server answers over TLS too and the domain
     * 127.0.0.1:PORT/older puts every older request under /older.newsfeed.example/ (routes.txt maps those paths).
     */
    static void useOlderServer(FeedServer server) throws Exception {
        int port = server.startHttps();
        // the older app's HTTP clients check certificates: they trust the stand-in's, as a device with it installed
        KeyStore trusted = KeyStore.getInstance("PKCS12");
        try (InputStream in = Files.newInputStream(server.trustStore())) {
            trusted.load(in, "stand-in".toCharArray());
        }
        SSLSocketFactory ssl = new SSLSocketFactory(trusted);
        Field async = CaldeLinRestClient.class.getDeclaredField("asynClient");
        async.setAccessible(true);
        ((AsyncHttpClient) async.get(null)).setSSLSocketFactory(ssl);
        CaldeLinRestClient.syncClient.setSSLSocketFactory(ssl);
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putInt(com.obrirel.apps.caldelin.util.ConfigUtils.SETTINGS_ENV, com.obrirel.apps.caldelin.util.ConfigUtils.ENV_OVERRIDE)
                .putString(com.obrirel.apps.caldelin.util.ConfigUtils.SETTINGS_OVERRIDE_DOMAIN, "127.0.0.1:" + port + "/older")
                .commit();
    }

    /** Runs the main looper, with the network answering on other threads, until the condition holds. */
    static void waitUntil(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting for " + what);
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The next activity the given one starts, once it starts one. */
    static Intent nextStarted(Activity activity) {
        Intent[] next = new Intent[1];
        waitUntil("an activity started by " + activity.getClass().getSimpleName(),
                () -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }

    /** The next activity of this class that the app starts (others started meanwhile are passed over). */
    static Intent started(Class<?> activity) {
        Intent[] found = new Intent[1];
        waitUntil(activity.getSimpleName() + " started", () -> {
            Intent next;
            while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
                if (next.getComponent() != null && next.getComponent().getClassName().equals(activity.getName())) {
                    found[0] = next;
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    /**
     * The app names its video tracking configuration at a fixed host with no setting, so the stand-in's copy is
     * loaded through the call the Application makes.
     */
    static void loadVideoTrackingConfig(FeedServer server) throws InterruptedException {
        CaldeLinApplication app = (CaldeLinApplication) RuntimeEnvironment.getApplication();
        String config = server.baseUrl() + "/utag/cbsi/caldelin-android-avia5/prod/utag.js";
        BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (scope, cont) -> app.getAviaTracking().loadTealiumFromUrl(config, false, cont));
    }

    /** The texts a user sees on screen (shown text views, buttons included), top to bottom as laid out. */
    static java.util.List<String> visibleTexts(View view) {
        java.util.List<String> texts = new java.util.ArrayList<>();
        if (!view.isShown()) return texts;
        if (view instanceof android.widget.TextView) {
            CharSequence text = ((android.widget.TextView) view).getText();
            if (text != null && text.toString().trim().length() > 0) texts.add(text.toString().trim());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(visibleTexts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }

    /** The first view under root, shown on screen, that the test accepts. */
    static View find(View view, Predicate<View> test) {
        if (!view.isShown()) return null;
        if (test.test(view)) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), test);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Draws the view as the screen shows it (native graphics) and saves the picture as a PNG file. */
    static void savePicture(View root, java.io.File png) throws java.io.IOException {
        android.graphics.Bitmap picture = android.graphics.Bitmap.createBitmap(root.getWidth(), root.getHeight(),
                android.graphics.Bitmap.Config.ARGB_8888);
        root.draw(new android.graphics.Canvas(picture));
        try (java.io.OutputStream out = new java.io.FileOutputStream(png)) {
            if (!picture.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out)) throw new AssertionError("no picture of " + root);
        }
    }

    /** The most items any list on screen shows. */
    static int mostListItems(View view) {
        int most = 0;
        if (view instanceof RecyclerView && ((RecyclerView) view).getAdapter() != null) {
            most = ((RecyclerView) view).getAdapter().getItemCount();
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                most = Math.max(most, mostListItems(((ViewGroup) view).getChildAt(i)));
            }
        }
        return most;
    }

    /** Launcher to MainActivity for a user who has been through the onboarding. */
    static MainActivity launchToMain(FeedServer server) {
        return launchToMainController(server).get();
    }

    /** As launchToMain, with the controller that can end the activity. */
    static ActivityController<MainActivity> launchToMainController(FeedServer server) {
        useServer(server, true);
        StartActivity start = Robolectric.buildActivity(StartActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, nextStarted(start)).setup();
        backFromMagicLink(main.get());
        return main;
    }

    /** A copy of the stand-in's data, without the files whose path contains leftOut (none when it is null). */
    static Path copyOfFeedData(String leftOut) throws IOException {
        Path data = Files.createTempDirectory("feed-data");
        Path from = FeedServer.defaultDataDir().toAbsolutePath();
        try (Stream<Path> files = Files.walk(from)) {
            for (Path file : (Iterable<Path>) files::iterator) {
                if (leftOut != null && file.toString().contains(leftOut)) continue;
                Files.copy(file, data.resolve(from.relativize(file).toString()), StandardCopyOption.REPLACE_EXISTING);
            }
        }
        return data;
    }

    static int currentDestination(MainActivity main) {
        return Navigation.findNavController(main, R.id.nav_host_container).getCurrentDestination().getId();
    }

    /**
     * The stand-in's magic-link lookup gives every start a link, which MainActivity opens as an article
     * over the News tab; back returns to the tab.
     */
    static MainActivity backFromMagicLink(MainActivity main) {
        waitUntil("the magic link's article", () -> currentDestination(main) == R.id.articleFragment);
        // Lets the lookup's answer settle before going back (each start's MagicLinkManager fetch opens the link once).
        long settled = System.currentTimeMillis() + 1500;
        waitUntil("the magic link to settle", () -> System.currentTimeMillis() > settled);
        waitUntil("the News tab", () -> {
            if (currentDestination(main) == R.id.articleFragment) main.onBackPressed();
            return currentDestination(main) == R.id.newsFragment;
        });
        return main;
    }
}
