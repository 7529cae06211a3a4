package com.obrirel.apps.caldelin.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.widget.TextView;

import androidx.preference.ListPreference;
import androidx.preference.PreferenceFragmentCompat;

import com.obrirel.apps.caldelin.R;
import com.obrirel.apps.caldelin._settings.WidgetSettings;
import com.obrirel.apps.caldelin.ui.activities.MainActivity;
import com.obrirel.apps.caldelin.ui.activities.StartActivity;
import com.obrirel.apps.caldelin.widget.CaldeLinWidgetConfiguration;
import com.obrirel.apps.caldelin.widget.CaldeLinWidgetProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowNetworkCapabilities;

/** The home-screen widget, its configuration, and a tap on a headline. */
@RunWith(RobolectricTestRunner.class)
public class WidgetJobTest extends OnStandInFeed {
    private static final int WIDGET_ID = 7;

    /** The user chooses a value in a list of the configuration screen. */
    private static void choose(PreferenceFragmentCompat settings, String key, String value) {
        ListPreference list = settings.findPreference(key);
        if (list.callChangeListener(value)) list.setValue(value);
    }

    /**
     * The user places the widget: the home screen binds an id to the provider and opens the configure
     * activity, where the user picks a category and a refresh rate and adds the widget.
     */
    private static ShadowAppWidgetManager placeWidget(String category, String frequency) {
        AppStart.useServer(server, true);
        Context context = RuntimeEnvironment.getApplication();
        // The phone is online
        ConnectivityManager network = context.getSystemService(ConnectivityManager.class);
        NetworkCapabilities online = ShadowNetworkCapabilities.newInstance();
        shadowOf(online).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(network).setNetworkCapabilities(network.getActiveNetwork(), online);
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(context));
        widgets.bindAppWidgetId(WIDGET_ID, new ComponentName(context, CaldeLinWidgetProvider.class));

        Intent configure = new Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE)
                .setClass(context, CaldeLinWidgetConfiguration.class)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, WIDGET_ID);
        CaldeLinWidgetConfiguration screen = Robolectric.buildActivity(CaldeLinWidgetConfiguration.class, configure).setup().get();
        PreferenceFragmentCompat settings = (PreferenceFragmentCompat) screen.getSupportFragmentManager()
                .findFragmentById(R.id.settings_widget_fragment);
        choose(settings, "widgetCategory", category);
        choose(settings, "widgetFrequency", frequency);
        screen.findViewById(R.id.btLaunchWidget).performClick();

        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertEquals(WIDGET_ID, shadowOf(screen).getResultIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1));
        return widgets;
    }

    private static String headline(ShadowAppWidgetManager widgets) {
        TextView headline = widgets.getViewFor(WIDGET_ID).findViewById(R.id.tvWidgetHeadline);
        return headline.getText().toString();
    }

    @Test
    public void widgetShowsTheChosenFeedAndATapOpensTheAppAtItsArticle() {
        ShadowAppWidgetManager widgets = placeWidget("politics", "1_hour");
        Context context = RuntimeEnvironment.getApplication();
        assertEquals("politics", WidgetSettings.INSTANCE.getWidgetCategory(context));
        assertEquals(60 * 60, WidgetSettings.INSTANCE.getWidgetFrequency(context));
        AppStart.waitUntil("the politics headlines", () -> "Senate votes on the spending bill tonight".equals(headline(widgets)));
        assertTrue(server.requests().stream().anyMatch(r -> r.startsWith("/api/v2/component/latest-news/?") && r.contains("category=politics")));
        // Back to the test device's usual network state before the app opens (with the phone online the magic
        // link's article autoplays its video, the video job's part)
        ConnectivityManager network = context.getSystemService(ConnectivityManager.class);
        shadowOf(network).setNetworkCapabilities(network.getActiveNetwork(), null);

        widgets.getViewFor(WIDGET_ID).findViewById(R.id.tvWidgetHeadline).performClick();
        Intent tap = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(StartActivity.class.getName(), tap.getComponent().getClassName());
        StartActivity start = Robolectric.buildActivity(StartActivity.class, tap).setup().get();
        Intent mainIntent = AppStart.nextStarted(start);
        assertEquals("SECTION_WIDGET", mainIntent.getStringExtra("INTENT_START_FROM"));

        MainActivity main = Robolectric.buildActivity(MainActivity.class, mainIntent).setup().get();
        AppStart.waitUntil("the tapped article", () -> AppStart.currentDestination(main) == R.id.articleFragment
                && server.requests().stream().anyMatch(r -> r.startsWith("/app/v5/news/senate-votes-on-spending-bill?")));
    }
}
