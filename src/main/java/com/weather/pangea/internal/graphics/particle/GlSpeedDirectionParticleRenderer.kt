/*
 * Runs a speed-and-direction particle animation in OpenGL ES 3 and draws it onto the current
 * framebuffer. initialize must run first, with a GL context current: it builds the full-screen
 * quad program, VAO and VBO, and loads the velocity texture. Each render call registers any tile
 * it has not seen before, steps every registered tile's positions against the velocity texture,
 * has ParticlePositionRender draw the points and trails offscreen, then draws that texture over
 * the saved viewport size at the given opacity. tileInfoMap and positionRender's tile list are
 * filled in the same order, which lets the update loop address tiles by index.
 */
package com.weather.pangea.internal.graphics.particle

import android.opengl.GLES30
import com.weather.pangea.core.Size
import com.weather.pangea.core.platformEndianness
import com.weather.pangea.core.toDataBuffer
import com.weather.pangea.internal.graphics.CommandBuffer
import com.weather.pangea.internal.graphics.GLProgram
import com.weather.pangea.internal.graphics.MapScene
import com.weather.pangea.internal.graphics.RenderPassDescriptor
import com.weather.pangea.internal.graphics.Texture
import com.weather.pangea.internal.graphics.glActiveTexture
import com.weather.pangea.internal.graphics.glBindBuffer
import com.weather.pangea.internal.graphics.glBindTexture
import com.weather.pangea.internal.graphics.glBindVertexArray
import com.weather.pangea.internal.graphics.glBufferData
import com.weather.pangea.internal.graphics.glDrawArrays
import com.weather.pangea.internal.graphics.glEnableVertexAttribArray
import com.weather.pangea.internal.graphics.glGenBuffers
import com.weather.pangea.internal.graphics.glGenVertexArrays
import com.weather.pangea.internal.graphics.glGetViewport
import com.weather.pangea.internal.graphics.glUseProgram
import com.weather.pangea.internal.graphics.glVertexAttribPointer
import com.weather.pangea.internal.graphics.glViewport
import com.weather.pangea.internal.graphics.toFloatingPointTexture
import com.weather.pangea.visual.ParticleStyle
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.nio.FloatBuffer
import kotlin.math.pow
import kotlin.math.roundToInt

internal class GlSpeedDirectionParticleRenderer  : SpeedDirectionParticleRenderer {

    private lateinit var vertexBuffer: FloatBuffer
    private var finalShaderProgram: GLProgram? = null
    /**
     * Linear filtering is used for both minification and magnification of textures made by
     * createTexture.
     */
    private val tileTextureFilter = GLES30.GL_LINEAR
    /**
     * Shared by all tiles: it owns the offscreen point texture and the trail pass, and keeps its
     * own tile list indexed in the order tiles are added.
     */
    private val positionRender = ParticlePositionRender()
    private val particleUpdater = ParticleUpdatePosition()
    private var viewport  = IntArray(4)
    private var vao: IntArray = IntArray(1)
    private var vbo: IntArray = IntArray(1)


    /**
     * mutableMapOf keeps insertion order, and that order must match the order tiles were added to
     * positionRender so the index used in render lines up. Entries are only added here, so every
     * tile seen so far keeps being stepped and drawn each frame.
     */
    private val tileInfoMap = mutableMapOf<ParticleTile, TileInfo>()

    private var particlesInfo: ParticleTexture? = null
    private var positionPrevTexture = 0
    private var velocityTexture = 0
    private var particleCount = 0
    private var dimension = 0
    /**
     * One config shared by every tile's update step; its values come from the companion object.
     */
    private val updateConfig: ParticleUpdateConfig = ParticleUpdateConfig(
        speedFactor = SPEED_FACTOR,
        deltaTime = DEFAULT_DELTA_TIME,
        randomMin = RANDOM_MIN,
        randomMax = RANDOM_MAX,
        particlePosOffsetX = PARTICLE_OFFSET_X,
        particlePosOffsetY = PARTICLE_OFFSET_Y,
        fadingFactor = FADE_FACTOR
    )


