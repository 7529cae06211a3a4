package com.galsavio.cbsplayer.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;

import com.telvinex.OSMPPlayer.VOOSMPAdInfo;
import com.telvinex.OSMPPlayer.VOOSMPAdPeriod;

import java.util.HashSet;
import java.util.Set;

/**
 * The ad overlay of the player: a mark along the bottom of the player for each ad period of the
 * stream's playback info, placed by its start time; ads already played (update) are drawn dimmed.
 */
public class DrawView extends View {

    private final VOOSMPAdInfo playbackInfo;
    private final Set<Integer> played = new HashSet<>();
    private final Paint paint = new Paint();

    public DrawView(Context context, VOOSMPAdInfo playbackInfo, ViewGroup playerLayout) {
        super(context);
        this.playbackInfo = playbackInfo;
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /** Marks the ad period with this id as played. */
    public void update(int periodId) {
        played.add(periodId);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (playbackInfo == null || playbackInfo.getPeriodList() == null || playbackInfo.getPeriodList().isEmpty()) {
            return;
        }
        long total = 0;
        for (VOOSMPAdPeriod period : playbackInfo.getPeriodList()) {
            total = Math.max(total, period.getEndTime());
        }
        if (total <= 0) {
            return;
        }
        float height = 6 * getResources().getDisplayMetrics().density;
        for (VOOSMPAdPeriod period : playbackInfo.getPeriodList()) {
            if (period.getPeriodType() != 1) {
                continue;
            }
            paint.setColor(played.contains(period.getID()) ? Color.GRAY : Color.YELLOW);
            float x = getWidth() * (float) period.getStartTime() / total;
            canvas.drawRect(x, getHeight() - height, x + height, getHeight(), paint);
        }
    }
}
