package com.obrirel.apps.caldelin.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.graphics.Rect;
import android.media.MediaFormat;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.caldelin.uvpplayer.fragment.LiveDVRFragment;
import com.caldelin.uvpplayer.fragment.VODFragment;
import com.galsavio.android.uvp.player.track.TrackerManager;
import com.galsavio.android.uvp.player.track.dao.TrackerInterface;
import com.galsavio.cbsplayer.fragment.NewFragmentVodPlayer;
import com.galsavio.cbsplayer.model.VideoInternal;
import com.galsavio.cbsplayer.util.NewControllerAndPlayer;
import com.galsavio.cbsplayer.util.PlayerSupportMethodsAndConstants;
import com.obrirel.apps.caldelin.R;
import com.obrirel.apps.caldelin.util.ConfigUtils;
import com.obrirel.apps.caldelin.uvpplayer.UVPPlayerActivity;
import com.obrirel.apps.caldelin.voplayer.CBSPlayerActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.MediaCodecInfoBuilder;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowMediaCodecList;
import org.robolectric.shadows.ShadowSurfaceView;

import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

/**
 * The older players, each started by explicit intent: the UVP player plays a VOD and a live stream from the
 * stand-in with its controls and trackers, a VOD whose stream is gone closes the player, and the VisualOn-based
 * player opens on its engine and takes the licence-failure path.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = OlderPlayersJobTest.SurfaceViewWithFrame.class)
public class OlderPlayersJobTest extends OnStandInFeed {
    /** A surface view whose holder has a frame, as a device's has (Robolectric's fake holder has none). */
    @Implements(SurfaceView.class)
    public static class SurfaceViewWithFrame extends ShadowSurfaceView {
        private final FakeSurfaceHolder holder = new FakeSurfaceHolder() {
            @Override
            public Rect getSurfaceFrame() {
                return new Rect();
            }
        };

        @Implementation
        @Override
        protected SurfaceHolder getHolder() {
            return holder;
        }
    }

    /** The player ids the UVP fragments play under. */
    private static final String VOD_PLAYER = "2", LIVE_PLAYER = "1";
    private Application app;

    /** The older app on the stand-in: its environment screen's domain, applied as the older start applies it. */
    @Before
    public void useOlderServer() throws Exception {
        app = RuntimeEnvironment.getApplication();
        AppStart.useOlderServer(server);
        ConfigUtils.checkEnvironmentSettings(app);
        if (System.getenv("JOBS_LOG") != null) org.robolectric.shadows.ShadowLog.stream = System.out;
        // The device's MP3 decoder (the stand-in streams are MP3 audio; Robolectric has no decoder of its own)
        MediaFormat mp3 = new MediaFormat();
        mp3.setString(MediaFormat.KEY_MIME, MediaFormat.MIMETYPE_AUDIO_MPEG);
        ShadowMediaCodecList.addCodec(MediaCodecInfoBuilder.newBuilder().setName("device.mp3.decoder")
                .setCapabilities(MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder().setMediaFormat(mp3).build()).build());
        ShadowMediaCodec.addDecoder("device.mp3.decoder", new ShadowMediaCodec.CodecConfig(64 * 1024, 64 * 1024, (in, out) -> out.put(in)));
    }

    private static boolean requested(String path) {
        return server.requests().stream().anyMatch(r -> r.startsWith(path));
    }

    private static long segmentRequests() {
        return server.requests().stream().filter(r -> r.equals("/media/hls/silence.mp3")).count();
    }

    private static Fragment shownFragment(UVPPlayerActivity activity) {
        List<Fragment> fragments = activity.getSupportFragmentManager().getFragments();
        return fragments.isEmpty() ? null : fragments.get(0);
    }

    private static Set<String> loadedTrackers(String playerId) {
        List<TrackerInterface> trackers = TrackerManager.getInstance().getTrackers(playerId);
        return trackers == null ? Set.of() : trackers.stream().map(t -> t.getClass().getSimpleName()).collect(Collectors.toSet());
    }

    private UVPPlayerActivity startUvp(Intent intent) {
        return Robolectric.buildActivity(UVPPlayerActivity.class, intent).setup().get();
    }

    @Test
    public void uvpPlayerPlaysAVodWithItsControlsAndTrackers() {
        UVPPlayerActivity activity = startUvp(new Intent(app, UVPPlayerActivity.class)
                .putExtra("videoType", "vod").putExtra("INTENT_VIDEO_SLUG", "morning-headlines-december-16"));
        long segmentsBefore = segmentRequests();

        AppStart.waitUntil("the VOD player", () -> shownFragment(activity) instanceof VODFragment);
        // the trackers registered by name are loaded as the play starts
        assertTrue(loadedTrackers(VOD_PLAYER).containsAll(Set.of("AdobeHeartbeatTracking", "MuxTracking", "NielsenDCRTracking")));
        // the controller's bar (play/pause, seek bar, times) is on the player
        assertNotNull(activity.findViewById(com.caldelin.uvpplayer.R.id.ibPlayPause));

        // the stream plays to its end (three one-second segments), and the player closes
        AppStart.waitUntil("the VOD to play to its end", activity::isFinishing);
        assertTrue(requested("/older.newsfeed.example/app/v4/video/morning-headlines-december-16/"));
        assertTrue(requested("/media/vod/morning-headlines-december-16/master.m3u8"));
        assertTrue(segmentRequests() - segmentsBefore >= 3);
    }

    @Test
    public void uvpPlayerPlaysALiveStreamWithItsTrackers() {
        ActivityController<UVPPlayerActivity> player = Robolectric.buildActivity(UVPPlayerActivity.class, new Intent(app, UVPPlayerActivity.class)
                .putExtra("videoType", "live").putExtra("INTENT_VIDEO_SLUG", "caldelin-news-24-7")
                .putExtra("INTENT_VIDEO_URL", server.baseUrl() + "/media/live/caldelin-news-24-7/master.m3u8")
                .putExtra("INTENT_VIDEO_MPX_REF_ID", "9mwStzqtXKyib_egzSUPPh4DldNaEjJ2")
                .putExtra("INTENT_VIDEO_RUNDOWN", server.baseUrl() + "/api/v2/rundown/caldelin-news-24-7.json")).setup();
        UVPPlayerActivity activity = player.get();

        AppStart.waitUntil("the live stream's segments", () -> requested("/media/live/caldelin-news-24-7/master.m3u8")
                && requested("/media/hls/silence.mp3"));
        assertTrue(shownFragment(activity) instanceof LiveDVRFragment);
        assertFalse(activity.isFinishing());
        AppStart.waitUntil("the live trackers", () -> loadedTrackers(LIVE_PLAYER).containsAll(
                Set.of("AdobeHeartbeatTracking", "MuxTracking", "NielsenTracking")));
        // a rotation keeps the live player on the screen
        Fragment restored = shownFragment(player.recreate().get());
        assertTrue(restored instanceof LiveDVRFragment && restored.getView().isAttachedToWindow());
    }

    @Test
    public void uvpPlayerClosesWhenTheVodStreamIsGone() {
        UVPPlayerActivity activity = startUvp(new Intent(app, UVPPlayerActivity.class)
                .putExtra("videoType", "vod").putExtra("INTENT_VIDEO_SLUG", "older-missing-stream"));

        AppStart.waitUntil("the player to close on the stream's error", activity::isFinishing);
        assertTrue(requested("/media/missing/older-missing-stream/master.m3u8"));
    }

    @Test
    public void visualOnPlayerOpensOnItsEngineAndTakesTheLicenceFailurePath() throws Exception {
        VideoInternal video = new VideoInternal();
        video.setId("v-0001");
        video.setHeadline("Morning headlines");
        video.setVideoUrl(server.baseUrl() + "/media/vod/older-visualon-clip/master.m3u8");
        video.setPermalink(server.baseUrl() + "/video/morning-headlines-december-16/");
        video.setMpxRefId("mpx-0001");
        video.setDuration(95);
        CBSPlayerActivity activity = Robolectric.buildActivity(CBSPlayerActivity.class, new Intent(app, CBSPlayerActivity.class)
                .putExtra("videoType", "vod").putExtra("INTENT_VIDEO", video)).setup().get();

        Fragment fragment = activity.getSupportFragmentManager().findFragmentById(R.id.fragment_space);
        assertTrue(fragment instanceof NewFragmentVodPlayer);
        assertTrue(PlayerSupportMethodsAndConstants.IS_VOD);
        assertNotNull(fragment.getView().findViewById(com.galsavio.cbsplayer.R.id.svMain));
        // The engine was created and set up, its licence check failed the open, and the player released it.
        java.lang.reflect.Field player = NewFragmentVodPlayer.class.getDeclaredField("videoPlayer");
        player.setAccessible(true);
        NewControllerAndPlayer controller = (NewControllerAndPlayer) player.get(fragment);
        assertFalse(controller.isActive());
        assertFalse(requested("/media/vod/older-visualon-clip/master.m3u8"));
        // the way out the screen leaves the user
        View done = controller.getDoneButton();
        assertEquals(R.id.done_vod, done.getId());
        done.performClick();
        assertTrue(activity.isFinishing());
    }
}