    /**
     * Gives a newly seen tile its own ParticleUpdatePosition, initialized at 128 by 128, and its
     * own position texture sized for numParticles. The tile is then registered with positionRender
     * and recorded in tileInfoMap in the same call, so the two orders stay in step.
     */
    private fun initTileParticle(tile: ParticleTile, numParticles: Int) {
        val particleUpdate = ParticleUpdatePosition()
        particleUpdate.init(PARTICLE_UPDATE_TEXTURE_DIMENSION, PARTICLE_UPDATE_TEXTURE_DIMENSION)
        val particleInfo = createParticleTextureForTile(numParticles)
        // The vbo value passed here is overwritten by addPositionTile with positionRender's index
        // buffer.
        positionRender.addPositionTile(
            PositionTile(
                encodedTexture = particleInfo.texture0,
                numParticles = particleInfo.count,
                dimension = particleInfo.dimension,
                vbo = 0,
                tile = tile
            )
        )

        // prevPosTexture starts as the tile's initial particle texture and is replaced each frame
        // by the updater's output.
        tileInfoMap[tile] = TileInfo(
            tile = tile,
            updateTexId = 0,
            prevPosTexture = particleInfo.texture0,
            particleUpdater = particleUpdate)
        particleUpdate.init(PARTICLE_UPDATE_TEXTURE_DIMENSION, PARTICLE_UPDATE_TEXTURE_DIMENSION)

    }

    /**
     * Each vertex is a clip-space position followed by a texture coordinate. Drawn as a triangle
     * strip, the order bottom-left, bottom-right, top-left, top-right forms two triangles that
     * cover the whole viewport.
     */
    private val quadVertices = floatArrayOf(
        //  x,     y,    u,    v
        -1.0f, -1.0f, 0.0f, 0.0f, // bottom-left
        1.0f, -1.0f, 1.0f, 0.0f, // bottom-right
        -1.0f, 1.0f, 0.0f, 1.0f, // top-left
        1.0f, 1.0f, 1.0f, 1.0f  // top-right
    )

