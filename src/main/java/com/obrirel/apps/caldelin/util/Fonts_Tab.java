/*
 * Static helpers that each load a Typeface from the app's assets/fonts folder by exact file name,
 * including the space in "Georgia Italic.ttf". A name with no matching asset makes createFromAsset
 * throw. The class keeps no cache of its own, so every call goes back to createFromAsset. Many
 * getters share a file: A, AA, B, G, H, M, T and getHeadlineFont load SansPro-ExtraLight, C and D
 * load Georgia, E, J, K and O load SansPro-Regular, F, F2, N and P load Georgia Italic, L and S
 * load SansPro-Light, and Q and R load SansPro-Black.
 */
package com.obrirel.apps.caldelin.util;

import android.content.Context;
import android.graphics.Typeface;

/**
 * Callers pick a getter by role rather than by file, so pointing one getter at a different asset
 * changes only its callers, even where other getters load the same file today.
 */
public class Fonts_Tab {

    /**
     * The asset is read through the Context's AssetManager on whatever thread calls this, so any
     * Context from this app yields the same face.
     */
    public static Typeface getFontA(Context context) {
        return Typeface.createFromAsset(context.getAssets(), "fonts/SansPro-ExtraLight.otf");
    }

    /** A second name of A (SansPro-ExtraLight). */
    public static Typeface getFontAA(Context context) {
        return Typeface.createFromAsset(context.getAssets(), "fonts/SansPro-ExtraLight.otf");
    }

    public static Typeface getFontB(Context context) {
        return Typeface.createFromAsset(context.getAssets(), "fonts/SansPro-ExtraLight.otf");
    }

    public static Typeface getFontC(Context context) {
        return Typeface.createFromAsset(context.getAssets(), "fonts/Georgia.ttf");
    }

    public static Typeface getFontD(Context context) {
        return Typeface.createFromAsset(context.getAssets(), "fonts/Georgia.ttf");
    }

    public static Typeface getFontE(Context context) {
        return Typeface.createFromAsset(context.getAssets(), "fonts/SansPro-Regular.otf");
    }

    public static Typeface getFontF(Context context) {
        return Typeface.createFromAsset(context.getAssets(), "fonts/Georgia Italic.ttf");
    }

    /** The promo's variant of F (Georgia Italic). */
    public static Typeface getFontF2(Context context) {
        return Typeface.createFromAsset(context.getAssets(), "fonts/Georgia Italic.ttf");
    }

    public static Typeface getFontG(Context context) {
        return Typeface.createFromAsset(context.getAssets(), "fonts/SansPro-ExtraLight.otf");
    }

    public static Typeface getFontH(Context context) {
        return Typeface.createFromAsset(context.getAssets(), "fonts/SansPro-ExtraLight.otf");
    }

    public static Typeface getFontJ(Context context) {
        return Typeface.createFromAsset(context.getAssets(), "fonts/SansPro-Regular.otf");
    }

    public static Typeface getFontK(Context context) {
        return Typeface.createFromAsset(context.getAssets(), "fonts/SansPro-Regular.otf");
    }

    public static Typeface getFontL(Context context) {
        return Typeface.createFromAsset(context.getAssets(), "fonts/SansPro-Light.otf");
    }

    public static Typeface getFontM(Context context) {
        return Typeface.createFromAsset(context.getAssets(), "fonts/SansPro-ExtraLight.otf");
    }

    public static Typeface getFontN(Context context) {
        return Typeface.createFromAsset(context.getAssets(), "fonts/Georgia Italic.ttf");
    }

    public static Typeface getFontO(Context context) {
        return Typeface.createFromAsset(context.getAssets(), "fonts/SansPro-Regular.otf");
    }

    public static Typeface getFontP(Context context) {
        return Typeface.createFromAsset(context.getAssets(), "fonts/Georgia Italic.ttf");
    }

    public static Typeface getFontQ(Context context) {
        return Typeface.createFromAsset(context.getAssets(), "fonts/SansPro-Black.otf");
    }

    public static Typeface getFontR(Context context) {
        return Typeface.createFromAsset(context.getAssets(), "fonts/SansPro-Black.otf");
    }

    public static Typeface getFontS(Context context) {
        return Typeface.createFromAsset(context.getAssets(), "fonts/SansPro-Light.otf");
    }

    public static Typeface getFontT(Context context) {
        return Typeface.createFromAsset(context.getAssets(), "fonts/SansPro-ExtraLight.otf");
    }

    public static Typeface getHeadlineFont(Context context){
        return Typeface.createFromAsset(context.getAssets(), "fonts/SansPro-ExtraLight.otf");
    }
    /**
     * From here to the end, each getter loads its own file, shared with no other getter.
     */
    public static Typeface getChaparralPro(Context context){
        return Typeface.createFromAsset(context.getAssets(), "fonts/ChaparralPro-Italic.otf");
    }
    public static Typeface getSourceSansProBold(Context context){
        return Typeface.createFromAsset(context.getAssets(), "fonts/SourceSansPro-Bold.otf");
    }

    public static Typeface getAvenirNextCondensedDemiBold(Context context){
        return Typeface.createFromAsset(context.getAssets(), "fonts/AvenirNextCondensedDemiBold.ttf");
    }
    public static Typeface getAvenirNextCondensedRegular(Context context){
        return Typeface.createFromAsset(context.getAssets(), "fonts/AvenirNextCondensedRegular.ttf");
    }
    /**
     * Bold and Light are two separate asset files, not one file with a style applied; each path
     * must match its asset name exactly.
     */
    public static Typeface getHelveticaNeueBold(Context context){
        return Typeface.createFromAsset(context.getAssets(), "fonts/lte50271.ttf");
    }

    public static Typeface getHelveticaNeueLight(Context context){
        return Typeface.createFromAsset(context.getAssets(), "fonts/lte50263.ttf");
    }
}
