/*
 * Builds the cast button's icon from its XML attributes: it reads the route drawable and the icon
 * color, tints the drawable when a color is given, and installs it as the remote indicator. When
 * the layout supplies no drawable, the button keeps the indicator that MediaRouteButton set up.
 */
package com.caldelin.uvpplayer.cast;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.mediarouter.app.MediaRouteButton;

import com.obrirel.apps.caldelin.R;

/**
 * A cast button whose icon takes the ThemeableMediaRouteButton attributes: its own route drawable
 * (routeEnabledDrawable) tinted with iconColor.
 */
public class ThemeableMediaRouteButton extends MediaRouteButton {

    public ThemeableMediaRouteButton(Context context) {
        this(context, null);
    }

    public ThemeableMediaRouteButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ThemeableMediaRouteButton);
        try {
            Drawable drawable = a.getDrawable(R.styleable.ThemeableMediaRouteButton_routeEnabledDrawable);
            // The default of 0 means no tint, so a fully transparent color given in XML is also
            // treated as no tint.
            int iconColor = a.getColor(R.styleable.ThemeableMediaRouteButton_iconColor, 0);
            if (drawable != null) {
                if (iconColor != 0) {
                    // mutate() gives this button its own drawable state, so the color filter does
                    // not reach other users of the same resource.
                    drawable = drawable.mutate();
                    drawable.setColorFilter(iconColor, PorterDuff.Mode.SRC_IN);
                }
                setRemoteIndicatorDrawable(drawable);
            }
        } finally {
            // The recycle call sits in finally so the TypedArray is released even when reading an
            // attribute throws.
            a.recycle();
        }
    }
}
