/*
 * Draws particles from one or more position textures as single-pixel red points into a 512×512
 * float offscreen texture. It then passes that texture to ParticleTrailRender, which combines it
 * with fading trails. Construction creates the framebuffer, the target texture and the shader
 * program, so a GL context must be current. Callers add tiles with addPositionTile, may swap a
 * tile's position texture by its add-order index with updateTexture, and then call render, which
 * returns a texture id to sample. destroy releases the GL objects created here.
 */
package com.weather.pangea.internal.graphics.particle

import android.opengl.GLES30
import com.weather.pangea.internal.graphics.GLProgram
import com.weather.pangea.internal.graphics.glActiveTexture
import com.weather.pangea.internal.graphics.glBindBuffer
import com.weather.pangea.internal.graphics.glBindFramebuffer
import com.weather.pangea.internal.graphics.glBindTexture
import com.weather.pangea.internal.graphics.glBufferData
import com.weather.pangea.internal.graphics.glClear
import com.weather.pangea.internal.graphics.glClearColor
import com.weather.pangea.internal.graphics.glDisableVertexAttribArray
import com.weather.pangea.internal.graphics.glDrawArrays
import com.weather.pangea.internal.graphics.glEnableVertexAttribArray
import com.weather.pangea.internal.graphics.glFramebufferTexture2D
import com.weather.pangea.internal.graphics.glGenBuffers
import com.weather.pangea.internal.graphics.glGenFramebuffers
import com.weather.pangea.internal.graphics.glGenTextures
import com.weather.pangea.internal.graphics.glTexImage2D
import com.weather.pangea.internal.graphics.glTexParameteri
import com.weather.pangea.internal.graphics.glUseProgram
import com.weather.pangea.internal.graphics.glVertexAttribPointer
import com.weather.pangea.internal.graphics.glViewport
import java.nio.ByteBuffer
import java.nio.ByteOrder

class ParticlePositionRender{

    private var particlePositionGLProgram: GLProgram? = null
    private var fbo: Int = 0
    private var offscreenTexture:Int  = 0
    private var vbo:Int  = 0
    /**
     * Offscreen and trail size in pixels. render sets this as the viewport, so the caller must
     * restore its own afterwards.
     */
    private val width = 512
    private val height = 512
    /**
     * updateTexture indexes this list in the order tiles were added.
     */
    private val tileArray = mutableListOf<PositionTile>()
    /**
     * Created lazily on the first render call, at the offscreen size.
     */
    private var trailRenderer: ParticleTrailRender? = null

    /**
     * Each vertex carries only its particle index, which the shader turns into a texel of the
     * position texture. For example, index 130 in a 64-wide texture reads column 2, row 2, at uv
     * (2/64, 2/64). The texel's x,y is placed inside the tile as u_offset + position ×
     * normalizedTileSize, and that 0..1 value is mapped to clip space with ×2 − 1. So offset 0.5,
     * size 0.25 and position 0.5 give 0.625, which is clip 0.25.
     */
    private val vertexShaderSource = """#version 300 es
struct NormalizedEPSG3857 {
    float x;
    float y;
    float normalizedTileSize;
};
layout(location = 0) in float vertexID;

uniform sampler2D particlePositionsTexture;
uniform int texWidth;
uniform int texHeight;
uniform float pointSize;
uniform float worldSize;
uniform NormalizedEPSG3857 u_offset;
uniform mat4 u_matrix;

void main() {
    int x = int(mod(vertexID, float(texWidth)));
    int y = int(vertexID / float(texWidth));
    vec2 uv = vec2(float(x), float(y)) / vec2(float(texWidth), float(texHeight));

    vec4 encoded = texture(particlePositionsTexture, uv);
    vec2 position = encoded.xy;
    
    vec2 invertPos =    vec2(position.x,  1.0 - position.y );
    vec2 offset = vec2(u_offset.x, u_offset.y);
    vec2 worldCoord = offset.xy +  (position * u_offset.normalizedTileSize);
     vec4 mercatorProjectedPos = vec4(worldCoord.x * worldSize, worldCoord.y * worldSize, 0.0 ,1.0);
   // gl_Position = u_matrix * mercatorProjectedPos;
    gl_Position = vec4(worldCoord * 2.0 - 1.0, 0.0, 1.0);
    gl_PointSize = pointSize;
}"""

    /**
     * Every point is written as opaque red over the transparent-black clear.
     */
    private val fragmentShaderSource = """#version 300 es
precision mediump float;
out vec4 FragColor;

void main() {
    FragColor = vec4(1.0, 0.0, 0.0, 1.0); // red point
}"""

