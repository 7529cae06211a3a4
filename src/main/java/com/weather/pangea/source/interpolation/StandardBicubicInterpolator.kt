package com.weather.pangea.source.interpolation

/**
 * This class wraps around a bicubic interpolation function.
 *  In order to avoid creating lots of new objects, we reuse several objects used for the
 * bicubic interpolation function. If the data contains NaN values, we replace those NaNs with
 * the average of the other values, and then calculate a mask for the overall data to
 * make the boundaries as NaN when needed.
 *
 * In the case where the interpolation function is at risk for over- or under-swing, we clamp the
 * interpolated value within the [centerMin, centerMax] range, effectively clamping the interpolation.
 *
 * In the case where the data is all the same value, then simply return that value for interpolation.
 */
class StandardBicubicInterpolator : BicubicInterpolator {

    /**
     * The last grid passed to reset, in row-major order: p1..p4 is the top row, and p6, p7, p10,
     * p11 form the center cell.
     */
    private var p1: Float = 0f
    private var p2: Float = 0f
    private var p3: Float = 0f
    private var p4: Float = 0f
    private var p5: Float = 0f
    private var p6: Float = 0f
    private var p7: Float = 0f
    private var p8: Float = 0f
    private var p9: Float = 0f
    private var p10: Float = 0f
    private var p11: Float = 0f
    private var p12: Float = 0f
    private var p13: Float = 0f
    private var p14: Float = 0f
    private var p15: Float = 0f
    private var p16: Float = 0f
    /**
     * The sum and count of non-NaN points, rebuilt by resetMask and used for the NaN fill value.
     */
    private var total: Double = 0.0
    private var count: Int = 0
    private var hasNaN: Boolean = false
    private var isNaN: Boolean = false
    private var isAllSame: Boolean = false

    private var mask: BicubicInterpolatingFunction? = null
    private var centerMax: Float = 0f
    private var centerMin: Float = 0f

    // The data values for the center square interpolation function
    private val data: Array<DoubleArray> = arrayOf(
        doubleArrayOf(0.0, 0.0, 0.0, 0.0),
        doubleArrayOf(0.0, 0.0, 0.0, 0.0),
        doubleArrayOf(0.0, 0.0, 0.0, 0.0),
        doubleArrayOf(0.0, 0.0, 0.0, 0.0)
    )

    // The data values for the mask interpolation function, the values can either be
    //  0 (if they're NaN) or 1
    private val maskData: Array<DoubleArray> = arrayOf(
        doubleArrayOf(1.0, 1.0, 1.0, 1.0),
        doubleArrayOf(1.0, 1.0, 1.0, 1.0),
        doubleArrayOf(1.0, 1.0, 1.0, 1.0),
        doubleArrayOf(1.0, 1.0, 1.0, 1.0)
    )

    private val interpolate: BicubicInterpolatingFunction = BicubicInterpolatingFunction(data)
    private val maskFunction: BicubicInterpolatingFunction = BicubicInterpolatingFunction(maskData)

    /**
     * Arguments go in as (y, x), matching the [row][column] layout of data and maskData.
     */
    override fun getValue(x: Double, y: Double): Float {
        if (isNaN) {
            return Float.NaN
        } else if (isAllSame) {
            return p1
        } else if (mask != null) {
            val alpha: Double = mask!!.value(y, x)
            // Points whose mask alpha falls below 0.4 are treated as NaN
            if (alpha < 0.4) {
                return Float.NaN
            }
        }

        // The clamp keeps overshoot driven by the outer ring inside the center range; centers
        // spanning 10..30 bound every result to 10..30.
        val interpolatedValue: Float = interpolate.value(y, x).toFloat()

        return if (interpolatedValue < centerMin) {
            centerMin
        } else if (interpolatedValue > centerMax) {
            centerMax
        } else {
            interpolatedValue
        }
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
        this.p1 = p1
        this.p2 = p2
        this.p3 = p3
        this.p4 = p4
        this.p5 = p5
        this.p6 = p6
        this.p7 = p7
        this.p8 = p8
        this.p9 = p9
        this.p10 = p10
        this.p11 = p11
        this.p12 = p12
        this.p13 = p13
        this.p14 = p14
        this.p15 = p15
        this.p16 = p16

        // When all four center points are NaN the cell has no data, and getValue returns NaN
        // without further work.
        if (p6.isNaN() && p7.isNaN() && p10.isNaN() && p11.isNaN()) {
            this.isNaN = true
            this.mask = null
            return
        }

        // Float == follows IEEE rules, so any NaN makes this false and the general path runs
        // instead.
        if (p1 == p2 &&
            p1 == p3 &&
            p1 == p4 &&
            p1 == p5 &&
            p1 == p6 &&
            p1 == p7 &&
            p1 == p8 &&
            p1 == p9 &&
            p1 == p10 &&
            p1 == p11 &&
            p1 == p12 &&
            p1 == p13 &&
            p1 == p14 &&
            p1 == p15 &&
            p1 == p16) {
            isNaN = false
            isAllSame = true
            return
        } else {
            isNaN = false
            // hasNaN is cleared here because determineMaskValue only ever sets it.
            hasNaN = false
            isAllSame = false
        }

        // resetMask must run before the average because it fills total and count and sets hasNaN.
        // count is at least 1 here, since the center check above guarantees a non-NaN center
        // point.
        resetCenter()
        resetMask()

        val averageVal: Double = total / count

        // NaNs are replaced by the average so the surface stays finite; 15 valid points summing to
        // 300 fill the gap with 20.0.
        resetData(averageVal)

        // The mask is only consulted when some point was NaN; otherwise getValue skips the alpha
        // test.
        if (hasNaN) {
            // Reset only after resetMask has rewritten maskData.
            maskFunction.reset()
            mask = maskFunction
        } else {
            mask = null
        }

        // Reset after resetData, since this function was built over the same data array.
        interpolate.reset()
    }

