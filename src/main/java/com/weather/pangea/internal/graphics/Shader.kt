/*
 * Wraps one shader object handle: create must run before compile, and destroy releases it. An id
 * of 0 means no object is held, so a second destroy does nothing.
 */
package com.weather.pangea.internal.graphics

internal class Shader {

    internal var id: Int = 0
        private set

    @Throws(GLException::class)
    internal fun create(type: Int) {
        val shaderId = glCreateShader(type)
        // A zero handle means creation failed, so it is thrown instead of stored.
        if (shaderId == 0) {
            throw GLException("Cannot create Shader", 0)
        }
        id = shaderId
    }

    @Throws(GLException::class)
    internal fun compile(source: String) {
        glShaderSource(id, source)
        glCompileShader(id)
        // 35713 is GL_COMPILE_STATUS
        if (glGetShaderiv(id, 35713) == 0) {
            val log = glGetShaderInfoLog(id)
            throw GLException("Cannot compile an OpenGL shader. $log", 0)
        }
    }

    internal fun destroy() {
        if (id != 0) {
            glDeleteShader(id)
            id = 0
        }
    }
}