    /**
     * Does its work only once: later calls return at the fbo check. It allocates the float target
     * with no initial data, sets nearest filtering and edge clamping, and attaches it as colour
     * attachment 0. It then unbinds the framebuffer and builds the position program, throwing if
     * that fails.
     */
    private fun createFBO() {
        if (fbo != 0) return

        val fboArray = IntArray(1)
        fboArray[0] = glGenFramebuffers(1)[0]
        fbo = fboArray[0]
        glBindFramebuffer(GLES30.GL_FRAMEBUFFER, fbo)

        val textureArray = IntArray(1)
        textureArray[0] = glGenTextures(1)[0]
        offscreenTexture = textureArray[0]
        glBindTexture(GLES30.GL_TEXTURE_2D, offscreenTexture)
        glTexImage2D(
            GLES30.GL_TEXTURE_2D,
            0,
            GLES30.GL_RGBA32F,
            width, height, 0,
            GLES30.GL_RGBA,
            GLES30.GL_FLOAT,
            null
        )
        glTexParameteri(
            GLES30.GL_TEXTURE_2D,
            GLES30.GL_TEXTURE_MIN_FILTER,
            GLES30.GL_NEAREST
        )
        glTexParameteri(
            GLES30.GL_TEXTURE_2D,
            GLES30.GL_TEXTURE_MAG_FILTER,
            GLES30.GL_NEAREST
        )
        glTexParameteri(
            GLES30.GL_TEXTURE_2D,
            GLES30.GL_TEXTURE_WRAP_S,
            GLES30.GL_CLAMP_TO_EDGE
        )
        glTexParameteri(
            GLES30.GL_TEXTURE_2D,
            GLES30.GL_TEXTURE_WRAP_T,
            GLES30.GL_CLAMP_TO_EDGE
        )
        glFramebufferTexture2D(
            GLES30.GL_FRAMEBUFFER,
            GLES30.GL_COLOR_ATTACHMENT0,
            GLES30.GL_TEXTURE_2D,
            offscreenTexture,
            0
        )
        glBindFramebuffer(GLES30.GL_FRAMEBUFFER, 0)

        if(particlePositionGLProgram == null) {
            particlePositionGLProgram = GLProgram.create(vertexShaderSource, fragmentShaderSource)
                ?: throw IllegalStateException("Failed to create particle position GLProgram")
        }
    }

    /**
     * Builds the index buffer 0.0, 1.0, … numParticles − 1 that feeds the shader's vertexID; with
     * 1000 particles that is 1000 floats, or 4000 bytes. Because of the vbo check, only the first
     * call builds it, and later tiles reuse the same buffer.
     */
    private fun createVBO(numParticles: Int) {
        if (vbo != 0) return

        val indices = FloatArray(numParticles)
        for (i in 0 until numParticles) {
            indices[i] = i.toFloat()
        }

        // GL reads from a direct buffer in native order; the buffer is rewound so the upload
        // starts at index 0.
        val particleRefVBO = ByteBuffer.allocateDirect(numParticles * Float.SIZE_BYTES)
            .order(ByteOrder.nativeOrder())
            .asFloatBuffer().put(indices)
        particleRefVBO.position(0)

        val vboArray = IntArray(1)
        vboArray[0] = glGenBuffers(1)[0]
        vbo = vboArray[0]
        glBindBuffer(GLES30.GL_ARRAY_BUFFER, vbo)
        glBufferData(
            GLES30.GL_ARRAY_BUFFER, particleRefVBO.capacity() * Float.SIZE_BYTES,
            particleRefVBO, GLES30.GL_STATIC_DRAW
        )
    }

    /**
     * Runs createFBO at construction, so the object must be built while a GL context is current.
     */
    init {
        createFBO()
    }

    /**
     * The first call creates the index buffer; every tile is then pointed at that buffer.
     */
    internal fun addPositionTile(info: PositionTile){
        createVBO(info.numParticles)
        info.vbo = vbo
        tileArray.add(info)
    }
    /**
     * index is the tile's position in add order; an index outside the list throws
     * IndexOutOfBoundsException.
     */
    internal fun updateTexture(index: Int, texture: Int){
        tileArray[index].encodedTexture = texture
    }

