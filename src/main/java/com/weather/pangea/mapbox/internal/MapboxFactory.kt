/*
 * A single factory for all Mapbox-backed objects. Plain style layers are created from a layer id
 * and a source id, while renderer-backed layers are created from LayerIO handles. It also creates
 * palettes, filters, a settings service, and renderers that draw through a RenderContext.
 */
package com.weather.pangea.mapbox.internal

import com.weather.pangea.core.DoubleRange
import com.weather.pangea.core.Size
import com.weather.pangea.data.RadarSweep
import com.weather.pangea.internal.graphics.RenderContext
import com.weather.pangea.internal.graphics.grid.RasterGridRenderer
import com.weather.pangea.internal.graphics.grid.RasterPackedRenderer
import com.weather.pangea.internal.graphics.particle.SpeedDirectionParticleRenderer
import com.weather.pangea.internal.graphics.radar.RadarRenderRepresentation
import com.weather.pangea.internal.graphics.radar.RadarRenderer
import com.weather.pangea.visual.Palette
import com.weather.pangea.visual.PaletteStepList

internal interface MapboxFactory {

    public fun createFillLayer(layerId: String, sourceId: String): FillLayer

    public fun createCircleLayer(layerId: String, sourceId: String): CircleLayer

    public fun createLineLayer(layerId: String, sourceId: String): LineLayer

    public fun createSymbolLayer(layerId: String, sourceId: String): SymbolLayer

    public fun createFillExtrusionLayer(layerId: String, sourceId: String): FillExtrusionLayer

    /**
     * This overload builds a plain style layer bound to a source id. The
     * createRasterLayer(LayerIO) overload further down returns a renderer-backed layer instead.
     */
    public fun createRasterLayer(layerId: String, sourceId: String): RasterLayer

    public fun createHeatmapLayer(layerId: String, sourceId: String): HeatmapLayer

    /**
     * Background and sky layers take no source id because they are not bound to a data source.
     */
    public fun createBackgroundLayer(layerId: String): BackgroundLayer

    public fun createSkyLayer(layerId: String): SkyLayer

    public fun createTileCache(): TileCache

    public fun createContourLayer(layerIO: LayerIO): RendererContourLayer

    public fun createDataFilter(filters: List<DoubleRange>): DataFilter

    public fun createGridTileLayer(layerIO: LayerIO): RendererGridTileLayer

    public fun createMapboxSettingsService(): MapboxSettingsService

    /**
     * Takes two separate handles, one for the data and one for the palette.
     */
    public fun createMultiPaletteLayer(dataIO: LayerIO, paletteIO: LayerIO): RendererMultiPaletteTileLayer

    public fun createPalette(palette: Palette): RendererPalette

    public fun createPalettes(palettes: PaletteStepList): RendererMultiPalette

    /**
     * The particle renderer is the only renderer here that also takes a tile Size.
     */
    public fun createParticleRenderer(context: RenderContext, tileSize: Size): SpeedDirectionParticleRenderer

    public fun createRadarRenderer(context: RenderContext): RadarRenderer

    /**
     * This is a suspend function, so it must be called from a coroutine.
     */
    public suspend fun createRadarResource(sweep: RadarSweep, palette: Palette): RadarRenderRepresentation

    public fun createRasterGridRenderer(context: RenderContext): RasterGridRenderer

    /**
     * A renderer for packed grid tiles of [format]; [isRadarPacked] marks radar values that carry
     * a precipitation type in their hundreds.
     */
    public fun createRasterPackedRenderer(
        context: RenderContext,
        format: com.weather.pangea.data.SunPackedFormat,
        isRadarPacked: Boolean
    ): RasterPackedRenderer

    public fun createRasterLayer(layerIO: LayerIO): RendererRasterLayer

    public fun createWindLayer(layerIO: LayerIO): RendererWindLayer
}
