/*
 * Draws the normal seek bar, then draws a small marker at the start of each ad pod that lies
 * strictly inside the content, tinted by whether that pod was watched. The marker is the drawable
 * set through setStyleId, or a filled rectangle drawn with markerPaint when no drawable is set.
 * Its width starts at 3 dp and takes the drawable's intrinsic width when that is positive. Each
 * setter that changes the markers or their player calls invalidate so that onDraw runs again. The
 * progress and thumb setters ignore a resource that resolves to null.
 */
package com.zalravio.android.avia.player.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.SeekBar;

import androidx.core.content.ContextCompat;

import com.zalravio.android.avia.player.dao.AviaPlayerInfo;
import com.zalravio.android.avia.player.dao.ad.AviaAdPod;
import com.zalravio.android.avia.player.player.core.AviaPlayer;

import java.util.List;

/**
 * The decor's seek bar. Besides the progress it marks the start of each mid-roll ad pod of the
 * player's content, in one color for watched pods and another for pods still to play.
 */
public class AviaSeekBar extends SeekBar {

    private AviaPlayer player;
    private final Paint markerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Drawable markerDrawable;
    private int watchedColor = Color.DKGRAY;
    private int unwatchedColor = Color.WHITE;
    /**
     * Width of a marker in pixels, also used as its half height. A marker reaches markerWidth
     * above and below the vertical center, so at 6 px it is 6 wide and 12 tall.
     */
    private float markerWidth;

    public AviaSeekBar(Context context) {
        super(context);
        init();
    }

    public AviaSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public AviaSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // 3 dp turned into pixels by the display density, for example 6 px at density 2.0.
        markerWidth = 3 * getResources().getDisplayMetrics().density;
    }

    /**
     * The player whose ad pods are marked; null removes the markers.
     */
    public void setPlayer(AviaPlayer player) {
        this.player = player;
        invalidate();
    }

    /**
     * Drawable resource used as the marker; its intrinsic width sets the marker width.
     */
    public void setStyleId(int drawableId) {
        markerDrawable = ContextCompat.getDrawable(getContext(), drawableId);
        // A drawable without a positive intrinsic width keeps the width already in effect, which
        // may be 3 dp or an earlier drawable's width.
        if (markerDrawable != null && markerDrawable.getIntrinsicWidth() > 0) {
            markerWidth = markerDrawable.getIntrinsicWidth();
        }
        invalidate();
    }

    public void setAdMarkerColor(int watchedColor, int unwatchedColor) {
        this.watchedColor = watchedColor;
        this.unwatchedColor = unwatchedColor;
        invalidate();
    }

    public void setProgressStyleId(int drawableId) {
        Drawable drawable = ContextCompat.getDrawable(getContext(), drawableId);
        if (drawable != null) {
            setProgressDrawable(drawable);
        }
    }

    public void setThumbStyleId(int drawableId) {
        Drawable drawable = ContextCompat.getDrawable(getContext(), drawableId);
        if (drawable != null) {
            setThumb(drawable);
        }
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The field is read once, so the null check and all later uses see the same player.
        AviaPlayer aviaPlayer = player;
        if (aviaPlayer == null) {
            return;
        }
        AviaPlayerInfo playerInfo = aviaPlayer.getPlayerInfo();
        List<AviaAdPod> adPods = playerInfo.getAdPods();
        long duration = playerInfo.getContentDuration();
        // Without pods, or with a duration of zero or less, only the plain bar is drawn. This
        // check also keeps the division below from dividing by zero.
        if (adPods == null || adPods.isEmpty() || duration <= 0) {
            return;
        }
        int left = getPaddingLeft();
        // Markers are placed along the width left after the horizontal padding, starting at the
        // left padding.
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        float top = getHeight() / 2f - markerWidth;
        float bottom = getHeight() / 2f + markerWidth;
        for (AviaAdPod adPod : adPods) {
            // Pods at or before 0 and at or after the duration are skipped, so pre-rolls and
            // post-rolls get no marker.
            if (adPod.getStartTime() <= 0 || adPod.getStartTime() >= duration) {
                continue;
            }
            // The float cast keeps the ratio from becoming integer 0. Example: left 16, width
            // 1000, start 30000 of 120000 gives x = 16 + 1000 × 0.25 = 266.
            float x = left + width * ((float) adPod.getStartTime() / duration);
            int color = adPod.getWatched() ? watchedColor : unwatchedColor;
            if (markerDrawable != null) {
                // One drawable instance serves every pod, so its tint and bounds are set again
                // before each draw.
                markerDrawable.setTint(color);
                // Bounds are truncated to ints. With x = 266 and a width of 6, the marker spans
                // 263 to 269.
                markerDrawable.setBounds((int) (x - markerWidth / 2), (int) top, (int) (x + markerWidth / 2), (int) bottom);
                markerDrawable.draw(canvas);
            } else {
                markerPaint.setColor(color);
                // The fallback rectangle has the same geometry, and the shared paint is recolored
                // for each pod.
                canvas.drawRect(x - markerWidth / 2, top, x + markerWidth / 2, bottom, markerPaint);
            }
        }
    }
}
