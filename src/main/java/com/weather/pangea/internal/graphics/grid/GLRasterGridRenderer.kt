/*
 * Draws one tile of float grid data as a quad that covers the whole viewport, colouring each texel
 * from a palette texture and discarding values outside the filter ranges or outside the palette
 * range. initialize compiles the shader program once, caches its uniform locations, and rebuilds
 * the palette and filter textures. setFilter and setDataInterpolation change state that later
 * draws and later textures use. renderTile draws nothing until initialize has produced a program;
 * after that it binds the data, palette and filter textures to units 0, 1 and 2, draws, and
 * unbinds everything in reverse order. destroy frees every GL object the renderer owns.
 */
package com.weather.pangea.internal.graphics.grid

import com.weather.pangea.core.DataBuffer
import com.weather.pangea.core.DoubleRange
import com.weather.pangea.core.Size
import com.weather.pangea.internal.graphics.CommandEncoder
import com.weather.pangea.internal.graphics.GLArrayBuffer
import com.weather.pangea.internal.graphics.GLProgram
import com.weather.pangea.internal.graphics.GLUniformLocation
import com.weather.pangea.internal.graphics.GLVertexArray
import com.weather.pangea.internal.graphics.PaletteTexture
import com.weather.pangea.internal.graphics.Texture
import com.weather.pangea.internal.graphics.glActiveTexture
import com.weather.pangea.internal.graphics.glBindBuffer
import com.weather.pangea.internal.graphics.glBindTexture
import com.weather.pangea.internal.graphics.glBindVertexArray
import com.weather.pangea.internal.graphics.glDrawArrays
import com.weather.pangea.internal.graphics.glUseProgram
import com.weather.pangea.internal.graphics.ignoreGLError
import com.weather.pangea.internal.graphics.toFilterTexture
import com.weather.pangea.internal.graphics.toFloatingPointTexture
import com.weather.pangea.internal.graphics.toRgbaTexture
import com.weather.pangea.internal.graphics.toTexture
import com.weather.pangea.visual.Interpolation
import com.weather.pangea.visual.Palette

internal class GLRasterGridRenderer : RasterGridRenderer {
    /**
     * Stays null until initialize succeeds. If GLProgram.create returns null, renderTile draws
     * nothing and the next initialize call tries again.
     */
    private var program: GLProgram? = null
    private lateinit var paletteTexture: PaletteTexture
    private lateinit var palette: Palette
    /**
     * Four vertices of five floats each: x, y, z in clip space, then u, v. They are ordered for a
     * triangle strip covering -1..1 on both axes, with texture coordinates 0..1. For example, (-1,
     * 1) gets texcoord (0, 1).
     */
    private val vbo = GLArrayBuffer.create(
        -1f, -1f, 0f, 0f, 0f,
        -1f, 1f, 0f, 0f, 1f,
        1f, -1f, 0f, 1f, 0f,
        1f, 1f, 0f, 1f, 1f
    )
    /**
     * Every uniform location starts as NULL and is set once, when initialize creates the program.
     */
    private var textureLocation: GLUniformLocation = GLUniformLocation.NULL
    private var paletteTextureLocation: GLUniformLocation = GLUniformLocation.NULL
    private var opacityUniformLocation: GLUniformLocation = GLUniformLocation.NULL
    private var extendMinimumUniformLocation: GLUniformLocation = GLUniformLocation.NULL
    private var extendMaximumUniformLocation: GLUniformLocation = GLUniformLocation.NULL
    private var paletteMinimumStepLocation: GLUniformLocation = GLUniformLocation.NULL
    private var paletteMaximumStepLocation: GLUniformLocation = GLUniformLocation.NULL
    private var paletteSizeLocation: GLUniformLocation = GLUniformLocation.NULL

    private var filterTextureLocation: GLUniformLocation = GLUniformLocation.NULL
    private var filterCountLocation: GLUniformLocation = GLUniformLocation.NULL
    private var filterSizeLocation: GLUniformLocation = GLUniformLocation.NULL

