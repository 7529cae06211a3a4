/*
 * initialize must run before anything is drawn: it builds the program and its uniform locations
 * once and replaces the palette texture on every call, while the filter setter rebuilds the filter
 * texture whenever the ranges change. createTexture makes one float texture per time step.
 * renderTile and tweenTile both go through draw, which sets every uniform, binds four texture
 * units and the quad's VAO, draws, and unbinds it all. destroy releases the quad, the palette and
 * filter textures and the program.
 */
package com.weather.pangea.internal.graphics.grid

import com.weather.pangea.core.DoubleRange
import com.weather.pangea.core.Size
import com.weather.pangea.core.platformEndianness
import com.weather.pangea.core.toDataBuffer
import com.weather.pangea.data.SunPackedData
import com.weather.pangea.internal.graphics.CommandEncoder
import com.weather.pangea.internal.graphics.GLArrayBuffer
import com.weather.pangea.internal.graphics.GLProgram
import com.weather.pangea.internal.graphics.GLUniformLocation
import com.weather.pangea.internal.graphics.GLVertexArray
import com.weather.pangea.internal.graphics.NeighboringTextureDetails
import com.weather.pangea.internal.graphics.PaletteTexture
import com.weather.pangea.internal.graphics.Texture
import com.weather.pangea.internal.graphics.TextureDetails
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
import com.weather.pangea.data.SunPackedFormat
import com.weather.pangea.visual.Interpolation
import com.weather.pangea.visual.Palette

/**
 * GL renderer for packed grid tiles. Packed values are unpacked on the CPU into one float texture
 * per time step, then drawn like grid tiles: filter, palette lookup and opacity in the fragment
 * shader. A texture borrowed from an ancestor tile is sampled through the scale and offset of its
 * [TextureDetails]; tweening mixes two such textures in the shader. Only the centre texture of a
 * [NeighboringTextureDetails] is sampled.
 */
