/*
 * Each getter loads one font file from the assets "fonts" folder through Typeface.createFromAsset,
 * which throws when the asset path does not exist. None of them stores its result here, so a
 * caller that wants to reuse a Typeface has to keep it itself. The bold, regular and headline
 * faces are .otf files, and the text roman face is .ttf.
 */
package com.obrirel.apps.caldelin.utils

import android.content.Context
import android.graphics.Typeface

object Fonts {
    fun getProximaNovaBold(context: Context): Typeface {
        return Typeface.createFromAsset(context.assets, "fonts/ProximaNova-Bold.otf")
    }

    fun getProximaNovaReg(context: Context): Typeface {
        return Typeface.createFromAsset(context.assets, "fonts/ProximaNova-Reg.otf")
    }

    fun getPublicoTextRoman(context: Context): Typeface {
        return Typeface.createFromAsset(context.assets, "fonts/publico_text_roman.ttf")
    }

    fun getPublicoHeadlineBlack(context: Context): Typeface {
        return Typeface.createFromAsset(context.assets, "fonts/PublicoHeadline-Black.otf")
    }

    fun getPublicoHeadlineBlackItalic(context: Context): Typeface {
        return Typeface.createFromAsset(context.assets, "fonts/PublicoHeadline-BlackItalic.otf")
    }

    fun getPublicoHeadlineBold(context: Context): Typeface {
        return Typeface.createFromAsset(context.assets, "fonts/PublicoHeadline-Bold.otf")
    }
}