    /**
     * Used as both the min and mag filter for data textures made by createTexture; textures that
     * already exist keep the filter they were created with.
     */
    private var tileTextureFilter: Int = GL_LINEAR
    /**
     * The VBO is bound while the attribute pointers are recorded, because they capture the array
     * buffer bound at that moment. The stride is 5 floats: attribute 0 takes 3 floats at offset 0
     * (vPosition) and attribute 1 takes 2 floats at byte offset 12 (vTexCoord), matching the
     * layout locations in vertexShader.
     */
    private val vao: GLVertexArray = run {
        glBindBuffer(GL_ARRAY_BUFFER, vbo.id.first())
        try {
            GLVertexArray.create().also {
                glBindVertexArray(it.id.first())
                try {
                    it.floatAttribPointer(0, 3, false, 5 * Float.SIZE_BYTES, 0)
                    it.floatAttribPointer(1, 2, false, 5 * Float.SIZE_BYTES, 3 * Float.SIZE_BYTES)
                    it.enableAttribArray(0)
                    it.enableAttribArray(1)
                } finally {
                    glBindVertexArray(0)
                }
            }
        } finally {
            glBindBuffer(GL_ARRAY_BUFFER, 0)
        }
    }

    /**
     * Each range is stored as two texels (lower, upper), so filterSize is always twice
     * filterCount. filterCount is never below 1, so the shader loop always reads at least one pair
     * of texels. Example: three ranges give count 3 and size 6, and the shader samples x = 0.5/6
     * and 1.5/6 for the first pair.
     */
    private var filter: List<DoubleRange> = emptyList()
    private var filterCount: Int = 1
    private var filterSize: Int = 2
    private var filterTexture: Texture = Texture.NULL

    /**
     * May be called more than once: the program is built only the first time, but the palette and
     * filter textures are rebuilt on every call.
     */
    override fun initialize(palette: Palette) {
        if (program == null) {
            program = GLProgram.create(vertexShader, fragmentShader)?.also { glProgram ->
                textureLocation = glProgram.getUniformLocation("u_texture")
                paletteTextureLocation = glProgram.getUniformLocation("u_palette_texture")
                opacityUniformLocation = glProgram.getUniformLocation("u_opacity")
                extendMinimumUniformLocation = glProgram.getUniformLocation("u_extended_min")
                extendMaximumUniformLocation = glProgram.getUniformLocation("u_extended_max")
                paletteMinimumStepLocation = glProgram.getUniformLocation("u_palette_min_step")
                paletteMaximumStepLocation = glProgram.getUniformLocation("u_palette_max_step")
                paletteSizeLocation = glProgram.getUniformLocation("u_palette_size")
                filterTextureLocation = glProgram.getUniformLocation("u_filter_texture")
                filterCountLocation = glProgram.getUniformLocation("u_filter_count")
                filterSizeLocation = glProgram.getUniformLocation("u_filter_size")
            }
        }
        this.palette = palette

        // Frees the previous palette texture before it is replaced; on the first call the lateinit
        // field is unset, so nothing is freed.
        if (::paletteTexture.isInitialized) {
            paletteTexture.texture.destroy()
        }
        paletteTexture = palette.toTexture { bitmapData, width, height ->
            bitmapData.toRgbaTexture(width, height, GL_LINEAR, GL_LINEAR)
        }

        // Rebuilt from the stored list, so ranges passed to setFilter before initialize are kept.
        filterTexture.destroy()
        filterTexture = filter.toFilterTexture()
    }

    override fun setDataInterpolation(interpolation: Interpolation) {
        // The when is exhaustive over Interpolation and maps each value to the matching GL filter
        // constant.
        this.tileTextureFilter = when (interpolation) {
            Interpolation.LINEAR -> GL_LINEAR
            Interpolation.NEAREST_NEIGHBOR -> GL_NEAREST
        }
    }