    override fun initialize(
        style: ParticleStyle,
        movement: SpeedDirectionMovement
    ) {
        val vertexShaderSource = """#version 300 es
layout(location = 0) in vec2 a_position;
layout(location = 1) in vec2 a_texCoord;
out vec2 v_texCoord;
void main() {
    gl_Position = vec4(a_position, 0.0, 1.0);
    v_texCoord = a_texCoord;
}"""

        // Samples with v flipped and drops texels whose red, green and blue are all below 0.1, so
        // the transparent-black background of the particle texture is not drawn. Everything else
        // is scaled by u_opacity, alpha included.
        val fragmentShaderSource = """#version 300 es
precision highp float;
in vec2 v_texCoord;
uniform sampler2D inputTexture;
uniform float u_opacity;
out vec4 fragColor;
void main() {
    vec2 uv = vec2(v_texCoord.x, 1.0 - v_texCoord.y);
    vec4 color = texture(inputTexture, uv);
    if (color.r < 0.1 && color.g < 0.1 && color.b < 0.1) {
        discard;
    }
    fragColor = color * u_opacity;
}"""

            // A failed compile or link aborts initialize with an exception before any buffers are
            // created.
            val glProgram: GLProgram? = GLProgram.create(vertexShaderSource, fragmentShaderSource)

            if (glProgram != null) {
                finalShaderProgram = glProgram
            } else {
                throw IllegalStateException("GLProgram creation failed: shader compilation or linking failed")
            }


        // GL reads vertex data from a direct buffer in native byte order; the position is rewound
        // to 0 so the upload starts at the first float.
        val vertexBuffer = ByteBuffer.allocateDirect(quadVertices.size * Float.SIZE_BYTES)
            .order(ByteOrder.nativeOrder())
            .asFloatBuffer().put(quadVertices)
        vertexBuffer.position(0)
        this.vertexBuffer = vertexBuffer

        // Generate VAO & VBO
         vao = glGenVertexArrays(1)
         vbo = glGenBuffers(1)

        glBindVertexArray(vao[0])

        glBindBuffer(GLES30.GL_ARRAY_BUFFER, vbo[0])
        // 16 floats × 4 bytes = 64 bytes, uploaded once because the quad never changes.
        glBufferData(
            GLES30.GL_ARRAY_BUFFER, quadVertices.size * 4,
            vertexBuffer, GLES30.GL_STATIC_DRAW
        )

        // Position attribute
        glVertexAttribPointer(
            index = 0,
            size = 2,
            type = GLES30.GL_FLOAT,
            normalized = false,
            stride = 4 * Float.SIZE_BYTES,
            offset = 0
        )
        // Each vertex spans 4 floats (16 bytes); the position reads the first two, and the texture
        // coordinate attribute below starts at byte 8.
        glEnableVertexAttribArray(0)

        // Texture coordinate attribute
        glVertexAttribPointer(
            index = 1,
            size = 2,
            type = GLES30.GL_FLOAT,
            normalized = false,
            stride = 4 * Float.SIZE_BYTES,
            offset = 2 * Float.SIZE_BYTES
        )
        glEnableVertexAttribArray(1)
        // Unbinding the VAO keeps later buffer and attribute calls, such as those in
        // ParticlePositionRender, from changing this quad's setup.
        glBindVertexArray(0)

        // A particle texture at the base particle count; its two texture ids are deleted in
        // destroy.
        particlesInfo = createParticleTextureForTile(updateConfig.particleCount)

        particleCount = particlesInfo?.count ?: throw IllegalStateException("particlesInfo is not initialized")
        dimension = particlesInfo?.dimension ?: throw IllegalStateException("particlesInfo is not initialized")
        positionPrevTexture = particlesInfo?.texture0 ?: throw IllegalStateException("particlesInfo is not initialized")

        // This single velocity field is sampled by every tile's update step; it is loaded from a
        // fixed file path.
        velocityTexture = createTextureFromFile(
            "/data/user/0/com.weather.pangea.testapp.mapbox/files/" +
                "circular_velocity_field.png"
        )

        particleUpdater.init(PARTICLE_UPDATE_TEXTURE_DIMENSION,
            PARTICLE_UPDATE_TEXTURE_DIMENSION)




    }


    /**
     * Sets the viewport to the size saved at the start of render, because positionRender leaves
     * its 512×512 offscreen viewport in place; the origin is forced to 0,0. The inputTexture
     * sampler is never set, so it keeps GL's default of unit 0, which is the unit bound here.
     */
    private fun renderQuad(texId: Int) {
        glViewport(0, 0, viewport[2], viewport[3])


        glActiveTexture(GLES30.GL_TEXTURE0)
        glBindTexture(GLES30.GL_TEXTURE_2D, texId)

        glBindVertexArray(vao[0])
        glDrawArrays(GLES30.GL_TRIANGLE_STRIP, 0, 4)
        glBindVertexArray(0)

    }


