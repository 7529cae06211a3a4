/*
 * A SurfaceView subclass whose four constructors pass straight to the platform ones; it changes
 * only window visibility handling, so that any Throwable raised by the superclass's visibility
 * callback is logged as a warning instead of propagating.
 */
package com.zalravio.android.avia.player.player.core.dao;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceView;

import com.zalravio.android.avia.common.logging.AviaLog;

public class AviaSurfaceView extends SurfaceView {

    public AviaSurfaceView(Context context) {
        super(context);
    }

    public AviaSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AviaSurfaceView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public AviaSurfaceView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        // Swallowing the throwable keeps a visibility change from escaping into the caller; the
        // failure shows up only in the warning log.
        try {
            super.onWindowVisibilityChanged(visibility);
        } catch (Throwable e) {
            AviaLog.w("onWindowVisibilityChanged", e);
        }
    }

}
