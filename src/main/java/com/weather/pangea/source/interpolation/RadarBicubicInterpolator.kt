/*
 * Interpolates grid values that pack a category code and a magnitude into one number, as the
 * hundreds part and the remainder. reset splits each of the sixteen inputs: the remainder goes to
 * dbzInterpolator and the quotient goes to a PrecipTypeBicubicInterpolator. getValue interpolates
 * both parts and adds the winning category's offset back, so its output uses the same packing.
 * reset must be called before getValue.
 */
package com.weather.pangea.source.interpolation

/**
 * This class combines a [PrecipTypeBicubicInterpolator] with an arbitrary
 * [BicubicInterpolator] that the client passes into the constructor.
 */
class RadarBicubicInterpolator(private val dbzInterpolator: BicubicInterpolator = StandardBicubicInterpolator()) : BicubicInterpolator {
    /**
     * Built internally rather than passed in, so only the magnitude interpolator can be swapped by
     * the caller.
     */
    private val precipTypeInterpolator = PrecipTypeBicubicInterpolator()

    /**
     * For example, an interpolated remainder of 35.5 with mix winning gives 35.5 + 200 = 235.5. A
     * NaN from dbzInterpolator stays NaN after the offset is added.
     */
    override fun getValue(x: Double, y: Double): Float {
        var value = dbzInterpolator.getValue(x, y)
        val precip = precipTypeInterpolator.getValue(x, y)
        value += precip
        return value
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
        // Kotlin's % keeps the sign of the dividend, so 235.5 gives 35.5, -5 gives -5, and NaN
        // stays NaN.
        val dbzV1: Float = p1 % 100f
        val dbzV2: Float = p2 % 100f
        val dbzV3: Float = p3 % 100f
        val dbzV4: Float = p4 % 100f
        val dbzV5: Float = p5 % 100f
        val dbzV6: Float = p6 % 100f
        val dbzV7: Float = p7 % 100f
        val dbzV8: Float = p8 % 100f
        val dbzV9: Float = p9 % 100f
        val dbzV10: Float = p10 % 100f
        val dbzV11: Float = p11 % 100f
        val dbzV12: Float = p12 % 100f
        val dbzV13: Float = p13 % 100f
        val dbzV14: Float = p14 % 100f
        val dbzV15: Float = p15 % 100f
        val dbzV16: Float = p16 % 100f
        dbzInterpolator.reset(
            dbzV1,
            dbzV2,
            dbzV3,
            dbzV4,
            dbzV5,
            dbzV6,
            dbzV7,
            dbzV8,
            dbzV9,
            dbzV10,
            dbzV11,
            dbzV12,
            dbzV13,
            dbzV14,
            dbzV15,
            dbzV16)

        // The quotient is left fractional, and PrecipTypeCount truncates it. So 235.5 becomes
        // 2.355 and decodes as mix, -5 becomes -0.05 and decodes as rain, and NaN also decodes as
        // rain.
        val precipTypeV1: Float = p1 / 100f
        val precipTypeV2: Float = p2 / 100f
        val precipTypeV3: Float = p3 / 100f
        val precipTypeV4: Float = p4 / 100f
        val precipTypeV5: Float = p5 / 100f
        val precipTypeV6: Float = p6 / 100f
        val precipTypeV7: Float = p7 / 100f
        val precipTypeV8: Float = p8 / 100f
        val precipTypeV9: Float = p9 / 100f
        val precipTypeV10: Float = p10 / 100f
        val precipTypeV11: Float = p11 / 100f
        val precipTypeV12: Float = p12 / 100f
        val precipTypeV13: Float = p13 / 100f
        val precipTypeV14: Float = p14 / 100f
        val precipTypeV15: Float = p15 / 100f
        val precipTypeV16: Float = p16 / 100f
        precipTypeInterpolator.reset(
            precipTypeV1,
            precipTypeV2,
            precipTypeV3,
            precipTypeV4,
            precipTypeV5,
            precipTypeV6,
            precipTypeV7,
            precipTypeV8,
            precipTypeV9,
            precipTypeV10,
            precipTypeV11,
            precipTypeV12,
            precipTypeV13,
            precipTypeV14,
            precipTypeV15,
            precipTypeV16)
    }
}
