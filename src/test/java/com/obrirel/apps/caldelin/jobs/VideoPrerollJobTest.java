package com.obrirel.apps.caldelin.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.webkit.RenderProcessGoneDetail;
import android.webkit.WebView;

import com.obrirel.apps.caldelin.ui.activities.CaldeLinApplication;
import com.obrirel.apps.caldelin.ui.activities.MainActivity;
import com.obrirel.apps.caldelin.ui.activities.StartActivity;
import com.obrirel.apps.caldelin.ui.activities.VideoPlayActivity;
import com.obrirel.apps.caldelin.ui.videoplayers.AviaVideoPlayer;
import com.zalravio.android.avia.common.event.EventListener;
import com.zalravio.android.avia.player.dao.IMAResourceConfiguration;
import com.zalravio.android.avia.player.event.AviaEvent;
import com.zalravio.android.avia.player.event.ErrorNonCriticalEvent;
import com.zalravio.android.avia.player.player.core.AviaPlayer;
import com.zalravio.android.avia.player.player.resource_provider.AviaIMAResourceProvider;
import com.zalravio.android.avia.player.player.resource_provider.dao.AviaResourceProviderInterface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowWebView;

import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The IMA preroll path: a video with ads enabled, opened from its link, makes the avia IMA
 * provider build the app's ad tag and hand its request to the IMA SDK (the served AAR), whose ads
 * loader loads its SDK page in a WebView. Robolectric's WebView runs no page, so the request stays
 * queued in the SDK until the page answers; when the device's WebView renderer goes away (the
 * WebView client the SDK set is told so, as a device tells it), the SDK reports a load error and the
 * provider's error branch plays the content to its end.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = VideoPrerollJobTest.RecordingWebView.class)
public class VideoPrerollJobTest extends OnStandInFeed {
    private static final String SLUG = "evening-update-with-preroll";
    private static final String SDK_PAGE = "https://imasdk.googleapis.com/native/sdkloader/";

    /** Robolectric's WebView, which also keeps the WebViews that were asked to load a page. */
    @Implements(WebView.class)
    public static class RecordingWebView extends ShadowWebView {
        static final List<WebView> loading = new CopyOnWriteArrayList<>();
        @RealObject
        private WebView self;

        @Implementation
        @Override
        protected void loadUrl(String url) {
            super.loadUrl(url);
            loading.add(self);
        }
    }

    private static WebView sdkPage() {
        return RecordingWebView.loading.stream().filter(w -> {
            String url = shadowOf(w).getLastLoadedUrl();
            return url != null && url.startsWith(SDK_PAGE);
        }).findFirst().orElse(null);
    }

    /** The avia player of the activity's video player. */
    private static AviaPlayer aviaPlayer(VideoPlayActivity activity) throws ReflectiveOperationException {
        Field field = VideoPlayActivity.class.getDeclaredField("videoPlayer");
        field.setAccessible(true);
        return ((AviaVideoPlayer) field.get(activity)).getAviaPlayer();
    }

    @Test
    public void aPrerollVideoRequestsItsAdTagAndPlaysTheContentWhenTheSdkReportsAnError() throws Exception {
        CaldeLinApplication app = (CaldeLinApplication) RuntimeEnvironment.getApplication();
        AppStart.loadVideoTrackingConfig(server);
        AppStart.useServer(server, true);
        StartActivity start = Robolectric.buildActivity(StartActivity.class, new Intent(Intent.ACTION_VIEW,
                Uri.parse("caldelin://www.caldelin.com/video/" + SLUG + "/"))).setup().get();
        Robolectric.buildActivity(MainActivity.class, AppStart.nextStarted(start)).setup();
        VideoPlayActivity player = Robolectric.buildActivity(VideoPlayActivity.class, AppStart.started(VideoPlayActivity.class)).setup().get();

        AppStart.waitUntil("the IMA SDK page", () -> sdkPage() != null);
        AviaPlayer avia = aviaPlayer(player);
        List<String> errors = new CopyOnWriteArrayList<>();
        avia.addEventListener(new EventListener<AviaEvent<?>>() {
            @Override
            public void onEvent(AviaEvent<?> event) {
                if (event instanceof ErrorNonCriticalEvent) errors.add(String.valueOf(event.getError()));
            }

            @Override
            public List<String> topics() {
                return null;
            }
        });
        AviaResourceProviderInterface provider = avia._getResourceProvider();
        assertTrue(provider instanceof AviaIMAResourceProvider);
        String adTag = ((IMAResourceConfiguration) provider.getResourceConfiguration()).getAdUri();
        assertTrue(adTag, adTag.startsWith(server.baseUrl() + "/ad/g/1?nw=1&csid=vcbs_caldelin_us_mobile&caid=mpx-0901&"));
        assertTrue(shadowOf(sdkPage()).getLastLoadedUrl().contains("app=" + app.getPackageName()));
        // The SDK's page never answers here: no ad and no content plays
        long settled = System.currentTimeMillis() + 2000;
        AppStart.waitUntil("the request to stay unanswered", () -> System.currentTimeMillis() > settled);
        assertEquals(0, server.requests().stream().filter(r -> r.startsWith("/media/hls/")).count());

        // The renderer of the SDK's WebView goes away, as a device's does
        WebView web = sdkPage();
        shadowOf(web).getWebViewClient().onRenderProcessGone(web, new RenderProcessGoneDetail() {
            @Override
            public boolean didCrash() {
                return false;
            }

            @Override
            public int rendererPriorityAtExit() {
                return WebView.RENDERER_PRIORITY_WAIVED;
            }
        });
        AppStart.waitUntil("the content to play to its end", player::isFinishing);
        assertTrue(server.requests().stream().anyMatch(r -> r.startsWith("/media/hls/silence.mp3")));
        assertTrue(errors.toString(), errors.contains("AdError(code=3000, description=IMA Ad Error 'IMA WebView encountered an error.')"));
    }
}