    override fun setFilter(filter: List<DoubleRange>) {
        // The old texture is destroyed before the field is reassigned, so only one filter texture
        // is alive at a time.
        this.filterTexture.destroy()
        this.filter = filter
        filterTexture = filter.toFilterTexture()
        filterCount = filter.size.coerceAtLeast(1)
        filterSize = filterCount * 2
    }

    override fun createTexture(tileSize: Size, data: DataBuffer): Texture {
        // The data is uploaded as a floating-point texture, and the fragment shader reads only its
        // red channel.
        return data.toFloatingPointTexture(tileSize, tileTextureFilter, tileTextureFilter)
    }

    override fun renderTile(texture: Texture, opacity: Float, commandEncoder: CommandEncoder) {
        ignoreGLError()
        // With no program, the method returns before any GL state is touched.
        val currentProgram = program ?: return
        glUseProgram(currentProgram.id)
        try {
            // The sampler uniforms take the unit numbers 0, 1 and 2, which must match the
            // GL_TEXTURE0..2 bindings made below.
            textureLocation.setUniform1(0)
            paletteTextureLocation.setUniform1(1)
            filterTextureLocation.setUniform1(2)
            opacityUniformLocation.setUniform1(opacity)
            // The shader declares these as int and compares them with 0. When the flag is false,
            // values beyond that end of the palette are discarded; when it is true, they are
            // clamped to the end colour.
            extendMaximumUniformLocation.setUniform1(palette.maximumExtended.toInt())
            extendMinimumUniformLocation.setUniform1(palette.minimumExtended.toInt())
            // The shader computes norm = (v - min) / (max - min), snaps it to floor(norm * steps)
            // / steps, clamps it to [0, 1 - 1/steps] and samples at the texel centre. Example: min
            // 0, max 10, steps 5, v 7 gives norm 0.7, snapped 0.6, texcoord 0.7, which is the
            // fourth texel. For v 10, the snapped value is clamped to 0.8, giving texcoord 0.9,
            // the last texel.
            paletteMaximumStepLocation.setUniform1(paletteTexture.maximumStep.toFloat())
            paletteMinimumStepLocation.setUniform1(paletteTexture.minimumStep.toFloat())
            paletteSizeLocation.setUniform1(paletteTexture.steps.toFloat())
            filterCountLocation.setUniform1(filterCount)
            filterSizeLocation.setUniform1(filterSize)

            // Each binding has its own finally block, so if a later step throws, the earlier
            // bindings are still reset to 0 and the shared GL state is left clean.
            glBindVertexArray(vao.id.first())
            try {
                glActiveTexture(GL_TEXTURE0)
                glBindTexture(GL_TEXTURE_2D, texture.id.first())
                try {
                    val paletteGLTexture = paletteTexture.texture
                    glActiveTexture(GL_TEXTURE1)
                    glBindTexture(GL_TEXTURE_2D, paletteGLTexture.id.first())
                    try {
                        glActiveTexture(GL_TEXTURE2)
                        glBindTexture(GL_TEXTURE_2D, filterTexture.id.first())
                        try {
                            // A strip of four vertices forms two triangles that cover the full
                            // quad from vbo.
                            glDrawArrays(GL_TRIANGLE_STRIP, 0, 4)
                        } finally {
                            glActiveTexture(GL_TEXTURE2)
                            glBindTexture(GL_TEXTURE_2D, 0)
                        }
                    } finally {
                        glActiveTexture(GL_TEXTURE1)
                        glBindTexture(GL_TEXTURE_2D, 0)
                    }
                } finally {
                    glActiveTexture(GL_TEXTURE0)
                    glBindTexture(GL_TEXTURE_2D, 0)
                }
            } finally {
                glBindVertexArray(0)
            }
        } finally {
            glUseProgram(0)
        }
    }

    /**
     * The vao and vbo exist from construction, so they are always destroyed; the palette texture
     * is freed only if initialize has set it.
     */
    override fun destroy() {
        vao.destroy()
        vbo.destroy()
        if (::paletteTexture.isInitialized) {
            paletteTexture.texture.destroy()
        }
        filterTexture.destroy()
        program?.destroy()
    }

