/*
 * Push adapter contract that receives each image an ImageLayer renders, possibly null.
 */
package com.weather.pangea.layer.image

import com.weather.pangea.core.InternalPangeaApi
import com.weather.pangea.data.GeoImage
import com.weather.pangea.layer.PushAdapter

@InternalPangeaApi
interface ImageAdapter : PushAdapter {
    /**
     * Called with null when the fetched result holds no image.
     */
    fun render(geoImage: GeoImage?)
}
