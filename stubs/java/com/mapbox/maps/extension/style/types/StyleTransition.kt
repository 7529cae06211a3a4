// Stand-in for the Mapbox Maps SDK style extension (not served): duration and delay of a style property transition.
package com.mapbox.maps.extension.style.types

import com.mapbox.bindgen.Value

class StyleTransition private constructor(val duration: Long?, val delay: Long?) {

    fun toValue(): Value {
        val map = HashMap<String, Value>()
        duration?.let { map["duration"] = Value(it) }
        delay?.let { map["delay"] = Value(it) }
        return Value(map)
    }

    class Builder {
        private var duration: Long? = null
        private var delay: Long? = null

        fun duration(duration: Long): Builder = apply { this.duration = duration }
        fun delay(delay: Long): Builder = apply { this.delay = delay }
        fun build(): StyleTransition = StyleTransition(duration, delay)
    }
}

fun transitionOptions(block: StyleTransition.Builder.() -> Unit): StyleTransition =
    StyleTransition.Builder().apply(block).build()