    /**
     * Converts the palette's extended flags into the 0/1 ints the shader's int uniforms expect.
     */
    private fun Boolean.toInt(): Int {
        return if (this) 1 else 0
    }

    companion object {
        private const val GL_ARRAY_BUFFER = 34962
        private const val GL_LINEAR = 9729
        private const val GL_NEAREST = 9728
        private const val GL_TEXTURE_2D = 3553
        private const val GL_TEXTURE0 = 33984
        private const val GL_TEXTURE1 = 33985
        private const val GL_TEXTURE2 = 33986
        private const val GL_TRIANGLE_STRIP = 5

        /**
         * Passes the clip-space position and texture coordinate through to the fragment stage
         * unchanged.
         */
        private val vertexShader: String
            get() = """
                #version 300 es
                layout(location = 0) in vec4 vPosition;
                layout(location = 1) in vec2 vTexCoord;
                out vec2 v_texcoord;
                void main() {
                    v_texcoord = vTexCoord;
                    gl_Position = vPosition;
                }
            """.trimIndent() + "\n"

        /**
         * For each fragment: read the data value; discard it unless it lies within some filter
         * range (bounds inclusive); discard NaN and values outside a non-extended end of the
         * palette; then look up the palette colour and multiply its alpha by u_opacity.
         */
        private val fragmentShader: String
            get() = """
                #version 300 es
                precision highp float;

                in vec2 v_texcoord;
                out vec4 fragColor;

                // Texture array not supported in WebGL, using individual samplers
                uniform sampler2D u_texture;
                uniform sampler2D u_palette_texture;

                // Single palette uniforms
                uniform float u_palette_min_step;
                uniform float u_palette_max_step;
                uniform float u_palette_size;
                uniform float u_opacity;
                uniform int u_extended_min;
                uniform int u_extended_max;

                // filter
                uniform sampler2D u_filter_texture;
                uniform int       u_filter_count;
                uniform int       u_filter_size;

                // Utility functions
                float norm(float value, float lower_bound, float upper_bound) {
                    return (value - lower_bound) / (upper_bound - lower_bound);
                }

                bool between(float value, float lower_bound, float upper_bound) {
                    return lower_bound <= value && value <= upper_bound;
                }

                bool filter_data(float value) {
                    bool in_range = false;

                    float lower_bound = 0.0;
                    float upper_bound = 0.0;

                    for (int i = 0; i < (u_filter_count * 2); i += 2) {
                        vec2  p0  = (vec2(float(i + 0), 0) + 0.5) / float(u_filter_size);
                        vec2  p1  = (vec2(float(i + 1), 0) + 0.5) / float(u_filter_size);
                        lower_bound = texture(u_filter_texture, p0).r;
                        upper_bound = texture(u_filter_texture, p1).r;
                        in_range  = in_range || between(value, lower_bound, upper_bound);
                    }
                    return !in_range;
                }

                void main() {
                    // Get base color value and handle tweening
                    float colorValue = texture(u_texture, v_texcoord).r;
                    
                   if (filter_data(colorValue)) {
                        discard;
                    }

                    // Validate color value
                    if (isnan(colorValue) ||
                        (colorValue < u_palette_min_step && (u_extended_min == 0)) ||
                        (colorValue > u_palette_max_step && (u_extended_max == 0))) {
                        discard;
                    }

                    // Calculate texture coordinates for palette lookup
                    float palette_step = 1.0 / float(u_palette_size);
                    float norm_value = norm(colorValue, u_palette_min_step, u_palette_max_step);

                    float snapped_value = floor(norm_value * float(u_palette_size)) / float(u_palette_size);
                    float clamped_value = clamp(snapped_value, 0.0, 1.0 - palette_step);
                    vec2 palette_texcoord = vec2(clamped_value + 0.5 * palette_step, 0.5); // center in texel
                    vec4 final_color = texture(u_palette_texture, palette_texcoord); 

                    // Output final color
                    fragColor = final_color;
                    fragColor.a *= u_opacity;
                }    
            """.trimIndent() + "\n"
    }
}
