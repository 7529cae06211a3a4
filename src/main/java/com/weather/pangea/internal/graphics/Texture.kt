/*
 * Holds a texture name in slot 0 of id. bind makes it current on a texture unit for one block, and
 * destroy deletes it and zeroes the slot so later calls do nothing.
 */
package com.weather.pangea.internal.graphics

import android.opengl.GLES20.GL_TEXTURE_2D
import com.weather.pangea.core.InternalPangeaApi

@InternalPangeaApi
class Texture constructor(
    @InternalPangeaApi internal val id: IntArray
) {
    fun destroy() {
        if (id[0] != 0) {
            glDeleteTextures(id)
            id[0] = 0
        }
    }

    @InternalPangeaApi
    internal inline fun bind(position: Int, block: () -> Unit) {
        glActiveTexture(position)
        glBindTexture(GL_TEXTURE_2D, id[0])

        // The finally unbinds unit position even if block throws.
        try {
            block()
        } finally {
            glActiveTexture(position)
            glBindTexture(GL_TEXTURE_2D, 0)
        }
    }

    companion object {
        @InternalPangeaApi
        internal val NULL: Texture = Texture(intArrayOf(0))
    }
}