    /**
     * The bounds come from the four center points only. Comparisons with NaN are false, so NaN
     * neighbours of p6 are skipped. If p6 itself is NaN, both bounds stay NaN and the clamp in
     * getValue never applies.
     */
    private fun resetCenter() {
        this.centerMax = p6
        this.centerMin = p6

        if (p7 > p6) {
            centerMax = p7
        }
        if (p10 > centerMax) {
            centerMax = p10
        }
        if (p11 > centerMax) {
            centerMax = p11
        }

        if (p7 < p6) {
            centerMin = p7
        }
        if (p10 < centerMin) {
            centerMin = p10
        }
        if (p11 < centerMin) {
            centerMin = p11
        }
    }

    private fun resetMask() {
        total = 0.0
        count = 0

        maskData[0][0] = determineMaskValue(p1)
        maskData[0][1] = determineMaskValue(p2)
        maskData[0][2] = determineMaskValue(p3)
        maskData[0][3] = determineMaskValue(p4)
        maskData[1][0] = determineMaskValue(p5)
        maskData[1][1] = determineMaskValue(p6)
        maskData[1][2] = determineMaskValue(p7)
        maskData[1][3] = determineMaskValue(p8)
        maskData[2][0] = determineMaskValue(p9)
        maskData[2][1] = determineMaskValue(p10)
        maskData[2][2] = determineMaskValue(p11)
        maskData[2][3] = determineMaskValue(p12)
        maskData[3][0] = determineMaskValue(p13)
        maskData[3][1] = determineMaskValue(p14)
        maskData[3][2] = determineMaskValue(p15)
        maskData[3][3] = determineMaskValue(p16)
    }

    /**
     * Returns 0 for NaN and 1 otherwise, adding each non-NaN value to total and count.
     */
    private fun determineMaskValue(value: Float): Double {
        return if (value.isNaN()) {
            hasNaN = true
            0.0
        } else {
            total += value
            count++
            1.0
        }
    }

    private fun resetData(averageVal: Double) {
        data[0][0] = if (p1.isNaN()) averageVal else p1.toDouble()
        data[0][1] = if (p2.isNaN()) averageVal else p2.toDouble()
        data[0][2] = if (p3.isNaN()) averageVal else p3.toDouble()
        data[0][3] = if (p4.isNaN()) averageVal else p4.toDouble()

        data[1][0] = if (p5.isNaN()) averageVal else p5.toDouble()
        data[1][1] = if (p6.isNaN()) averageVal else p6.toDouble()
        data[1][2] = if (p7.isNaN()) averageVal else p7.toDouble()
        data[1][3] = if (p8.isNaN()) averageVal else p8.toDouble()

        data[2][0] = if (p9.isNaN()) averageVal else p9.toDouble()
        data[2][1] = if (p10.isNaN()) averageVal else p10.toDouble()
        data[2][2] = if (p11.isNaN()) averageVal else p11.toDouble()
        data[2][3] = if (p12.isNaN()) averageVal else p12.toDouble()

        data[3][0] = if (p13.isNaN()) averageVal else p13.toDouble()
        data[3][1] = if (p14.isNaN()) averageVal else p14.toDouble()
        data[3][2] = if (p15.isNaN()) averageVal else p15.toDouble()
        data[3][3] = if (p16.isNaN()) averageVal else p16.toDouble()
    }
}
