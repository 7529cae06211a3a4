/*
 * Advances particle positions on the GPU, one texel per particle, by drawing a full-screen quad
 * into a float texture. The init method sets the texture size, builds a framebuffer whose color
 * target is outputTexture, then compiles the shader program and uploads the quad's vertices. Each
 * update call binds the current position texture to unit 0 and the velocity texture to unit 1,
 * sets the uniforms and draws, so the moved positions land in outputTexture. The init method must
 * succeed on the thread that owns the GL context before update does anything, and destroy releases
 * every GL object.
 */
package com.weather.pangea.internal.graphics.particle

import android.opengl.GLES20.GL_ARRAY_BUFFER
import android.opengl.GLES20.GL_COLOR_ATTACHMENT0
import android.opengl.GLES20.GL_FLOAT
import android.opengl.GLES20.GL_FRAMEBUFFER
import android.opengl.GLES20.GL_FRAMEBUFFER_COMPLETE
import android.opengl.GLES20.GL_NEAREST
import android.opengl.GLES20.GL_RGBA
import android.opengl.GLES20.GL_STATIC_DRAW
import android.opengl.GLES20.GL_TEXTURE0
import android.opengl.GLES20.GL_TEXTURE1
import android.opengl.GLES20.GL_TEXTURE_2D
import android.opengl.GLES20.GL_TEXTURE_MAG_FILTER
import android.opengl.GLES20.GL_TEXTURE_MIN_FILTER
import android.opengl.GLES20.GL_TRIANGLE_STRIP
import android.opengl.GLES30
import android.opengl.GLES30.GL_RGBA32F
import com.weather.pangea.internal.graphics.GLProgram
import com.weather.pangea.internal.graphics.glActiveTexture
import com.weather.pangea.internal.graphics.glBindBuffer
import com.weather.pangea.internal.graphics.glBindFramebuffer
import com.weather.pangea.internal.graphics.glBindTexture
import com.weather.pangea.internal.graphics.glBufferData
import com.weather.pangea.internal.graphics.glCheckFramebufferStatus
import com.weather.pangea.internal.graphics.glDisableVertexAttribArray
import com.weather.pangea.internal.graphics.glDrawArrays
import com.weather.pangea.internal.graphics.glEnableVertexAttribArray
import com.weather.pangea.internal.graphics.glFramebufferTexture2D
import com.weather.pangea.internal.graphics.glGenFramebuffers
import com.weather.pangea.internal.graphics.glGenTextures
import com.weather.pangea.internal.graphics.glTexImage2D
import com.weather.pangea.internal.graphics.glTexParameteri
import com.weather.pangea.internal.graphics.glUseProgram
import com.weather.pangea.internal.graphics.glVertexAttribPointer
import com.weather.pangea.internal.graphics.glViewport
import java.nio.ByteBuffer
import java.nio.ByteOrder
import kotlin.random.Random

/**
 * Internal use only.
 *
 * Note:
 * This class is part of the internal implementation for updating the position of particles.
 */
internal class ParticleUpdatePosition {

    /**
     * Size of the output texture and of the viewport, so the pass renders one fragment for each
     * particle texel.
     */
    private var texWidth = 0
    private var texHeight = 0

    private var fbo = 0
    /**
     * Receives the result of every update and is what callers read afterwards; it stays 0 until
     * initFramebuffer runs.
     */
    internal var outputTexture = 0
        private set

    /**
     * Stays null until the program links, and update uses this as its signal to do nothing.
     */
    private var particleUpdateGLProgram: GLProgram? = null

    private var vbo = 0

    /**
     * Returns false if the framebuffer is incomplete or the program fails; because of && the
     * shaders are not built at all when the framebuffer check fails.
     */
    internal fun init(width: Int, height: Int): Boolean {
        texWidth = width
        texHeight = height
        return initFramebuffer() && initShaders()
    }

