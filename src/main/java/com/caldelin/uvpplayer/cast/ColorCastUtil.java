package com.caldelin.uvpplayer.cast;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.view.ContextThemeWrapper;

import androidx.mediarouter.R;

/**
 * Utility class to handle chromecast requirements
 */
public class ColorCastUtil {
    /**
     * Fetches the drawable used as MediaRoute button in current media route theme.
     *
     * @param context   Context
     * @return Drawable
     */
    public static Drawable getMediaRouteButtonDrawable(Context context) {
        // Resolves the button style through the MediaRouter theme so the drawable matches the one
        // a stock MediaRouteButton would use.
        TypedArray styledAttributes = new ContextThemeWrapper(context, R.style.Theme_MediaRouter)
                .obtainStyledAttributes(
                        null,
                        R.styleable.MediaRouteButton,
                        R.attr.mediaRouteButtonStyle,
                        0);
        Drawable drawable = styledAttributes
                .getDrawable(R.styleable.MediaRouteButton_externalRouteEnabledDrawable);
        // The drawable is taken out before the TypedArray is recycled; the array must not be read
        // after this.
        styledAttributes.recycle();
        return drawable;
    }
}
