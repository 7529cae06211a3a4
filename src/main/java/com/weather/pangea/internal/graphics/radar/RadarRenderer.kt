/*
 * Draws a radar sweep's prebuilt vertices as triangles. initialize builds the program once and
 * looks up its three uniforms. render uploads a representation's vertices into a GL buffer the
 * first time it sees them and keeps that buffer on the representation for later frames, then sets
 * the projection, opacity and elevation scale and draws every vertex. The program is shared by all
 * sweeps, while each buffer is released through its own representation.
 */
package com.weather.pangea.internal.graphics.radar

import com.weather.pangea.core.InternalPangeaApi
import com.weather.pangea.internal.graphics.CommandBuffer
import com.weather.pangea.internal.graphics.GLProgram
import com.weather.pangea.internal.graphics.GLUniformLocation
import com.weather.pangea.internal.graphics.MapScene
import com.weather.pangea.internal.graphics.RenderPassDescriptor
import com.weather.pangea.internal.graphics.glBindBuffer
import com.weather.pangea.internal.graphics.glBufferData
import com.weather.pangea.internal.graphics.glDisableVertexAttribArray
import com.weather.pangea.internal.graphics.glDrawArrays
import com.weather.pangea.internal.graphics.glEnableVertexAttribArray
import com.weather.pangea.internal.graphics.glGenBuffers
import com.weather.pangea.internal.graphics.glUseProgram
import com.weather.pangea.internal.graphics.glVertexAttribPointer
import com.weather.pangea.visual.Palette

/**
 * Draws radar sweeps as colored triangles with the scene's projection; the colors were chosen from
 * the palette when the sweep's representation was made.
 */
@InternalPangeaApi
class RadarRenderer {
    /**
     * Stays null if the program cannot be built; render then does nothing.
     */
    private var program: GLProgram? = null
    private var matrixLocation = GLUniformLocation.NULL
    private var opacityLocation = GLUniformLocation.NULL
    private var elevationScaleLocation = GLUniformLocation.NULL

    /**
     * Builds the GL program on first use; the palette is already baked into the representations.
     */
    fun initialize(palette: Palette) {
        // Built once; later calls leave the program and its locations as they are.
        if (program == null) {
            program = GLProgram.create(VERTEX_SHADER, FRAGMENT_SHADER)?.also {
                matrixLocation = it.getUniformLocation("u_matrix")
                opacityLocation = it.getUniformLocation("u_opacity")
                elevationScaleLocation = it.getUniformLocation("u_elevation_scale")
            }
        }
    }

    fun render(
        representation: RadarSweepRepresentation,
        opacity: Float,
        elevationScale: Double,
        scene: MapScene,
        commandBuffer: CommandBuffer,
        renderPassDescriptor: RenderPassDescriptor,
    ) {
        val program = program ?: return
        val resource = representation.representation
        // An empty sweep draws nothing and never gets a buffer.
        if (resource.vertexCount == 0) return
        // Uploaded once per representation: the byte size is vertexCount × STRIDE, so 300 vertices
        // take 300 × 28 = 8,400 bytes, and the ids are stored on the representation for reuse and
        // later deletion.
        val buffer = resource.buffer ?: glGenBuffers(1).also { ids ->
            glBindBuffer(GL_ARRAY_BUFFER, ids[0])
            glBufferData(GL_ARRAY_BUFFER, resource.vertexCount * STRIDE, resource.vertices, GL_STATIC_DRAW)
            glBindBuffer(GL_ARRAY_BUFFER, 0)
            resource.buffer = ids
        }
        glUseProgram(program.id)
        try {
            // The scene's projection fills a 16-float matrix in list order, with missing entries
            // set to 0, and is passed without transposing.
            matrixLocation.setUniformMatrix4fv(FloatArray(16) { scene.projectionMatrix.getOrElse(it) { 0.0 }.toFloat() })
            opacityLocation.setUniform1(opacity)
            // The vertex shader multiplies each vertex height by this scale before projecting, so
            // 0 flattens the sweep onto the map.
            elevationScaleLocation.setUniform1(elevationScale.toFloat())
            glBindBuffer(GL_ARRAY_BUFFER, buffer[0])
            glEnableVertexAttribArray(0)
            glEnableVertexAttribArray(1)
            // Position is three floats at byte 0 and colour four floats at byte 12 of each 28-byte
            // vertex.
            glVertexAttribPointer(0, 3, GL_FLOAT, false, STRIDE, 0)
            glVertexAttribPointer(1, 4, GL_FLOAT, false, STRIDE, 3 * Float.SIZE_BYTES)
            glDrawArrays(GL_TRIANGLES, 0, resource.vertexCount)
            glDisableVertexAttribArray(0)
            glDisableVertexAttribArray(1)
            glBindBuffer(GL_ARRAY_BUFFER, 0)
        } finally {
            glUseProgram(0)
        }
    }

    /**
     * Only the program is released; vertex buffers are freed by each RadarRenderRepresentation's
     * destroy.
     */
    fun destroy() {
        program?.destroy()
        program = null
    }

    private companion object {
        const val GL_ARRAY_BUFFER = 34962
        const val GL_STATIC_DRAW = 35044
        const val GL_FLOAT = 5126
        const val GL_TRIANGLES = 4
        const val STRIDE = RadarRenderRepresentation.FLOATS_PER_VERTEX * Float.SIZE_BYTES

        val VERTEX_SHADER = """
            #version 300 es
            layout (location = 0) in vec3 a_position;
            layout (location = 1) in vec4 a_color;
            uniform mat4 u_matrix;
            uniform float u_elevation_scale;
            out vec4 v_color;
            void main() {
                gl_Position = u_matrix * vec4(a_position.xy, a_position.z * u_elevation_scale, 1.0);
                v_color = a_color;
            }
        """.trimIndent()

        /**
         * Opacity scales all four channels: colour (1, 0, 0, 1) at opacity 0.5 gives (0.5, 0, 0,
         * 0.5).
         */
        val FRAGMENT_SHADER = """
            #version 300 es
            precision mediump float;
            uniform float u_opacity;
            in vec4 v_color;
            out vec4 fragColor;
            void main() {
                fragColor = vec4(v_color.rgb, v_color.a) * u_opacity;
            }
        """.trimIndent()
    }
}
