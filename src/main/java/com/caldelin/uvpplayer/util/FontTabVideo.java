/*
 * Loads bundled font files from the app's assets folder as Typeface objects, one method per font;
 * each call reads the file again and returns a new Typeface, with no caching.
 */
package com.caldelin.uvpplayer.util;

import android.content.Context;
import android.graphics.Typeface;

public class FontTabVideo {
    public static Typeface getFontL(Context context) {
        // The path is relative to the assets folder; if the file is missing, createFromAsset
        // throws a RuntimeException rather than returning null.
        Typeface tf = Typeface.createFromAsset(context.getAssets(),
                "fonts/lte50263.ttf");
        return tf;
    }

    public static Typeface getFontRobotoLive(Context context) {
        Typeface tf = Typeface.createFromAsset(context.getAssets(),
                "fonts/robotolight.ttf");
        return tf;
    }

    public static Typeface getFontRobotoCoLight(Context context) {
        Typeface tf = Typeface.createFromAsset(context.getAssets(),
                "fonts/robotocondensedlight.ttf");
        return tf;
    }

    public static Typeface getFontGeogiaItalic(Context context) {
        // This asset name contains a space, so it must match the file name exactly.
        Typeface tf = Typeface.createFromAsset(context.getAssets(),
                "fonts/Georgia Italic.ttf");
        return tf;
    }

    public static Typeface getFontHelveticaNeueThin(Context context) {
        Typeface tf = Typeface.createFromAsset(context.getAssets(),
                "fonts/lte50257.ttf");

        return tf;
    }

    public static Typeface getFontProximaNovaBold(Context context) {
        Typeface tf = Typeface.createFromAsset(context.getAssets(),
                "fonts/ProximaNova-Bold.ttf");
        return tf;
    }
}