    override fun render(
        tiles: List<ParticleTile>,
        scene: MapScene,
        opacity: Float,
        elapsedTimeMs: Long,
        commandBuffer: CommandBuffer,
        renderPassDescriptor: RenderPassDescriptor
    ) {

        // Captured before any offscreen pass changes it, so that renderQuad can restore the width
        // and height.
        viewport = glGetViewport()
        tiles.forEach { tile ->
            if (tileInfoMap.containsKey(tile).not()) {
                // The count is multiplied by 4 for each zoom level the scene is past the tile.
                // With particleCount 1000, scene zoom 5 and tile zoom 3, the result is 1000 × 0.1
                // × 4² = 1600. At scene zoom 2 the factor is 4⁻¹, giving 25.
                val tileZoom = tile.tile.z.toFloat()
                val zoomFactor = 4.0.pow((scene.zoomLevel.toFloat() - tileZoom).toDouble())
                val adjustedParticles = (updateConfig.particleCount.toDouble() * PARTICLE_COUNT_FACTOR * zoomFactor).roundToInt()
                initTileParticle(tile, adjustedParticles)
            }
        }

        var loopCount = 0
        // Ping-pong step: each tile's updater reads last frame's positions and writes a new
        // texture. That texture becomes both this frame's draw input, set by index in
        // positionRender, and next frame's read source.
        tileInfoMap.forEach { (_, info) ->

            info.particleUpdater.update(
                info.prevPosTexture,
                velocityTexture,
                updateConfig
            )

            val prevTextureId = info.particleUpdater.outputTexture
            positionRender.updateTexture(loopCount, prevTextureId)
            info.prevPosTexture = prevTextureId
            loopCount++

        }

        val identityMatrix: FloatArray = floatArrayOf(
            1f, 0f, 0f, 0f,  // column 1
            0f, 1f, 0f, 0f,  // column 2
            0f, 0f, 1f, 0f,  // column 3
            0f, 0f, 0f, 1f   // column 4
        )

        // isCameraMoving is false, so positionRender returns the faded trail texture rather than
        // the raw point texture. It returns 0 if its program or trail output is missing.
        val tex = positionRender.render(
            projectionMatrix = identityMatrix,
            worldSize = 1f,
            fadeFactor = updateConfig.fadingFactor,
            isCameraMoving = false
        )


        // The program is reset in finally, so a failed draw does not leave it bound.
        finalShaderProgram?.let { shaderProgram ->
            glUseProgram(shaderProgram.id)
            GLES30.glUniform1f(GLES30.glGetUniformLocation(shaderProgram.id, "u_opacity"), opacity)
            try {
                renderQuad(tex)
            } finally {
                glUseProgram(GLES30.GL_NONE)
            }
        }
    }

    /**
     * Packs the floats in the platform's byte order into a floating-point texture of tileSize,
     * using linear filtering both ways.
     */
    override fun createTexture(
        tileSize: Size,
        data: FloatArray
    ): Texture {
        val byteBuffer = data.toDataBuffer(platformEndianness)
        return byteBuffer.toFloatingPointTexture(
            tileSize,
            tileTextureFilter,
            tileTextureFilter
        )
    }

    /**
     * Must run with the creating GL context current. velocityTexture is checked for 0, which is
     * its value when initialize has not loaded it.
     */
    override fun destroy() {

        finalShaderProgram?.destroy()
        finalShaderProgram = null

        GLES30.glDeleteVertexArrays(1, vao, 0)
        GLES30.glDeleteBuffers(1, vbo, 0)

        // The updaters' output textures are the tiles' current position textures.
        tileInfoMap.values.forEach { it.particleUpdater.destroy() }
        particleUpdater.destroy()
        positionRender.destroy()
        particlesInfo?.let { GLES30.glDeleteTextures(2, intArrayOf(it.texture0, it.texture1), 0) }
        if (velocityTexture != 0) GLES30.glDeleteTextures(1, intArrayOf(velocityTexture), 0)
    }

    override fun setProjection(projection: Int) {
        // Projection is not used by this renderer
    }

    /**
     * These values are copied into updateConfig. PARTICLE_COUNT_FACTOR scales the per-tile counts
     * in render, and PARTICLE_UPDATE_TEXTURE_DIMENSION is passed as both sizes to every updater's
     * init.
     */
    private companion object {
        private const val DEFAULT_DELTA_TIME = 0.016666668f
        private const val FADE_FACTOR = 0.9f
        private const val PARTICLE_COUNT_FACTOR = 0.1f
        private const val PARTICLE_OFFSET_X = 0.15f
        private const val PARTICLE_OFFSET_Y = 0.15f
        private const val PARTICLE_UPDATE_TEXTURE_DIMENSION = 128
        private const val RANDOM_MAX = 0.9f
        private const val RANDOM_MIN = 0.1f
        private const val SPEED_FACTOR = 0.2f
    }
}