    /**
     * Draws every tile's points into the offscreen framebuffer, then returns either the raw point
     * texture while the camera moves or, otherwise, the trail texture. It leaves the framebuffer
     * and array buffer unbound and the viewport at 512×512.
     */
    internal fun render(projectionMatrix: FloatArray,
               worldSize: Float,
               fadeFactor: Float,
               isCameraMoving: Boolean
    ): Int {
        if (trailRenderer == null) {
            trailRenderer = ParticleTrailRender(width, height)
        }

        glBindFramebuffer(GLES30.GL_FRAMEBUFFER, fbo)
        glViewport(0, 0, width, height)
        // Cleared to transparent black every frame, so this texture holds only current positions;
        // any persistence comes from the trail pass.
        glClearColor(0f, 0f, 0f, 0f)
        glClear(GLES30.GL_COLOR_BUFFER_BIT)

        val particlePositionGLProgram = particlePositionGLProgram ?: return 0


        particlePositionGLProgram.let { shaderProgram ->
            glUseProgram(shaderProgram.id)

            try {
                shaderProgram.getUniformLocation("u_matrix").setUniformMatrix4fv(projectionMatrix)

                for (tile in tileArray) {
                    // The tile's x, y, z and pixel width give the offset and scale that place its
                    // 0..1 particle coordinates in the shared normalized space.
                    val normalizeValues = tileToEPSG3857Normalized(
                        tile.tile.tile.x,
                        tile.tile.tile.y,
                        tile.tile.tile.z,
                        tile.tile.tile.size.width.toFloat()
                    )

                    val normalizedX = normalizeValues.normalizedX
                    val normalizedY = normalizeValues.normalizedY
                    val tileScale = normalizeValues.tileScale

                    glActiveTexture(GLES30.GL_TEXTURE0)
                    glBindTexture(GLES30.GL_TEXTURE_2D, tile.encodedTexture)
                    // The sampler uses unit 0, matching glActiveTexture above. texWidth and
                    // texHeight both take dimension, so position textures are treated as square.
                    shaderProgram.getUniformLocation("particlePositionsTexture").setUniform1(0)
                    shaderProgram.getUniformLocation("texWidth").setUniform1(tile.dimension)
                    shaderProgram.getUniformLocation("texHeight").setUniform1(tile.dimension)
                    shaderProgram.getUniformLocation("pointSize").setUniform1(1f)
                    shaderProgram.getUniformLocation("worldSize").setUniform1(worldSize)
                    //Uniform
                    shaderProgram.getUniformLocation("u_offset.x").setUniform1(normalizedX.toFloat())
                    shaderProgram.getUniformLocation("u_offset.y").setUniform1(normalizedY.toFloat())
                    shaderProgram.getUniformLocation("u_offset.normalizedTileSize").setUniform1(tileScale)
                    // Attribute 0 is one float per vertex from the shared index buffer; the draw
                    // issues numParticles points, reading indices 0 to numParticles − 1.
                    glBindBuffer(GLES30.GL_ARRAY_BUFFER, vbo)
                    glEnableVertexAttribArray(0)
                    glVertexAttribPointer(
                        index = 0,
                        size = 1,
                        type = GLES30.GL_FLOAT,
                        normalized = false,
                        stride = Float.SIZE_BYTES,
                        offset = 0
                    )
                    glDrawArrays(GLES30.GL_POINTS, 0, tile.numParticles)
                }
            } finally {
                // finally unbinds the program even if a uniform or draw call throws.
                glUseProgram(GLES30.GL_NONE)
            }
        }

        glDisableVertexAttribArray(0)
        glBindBuffer(GLES30.GL_ARRAY_BUFFER, 0)
        glBindFramebuffer(GLES30.GL_FRAMEBUFFER, 0)

        // On the trail path, a missing trailRenderer or a null result from renderTrail gives 0;
        // otherwise the trail texture is returned.
        return if (isCameraMoving) {
            offscreenTexture
        } else {
            trailRenderer
                ?.renderTrail(offscreenTexture, fadeFactor)
                ?.let { trailRenderer?.trailTexture }
                ?: 0
        }
    }

    /**
     * Deletes only ids that were created (non-zero) and clears the program reference so later
     * calls skip it.
     */
    internal fun destroy() {
        if (fbo != 0) GLES30.glDeleteFramebuffers(1, intArrayOf(fbo), 0)
        if (offscreenTexture != 0) GLES30.glDeleteTextures(1, intArrayOf(offscreenTexture), 0)
        particlePositionGLProgram?.destroy()
        particlePositionGLProgram = null
        if (vbo != 0) GLES30.glDeleteBuffers(1, intArrayOf(vbo), 0)
    }

    private companion object {
        private const val OFFSCREEN_TEXTURE_DIMENSION = 512
    }

}
