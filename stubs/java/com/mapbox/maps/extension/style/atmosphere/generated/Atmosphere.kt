// Stand-in for the Mapbox Maps SDK style extension (not served): the atmosphere (sky and fog) of a style.
package com.mapbox.maps.extension.style.atmosphere.generated

import com.mapbox.bindgen.Value
import com.mapbox.maps.MapboxStyleManager
import com.mapbox.maps.extension.style.expressions.generated.Expression
import com.mapbox.maps.extension.style.types.StyleTransition

interface AtmosphereDslReceiver {
    fun color(color: Expression): Atmosphere
    fun colorTransition(options: StyleTransition): Atmosphere
    fun highColor(highColor: Expression): Atmosphere
    fun highColorTransition(options: StyleTransition): Atmosphere
    fun horizonBlend(horizonBlend: Expression): Atmosphere
    fun horizonBlendTransition(options: StyleTransition): Atmosphere
    fun range(range: List<Double>): Atmosphere
    fun rangeTransition(options: StyleTransition): Atmosphere
    fun spaceColor(spaceColor: Expression): Atmosphere
    fun spaceColorTransition(options: StyleTransition): Atmosphere
    fun starIntensity(starIntensity: Expression): Atmosphere
    fun starIntensityTransition(options: StyleTransition): Atmosphere
}

class Atmosphere : AtmosphereDslReceiver {
    internal val properties = HashMap<String, Value>()

    /**
     * This only stores the value. The library's Atmosphere also writes each change through to the
     * style it was set on, but here a later change reaches the style only through another
     * setAtmosphere call.
     */
    private fun set(name: String, value: Value): Atmosphere = apply { properties[name] = value }

    override fun color(color: Expression) = set("color", color)
    override fun colorTransition(options: StyleTransition) = set("color-transition", options.toValue())
    override fun highColor(highColor: Expression) = set("high-color", highColor)
    override fun highColorTransition(options: StyleTransition) = set("high-color-transition", options.toValue())
    override fun horizonBlend(horizonBlend: Expression) = set("horizon-blend", horizonBlend)
    override fun horizonBlendTransition(options: StyleTransition) = set("horizon-blend-transition", options.toValue())
    override fun range(range: List<Double>) = set("range", Value.fromObject(range))
    override fun rangeTransition(options: StyleTransition) = set("range-transition", options.toValue())
    override fun spaceColor(spaceColor: Expression) = set("space-color", spaceColor)
    override fun spaceColorTransition(options: StyleTransition) = set("space-color-transition", options.toValue())
    override fun starIntensity(starIntensity: Expression) = set("star-intensity", starIntensity)
    override fun starIntensityTransition(options: StyleTransition) = set("star-intensity-transition", options.toValue())

    fun toValue(): Value = Value(HashMap(properties))
}

fun atmosphere(block: AtmosphereDslReceiver.() -> Unit): Atmosphere = Atmosphere().apply(block)

fun MapboxStyleManager.setAtmosphere(atmosphere: Atmosphere) {
    setStyleAtmosphere(atmosphere.toValue())
}

fun MapboxStyleManager.removeAtmosphere() {
    setStyleAtmosphere(Value(HashMap()))
}
