/*
 * BicubicInterpolator that stores the sixteen samples of a 4x4 neighborhood. It clamps each result
 * to the range of the four central samples (p6, p7, p10, p11), so cubic overshoot cannot leave the
 * range of the cell's own corners. reset must come before getValue. reset records the samples and
 * checks whether they are all equal. Only when they differ does it refresh the bounds, the data
 * matrix and the BicubicInterpolatingFunction. When all samples are equal, getValue returns that
 * value without evaluating the cubic.
 */
package com.weather.pangea.source.interpolation

private typealias DoubleArray4 = DoubleArray

/**
 *  Interpolates so that no data is introduced that is not present in any of the neighbors
 */
class NoNanBicubicInterpolator : BicubicInterpolator {

    private var p1 = 0f

    private var p2 = 0f

    private var p3 = 0f

    private var p4 = 0f

    private var p5 = 0f

    private var p6 = 0f

    private var p7 = 0f

    private var p8 = 0f

    private var p9 = 0f

    private var p10 = 0f

    private var p11 = 0f

    private var p12 = 0f

    private var p13 = 0f

    private var p14 = 0f

    private var p15 = 0f

    private var p16 = 0f

    /**
     * Holds p(4r+c+1) at data[r][c], matching the reset argument order: rows follow y and columns
     * follow x.
     */
    private val data: Array<DoubleArray4> = Array(4) { DoubleArray4(4) { 0.0 } }

    private var isAllSame = false

    private var centerMax = 0f

    private var centerMin = 0f

    /**
     * Built once over data. reset fills data in place, then calls interpolate.reset.
     */
    private val interpolate: BicubicInterpolatingFunction = BicubicInterpolatingFunction(data)

    /**
     * @param x: 0 <-> 1
     * @param y: 0 <-> 1
     */
    override fun getValue(x: Double, y: Double): Float = when {
        // A flat neighborhood returns its single value directly.
        isAllSame -> p1

        else -> interpolate
            .value(y, x)
            .toFloat()
            .let {
                // With center samples 1, 2, 3 and 4, a raw result of 4.3 returns 4 and -0.1
                // returns 1.
                if (it < centerMin || it > centerMax) {
                    (if (it > centerMax) centerMax else centerMin)
                } else {
                    it
                }
            }
    }

    // set the values of the 16 data points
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

        // Uses exact float equality. Any NaN sample makes this false, since NaN equals nothing.
        isAllSame = p1 == p2 &&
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
                p1 == p16

        // In the flat case, the bounds, data and function keep values from an earlier reset;
        // getValue does not read them then.
        if (!isAllSame) {
            resetCenter()
            resetData()
            interpolate.reset()
        }
    }

    /**
     * Takes the min and max of the 2x2 center; for example, p6=5, p7=2, p10=8, p11=3 gives min 2
     * and max 8.
     */
    private fun resetCenter() {
        centerMax = p6
        centerMin = p6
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

    private fun resetData() {
        data[0][0] = p1.toDouble()
        data[0][1] = p2.toDouble()
        data[0][2] = p3.toDouble()
        data[0][3] = p4.toDouble()

        data[1][0] = p5.toDouble()
        data[1][1] = p6.toDouble()
        data[1][2] = p7.toDouble()
        data[1][3] = p8.toDouble()

        data[2][0] = p9.toDouble()
        data[2][1] = p10.toDouble()
        data[2][2] = p11.toDouble()
        data[2][3] = p12.toDouble()

        data[3][0] = p13.toDouble()
        data[3][1] = p14.toDouble()
        data[3][2] = p15.toDouble()
        data[3][3] = p16.toDouble()
    }
}
