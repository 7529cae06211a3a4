package com.weather.pangea.internal.graphics

/**
 * A GL call failed; [errorCode] is the GL error it reported, or 0 when the failure was found
 * otherwise (a shader that did not compile, a program that did not link).
 */
internal class GLException(message: String, val errorCode: Int) : Exception(message)

/**
 * The GL error code as its GL name, for example GL_INVALID_ENUM (0x500).
 */
internal fun formatErrorCode(errorCode: Int): String {
    val name = when (errorCode) {
        0x500 -> "GL_INVALID_ENUM"
        0x501 -> "GL_INVALID_VALUE"
        0x502 -> "GL_INVALID_OPERATION"
        0x505 -> "GL_OUT_OF_MEMORY"
        0x506 -> "GL_INVALID_FRAMEBUFFER_OPERATION"
        else -> "UNKNOWN"
    }
    return "$name (0x${Integer.toHexString(errorCode)})"
}

/**
 * Clears the GL error flags left by code that ran before, so the next checked call only sees its own
 * errors.
 */
internal fun ignoreGLError() {
    var guard = 0
    while (android.opengl.GLES30.glGetError() != android.opengl.GLES30.GL_NO_ERROR && guard++ < 16) {
        // keep reading: each call returns and clears one error flag
    }
}
