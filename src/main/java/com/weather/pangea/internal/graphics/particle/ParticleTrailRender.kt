package com.weather.pangea.internal.graphics.particle

import android.opengl.GLES20.GL_CLAMP_TO_EDGE
import android.opengl.GLES20.GL_COLOR_ATTACHMENT0
import android.opengl.GLES20
import android.opengl.GLES20.GL_COLOR_BUFFER_BIT
import android.opengl.GLES20.GL_EXTENSIONS
import android.opengl.GLES20.GL_FLOAT
import android.opengl.GLES20.GL_FRAMEBUFFER
import android.opengl.GLES20.GL_LINEAR
import android.opengl.GLES20.GL_RGBA
import android.opengl.GLES20.GL_TEXTURE0
import android.opengl.GLES20.GL_TEXTURE1
import android.opengl.GLES20.GL_TEXTURE_2D
import android.opengl.GLES20.GL_TEXTURE_MAG_FILTER
import android.opengl.GLES20.GL_TEXTURE_MIN_FILTER
import android.opengl.GLES20.GL_TEXTURE_WRAP_S
import android.opengl.GLES20.GL_TEXTURE_WRAP_T
import android.opengl.GLES20.GL_TRIANGLE_STRIP
import android.opengl.GLES20.GL_UNSIGNED_BYTE
import android.opengl.GLES30.GL_RGBA32F
import android.opengl.GLES30.GL_RGBA8
import com.weather.pangea.internal.graphics.GLException
import com.weather.pangea.internal.graphics.GLProgram
import com.weather.pangea.internal.graphics.glActiveTexture
import com.weather.pangea.internal.graphics.glBindFramebuffer
import com.weather.pangea.internal.graphics.glBindTexture
import com.weather.pangea.internal.graphics.glClear
import com.weather.pangea.internal.graphics.glDeleteFramebuffers
import com.weather.pangea.internal.graphics.glDeleteTextures
import com.weather.pangea.internal.graphics.glDrawArrays
import com.weather.pangea.internal.graphics.glFramebufferTexture2D
import com.weather.pangea.internal.graphics.glGenFramebuffers
import com.weather.pangea.internal.graphics.glGenTextures
import com.weather.pangea.internal.graphics.glTexImage2D
import com.weather.pangea.internal.graphics.glTexParameteri
import com.weather.pangea.internal.graphics.glUseProgram
import com.weather.pangea.internal.graphics.glViewport
import java.io.IOException

/**
 * Handles GPU-based fading and trail accumulation for particles using OpenGL ES 3.0.
 *
 * Uses a ping-pong framebuffer setup to compute and persist a fading trail texture.
 *
 * @property width The width of the render target.
 * @property height The height of the render target.
 */
