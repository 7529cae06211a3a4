/*
 * Exercises the older app's background components and entry points under Robolectric: its widget
 * and configure screen, radio and podcast services, push receivers and openers, browser links and
 * consent broadcasts. Each component is built through its Android entry point against the feed
 * server inherited from OnStandInFeed, which a @Before step hands to AppStart.useOlderServer.
 * Tests then drive the component, wait with AppStart.waitUntil where work runs asynchronously, and
 * read results from Robolectric shadows such as widget views, notifications, started intents and
 * toasts. Helpers rebuild notification views from their RemoteViews to click or inspect them and
 * find the widget provider through the manifest's metadata. Several tests end by checking that
 * every PendingIntent created so far states its mutability.
 */
package com.obrirel.apps.caldelin.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.content.res.XmlResourceParser;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.RecyclerView;

import com.adobe.mobile.Config;
import com.adobe.mobile.MobilePrivacyStatus;
import com.caldelin.uvpplayer._settings.ConsentSettings;
import com.obrirel.apps.caldelin.ArticleActivity;
import com.obrirel.apps.caldelin.BreakingNewsView;
import com.obrirel.apps.caldelin.CaldeLinActivity;
import com.obrirel.apps.caldelin.CaldeLinBrazePushBroadcastReceiver;
import com.obrirel.apps.caldelin.CaldeLinParsePushBroadcastOpener;
import com.obrirel.apps.caldelin.CaldeLinRadioBroadcastReceiver;
import com.obrirel.apps.caldelin.CaldeLinRadioService;
import com.obrirel.apps.caldelin.CaldeLinWidgetConfigure;
import com.obrirel.apps.caldelin.CaldeLinWidgetProvider;
import com.obrirel.apps.caldelin.OpenFromBrowser;
import com.obrirel.apps.caldelin.R;
import com.obrirel.apps.caldelin.StartActivity;
import com.obrirel.apps.caldelin.fragments.PodcastsFragment;
import com.obrirel.apps.caldelin.listener.ConsentReceiver;
import com.obrirel.apps.caldelin.service.PodcastService;
import com.obrirel.apps.caldelin.util.CBSParseCustomReceiver;
import com.obrirel.apps.caldelin.util.ConfigUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowPendingIntent;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

/**
 * The older app's services and receivers, each started as Android starts it, against the stand-in feed
 * server reached through the older app's override domain: the Java widget provider and its configure screen,
 * the radio service and its receiver, podcasts, the push openers, links from the browser, consent changes.
 */
@RunWith(RobolectricTestRunner.class)
public class OlderServicesJobTest extends OnStandInFeed {
    /**
     * Set before each test; it is the Context for intents, system services and the package manager
     * throughout.
     */
    private Application app;

    /**
     * Runs before every test so that components built later in the test are created after the
     * older app has been given the server.
     */
    @Before
    public void useServer() throws Exception {
        app = RuntimeEnvironment.getApplication();
        AppStart.useOlderServer(server);
    }

    // ---- widget ----

