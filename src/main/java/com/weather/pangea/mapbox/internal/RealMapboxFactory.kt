/*
 * Builds the renderer-backed objects the Mapbox integration needs, as one singleton with no fields
 * of its own. Layer methods convert each LayerIO with toRenderer(), construct the matching
 * renderer layer and wrap it in an adapter, while renderer methods construct the renderer classes
 * directly. Palette methods translate visual palettes step by step into PaletteBuilder calls,
 * scaling alpha by 255 into an Int. The multi-palette path also builds index-based rules that
 * select among the per-palette builders, and data filters copy each range into a renderer
 * DataFilter.
 */
package com.weather.pangea.mapbox.internal

import com.weather.pangea.core.DoubleRange
import com.weather.pangea.core.Size
import com.weather.pangea.data.RadarSweep
import com.weather.pangea.internal.graphics.RenderContext
import com.weather.pangea.internal.graphics.grid.RasterGridRenderer
import com.weather.pangea.internal.graphics.particle.SpeedDirectionParticleRenderer
import com.weather.pangea.internal.graphics.radar.RadarRenderRepresentation
import com.weather.pangea.internal.graphics.radar.RadarRenderer
import com.weather.pangea.renderer.ContourLayer
import com.weather.pangea.renderer.GridTileLayer
import com.weather.pangea.renderer.GridTileMultipaletteLayer
import com.weather.pangea.renderer.InterpolationMode
import com.weather.pangea.renderer.PaletteBuilder
import com.weather.pangea.renderer.PaletteRules
import com.weather.pangea.renderer.PaletteRulesWarpper
import com.weather.pangea.renderer.WindLayer
import com.weather.pangea.visual.Palette
import com.weather.pangea.visual.PaletteStepList
import com.weather.pangea.visual.StepListInterpolation
import com.weather.pangea.visual.a
import com.weather.pangea.visual.b
import com.weather.pangea.visual.g
import com.weather.pangea.visual.r

internal object RealMapboxFactory : AndroidMapboxFactory {

    override fun createRasterLayer(layerIO: LayerIO): RendererRasterLayer {
        return RendererRasterLayerWrapper(com.weather.pangea.renderer.RasterLayer(layerIO.toRenderer()))
    }

    override fun createGridTileLayer(layerIO: LayerIO): RendererGridTileLayer {
        return RendererGridTileLayerWrapper(GridTileLayer(layerIO.toRenderer()))
    }

    override fun createParticleRenderer(context: RenderContext, tileSize: Size): SpeedDirectionParticleRenderer {
        return SpeedDirectionParticleRenderer()
    }

    override fun createRasterGridRenderer(context: RenderContext): RasterGridRenderer {
        return RasterGridRenderer()
    }

    override fun createRasterPackedRenderer(
        context: RenderContext,
        format: com.weather.pangea.data.SunPackedFormat,
        isRadarPacked: Boolean
    ): com.weather.pangea.internal.graphics.grid.RasterPackedRenderer {
        return com.weather.pangea.internal.graphics.grid.RasterPackedRenderer(format, isRadarPacked)
    }

    override fun createRadarRenderer(context: RenderContext): RadarRenderer {
        return RadarRenderer()
    }

    override suspend fun createRadarResource(sweep: RadarSweep, palette: Palette): RadarRenderRepresentation {
        return com.weather.pangea.internal.graphics.radar.createRadarResource(sweep, palette)
    }

    /**
     * The data and palette inputs are converted separately and passed to the multi-palette layer
     * in that order.
     */
    override fun createMultiPaletteLayer(dataIO: LayerIO, paletteIO: LayerIO): RendererMultiPaletteTileLayer {
        return RendererMultiPaletteTileLayerWrapper(GridTileMultipaletteLayer(dataIO.toRenderer(), paletteIO.toRenderer()))
    }

    override fun createContourLayer(layerIO: LayerIO): RendererContourLayer {
        return RendererContourLayerWrapper(ContourLayer(layerIO.toRenderer()))
    }

    override fun createWindLayer(layerIO: LayerIO): RendererWindLayer {
        return RendererWindLayerWrapper(WindLayer(layerIO.toRenderer()))
    }

    override fun createPalette(palette: Palette): RendererPalette {
        // use closes the builder once build() returns, so the builder must not be kept. As a
        // worked case, alpha 0.5 becomes 127.5 and truncates to 127, and alpha 1.0 becomes 255.
        val rendererPalette = PaletteBuilder(palette.colors.size).use { builder ->
            palette.colors.forEach { step ->
                builder.withStep(step.value, step.color.r, step.color.g, step.color.b, (step.color.a * 255.0).toInt())
            }
            builder.build()
        }
        return AndroidRendererPalette(rendererPalette)
    }

    override fun createPalettes(palettes: PaletteStepList): RendererMultiPalette {
        // There is one builder per palette step, in list order, so builder i matches rule i below.
        // These builders are neither built nor closed here; they are handed on to
        // AndroidRendererMultiPalette.
        val paletteBuilders = Array<PaletteBuilder?>(palettes.palettes.size) { i ->
            val palette = palettes.palettes[i].palette

            PaletteBuilder(palette.colors.size).also { builder ->
                palette.colors.forEach { paletteStep ->
                    val color = paletteStep.color
                    builder.withStep(paletteStep.value, color.r, color.g, color.b, (color.a * 255.0).toInt())
                }

                // The when has no else branch, so a new StepListInterpolation value needs a branch
                // here. NONE maps to nearest-neighbour sampling.
                builder.withInterpolationModes(
                    when (palette.interpolation) {
                        StepListInterpolation.LINEAR -> InterpolationMode.LINEAR
                        StepListInterpolation.NONE -> InterpolationMode.NEAREST
                    }
                )

                // The extension flags are passed as 1 for true and 0 for false, the same encoding
                // used for the whole list's flags below.
                builder.withMinMaxField(
                    if (palette.minimumExtended) 1 else 0,
                    if (palette.maximumExtended) 1 else 0
                )
            }
        }

        // Each step's threshold becomes a Float paired with its palette index. For steps at 0.0
        // and 10.0, the rules are (0f, 0, 0) and (10f, 0, 1).
        val rules = palettes.palettes.mapIndexed { i, paletteStep ->
            PaletteRules(paletteStep.value.toFloat(), 0, i)
        }

        val warping = PaletteRulesWarpper(
            rules.toTypedArray(),
            if (palettes.minimumExtended) 1 else 0,
            if (palettes.maximumExtended) 1 else 0
        )

        return AndroidRendererMultiPalette(paletteBuilders, warping)
    }

    override fun createDataFilter(filters: List<DoubleRange>): DataFilter {
        val filter = com.weather.pangea.renderer.DataFilter()

        // Ranges are added in list order, with both bounds converted to Float. An empty list
        // yields a filter with no ranges added.
        filters.forEach {
            filter.addFilter(it.first.toFloat(), it.last.toFloat())
        }

        return BasicDataFilter(filter)
    }

    override fun createTileCache(): TileCache {
        return RendererTileCache()
    }

    override fun createMapboxSettingsService(): MapboxSettingsService {
        return AndroidMapboxSettingsService()
    }
}
