/*
 * Callable reference bound to one MapViewport: invoking it with a layer StackArrangedEvent hands
 * the event unchanged to the viewport's onArrange and returns nothing.
 */
package com.weather.pangea.map

import com.weather.pangea.core.StackArrangedEvent
import com.weather.pangea.layer.Layer
import kotlin.jvm.internal.FunctionReferenceImpl

 @Suppress("RemoveExplicitTypeArguments")
internal class MapViewportArrangeListener(receiver: MapViewport) : FunctionReferenceImpl(
    1, receiver, MapViewport::class.java, "onArrange", "onArrange(Lcom/weather/pangea/core/StackArrangedEvent;)V", 0
), Function1<StackArrangedEvent<Layer>, Unit> {
    override fun invoke(p0: StackArrangedEvent<Layer>) {
        (receiver as MapViewport).onArrange(p0)
    }
}
