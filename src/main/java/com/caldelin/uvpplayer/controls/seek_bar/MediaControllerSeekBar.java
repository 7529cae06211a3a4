/*
 * A SeekBar subclass for media controls. When inflated from XML it applies the library's progress
 * drawable and a transparent background. setPlayerId stores an id that onDraw writes to the debug
 * log, and removes the left and right padding.
 */
package com.caldelin.uvpplayer.controls.seek_bar;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.SeekBar;

import com.caldelin.uvpplayer.R;
import com.caldelin.uvpplayer.util.CaldeLinLogs;

public class MediaControllerSeekBar extends SeekBar {
    private static final String TAG = MediaControllerSeekBar.class.getCanonicalName();

    private final Context context;

    private String playerId;

    public MediaControllerSeekBar(Context context) {
        super(context);
        this.context = context;
    }

    public MediaControllerSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;

        CaldeLinLogs.d(TAG, "MediaControllerSeekBar constructer");
        // Only this two-argument constructor applies the progress drawable and background; views
        // built with the one-argument constructor keep the platform defaults.
        setProgressDrawable(getResources().getDrawable(R.drawable.progress));
        setBackground(getResources().getDrawable(R.drawable.transparent_background));
    }

    /**
     * Stores the current playerId and clears the horizontal padding
     *
     * @param playerId the player id
     */
    public void setPlayerId(String playerId) {
        this.playerId = playerId;
        // Top and bottom padding are kept; setting left and right to zero lets the progress
        // drawable reach both edges of the view.
        this.setPadding(0, this.getPaddingTop(), 0, this.getPaddingBottom());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        CaldeLinLogs.d("MediaControllerSeekBark onDraw, playerId="+playerId);
        super.onDraw(canvas);
    }

    /**
     * Convert DP to pixels according to device's density
     *
     * @param dpValue value of DP
     * @return Value of pixels
     */
    private int convertDPtoPixels(int dpValue) {
        // Adding 0.5 before the int cast rounds to the nearest pixel: 10 dp at density 2.75 gives
        // 27.5 + 0.5 = 28.
        return (int) ((((float) dpValue) * getResources().getDisplayMetrics().density) + 0.5);
    }
}
