/*
 * Callable reference bound to one MapViewport: invoking it with a list of layer stack entries
 * passes that list unchanged to the viewport's onAdd.
 */
package com.weather.pangea.map

import com.weather.pangea.core.StackEntry
import com.weather.pangea.layer.Layer
import kotlin.jvm.internal.FunctionReferenceImpl

@Suppress("RemoveExplicitTypeArguments")
internal class MapViewportAddListener(receiver: MapViewport) : FunctionReferenceImpl(
    1, receiver, MapViewport::class.java, "onAdd", "onAdd(Ljava/util/List;)V", 0
), Function1<List<StackEntry<Layer>>, Unit> {
    override fun invoke(p0: List<StackEntry<Layer>>) {
        (receiver as MapViewport).onAdd(p0)
    }
}
