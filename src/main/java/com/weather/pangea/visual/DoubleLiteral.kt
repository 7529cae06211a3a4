/*
 * A constant calculated double: resolve ignores its input and returns value, and ZERO and ONE are
 * shared instances.
 */
package com.weather.pangea.visual

data class DoubleLiteral(val value: Double) : CalculatedDouble {
    override fun resolve(input: Double) = value

    companion object {
        internal val ZERO = DoubleLiteral(0.0)
        internal val ONE = DoubleLiteral(1.0)
    }
}
