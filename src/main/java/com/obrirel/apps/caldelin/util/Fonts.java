/*
 * Loads typefaces from font files bundled under the assets "fonts" folder, one accessor for each
 * face. Every call builds a new Typeface from the asset, and nothing is cached here.
 */
package com.obrirel.apps.caldelin.util;

import android.content.Context;
import android.graphics.Typeface;

public class Fonts {

	/**
	 * Paths are relative to the assets root, and createFromAsset throws if the named file is not
	 * present.
	 */
	public static Typeface getProximaNovaBold(Context context) {
		return Typeface.createFromAsset(context.getAssets(), "fonts/ProximaNova-Bold.otf");
	}

	public static Typeface getProximaNovaReg(Context context) {
		return Typeface.createFromAsset(context.getAssets(), "fonts/ProximaNova-Reg.otf");
	}

	public static Typeface getPublicoTextReg(Context context) {
		return Typeface.createFromAsset(context.getAssets(), "fonts/publico_text_roman.ttf");
	}

	public static Typeface getPublicoHeadlineBlack(Context context) {
		return Typeface.createFromAsset(context.getAssets(), "fonts/PublicoHeadline-Black.otf");
	}

	public static Typeface getPublicoHeadlineBlackItalic(Context context) {
		return Typeface.createFromAsset(context.getAssets(), "fonts/PublicoHeadline-BlackItalic.otf");
	}

	public static Typeface getPublicoHeadlineBold(Context context) {
		return Typeface.createFromAsset(context.getAssets(), "fonts/PublicoHeadline-Bold.otf");
	}
}
