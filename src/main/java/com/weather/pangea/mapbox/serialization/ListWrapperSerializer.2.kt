package com.weather.pangea.mapbox.serialization

import kotlinx.serialization.KSerializer

/**
 * Lets a wrapper type that holds a list reuse this element serializer for that list.
 */
internal fun <WrapperT, ElementT> KSerializer<ElementT>.wrapList(
    wrap: (List<ElementT>) -> WrapperT,
    unwrap: (WrapperT) -> List<ElementT>
): KSerializer<WrapperT> =
    ListWrapperSerializer(wrap, unwrap, this)
