package com.weather.mapsdk.layers

import android.content.Context
import com.weather.mapsdk.R
import com.weather.mapsdk.TWCMapSDK
import com.weather.mapsdk.enums.TWCMapSDKAlertLayerType
import com.weather.mapsdk.enums.TWCOptions
import com.weather.mapsdk.exception.TWCMapException
import com.weather.mapsdk.props.MapOptions
import com.weather.mapsdk.styler.TWCMapSDKAlertsStyler
import com.weather.mapsdk.utils.xml.TWCMapSDKAlertStyleXMLParser
import com.weather.pangea.data.Validity
import com.weather.pangea.layer.Layer
import com.weather.pangea.layer.feature.FeatureLayer
import com.weather.pangea.layer.feature.FeatureLayerOptions
import com.weather.pangea.source.feature.SunFeatureSource
import com.weather.pangea.source.feature.SunFeatureSourceOptions
import java.util.UUID

/**
 * TWCMapSDKAlertLayer is a layer that displays weather alerts on the map.
 * It allows adding and removing different types of alerts.
 */
class TWCMapSDKAlertLayer(val context: Context) : TWCMapSDKLayer() {

    /**
     * Random per instance, so every alert layer gets its own Pangea layer id, even when several
     * are created.
     */
    private val uuid: String = "${UUID.randomUUID()}_${LAYER_NAME_SUFFIX}"
    private val styler = TWCMapSDKAlertsStyler()
    private var types: MutableSet<TWCMapSDKAlertLayerType> = mutableSetOf()
    private lateinit var pangeaSource: SunFeatureSource

    /**
     * Order matters: setupLayer returns without building a layer unless pangeaSources already
     * holds a SunFeatureSource. setupSource throws TWCMapException when not authenticated or when
     * no SUN API key is set, so construction fails.
     */
    init {
        setupSource()
        setupLayer()
    }

    /**
     * Companion object for TWCMapSDKAlertLayer.
     *
     * This object holds a constant value for the layer name suffix.
     */
    companion object {
        const val LAYER_NAME_SUFFIX = "Alerts Layer"
    }

    /**
     * Sets up the layer from the first Pangea source. If the layer already exists it is restyled,
     * otherwise a new feature layer is created and added.
     */
    override fun setupLayer(): List<Layer> {
        // With no SunFeatureSource, nothing is set up and the current layers are returned
        // unchanged.
        val foundSource = pangeaSources.firstOrNull() as? SunFeatureSource ?: return pangeaLayers

        pangeaSource = foundSource

        // Styles are updated before restyle so the restyled layer reflects the current type set.
        setupAlertLayerOptions()

        // On later calls from addAlertType and removeAlertType, the existing layer is restyled in
        // place, so pangeaLayers holds at most one layer.
        val foundLayer = pangeaLayers.firstOrNull() as? FeatureLayer
        if (foundLayer != null) {
            foundLayer.restyle()
            return pangeaLayers
        }

        val layerOptions = FeatureLayerOptions()
            .withIsAnimate(false)
            .withId(uuid)
            .withFeatureStyler(styler)

        val newLayer = FeatureLayer(pangeaSource, layerOptions)
        pangeaLayers.add(newLayer)

        return pangeaLayers
    }

    override fun clear() {}

    private fun setupSource() {
        if (!TWCMapSDK.isAuthenticated()) throw TWCMapException("MapSDK is not authenticated.")

        val mapOptions = TWCMapSDK.optionsHolder[TWCOptions.MapOptions] as MapOptions
        val sunApiKey = mapOptions.sunApiKey
            ?: throw TWCMapException("Missing required SUN API KEY to add or remove layers.")

        // Keeps only the first element of each list the filter receives. The data never expires.
        val options = SunFeatureSourceOptions()
            .withFilter { it.take(1) }
            .withValidity(Validity.INFINITE)

        pangeaSource = SunFeatureSource("648", sunApiKey, TWCMapSDK.httpClient, options)
        pangeaSources.add(pangeaSource)
    }

    /**
     * Adds a type of alert to the layer. This updates the visual style for the respective alert type
     * on the map.
     *
     * @param type The type of alert that is about to be added through [TWCMapSDKAlertLayerType].
     */
    fun addAlertType(type: TWCMapSDKAlertLayerType) {
        // Adding a type already in the set leaves the set unchanged but still restyles.
        types.add(type)
        setupLayer()
    }

    /**
     * Removes a type of alert from the layer. This updates the visual style for the respective alert type
     * on the map.
     *
     * @param type The type of alert that is about to be removed through [TWCMapSDKAlertLayerType].
     */
    fun removeAlertType(type: TWCMapSDKAlertLayerType) {
        types.remove(type)
        setupLayer()
    }

    /**
     * Reparses the raw XML on every call. Styles are ordered by sortKey, highest first, then only
     * categories in types are kept. With no types selected, an empty list reaches the styler.
     */
    private fun setupAlertLayerOptions() {
        val sortedStyles = TWCMapSDKAlertStyleXMLParser(context)
            .loadAlertStyles(R.raw.map_alert_styles)
            .sortedByDescending { it.sortKey }

        val filteredStyles = sortedStyles.filter { types.contains(it.category) }

        styler.updateStyles(filteredStyles)
    }
}