internal class GLRasterPackedRenderer(
    private val format: SunPackedFormat,
    private val isRadarPacked: Boolean,
) : RasterPackedRenderer {
    /**
     * Null until initialize builds it, or if compiling or linking fails; draw then returns without
     * drawing.
     */
    private var program: GLProgram? = null
    /**
     * Set together by initialize; draw reads them only past the program check, and a program
     * exists only once initialize has run.
     */
    private lateinit var paletteTexture: PaletteTexture
    private lateinit var palette: Palette

    /** A full-viewport triangle strip: x, y, z then u, v per vertex. */
    private val vbo = GLArrayBuffer.create(
        -1f, -1f, 0f, 0f, 0f,
        -1f, 1f, 0f, 0f, 1f,
        1f, -1f, 0f, 1f, 0f,
        1f, 1f, 0f, 1f, 1f
    )
    /**
     * The VBO must be bound while the attribute pointers are set so the VAO records it as their
     * source; attribute 0 takes three floats at byte 0 and attribute 1 two floats at byte 12 of
     * each 5 × 4 = 20-byte vertex, matching the shader's layout locations.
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
     * Every location starts as NULL, which GL ignores when set, and stays so if the program cannot
     * be built.
     */
    private var textureLocation = GLUniformLocation.NULL
    private var texture2Location = GLUniformLocation.NULL
    private var scaleOffsetLocation = GLUniformLocation.NULL
    private var scaleOffset2Location = GLUniformLocation.NULL
    private var scaleLocation = GLUniformLocation.NULL
    private var scale2Location = GLUniformLocation.NULL
    private var tweenRatioLocation = GLUniformLocation.NULL
    private var radarPackedLocation = GLUniformLocation.NULL
    private var paletteTextureLocation = GLUniformLocation.NULL
    private var opacityLocation = GLUniformLocation.NULL
    private var extendMinimumLocation = GLUniformLocation.NULL
    private var extendMaximumLocation = GLUniformLocation.NULL
    private var paletteMinimumStepLocation = GLUniformLocation.NULL
    private var paletteMaximumStepLocation = GLUniformLocation.NULL
    private var paletteSizeLocation = GLUniformLocation.NULL
    private var filterTextureLocation = GLUniformLocation.NULL
    private var filterCountLocation = GLUniformLocation.NULL
    private var filterSizeLocation = GLUniformLocation.NULL

    private var tileTextureFilter: Int = GL_LINEAR

    override var dataInterpolation: Interpolation = Interpolation.LINEAR
        set(value) {
            field = value
            tileTextureFilter = when (value) {
                Interpolation.LINEAR -> GL_LINEAR
                Interpolation.NEAREST_NEIGHBOR -> GL_NEAREST
            }
        }

    /**
     * The defaults match the single pass-all range that an empty filter list produces: one range
     * of two floats.
     */
    private var filterCount: Int = 1
    private var filterSize: Int = 2
    private var filterTexture: Texture = Texture.NULL

    override var filter: List<DoubleRange> = emptyList()
        set(value) {
            // The old texture is released before it is replaced; a filter set before initialize
            // already builds its texture here, so initialize keeps it.
            filterTexture.destroy()
            field = value
            filterTexture = value.toFilterTexture()
            // An empty list still yields one range texel, so the count never drops below 1; three
            // ranges give count 3 and size 6.
            filterCount = value.size.coerceAtLeast(1)
            filterSize = filterCount * 2
        }

    override fun initialize(palette: Palette) {
        if (program == null) {
            program = GLProgram.create(vertexShader, fragmentShader)?.also { p ->
                textureLocation = p.getUniformLocation("u_texture")
                texture2Location = p.getUniformLocation("u_texture2")
                scaleOffsetLocation = p.getUniformLocation("u_offset")
                scaleOffset2Location = p.getUniformLocation("u_offset2")
                scaleLocation = p.getUniformLocation("u_scale")
                scale2Location = p.getUniformLocation("u_scale2")
                tweenRatioLocation = p.getUniformLocation("u_tween_ratio")
                radarPackedLocation = p.getUniformLocation("u_radar_packed")
                paletteTextureLocation = p.getUniformLocation("u_palette_texture")
                opacityLocation = p.getUniformLocation("u_opacity")
                extendMinimumLocation = p.getUniformLocation("u_extended_min")
                extendMaximumLocation = p.getUniformLocation("u_extended_max")
                paletteMinimumStepLocation = p.getUniformLocation("u_palette_min_step")
                paletteMaximumStepLocation = p.getUniformLocation("u_palette_max_step")
                paletteSizeLocation = p.getUniformLocation("u_palette_size")
                filterTextureLocation = p.getUniformLocation("u_filter_texture")
                filterCountLocation = p.getUniformLocation("u_filter_count")
                filterSizeLocation = p.getUniformLocation("u_filter_size")
            }
        }
        // The previous palette texture is released first, so calling initialize again with another
        // palette does not leave it behind.
        if (::paletteTexture.isInitialized) {
            paletteTexture.texture.destroy()
        }
        this.palette = palette
        // PaletteTexture also carries the step range and size that the shader normalizes values
        // against.
        paletteTexture = palette.toTexture { bitmapData, width, height ->
            bitmapData.toRgbaTexture(width, height, GL_LINEAR, GL_LINEAR)
        }
        if (filterTexture == Texture.NULL) {
            filterTexture = filter.toFilterTexture()
        }
    }

    override fun createTexture(tileSize: Size, data: SunPackedData, timeIndex: Int): Texture {
        // The texel count the upload expects, e.g. 65,536 floats for a 256 × 256 tile; a timeIndex
        // outside data.times passes null as the time to unpack, and an unpacked array shorter than
        // this count is replaced by all-NaN values, while a longer one is kept.
        val pixels = tileSize.width.toInt() * tileSize.height.toInt()
        // A time step that cannot be unpacked draws nothing: NaN is discarded by the shader.
        val values = data.unpack(format, data.times.getOrNull(timeIndex))
            ?.takeIf { it.size >= pixels }
            ?: FloatArray(pixels) { Float.NaN }
        // Each float becomes one red texel of a 32-bit float texture in the platform's byte order,
        // sampled with the filter dataInterpolation selects at this moment.
        return values.toDataBuffer(platformEndianness)
            .toFloatingPointTexture(tileSize, tileTextureFilter, tileTextureFilter)
    }

    override fun renderTile(details: NeighboringTextureDetails, opacity: Float, commandEncoder: CommandEncoder) {
        // The centre details go in as both frames with a ratio of 0, so the shader returns the
        // first sample unchanged; the neighbours are not used.
        draw(details.center, details.center, 0.0, opacity)
    }

    override fun tweenTile(
        time1: NeighboringTextureDetails,
        time2: NeighboringTextureDetails,
        tweenRatio: Double,
        opacity: Float,
        commandEncoder: CommandEncoder
    ) {
        // Each frame brings its own scale and offset, so the two may be borrowed from different
        // ancestor tiles.
        draw(time1.center, time2.center, tweenRatio, opacity)
    }

    private fun draw(first: TextureDetails, second: TextureDetails, tweenRatio: Double, opacity: Float) {
        ignoreGLError()
        val currentProgram = program ?: return
        glUseProgram(currentProgram.id)
        try {
            // Sampler uniforms name texture units: 0 and 1 for the two frames, 2 for the palette,
            // 3 for the filter ranges, matching the bind calls below.
            textureLocation.setUniform1(0)
            texture2Location.setUniform1(1)
            paletteTextureLocation.setUniform1(2)
            filterTextureLocation.setUniform1(3)
            // A frame is sampled at v_texcoord × scale + offset: scale 0.5 with offset (0.5, 0)
            // samples x from 0.5 to 1 and y from 0 to 0.5 of that texture.
            scaleLocation.setUniform1(first.scale.toFloat())
            scaleOffsetLocation.setUniform2f(first.offsetX.toFloat(), first.offsetY.toFloat())
            scale2Location.setUniform1(second.scale.toFloat())
            scaleOffset2Location.setUniform2f(second.offsetX.toFloat(), second.offsetY.toFloat())
            // At 0 or below, or when the second sample is NaN, the shader returns the first
            // sample; if only the first is NaN, the second is used once the ratio passes 0.5.
            tweenRatioLocation.setUniform1(tweenRatio.toFloat())
            // With 1 the hundreds come from the nearer frame and only the rest is blended: v1 =
            // 215.5 and v2 = 330 at ratio 0.25 give 200 + mix(15.5, 30, 0.25) = 219.125.
            radarPackedLocation.setUniform1(if (isRadarPacked) 1 else 0)
            opacityLocation.setUniform1(opacity)
            // An extended end lets values beyond the palette range take its first or last colour
            // instead of being discarded.
            extendMaximumLocation.setUniform1(if (palette.maximumExtended) 1 else 0)
            extendMinimumLocation.setUniform1(if (palette.minimumExtended) 1 else 0)
            paletteMaximumStepLocation.setUniform1(paletteTexture.maximumStep.toFloat())
            paletteMinimumStepLocation.setUniform1(paletteTexture.minimumStep.toFloat())
            paletteSizeLocation.setUniform1(paletteTexture.steps.toFloat())
            filterCountLocation.setUniform1(filterCount)
            filterSizeLocation.setUniform1(filterSize)

            // The VAO supplies the quad's positions and texture coordinates; the nested finally
            // blocks undo the textures, the VAO and the program even when the draw throws.
            glBindVertexArray(vao.id.first())
            try {
                bind(GL_TEXTURE0, first.texture)
                bind(GL_TEXTURE1, second.texture)
                bind(GL_TEXTURE2, paletteTexture.texture)
                bind(GL_TEXTURE3, filterTexture)
                try {
                    glDrawArrays(GL_TRIANGLE_STRIP, 0, 4)
                } finally {
                    // Units are unbound in reverse order, so the loop ends with GL_TEXTURE0
                    // active.
                    for (unit in intArrayOf(GL_TEXTURE3, GL_TEXTURE2, GL_TEXTURE1, GL_TEXTURE0)) {
                        glActiveTexture(unit)
                        glBindTexture(GL_TEXTURE_2D, 0)
                    }
                }
            } finally {
                glBindVertexArray(0)
            }
        } finally {
            glUseProgram(0)
        }
    }

    private fun bind(unit: Int, texture: Texture) {
        glActiveTexture(unit)
        glBindTexture(GL_TEXTURE_2D, texture.id.first())
    }

    /**
     * Only objects this renderer holds are released; textures returned by createTexture are not
     * tracked here.
     */
    override fun destroy() {
        vao.destroy()
        vbo.destroy()
        if (::paletteTexture.isInitialized) {
            paletteTexture.texture.destroy()
        }
        filterTexture.destroy()
        program?.destroy()
        program = null
    }

    /** Standard OpenGL ES enum values. */
    companion object {
        private const val GL_ARRAY_BUFFER = 34962
        private const val GL_LINEAR = 9729
        private const val GL_NEAREST = 9728
        private const val GL_TEXTURE_2D = 3553
        private const val GL_TEXTURE0 = 33984
        private const val GL_TEXTURE1 = 33985
        private const val GL_TEXTURE2 = 33986
        private const val GL_TEXTURE3 = 33987
        private const val GL_TRIANGLE_STRIP = 5

        /**
         * Passes the quad's clip-space position through unchanged and forwards the texture
         * coordinate; each access builds a new string.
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
         * After the tween and the filter test, NaN and values outside a non-extended palette range
         * are discarded, and the rest are normalized to the step range and snapped to a texel
         * centre: with steps 0 to 100 and size 10, 37 becomes 0.37, snaps to 0.3 and samples 0.35,
         * the fourth texel, while 100 clamps to 0.9 and samples the last; the colour's alpha is
         * then scaled by opacity.
         */
        private val fragmentShader: String
            get() = """
                #version 300 es
                precision highp float;

                in vec2 v_texcoord;
                out vec4 fragColor;

                uniform sampler2D u_texture;
                uniform sampler2D u_texture2;
                uniform float u_scale;
                uniform vec2 u_offset;
                uniform float u_scale2;
                uniform vec2 u_offset2;
                uniform float u_tween_ratio;
                uniform int u_radar_packed;

                uniform sampler2D u_palette_texture;
                uniform float u_palette_min_step;
                uniform float u_palette_max_step;
                uniform float u_palette_size;
                uniform float u_opacity;
                uniform int u_extended_min;
                uniform int u_extended_max;

                uniform sampler2D u_filter_texture;
                uniform int u_filter_count;
                uniform int u_filter_size;

                bool between(float value, float lower_bound, float upper_bound) {
                    return lower_bound <= value && value <= upper_bound;
                }

                bool filter_data(float value) {
                    bool in_range = false;
                    for (int i = 0; i < (u_filter_count * 2); i += 2) {
                        vec2 p0 = (vec2(float(i + 0), 0) + 0.5) / float(u_filter_size);
                        vec2 p1 = (vec2(float(i + 1), 0) + 0.5) / float(u_filter_size);
                        in_range = in_range || between(value, texture(u_filter_texture, p0).r, texture(u_filter_texture, p1).r);
                    }
                    return !in_range;
                }

                float tween(float v1, float v2) {
                    if (u_tween_ratio <= 0.0 || isnan(v2)) {
                        return v1;
                    }
                    if (isnan(v1)) {
                        return u_tween_ratio > 0.5 ? v2 : v1;
                    }
                    if (u_radar_packed == 1) {
                        // The hundreds carry the precipitation type and come from the nearer frame;
                        // only the decibels below 100 are blended.
                        float d = mix(mod(v1, 100.0), mod(v2, 100.0), u_tween_ratio);
                        float kind = floor((u_tween_ratio > 0.5 ? v2 : v1) / 100.0) * 100.0;
                        return kind + d;
                    }
                    return mix(v1, v2, u_tween_ratio);
                }

                void main() {
                    float v1 = texture(u_texture, v_texcoord * u_scale + u_offset).r;
                    float v2 = texture(u_texture2, v_texcoord * u_scale2 + u_offset2).r;
                    float value = tween(v1, v2);

                    if (filter_data(value)) {
                        discard;
                    }
                    if (isnan(value) ||
                        (value < u_palette_min_step && (u_extended_min == 0)) ||
                        (value > u_palette_max_step && (u_extended_max == 0))) {
                        discard;
                    }

                    float palette_step = 1.0 / u_palette_size;
                    float norm_value = (value - u_palette_min_step) / (u_palette_max_step - u_palette_min_step);
                    float snapped_value = floor(norm_value * u_palette_size) / u_palette_size;
                    float clamped_value = clamp(snapped_value, 0.0, 1.0 - palette_step);
                    fragColor = texture(u_palette_texture, vec2(clamped_value + 0.5 * palette_step, 0.5));
                    fragColor.a *= u_opacity;
                }
            """.trimIndent() + "\n"
    }
}