    @Test
    public void widgetShowsTheLatestHeadlinesAndATapOpensTheHubAtTheStory() throws Exception {
        // The widget manager's shadow acts as the host: it creates widget instances, inflates
        // their layouts and returns their current views by id.
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
        // The host places a widget of the provider the manifest names, with its initial layout, and the
        // provider gets its first update.
        AppWidgetProviderInfo info = olderWidget();
        // The provider class is loaded by the name the manifest declares, so the class placed is
        // the one the manifest names; createWidget returns the new widget's id.
        int id = widgets.createWidget(Class.forName(info.provider.getClassName()).asSubclass(AppWidgetProvider.class),
                info.initialLayout);

        // The headlines arrive asynchronously, so the first one is polled; text() returns null
        // while the view or field is not there yet, which keeps the poll going.
        AppStart.waitUntil("the widget's headlines", () ->
                "Older widget: council passes the budget".equals(text(widgets.getViewFor(id), R.id.tvWidgetHeadline)));
        // Read again once the headline is present, so the checks below use the view that holds the
        // loaded feed.
        View widget = widgets.getViewFor(id);
        assertEquals("Politics", text(widget, R.id.tvWidgetCategory));
        assertEquals("Older widget: storm moves up the coast", text(widget, R.id.tvWidgetHeadline2));
        // the live stream item is left out of the widget
        assertEquals("Older widget: new telescope images", text(widget, R.id.tvWidgetHeadline3));
        // Once loading is done, the refresh control shows and its running indicator is gone.
        assertEquals(View.VISIBLE, widget.findViewById(R.id.widgetRefresh).getVisibility());
        assertEquals(View.GONE, widget.findViewById(R.id.widgetRefreshRunning).getVisibility());
        // The headlines must have come through the older domain's latest-news component path.
        assertTrue(server.requests().stream().anyMatch(r -> r.startsWith("/older.newsfeed.example/api/v2/component/latest-news/")));

        // The click sends the PendingIntent the headline holds; the application shadow records the
        // resulting activity start with its extras.
        widget.findViewById(R.id.tvWidgetHeadline).performClick();
        Intent tap = shadowOf(app).getNextStartedActivity();
        assertEquals(CaldeLinActivity.class.getName(), tap.getComponent().getClassName());
        assertEquals("council-passes-budget", tap.getStringExtra("INTENT_START_SLUG"));
        assertEquals("SECTION_WIDGET", tap.getStringExtra("INTENT_START_FROM"));
        assertEquals("content_article", tap.getStringExtra("INTENT_START_CONTENT_TYPE"));

        // the refresh button's broadcast reaches the provider, which loads the feed again
        long loads = server.requests().stream().filter(r -> r.contains("/latest-news/")).count();
        // The count taken just above lets the wait detect a new fetch; a plain match would already
        // pass from the first load.
        widget.findViewById(R.id.widgetRefresh).performClick();
        AppStart.waitUntil("the refreshed feed", () -> server.requests().stream().filter(r -> r.contains("/latest-news/")).count() > loads);
        // Called last so it covers the PendingIntents made for the headline taps and the refresh
        // button.
        assertPendingIntentsStateMutability();
    }

    /**
     * Only one configured widget is allowed, so the test binds two ids in turn and expects the
     * second configure screen to refuse.
     */
    @Test
    public void widgetConfigureConfirmsTheOnlyWidgetAndRefusesASecond() throws Exception {
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
        // the configure screen the provider info names
        AppWidgetProviderInfo info = olderWidget();
        // The configure component read from the provider XML must be the configure activity.
        assertEquals(new ComponentName(app, CaldeLinWidgetConfigure.class), info.configure);
        // Opened with no widget placed: nothing to configure, the screen closes cancelled.
        CaldeLinWidgetConfigure none = Robolectric.buildActivity(CaldeLinWidgetConfigure.class, configure(0)).setup().get();
        assertTrue(none.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(none).getResultCode());

        // Binding id 1 to the provider makes the configure screen see a placed widget for that id.
        int id = 1;
        widgets.bindAppWidgetId(id, info.provider);
        CaldeLinWidgetConfigure first = Robolectric.buildActivity(CaldeLinWidgetConfigure.class, configure(id)).setup().get();
        // Confirming must return RESULT_OK carrying the same widget id, which a host needs to keep
        // the widget.
        first.findViewById(R.id.btLaunchWidget).performClick();
        assertTrue(first.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(first).getResultCode());
        assertEquals(id, shadowOf(first).getResultIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1));
        // Confirming also loads the feed for that widget id, seen as its headline appearing.
        AppStart.waitUntil("the configured widget's headline", () ->
                "Older widget: council passes the budget".equals(text(widgets.getViewFor(id), R.id.tvWidgetHeadline)));

