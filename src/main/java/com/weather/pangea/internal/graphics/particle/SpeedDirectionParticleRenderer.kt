/*
 * Sets out the contract for a renderer that draws speed-direction particle layers. An
 * implementation is set up with a style and movement and given a projection, then draws the given
 * tiles each frame into a command buffer and render pass. It can also build textures from float
 * data and release its resources through destroy.
 */
package com.weather.pangea.internal.graphics.particle

import com.weather.pangea.core.InternalPangeaApi
import com.weather.pangea.core.Size
import com.weather.pangea.internal.graphics.CommandBuffer
import com.weather.pangea.internal.graphics.MapScene
import com.weather.pangea.internal.graphics.RenderPassDescriptor
import com.weather.pangea.internal.graphics.Texture
import com.weather.pangea.visual.ParticleStyle

@InternalPangeaApi
interface SpeedDirectionParticleRenderer {
    fun initialize(style: ParticleStyle, movement: SpeedDirectionMovement)

    fun setProjection(projection: Int)

    fun render(
        tiles: List<ParticleTile>,
        scene: MapScene,
        opacity: Float,
        elapsedTimeMs: Long,
        commandBuffer: CommandBuffer,
        renderPassDescriptor: RenderPassDescriptor
    )

    fun destroy()

    fun createTexture(tileSize: Size, data: FloatArray): Texture
}
