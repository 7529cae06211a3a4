/*
 * A constant CalculatedInt whose resolve ignores its input and returns value.
 */
package com.weather.pangea.visual

data class IntLiteral(
    val value: Int
): CalculatedInt {
    override fun resolve(input: Double): Int {
        return value
    }

    companion object {
        /**
         * A shared internal instance that resolves to 0.
         */
        internal val ZERO = IntLiteral(0)
    }
}