        // With id 1 already configured, a second bound id is refused: cancelled result and a toast
        // containing "already have".
        int second = 2;
        widgets.bindAppWidgetId(second, info.provider);
        CaldeLinWidgetConfigure refused = Robolectric.buildActivity(CaldeLinWidgetConfigure.class, configure(second)).setup().get();
        assertTrue(refused.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(refused).getResultCode());
        assertTrue(ShadowToast.getTextOfLatestToast().contains("already have"));
        assertPendingIntentsStateMutability();
    }

    // ---- radio ----

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // as on a device, decoding a colour as a bitmap gives null
    public void radioPlaysWithItsNotificationWhoseButtonsAndTheHeadsetPauseAndResume() throws Exception {
        // Robolectric's MediaPlayer needs media info registered for a data source before it can
        // prepare; here 600000 ms of audio (ten minutes) and no preparation delay.
        String stream = server.baseUrl() + "/media/radio/older-radio.mp3";
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(stream), new ShadowMediaPlayer.MediaInfo(600_000, 0));
        ArrayList<String> playlist = new ArrayList<>(List.of(stream));
        // create() then startCommand(0, 1) runs onCreate and onStartCommand with a one-track
        // playlist.
        ServiceController<CaldeLinRadioService> controller = Robolectric.buildService(CaldeLinRadioService.class,
                new Intent(app, CaldeLinRadioService.class).putStringArrayListExtra("INTENT_RADIO_PLAYLIST", playlist))
                .create().startCommand(0, 1);
        CaldeLinRadioService radio = controller.get();
        ShadowNotificationManager notifications = shadowOf((NotificationManager) app.getSystemService(NotificationManager.class));
        // Draining the main looper lets preparation and the start of playback run before the
        // checks.
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(radio.isPlaying());
        // The notification is read by the id 72346, and it must be the one the service put in the
        // foreground.
        Notification playing = notifications.getNotification(72346);
        assertNotNull(playing);
        assertEquals(playing, shadowOf(radio).getLastForegroundNotification());
        // Android 14 lets a service of an app targeting 34 into the foreground only with a type in the manifest
        assertEquals(ServiceInfo.FOREGROUND_SERVICE_TYPE_MEDIA_PLAYBACK, app.getPackageManager()
                .getServiceInfo(new ComponentName(app, CaldeLinRadioService.class), 0).getForegroundServiceType());
        // While playing, the notification shows pause and hides play; visibility() rebuilds its
        // view from the RemoteViews.
        assertEquals(View.VISIBLE, visibility(playing, R.id.btnRadioPause));
        assertEquals(View.GONE, visibility(playing, R.id.btnRadioPlay));

        // the notification's pause button
        press(playing, R.id.btnRadioPause);
        // The notification is read again by id because each state change posts a new one under the
        // same id.
        assertFalse(radio.isPlaying());
        assertEquals(View.VISIBLE, visibility(notifications.getNotification(72346), R.id.btnRadioPlay));

        // the headset's play/pause key resumes
        new CaldeLinRadioBroadcastReceiver().onReceive(app, new Intent(Intent.ACTION_MEDIA_BUTTON)
                .putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE)));
        // onReceive is called directly; idling the looper runs the resume it sets off.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(radio.isPlaying());
        assertEquals(View.VISIBLE, visibility(notifications.getNotification(72346), R.id.btnRadioPause));

        // the older video player pauses the radio with the same action, broadcast to the app's receivers
        app.sendBroadcast(new Intent("com.obrirel.apps.caldelin.CaldeLinRadioService.pause").setPackage(app.getPackageName()));
        // setPackage limits delivery to this app's receivers; the service must answer this pause
        // action.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(radio.isPlaying());

        // Destroying the service must also take its notification away.
        controller.destroy();
        assertNull(notifications.getNotification(72346));

        // a stream that can't be opened: the user is told, and nothing plays
        String gone = server.baseUrl() + "/media/radio/gone.mp3";
        // Registering an IOException for this data source makes the player fail on that URL; the
        // service is expected to toast a message that begins with it.
        ShadowMediaPlayer.addException(DataSource.toDataSource(gone), new java.io.IOException("not found"));
        CaldeLinRadioService failed = Robolectric.buildService(CaldeLinRadioService.class,
                new Intent(app, CaldeLinRadioService.class).putStringArrayListExtra("INTENT_RADIO_PLAYLIST",
                        new ArrayList<>(List.of(gone)))).create().startCommand(0, 2).get();
        assertFalse(failed.isPlaying());
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("error trying to play track: " + gone));
        assertPendingIntentsStateMutability();
    }

    // ---- podcasts ----

    @Test
    public void podcastDoorListsPlayableEpisodesAndPlayingOnePostsItsNotification() throws Exception {
        // the state the older start leaves: its environment applied, its image loader set up
        ConfigUtils.checkEnvironmentSettings(app);
        // Applying the environment and image loader reproduces what the start screen would have
        // set up before the hub runs.
        ConfigUtils.checkImageLoader(app);
        String episode = server.baseUrl() + "/older/episode-12.mp3";
        // 1880000 ms of audio, just over 31 minutes, with no preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(episode), new ShadowMediaPlayer.MediaInfo(1_880_000, 0));
        // Binding to the service hands back the service's own binder, as Android does.
        Intent bind = new Intent(app, PodcastService.class);
        PodcastService service = Robolectric.buildService(PodcastService.class, bind).create().get();
        // Robolectric does not bind to real services; mapping the bind intent to this instance's
        // own binder means the fragment controls the same service the test inspects.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind,
                new ComponentName(app, PodcastService.class), service.onBind(bind));

        // the hub opened at the podcasts door (17th section of its drawer)
        CaldeLinActivity hub = Robolectric.buildActivity(CaldeLinActivity.class,
                new Intent(app, CaldeLinActivity.class).putExtra("INTENT_START_TAB", 17)).setup().get();
        // podcastsDoor stays null until the fragment exists and has its view, hence the wait.
        AppStart.waitUntil("the podcasts door", () -> podcastsDoor(hub) != null);
        Fragment door = podcastsDoor(hub);
        RecyclerView list = door.getView().findViewById(R.id.recyclerView);
        // the episode without audio is left out
        AppStart.waitUntil("the podcast list", () -> list.getAdapter().getItemCount() == 2);
        // Opening the door also starts the service, which the application shadow records.
        assertEquals(PodcastService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());

        // Nothing lays the list out in the test, so it is measured and laid out by hand at 1080 by
        // 1920; without it the RecyclerView has no child rows to click.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        View row = list.getChildAt(0);
        assertEquals("Episode 12: the budget", text(row, R.id.item_podcast_title_text));
        row.findViewById(R.id.layout_podcast_player_play_image).performClick();

        // isPodcastPlaying is a static flag on the service, so it is polled until the play request
        // has taken effect.
        AppStart.waitUntil("the episode to play", () -> PodcastService.isPodcastPlaying);
        assertTrue(service.isPlaying());
        Notification notification = shadowOf(service).getLastForegroundNotification();
        // The RemoteViews are applied to get a real view tree whose title and pause button can be
        // checked.
        View content = notification.contentView.apply(app, null);
        assertEquals("Episode 12: the budget", text(content, R.id.notification_podcast_title));
        assertEquals(View.VISIBLE, content.findViewById(R.id.notification_podcast_pause_button).getVisibility());
        assertEquals(ServiceInfo.FOREGROUND_SERVICE_TYPE_MEDIA_PLAYBACK, app.getPackageManager()
                .getServiceInfo(new ComponentName(app, PodcastService.class), 0).getForegroundServiceType());

        // the notification's pause button starts the service with the pause action, which pauses the episode
        press(notification, R.id.notification_podcast_pause_button);
        // The shadow queues every service start, including the door's earlier one, so starts are
        // taken off until the one with ACTION_PAUSE; this assumes such a start is queued.
        Intent pause;
        do pause = shadowOf(app).getNextStartedService(); while (!PodcastService.ACTION_PAUSE.equals(pause.getAction()));
        // The queued intent is only recorded, so it is handed to onStartCommand directly.
        service.onStartCommand(pause, 0, 2);
        assertFalse(service.isPlaying());
        assertPendingIntentsStateMutability();
    }

    // ---- push ----

    @Test
    public void pushOpenerOpensTheHubAndTheStory() {
        // The payload is a JSON string in the com.parse.Data extra, giving slug, content type and
        // alert text.
        Intent push = new Intent(app, CaldeLinParsePushBroadcastOpener.class).putExtra("com.parse.Data",
                "{\"slug\":\"older-deep-story\",\"typeName\":\"content_article\",\"alert\":\"A story from a push\"}");
        CaldeLinParsePushBroadcastOpener opener =
                Robolectric.buildActivity(CaldeLinParsePushBroadcastOpener.class, push).setup().get();

        // the hub first, then the story over it (the shadow hands back the latest start first)
        Intent article = shadowOf(opener).getNextStartedActivity();
        Intent hub = shadowOf(opener).getNextStartedActivity();
        assertEquals(CaldeLinActivity.class.getName(), hub.getComponent().getClassName());
        assertEquals("older-deep-story", hub.getStringExtra("INTENT_START_SLUG"));
        assertEquals(ArticleActivity.class.getName(), article.getComponent().getClassName());
        assertEquals("older-deep-story", article.getStringExtra("articleSlug"));
        // The opener finishes itself once both screens are started.
        assertTrue(opener.isFinishing());
    }

    @Test
    public void pushReceiverPostsTheAlertUnlessPushIsTurnedOff() throws Exception {
        // The receiver posts its alert under id 0, which is read back below.
        ShadowNotificationManager notifications = shadowOf((NotificationManager) app.getSystemService(NotificationManager.class));
        Intent push = new Intent("com.parse.push.intent.RECEIVE").putExtra("com.parse.Data",
                "{\"slug\":\"older-deep-story\",\"typeName\":\"content_article\",\"alert\":\"A story from a push\",\"action\":\"open\"}");
        new CBSParseCustomReceiver().onReceive(app, push);

        AppStart.waitUntil("the push notification", () -> notifications.getNotification(0) != null);
        Notification posted = notifications.getNotification(0);
        assertEquals("A story from a push", posted.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // For a PendingIntent holding several intents the shadow keeps them all; the last one is
        // the screen opened on top.
        Intent[] opens = shadowOf(posted.contentIntent).getSavedIntents();
        Intent open = opens[opens.length - 1];
        assertEquals(BreakingNewsView.class.getName(), open.getComponent().getClassName());
        assertEquals("older-deep-story", open.getStringExtra("INTENT_START_SLUG"));

        // push turned off in the settings: nothing new is posted, and a push the SDK already shows is taken away
        app.getSystemService(NotificationManager.class).cancelAll();
        // notificationOnly set to false turns push off; commit() writes it at once, before the
        // receivers read it.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("notificationOnly", false).commit();
        new CBSParseCustomReceiver().onReceive(app, push);
        // Posts under id 77 what the push SDK would show, then the Braze receiver gets a received
        // broadcast naming nid 77, and is expected to cancel it.
        app.getSystemService(NotificationManager.class).notify(77, posted);
        new CaldeLinBrazePushBroadcastReceiver().onReceive(app,
                new Intent(app.getPackageName() + ".intent.APPBOY_PUSH_RECEIVED").putExtra("nid", "77"));
        // Advancing the main looper by a second runs delayed work; afterwards no notification may
        // remain, neither a new alert nor number 77.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        assertEquals(0, notifications.size());
        assertPendingIntentsStateMutability();
    }

    // ---- links from the browser ----

    @Test
    public void linkFromTheBrowserOpensTheOlderStartAtItsStoryOrElseTheInAppBrowser() {
        // The browser hands the link to the app's activity whose filter takes it.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.caldelin.com/news/older-deep-story/?ftag=abc"))
                .addCategory(Intent.CATEGORY_BROWSABLE);
        // resolveActivity with MATCH_DEFAULT_ONLY finds the activity whose filter accepts the
        // browsable view intent; it must be exported to be reachable from the browser.
        ActivityInfo handler = app.getPackageManager().resolveActivity(link, PackageManager.MATCH_DEFAULT_ONLY).activityInfo;
        assertEquals(OpenFromBrowser.class.getName(), handler.name);
        assertTrue(handler.exported);
        // setClassName makes the intent explicit so the resolved activity is the one built.
        OpenFromBrowser open = Robolectric.buildActivity(OpenFromBrowser.class, link.setClassName(app, handler.name)).setup().get();
        Intent start = AppStart.nextStarted(open);
        assertEquals(StartActivity.class.getName(), start.getComponent().getClassName());
        // StartActivity gets 2 as INTENT_START_ACTIVITY, the slug from the link's path with the
        // ftag query dropped, and the deeplink source.
        assertEquals(2, start.getIntExtra("INTENT_START_ACTIVITY", 0));
        assertEquals("older-deep-story", start.getStringExtra("articleSlug"));
        assertEquals("deeplink", start.getStringExtra("INTENT_START_DEEPLINK_SOURCE"));
        assertTrue(open.isFinishing());
        // The opener looks the story up on the server by its news path before starting the app.
        assertTrue(server.requests().stream().anyMatch(r -> r.startsWith("/older.newsfeed.example/app/v4/news/older-deep-story/?")));
        // the live flyout it loads on the way comes from the environment set too
        assertTrue(server.requests().stream().anyMatch(r -> r.startsWith("/older.newsfeed.example/api/v2/component/flyout-live/")));

        // a link the feed doesn't know goes to the in-app browser
        String unknown = "https://www.caldelin.com/news/no-such-story/";
        // A slug the feed does not have leads to 6 as INTENT_START_ACTIVITY and the full link as
        // EXTERNAL_URL.
        OpenFromBrowser other = Robolectric.buildActivity(OpenFromBrowser.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse(unknown))).setup().get();
        Intent external = AppStart.nextStarted(other);
        assertEquals(6, external.getIntExtra("INTENT_START_ACTIVITY", 0));
        assertEquals(unknown, external.getStringExtra("EXTERNAL_URL"));
    }

    // ---- consent ----

    @Test
    public void consentChangesReachTheAnalyticsSdk() {
        // The analytics SDK is given a context before its privacy status is set or read.
        Config.setContext(app);
        // The consent SDK broadcasts each vendor's new status with the vendor's id as the action:
        // here the Adobe Analytics id of ConsentManager.
        String adobeAnalytics = "1753cbf5-0edc-4d4a-94c7-8c695b64b887";
        // Status 0 for the analytics vendor stores 0 consent and opts out; status 1 below opts
        // back in.
        new ConsentReceiver().onReceive(app, new Intent(adobeAnalytics).putExtra("OTT_EVENT_STATUS", 0));
        assertEquals(0, ConsentSettings.getConsentAnalytics());
        assertEquals(MobilePrivacyStatus.MOBILE_PRIVACY_STATUS_OPT_OUT, Config.getPrivacyStatus());

        new ConsentReceiver().onReceive(app, new Intent(adobeAnalytics).putExtra("OTT_EVENT_STATUS", 1));
        assertEquals(MobilePrivacyStatus.MOBILE_PRIVACY_STATUS_OPT_IN, Config.getPrivacyStatus());

        // a broadcast without a vendor id changes nothing
        new ConsentReceiver().onReceive(app, new Intent().putExtra("OTT_EVENT_STATUS", 0));
        // The broadcast without an action leaves the value 1 from the opt-in above.
        assertEquals(1, ConsentSettings.getConsentAnalytics());

        // refusing the Amazon ads consent still tells the ad SDKs, through the IAB TCF key, that
        // GDPR applies
        String amazonAds = "031bbb62-2f66-43cc-84ad-34226e89c5c8";
        new ConsentReceiver().onReceive(app, new Intent(amazonAds).putExtra("OTT_EVENT_STATUS", 0));
        assertEquals(0, ConsentSettings.getConsentAmazonAds());
        // The default of -1 makes a missing key show as a failure rather than as 0 or 1.
        assertEquals(1, PreferenceManager.getDefaultSharedPreferences(app).getInt("IABTCF_gdprApplies", -1));
    }

    // ---- helpers ----

    private Intent configure(int widgetId) {
        // An explicit configure intent carrying the widget id, as a host sends one.
        return new Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE).setClass(app, CaldeLinWidgetConfigure.class)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
    }

    /** The user presses a button of a notification: Android sends the PendingIntent the button holds. */
    private void press(Notification notification, int button) {
        // apply() inflates a fresh view tree from the RemoteViews; the click sends the button's
        // PendingIntent and idling runs what it starts.
        notification.contentView.apply(app, null).findViewById(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The host finds the widget as Android does: a receiver of APPWIDGET_UPDATE in the manifest, with its
     * appwidget-provider info in the meta-data.
     */
    private AppWidgetProviderInfo olderWidget() throws Exception {
        // Receivers of the update action are looked up only in this package and with metadata, as
        // a host would find widget providers.
        for (ResolveInfo receiver : app.getPackageManager().queryBroadcastReceivers(new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE)
                .setPackage(app.getPackageName()), PackageManager.GET_META_DATA)) {
            if (!receiver.activityInfo.name.equals(CaldeLinWidgetProvider.class.getName())) continue;
            XmlResourceParser xml = app.getResources().getXml(
                    receiver.activityInfo.metaData.getInt(AppWidgetManager.META_DATA_APPWIDGET_PROVIDER));
            // Skips the document start and any other events until the first element.
            while (xml.next() != XmlResourceParser.START_TAG) { }
            assertEquals("appwidget-provider", xml.getName());
            String android = "http://schemas.android.com/apk/res/android";
            AppWidgetProviderInfo info = new AppWidgetProviderInfo();
            info.provider = new ComponentName(app, receiver.activityInfo.name);
            // The configure attribute holds a class name, turned into a component of this app.
            info.configure = new ComponentName(app, xml.getAttributeValue(android, "configure"));
            // initialLayout falls back to 0 when the attribute is missing.
            info.initialLayout = xml.getAttributeResourceValue(android, "initialLayout", 0);
            return info;
        }
        // Reached when no receiver is the widget provider, so a manifest change shows as a clear
        // failure.
        throw new AssertionError("no receiver of the manifest provides the older widget");
    }

    /**
     * Android 12+ refuses a PendingIntent that states neither FLAG_IMMUTABLE nor FLAG_MUTABLE from an app that
     * targets 31 or later; Robolectric lets it pass, so a job checks every one it made.
     */
    private static void assertPendingIntentsStateMutability() {
        // Robolectric keeps the PendingIntents it made in a static field read by reflection; an
        // empty list would make the check below pass without testing anything.
        List<PendingIntent> made = ReflectionHelpers.getStaticField(ShadowPendingIntent.class, "createdIntents");
        assertFalse(made.isEmpty());
        for (PendingIntent p : made) {
            // Either flag satisfies the rule; a PendingIntent with neither fails, naming its saved
            // intent.
            assertTrue("no mutability stated for " + shadowOf(p).getSavedIntent(),
                    (shadowOf(p).getFlags() & (PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_MUTABLE)) != 0);
        }
    }

    /**
     * Returns the first PodcastsFragment that already has a view, or null so callers can wait.
     */
    private static Fragment podcastsDoor(CaldeLinActivity hub) {
        for (Fragment f : hub.getSupportFragmentManager().getFragments()) {
            if (f instanceof PodcastsFragment && f.getView() != null) return f;
        }
        return null;
    }

    /**
     * Builds a new view on each call, so it reflects the notification it is given.
     */
    private int visibility(Notification notification, int id) {
        return notification.contentView.apply(app, null).findViewById(id).getVisibility();
    }

    private static String text(View root, int id) {
        // A null root or a missing view gives null instead of throwing, so polls can run before
        // the widget view exists.
        TextView view = root == null ? null : root.findViewById(id);
        return view == null ? null : view.getText().toString();
    }
}
