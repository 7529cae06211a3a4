/*
 * Pairs each stencil choice with its query value and builds a "stencil=" query parameter from it.
 */
package com.weather.pangea.source

import com.weather.pangea.core.InternalPangeaApi

enum class SunStencil(@property:InternalPangeaApi val queryValue: String) {

    LAND("true"),
    WATER("compliment"),
    NONE("false");

    internal val queryString = "stencil=$queryValue"

}
