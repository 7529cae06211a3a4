package com.galsavio.cbsplayer.util;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.obrirel.apps.caldelin.util.MonitorLiveTitle;

import java.util.ArrayList;

/**
 * The live bar of the older list doors: watching the live stream's title is MonitorLiveTitle's
 * poll; the bars show the title it last read.
 */
public class MonitorLive {

    private MonitorLive() {
    }

    /** Starts polling the live feed (no second poll while one runs). */
    public static void monitorLiveStream(Context context) {
        MonitorLiveTitle.startMonitoring(context);
    }

    public static void stopMonitoring() {
        MonitorLiveTitle.stopMonitoring();
    }

    /** The promo bar above a door: the current live title, hidden while there is none. */
    public static void setLiveBarValuesFromFeed(TextView liveTitle) {
        String title = currentTitle();
        if (liveTitle == null) return;
        if (title == null || title.isEmpty()) {
            liveTitle.setVisibility(View.GONE);
        } else {
            liveTitle.setText(title);
            liveTitle.setVisibility(View.VISIBLE);
        }
    }

    /** The live row inside a list: the current live title (the row keeps its text without one). */
    public static void setLiveBarValuesFromFeedinList(TextView liveTitle) {
        String title = currentTitle();
        if (liveTitle != null && title != null && !title.isEmpty()) {
            liveTitle.setText(title);
        }
    }

    private static String currentTitle() {
        ArrayList<String> titles = MonitorLiveTitle.getLiveTitleList();
        return titles == null || titles.isEmpty() ? null : titles.get(0);
    }
}