    private fun initFramebuffer(): Boolean {
        // The framebuffer stays bound through the texture setup so that the attachment call below
        // targets it.
        fbo = glGenFramebuffers(1)[0]
        glBindFramebuffer(GL_FRAMEBUFFER, fbo)

        outputTexture = glGenTextures(1)[0]
        glBindTexture(GL_TEXTURE_2D, outputTexture)
        // Null pixels allocate storage without filling it; the 32-bit float format keeps full
        // precision for positions in [0,1).
        glTexImage2D(
            GL_TEXTURE_2D,
            0,
            GL_RGBA32F,
            texWidth,
            texHeight,
            0,
            GL_RGBA,
            GL_FLOAT,
            null
        )

        // Nearest filtering makes each fragment read exactly one particle's texel, with no
        // blending between neighbours.
        glTexParameteri(GL_TEXTURE_2D, GL_TEXTURE_MIN_FILTER, GL_NEAREST)
        glTexParameteri(GL_TEXTURE_2D, GL_TEXTURE_MAG_FILTER, GL_NEAREST)

        glFramebufferTexture2D(
            GL_FRAMEBUFFER,
            GL_COLOR_ATTACHMENT0,
            GL_TEXTURE_2D,
            outputTexture,
            0
        )

        val status = glCheckFramebufferStatus(GL_FRAMEBUFFER)
        // Unbinds before returning so later drawing goes to the default framebuffer again.
        glBindFramebuffer(GL_FRAMEBUFFER, 0)

        return status == GL_FRAMEBUFFER_COMPLETE
    }

    /**
     * Maps the quad corners from clip space to texture space, for example aPos (-1,-1) gives
     * vTexCoord (0,0) and aPos (1,1) gives (1,1).
     */
    private fun createVertexShader(): String {
        return ("""
            #version 300 es
            layout(location = 0) in vec2 aPos;
            out vec2 vTexCoord;
            void main() {
                vTexCoord = aPos * 0.5 + 0.5;
                gl_Position = vec4(aPos, 0.0, 1.0);
            }
            """).trimIndent()
    }

    /**
     * Velocity red and green in [0,1] become [-1,1], so 0.75 gives 0.5. A NO_DATA texel of all 1.0
     * adds no movement, and fract wraps the moved position back into [0,1). The respawn chance is
     * 0.003 plus 0.01 times speed_t, so speed_t 0.5 gives 0.008 and rand values of 0.992 or more
     * replace the position with a point between u_random_min and u_random_max.
     */
    private fun createFragmentShader(): String {
        return ("""
            #version 300 es
            precision highp float;
            in vec2 vTexCoord;
            out vec4 FragColor;
            uniform sampler2D u_current_position;
            uniform sampler2D u_velocity;
            uniform vec2 u_particles_min;
            uniform vec2 u_particles_max;
            uniform float u_rand_seed;
            uniform float u_speed_factor;
            uniform float u_delta_time;
            uniform vec2 u_random_min;
            uniform vec2 u_random_max;
            const vec2 INVALID_VELOCITY = vec2(-1.0, -1.0);
            const vec4 NO_DATA = vec4(1.0);
            float rand(vec2 co) {
                return fract(sin(dot(co, vec2(12.9898, 78.233))) * 4375.85453);
            }
            vec2 decodePosition(vec4 encoded) {
                return encoded.xy;
            }
            vec4 encodePosition(vec2 pos) {
                return vec4(pos, 0.0, 1.0);
            }
            vec2 lookup_velocity(vec2 uv) {
                vec4 val = texture(u_velocity, uv);
                return (val == NO_DATA) ? INVALID_VELOCITY : val.rg;
            }
            bool isEqual(vec2 a, vec2 b) {
                return distance(a, b) < 0.0001;
            }
            void main() {
                vec4 encodedPos = texture(u_current_position, vTexCoord);
                vec2 pos = decodePosition(encodedPos);
                vec2 velocityLookup = lookup_velocity(pos);
                bool invalid = any(isnan(velocityLookup));
                vec2 velocity = (invalid ? vec2(0.0) : (velocityLookup - 0.5) * 2.0);
                vec2 offset = isEqual(velocityLookup, INVALID_VELOCITY)
                    ? vec2(0.0)
                    : velocity * u_speed_factor * u_delta_time;
                pos += offset;
                pos = fract(pos);
                float speed_t = length(velocity) / length(u_particles_max);
                float drop_rate = 0.003 + speed_t * 0.01;
                vec2 seed = (pos + vTexCoord) * u_rand_seed;
                float drop = step(1.0 - drop_rate, rand(seed));
                vec2 random_pos = mix(u_random_min, u_random_max, vec2(
                    rand(seed + 1.3),
                    rand(seed + 2.1)
                ));
                vec2 finalPos = mix(pos, random_pos, drop);
                FragColor = encodePosition(finalPos);
            }
            """).trimIndent()
    }

