/*
 * Picks one of four categories at a point inside a 4x4 grid of cells. Each cell's category code is
 * turned into four 0-or-1 channels, each channel is interpolated on its own, and the offset of the
 * channel that comes out highest is returned. reset decodes the sixteen codes through the reused
 * PrecipTypeCount fields and gives each channel's sixteen weights to its own
 * NoNanBicubicInterpolator. reset must therefore run before getValue, and each call replaces the
 * previous grid. getValue reads only the four channel interpolators and returns 0, 100, 200 or
 * 300.
 */
package com.weather.pangea.source.interpolation

/**
 * This bicubic interpolation class is specifically for use in interpolating precip type data.
 */
class PrecipTypeBicubicInterpolator : BicubicInterpolator {
    /**
     * One interpolator per category, each reset with a weight for every cell; getValue compares
     * their outputs rather than combining them.
     */
    private val rainInterpolator = NoNanBicubicInterpolator()
    private val freezeInterpolator = NoNanBicubicInterpolator()
    private val mixInterpolation = NoNanBicubicInterpolator()
    private val snowInterpolation = NoNanBicubicInterpolator()

    /**
     * Scratch decoders, one per grid position in the same order as reset's p1 to p16. They are
     * overwritten on every reset instead of being reallocated, so their contents only describe the
     * most recent grid.
     */
    private val precip1: PrecipTypeCount = PrecipTypeCount()
    private val precip2: PrecipTypeCount = PrecipTypeCount()
    private val precip3: PrecipTypeCount = PrecipTypeCount()
    private val precip4: PrecipTypeCount = PrecipTypeCount()
    private val precip5: PrecipTypeCount = PrecipTypeCount()
    private val precip6: PrecipTypeCount = PrecipTypeCount()
    private val precip7: PrecipTypeCount = PrecipTypeCount()
    private val precip8: PrecipTypeCount = PrecipTypeCount()
    private val precip9: PrecipTypeCount = PrecipTypeCount()
    private val precip10: PrecipTypeCount = PrecipTypeCount()
    private val precip11: PrecipTypeCount = PrecipTypeCount()
    private val precip12: PrecipTypeCount = PrecipTypeCount()
    private val precip13: PrecipTypeCount = PrecipTypeCount()
    private val precip14: PrecipTypeCount = PrecipTypeCount()
    private val precip15: PrecipTypeCount = PrecipTypeCount()
    private val precip16: PrecipTypeCount = PrecipTypeCount()

    /**
     * Returns the offset of the channel with the largest interpolated weight. Comparisons are
     * strict, so ties go to the earlier channel in the order rain, freeze, mix, snow: if rain and
     * snow both give 0.5, the result is RAIN_OFFSET. A NaN channel value never passes the > test,
     * so that channel cannot win.
     */
    override fun getValue(x: Double, y: Double): Float {
        var maxInterpolation = rainInterpolator.getValue(x, y)
        var value = freezeInterpolator.getValue(x, y)
        var max: Float = RAIN_OFFSET
        if (value > maxInterpolation) {
            max = FREEZE_OFFSET
            maxInterpolation = value
        }
        value = mixInterpolation.getValue(x, y)
        if (value > maxInterpolation) {
            max = MIX_OFFSET
            maxInterpolation = value
        }
        value = snowInterpolation.getValue(x, y)
        if (value > maxInterpolation) {
            max = SNOW_OFFSET
        }
        return max
    }

    override fun reset(
        p1: Float,
        p2: Float,
        p3: Float,
        p4: Float,
        p5: Float,
        p6: Float,
        p7: Float,
        p8: Float,
        p9: Float,
        p10: Float,
        p11: Float,
        p12: Float,
        p13: Float,
        p14: Float,
        p15: Float,
        p16: Float
    ) {
        // Every cell is decoded before any channel interpolator is reset, because all four resets
        // read from the same sixteen counts.
        precip1.process(p1)
        precip2.process(p2)
        precip3.process(p3)
        precip4.process(p4)
        precip5.process(p5)
        precip6.process(p6)
        precip7.process(p7)
        precip8.process(p8)
        precip9.process(p9)
        precip10.process(p10)
        precip11.process(p11)
        precip12.process(p12)
        precip13.process(p13)
        precip14.process(p14)
        precip15.process(p15)
        precip16.process(p16)
        rainInterpolator.reset(
            precip1.rain,
            precip2.rain,
            precip3.rain,
            precip4.rain,
            precip5.rain,
            precip6.rain,
            precip7.rain,
            precip8.rain,
            precip9.rain,
            precip10.rain,
            precip11.rain,
            precip12.rain,
            precip13.rain,
            precip14.rain,
            precip15.rain,
            precip16.rain)
        freezeInterpolator.reset(
            precip1.freeze,
            precip2.freeze,
            precip3.freeze,
            precip4.freeze,
            precip5.freeze,
            precip6.freeze,
            precip7.freeze,
            precip8.freeze,
            precip9.freeze,
            precip10.freeze,
            precip11.freeze,
            precip12.freeze,
            precip13.freeze,
            precip14.freeze,
            precip15.freeze,
            precip16.freeze)
        mixInterpolation.reset(
            precip1.mix,
            precip2.mix,
            precip3.mix,
            precip4.mix,
            precip5.mix,
            precip6.mix,
            precip7.mix,
            precip8.mix,
            precip9.mix,
            precip10.mix,
            precip11.mix,
            precip12.mix,
            precip13.mix,
            precip14.mix,
            precip15.mix,
            precip16.mix)
        snowInterpolation.reset(
            precip1.snow,
            precip2.snow,
            precip3.snow,
            precip4.snow,
            precip5.snow,
            precip6.snow,
            precip7.snow,
            precip8.snow,
            precip9.snow,
            precip10.snow,
            precip11.snow,
            precip12.snow,
            precip13.snow,
            precip14.snow,
            precip15.snow,
            precip16.snow)
    }

    class PrecipTypeCount {
        @JvmField
        var rain: Float = 0f
        @JvmField
        var freeze: Float = 0f
        @JvmField
        var mix: Float = 0f
        @JvmField
        var snow: Float = 0f

        /**
         * Clears all four weights first so that nothing from the previous reset carries over. NaN
         * counts as rain. Otherwise the code is truncated toward zero, so 2.9 gives mix and -0.5
         * gives rain. Codes outside 0 to 3, such as 4 or -1, leave all four weights at 0.
         */
        internal fun process(value: Float) {
            rain = 0f
            freeze = 0f
            mix = 0f
            snow = 0f
            if (value.isNaN()) {
                rain = 1f
            } else {
                when (value.toInt()) {
                    0 -> rain = 1f
                    1 -> freeze = 1f
                    2 -> mix = 1f
                    3 -> snow = 1f
                }
            }
        }
    }

    private companion object {
        /**
         * Spaced 100 apart, matching the / 100 and % 100 split that RadarBicubicInterpolator
         * applies to its inputs before adding one of these offsets to its other interpolated
         * value.
         */
        const val RAIN_OFFSET: Float = 0f
        const val FREEZE_OFFSET: Float = 100f
        const val MIX_OFFSET: Float = 200f
        const val SNOW_OFFSET: Float = 300f
    }
}
