/*
 * Launches the main activity against the class's feed server, opens More and flips its radio
 * switch twice. The first flip must start RadioService, request the radio playlist from the server
 * and play with a foreground notification; the second must pause it. Robolectric neither binds nor
 * starts services on its own, so the test creates one RadioService up front, registers its binder
 * for binds and delivers the start intent by hand; every check reads that one instance.
 */
package com.obrirel.apps.caldelin.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;

import androidx.appcompat.widget.SwitchCompat;

import com.obrirel.apps.caldelin.R;
import com.obrirel.apps.caldelin.ui.activities.MainActivity;
import com.obrirel.apps.caldelin.ui.service.RadioService;
import com.obrirel.apps.caldelin.ui.videoplayers.helpers.AviaStatus;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** More's radio switch starts RadioService on the stand-in's radio playlist, with its notification, and pauses it. */
@RunWith(RobolectricTestRunner.class)
public class RadioJobTest extends OnStandInFeed {

    /**
     * Holds the switch pressed around the click, so it is pressed while the click toggles it, as
     * during a finger's tap.
     */
    private static void flip(SwitchCompat radio) {
        radio.setPressed(true);
        radio.performClick();
        radio.setPressed(false);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // as on a device, decoding a colour as a bitmap gives null
    public void moresRadioSwitchStartsTheRadioServiceWithItsNotificationAndPausesIt() {
        Application app = RuntimeEnvironment.getApplication();
        // What Android does for a bind: it creates the service and hands its binder to the caller
        ServiceController<RadioService> service = Robolectric.buildService(RadioService.class).create();
        // Done before launch so the activity's bind to RadioService is handed this service's
        // binder.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, RadioService.class), service.get().onBind(null));
        // Robolectric's media player plays what it is told about: the playlist's one stream
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(server.baseUrl() + "/media/hls/live-audio.m3u8"),
                new ShadowMediaPlayer.MediaInfo(600_000, 0));

        ActivityController<MainActivity> controller = AppStart.launchToMainController(server);
        MainActivity main = controller.get();
        main.findViewById(R.id.rightButton).performClick();
        SwitchCompat[] radio = new SwitchCompat[1];
        // The assignment inside the condition keeps the switch once More shows it.
        AppStart.waitUntil("More's radio switch", () -> (radio[0] = main.findViewById(R.id.sc_radio_cbsnlive)) != null);
        assertFalse(radio[0].isChecked());

        flip(radio[0]);
        Intent[] started = new Intent[1];
        // The start is only recorded; the intent must name RadioService.
        AppStart.waitUntil("the radio service to start", () -> (started[0] = shadowOf(app).getNextStartedService()) != null);
        assertEquals(RadioService.class.getName(), started[0].getComponent().getClassName());
        // Matched by path prefix, so a query string after the playlist path still counts.
        assertTrue(server.requests().stream().anyMatch(r -> r.startsWith("/linear/hls/event/qh35m12fRV6Ey9iQBfNMfQ/master.m3u8")));
        // Delivers the recorded intent to the created service as its first start, with flags 0 and
        // start id 1.
        service.withIntent(started[0]).startCommand(0, 1);

        assertTrue(service.get().isPlaying());
        assertNotNull(shadowOf(service.get()).getLastForegroundNotification());
        assertTrue(AviaStatus.INSTANCE.isRadioPlaying());
        assertTrue(radio[0].isChecked());

        flip(radio[0]);
        // No second start is delivered, so the pause comes from the switch acting on the running
        // service.
        assertFalse(service.get().isPlaying());
        assertFalse(AviaStatus.INSTANCE.isRadioPlaying());
        assertFalse(radio[0].isChecked());

        // the activity's binding to the service ends with the activity
        assertFalse(shadowOf(app).getBoundServiceConnections().isEmpty());
        // Taking the activity through pause, stop and destroy must leave no bound connection.
        controller.pause().stop().destroy();
        assertTrue(shadowOf(app).getBoundServiceConnections().isEmpty());
    }
}