    private fun initShaders(): Boolean {
        val vertexShaderSrc = createVertexShader()
        val fragmentShaderSrc = createFragmentShader()

        // If create returns null, the program stays null and no vertex buffer is made.
        val program = GLProgram.create(vertexShaderSrc, fragmentShaderSrc) ?: return false
        particleUpdateGLProgram = program

        // Fullscreen quad (NDC clip space)
        val vertices = ByteBuffer.allocateDirect(4 * 2 * Float.SIZE_BYTES).order(ByteOrder.nativeOrder()).asFloatBuffer()
        // Triangle strip order of bottom-left, bottom-right, top-left, top-right gives two
        // triangles that cover the whole viewport.
        vertices.put(floatArrayOf(
            -1f, -1f,
            1f, -1f,
            -1f, 1f,
            1f, 1f
        )).position(0)

        val vbos = IntArray(1)
        GLES30.glGenBuffers(1, vbos, 0)
        vbo = vbos[0]
        glBindBuffer(GL_ARRAY_BUFFER, vbo)
        // 32 bytes, from 4 vertices times 2 floats times 4 bytes each.
        glBufferData(GL_ARRAY_BUFFER, 4 * 2 * Float.SIZE_BYTES, vertices, GL_STATIC_DRAW)
        glBindBuffer(GL_ARRAY_BUFFER, 0)

        return true
    }

    /**
     * Reads currentPositionTex and velocityTex and writes the moved positions into outputTexture
     * through fbo.
     */
    internal fun update(
        currentPositionTex: Int,
        velocityTex: Int,
        config: ParticleUpdateConfig
    ) {
        // Does nothing when init has not succeeded or after destroy.
        val programGLProgram = particleUpdateGLProgram ?: return

        glUseProgram(programGLProgram.id)

        try {
            glBindFramebuffer(GL_FRAMEBUFFER, fbo)
            // The viewport must match the texture size, or some particle texels would be skipped
            // or stretched.
            glViewport(0, 0, texWidth, texHeight)

            // Bind current position texture
            glActiveTexture(GL_TEXTURE0)
            glBindTexture(GL_TEXTURE_2D, currentPositionTex)
            // A sampler uniform takes the texture unit index, so 0 here matches GL_TEXTURE0 above.
            programGLProgram.getUniformLocation("u_current_position").setUniform1(0)

            // Bind velocity texture
            glActiveTexture(GL_TEXTURE1)
            glBindTexture(GL_TEXTURE_2D, velocityTex)
            programGLProgram.getUniformLocation("u_velocity").setUniform1(1)

            // Set uniforms
            programGLProgram.getUniformLocation("u_particles_min").setUniform2f(config.particleMinX, config.particleMinY)
            programGLProgram.getUniformLocation("u_particles_max").setUniform2f(config.particleMaxX, config.particleMaxY)
            // A new seed each frame makes respawn choices and respawn positions change from frame
            // to frame.
            programGLProgram.getUniformLocation("u_rand_seed").setUniform1(Random.nextFloat())
            programGLProgram.getUniformLocation("u_speed_factor").setUniform1(config.speedFactor)
            programGLProgram.getUniformLocation("u_delta_time").setUniform1(config.deltaTime)
            programGLProgram.getUniformLocation("u_particle_pos_offset").setUniform2f(config.particlePosOffsetX, config.particlePosOffsetY)
            programGLProgram.getUniformLocation("u_random_min").setUniform2f(config.randomMin, config.randomMin)
            programGLProgram.getUniformLocation("u_random_max").setUniform2f(config.randomMax, config.randomMax)

            // Render fullscreen quad
            this.renderQuad()

            glBindFramebuffer(GL_FRAMEBUFFER, 0)
        } finally {
            // Runs even if a call above throws, so the program is never left bound.
            glUseProgram(0)
        }
    }

    /**
     * Attribute 0 matches layout(location = 0) aPos in the vertex shader; the stride of 8 bytes
     * steps one x,y pair per vertex.
     */
    private fun renderQuad() {
        glBindBuffer(GL_ARRAY_BUFFER, vbo)
        glEnableVertexAttribArray(0)
        glVertexAttribPointer(0, 2, GL_FLOAT, false, 2 * Float.SIZE_BYTES, 0)
        glDrawArrays(GL_TRIANGLE_STRIP, 0, 4)
        glDisableVertexAttribArray(0)
        glBindBuffer(GL_ARRAY_BUFFER, 0)
}

    /**
     * Ids that are 0 were never created and are skipped; clearing the program makes later update
     * calls return at once.
     */
    internal fun destroy() {
        if (fbo != 0) GLES30.glDeleteFramebuffers(1, intArrayOf(fbo), 0)
        if (outputTexture != 0) GLES30.glDeleteTextures(1, intArrayOf(outputTexture), 0)
        particleUpdateGLProgram?.destroy()
        particleUpdateGLProgram = null
        if (vbo != 0) GLES30.glDeleteBuffers(1, intArrayOf(vbo), 0)
    }
}
