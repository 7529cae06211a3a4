/*
 * Lists the isoband, isoline and resolution operations that ContourLayer implements as native
 * external calls.
 */
package com.weather.pangea.renderer

internal interface ContourIsoLayer {

    fun addIsoBand(params: IsoBandClass)
    fun removeIsoBandAt(id: Int)
    fun removeAllIsoBands()
    fun AddIsoLine(params: IsoLineClass)
    fun removeIsolineAt(id: Int)
    fun removeAllIsoLines()

    fun getResolution(): Float
    fun setResolution(value: Float)
}
