/*
 * Stripe for absent data; every read returns NaN, whatever the index.
 */
package com.weather.pangea.source.interpolation

internal object EmptyDataStripe : DataStripe {
    override fun get(index: Int): Float = Float.NaN
}