internal class ParticleTrailRender(
    private val width: Int,
    private val height: Int,
) {
    /**
     * Texture i is attached to framebuffer i, so one index selects both the texture and its render
     * target.
     */
    private var trailTextures = IntArray(2)
    private var fbos = IntArray(2)

    /**
     * readIndex holds the last finished trail and writeIndex the target being drawn; the two never
     * point at the same pair.
     */
    private var readIndex = 0
    private var writeIndex = 1

    /**
     * There are no vertex attributes: the full-screen quad comes from gl_VertexID, so drawing
     * needs only four vertices as a triangle strip and no vertex buffer.
     */
    private val vertexShaderSource = """
        #version 300 es
        precision mediump float;

        out vec2 v_texcoord;

        void main() {
            vec2 quadVerts[4] = vec2[](
                vec2(-1.0, -1.0), vec2(1.0, -1.0),
                vec2(-1.0,  1.0), vec2(1.0,  1.0)
            );
            vec2 uv[4] = vec2[](
                vec2(0.0, 0.0), vec2(1.0, 0.0),
                vec2(0.0, 1.0), vec2(1.0, 1.0)
            );

            gl_Position = vec4(quadVerts[gl_VertexID], 0.0, 1.0);
            v_texcoord = uv[gl_VertexID];
        }
    """.trimIndent()

    /**
     * Each pass computes new = prev * fade + curr. With fade 0.9, a pixel lit once drops to 0.9,
     * 0.81 and about 0.35 after ten frames. A constant input c settles at c / (1 - 0.9) = 10c.
     * Alpha is set to u_fade rather than accumulated.
     */
    private val fragmentShaderSource = """
        #version 300 es
        precision mediump float;

        in vec2 v_texcoord;
        uniform sampler2D u_prevTrail;
        uniform sampler2D u_currPoints;
        uniform float u_fade;
        out vec4 FragColor;

        void main() {
            vec4 prev = texture(u_prevTrail, v_texcoord);
            vec4 curr = texture(u_currPoints, v_texcoord);
            FragColor = vec4(prev.rgb * u_fade + curr.rgb, u_fade);
        }
    """.trimIndent()

    private var particleTrailGLProgram: GLProgram? = null

    init {
        initialize()
    }

    /**
     * The framebuffers are built before the program. error() throws IllegalStateException, so
     * construction fails rather than leaving a null program.
     */
    private fun initialize() {
        initFBOs()
        particleTrailGLProgram = GLProgram.create(vertexShaderSource, fragmentShaderSource) ?: error(
            "Failed to create GLProgram: shader compilation or linking failed.",
        )
    }

    private fun initFBOs() {
        // Like every GL call here, this needs a current GL context on the calling thread.
        trailTextures = glGenTextures(2)
        fbos = glGenFramebuffers(2)
        val useFloat = supportsFloatTrail()

        for (i in 0..1) {
            glBindTexture(GL_TEXTURE_2D, trailTextures[i])
            // Passing null allocates storage without contents. The 32-bit float format, used when the
            // device can filter and render it, keeps small faded values from rounding away over many passes.
            glTexImage2D(
                GL_TEXTURE_2D, 0, if (useFloat) GL_RGBA32F else GL_RGBA8, width, height, 0,
                GL_RGBA, if (useFloat) GL_FLOAT else GL_UNSIGNED_BYTE, null,
            )
            glTexParameteri(GL_TEXTURE_2D, GL_TEXTURE_MIN_FILTER, GL_LINEAR)
            glTexParameteri(GL_TEXTURE_2D, GL_TEXTURE_MAG_FILTER, GL_LINEAR)
            // Clamping keeps samples at one edge from wrapping in values from the opposite edge.
            glTexParameteri(GL_TEXTURE_2D, GL_TEXTURE_WRAP_S, GL_CLAMP_TO_EDGE)
            glTexParameteri(GL_TEXTURE_2D, GL_TEXTURE_WRAP_T, GL_CLAMP_TO_EDGE)

            glBindFramebuffer(GL_FRAMEBUFFER, fbos[i])
            glFramebufferTexture2D(
                GL_FRAMEBUFFER, GL_COLOR_ATTACHMENT0,
                GL_TEXTURE_2D, trailTextures[i], 0,
            )
        }

        // Unbinding sends later drawing back to the default framebuffer.
        glBindFramebuffer(GL_FRAMEBUFFER, 0)
    }

    private fun supportsFloatTrail(): Boolean {
        val extensions = GLES20.glGetString(GL_EXTENSIONS) ?: return false
        return "OES_texture_float_linear" in extensions && "EXT_color_buffer_float" in extensions
    }

    private fun swapBuffers() {
        val temp = readIndex
        readIndex = writeIndex
        writeIndex = temp
    }

    /**
     * Renders the current frame of the particle trail by blending previous trail data with the current particle texture.
     *
     * This method updates the internal trail buffer using a fading effect,
     * allowing particles to leave a visually persistent trail.
     *
     * @param currentParticleTex The OpenGL texture ID representing the current particle positions.
     * @param fadeFactor A value between 0.0 and 1.0 controlling how quickly previous trail data fades.
     */
    internal fun renderTrail(currentParticleTex: Int, fadeFactor: Float) {
        val glProgram = particleTrailGLProgram ?: return

        glBindFramebuffer(GL_FRAMEBUFFER, fbos[writeIndex])
        // The viewport must match the texture size so the quad covers every texel of the target.
        glViewport(0, 0, width, height)
        glClear(GL_COLOR_BUFFER_BIT)

        glUseProgram(glProgram.id)
        try {
            glActiveTexture(GL_TEXTURE0)
            // The source is the other texture. Sampling the texture attached to the bound
            // framebuffer would form a feedback loop with undefined results.
            glBindTexture(GL_TEXTURE_2D, trailTextures[readIndex])
            glProgram.getUniformLocation("u_prevTrail").setUniform1(0)

            glActiveTexture(GL_TEXTURE1)
            glBindTexture(GL_TEXTURE_2D, currentParticleTex)
            glProgram.getUniformLocation("u_currPoints").setUniform1(1)

            glProgram.getUniformLocation("u_fade").setUniform1(fadeFactor)
            // Four vertices match the four entries the vertex shader indexes by gl_VertexID.
            glDrawArrays(GL_TRIANGLE_STRIP, 0, 4)
            glBindFramebuffer(GL_FRAMEBUFFER, 0)
        } finally {
            // The program is released even if a uniform call throws. In that case the swap is
            // skipped, so the next call redraws into the same target.
            glUseProgram(0)
        }
        // Swapping after the draw makes readIndex, and therefore trailTexture, point at the
        // texture just written.
        swapBuffers()
    }

    /**
     * The current trail texture used for rendering particles.
     */
    val trailTexture: Int get() = trailTextures[readIndex]

    /**
     * Cleans up OpenGL resources used for particle trail rendering.
     */
    @Throws(GLException::class, IOException::class)
    fun destroy() {
        glDeleteTextures(trailTextures)
        glDeleteFramebuffers(fbos)
        particleTrailGLProgram?.destroy()
        // With the program cleared, renderTrail returns before drawing.
        particleTrailGLProgram = null
    }
}
