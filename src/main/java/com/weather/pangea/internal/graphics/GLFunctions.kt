/*
 * Wraps OpenGL ES 3.0 calls so that each one is followed by a glGetError check, which turns any
 * pending error into a GLException whose message names the call and its arguments. The wrappers
 * cover shaders, programs, buffers, vertex arrays, uniforms, drawing, textures, viewport and
 * framebuffers, and they return GL's result unchanged. They keep no state of their own; they act
 * on the GL context's current bindings, such as the current program and the bound buffer, texture
 * or framebuffer. Those bindings must be set by earlier calls before the calls that use them.
 */
package com.weather.pangea.internal.graphics

import android.opengl.GLES30
import java.io.IOException
import java.nio.Buffer

/* Throws a GLException if the last GL call reported an error; the message is only built on failure */
private inline fun checkGlError(message: () -> String) {
    // glGetError returns and clears one pending flag, so an error left by an earlier GL call made
    // outside these wrappers surfaces here and is reported under this call's message.
    val errorCode = GLES30.glGetError()
    if (errorCode != GLES30.GL_NO_ERROR) {
        // The message lambda is inlined and invoked only inside this branch, so interpolating
        // arguments such as a whole shader source costs nothing when the call succeeds.
        throw GLException("${message()}. errorCode: ${formatErrorCode(errorCode)}", errorCode)
    }
}

/* glCreateShader wrapper */
@Throws(GLException::class)
internal fun glCreateShader(type: Int): Int {
    // GL returns 0 when the shader cannot be created; an invalid type also sets GL_INVALID_ENUM,
    // which the check then raises.
    val res = GLES30.glCreateShader(type)
    checkGlError { "glCreateShader(${type}) failed" }
    return res;
}
@Throws(GLException::class)
internal fun glShaderSource(shaderId: Int, code: String) {
    GLES30.glShaderSource(shaderId, code)
    // On failure the message embeds the full shader source text, so it can be very long.
    checkGlError { "glShaderSource($shaderId, $code) failed" }
}
@Throws(GLException::class)
internal fun glCompileShader(shaderId: Int) {
    GLES30.glCompileShader(shaderId)
    // A GLSL compile error sets no GL error flag, so this does not throw for bad source; read
    // GL_COMPILE_STATUS through glGetShaderiv and the log through glGetShaderInfoLog.
    checkGlError { "glCompileShader($shaderId) failed" }
}
@Throws(GLException::class)
internal fun glGetShaderiv(shaderId: Int, pname: Int): Int {
    // The one-element array receives the queried value, for example GL_TRUE or GL_FALSE for
    // GL_COMPILE_STATUS.
    val rv = intArrayOf(0)
    GLES30.glGetShaderiv(shaderId, pname, rv, 0)
    checkGlError { "glGetShaderiv($shaderId, $pname) failed" }
    return rv[0]
}
@Throws(GLException::class)
internal fun glGetShaderInfoLog(shaderId: Int): String {
    val res = GLES30.glGetShaderInfoLog(shaderId)
    checkGlError { "glGetShaderInfoLog($shaderId) failed" }
    // The not-null assertion throws NullPointerException if the binding returns null.
    return res!!;
}
internal fun glDeleteShader(shaderId: Int) {
    // Deleting a shader that is still attached to a program only flags it, and GL frees it once it
    // is detached.
    GLES30.glDeleteShader(shaderId)
    checkGlError { "glDeleteShader($shaderId) failed" }
}

/* glCreateProgram wrapper */
@Throws(GLException::class)
internal fun glCreateProgram(): Int {
    val res = GLES30.glCreateProgram()
    checkGlError { "glCreateProgram failed" }
    return res
}
@Throws(GLException::class)
internal fun glAttachShader(programId: Int, shaderId: Int) {
    GLES30.glAttachShader(programId, shaderId)
    checkGlError { "glAttachShader($programId, $shaderId) failed" }
}
@Throws(GLException::class)
internal fun glLinkProgram(programId: Int) {
    GLES30.glLinkProgram(programId)
    // As with compiling, a failed link sets no GL error flag; check GL_LINK_STATUS with
    // glGetProgramiv.
    checkGlError { "glLinkProgram($programId) failed" }
}
@Throws(GLException::class)
internal fun glGetProgramiv(programId: Int, pname: Int): Int {
    val rv = intArrayOf(0)
    GLES30.glGetProgramiv(programId, pname, rv, 0)
    checkGlError { "glGetProgramiv($programId, $pname) failed" }
    return rv[0]
}
@Throws(GLException::class)
internal fun glGetProgramInfoLog(programId: Int): String {
    val res = GLES30.glGetProgramInfoLog(programId)
    checkGlError { "glGetProgramInfoLog($programId) failed" }
    return res!!
}
internal fun glDeleteProgram(programId: Int ) {
    // Deleting the program that is currently in use is deferred by GL until it stops being
    // current.
    GLES30.glDeleteProgram(programId)
    checkGlError { "glDeleteProgram($programId) failed" }
}
internal fun glUseProgram(programId: Int) {
    GLES30.glUseProgram(programId)
    checkGlError { "glUseProgram($programId) failed" }
}

/* glGenBuffer wrapper */
internal fun glGenBuffers(count: Int): IntArray {
    // A negative count throws NegativeArraySizeException from IntArray before GL is reached.
    val res = IntArray(count)
    GLES30.glGenBuffers(count, res, 0)
    checkGlError { "glGenBuffers($count) failed" }
    return res;
}
internal fun glBindBuffer(target: Int, vbo: Int) {
    GLES30.glBindBuffer(target, vbo)
    checkGlError { "glBindBuffer($target, $vbo) failed" }
}
internal fun glBufferData(target: Int, size: Int, data: Buffer, usage: Int) {
    GLES30.glBufferData(target, size, data, usage)
    checkGlError { "glBufferData($target, $size, $data, $usage) failed" }
}
internal fun glDeleteBuffers(vbo: IntArray) {
    // Every name in the array is deleted in one call, and GL ignores zero names.
    GLES30.glDeleteBuffers(vbo.size, vbo, 0)
    checkGlError { "glDeleteBuffers(${vbo.size}, ${vbo.joinToString()}, 0) failed" }
}

/* glGenVertexArray wrapper */
internal fun glGenVertexArrays(count: Int): IntArray {
    val res = IntArray(count)
    GLES30.glGenVertexArrays(count, res, 0)
    checkGlError { "glGenVertexArrays($count) failed" }
    return res;
}
internal fun glBindVertexArray(vao: Int) {
    GLES30.glBindVertexArray(vao)
    checkGlError { "glBindVertexArray($vao) failed" }
}

/* Vertex Attribute wrapper */
internal fun glEnableVertexAttribArray(index: Int) {
    GLES30.glEnableVertexAttribArray(index)
    checkGlError { "glEnableVertexAttribArray($index) failed" }
}
internal fun glDisableVertexAttribArray(index: Int) {
    GLES30.glDisableVertexAttribArray(index)
    checkGlError { "glDisableVertexAttribArray($index) failed" }
}
internal fun glVertexAttribPointer(index: Int, size: Int, type: Int, normalized: Boolean, stride: Int, offset: Int) {
    // With this overload, offset is a byte offset into the buffer bound to GL_ARRAY_BUFFER, so
    // that buffer must be bound first.
    GLES30.glVertexAttribPointer(index, size, type, normalized, stride, offset)
    checkGlError { "glVertexAttribPointer($index, $size, $type, $normalized, $stride, $offset) failed" }
}

/* Uniform wrapper */
internal fun glGetUniformLocation(program: Int, name: String): Int {
    // A name with no active uniform yields -1 without a GL error, so no exception is thrown;
    // glUniform calls with location -1 are silently ignored.
    val res = GLES30.glGetUniformLocation(program, name)
    checkGlError { "glGetUniformLocation($program, $name) failed" }
    return res
}

internal fun glUniform1f(location: Int, x: Float) {
    GLES30.glUniform1f(location, x)
    checkGlError { "glUniform1f($location, $x) failed" }
}
internal fun glUniform2f(location: Int, x: Float, y: Float) {
    GLES30.glUniform2f(location, x, y)
    checkGlError { "glUniform2f($location, $x, $y) failed" }
}
@Throws(GLException::class)
internal fun glUniform4fv(location: Int, count: Int, v: FloatArray, offset: Int) {
    // count is a number of vec4 values, so this reads count * 4 floats from v starting at offset;
    // for example, count 2 reads 8 floats.
    GLES30.glUniform4fv(location, count, v, offset)
    checkGlError { "glUniform4fv($location, $count, $v, $offset) failed" }
}
internal fun glUniformMatrix4fv(location: Int, count: Int, transpose: Boolean, value: FloatArray, offset: Int) {
    // Reads count * 16 floats from value starting at offset, one 4x4 matrix per count.
    GLES30.glUniformMatrix4fv(location, count, transpose, value, offset)
    checkGlError { "glUniformMatrix4fv($location, $count, transpose=$transpose, offset=$offset) failed" }
}
internal fun glUniform1i(location: Int, x: Int) {
    // For a sampler uniform, x is a plain unit index; for example 2 matches
    // glActiveTexture(GL_TEXTURE0 + 2).
    GLES30.glUniform1i(location, x)
    checkGlError { "glUniform1i($location, $x) failed" }
}

/* glDraw wrappers */
internal fun glDrawArrays(mode: Int, first: Int, count: Int) {
    GLES30.glDrawArrays(mode, first, count)
    checkGlError { "glDrawArrays($mode, $first, $count) failed" }
}

/* glTexture wrappers */
internal fun glActiveTexture(texture: Int) {
    // texture is an enum value, GL_TEXTURE0 plus the unit number, not a texture name.
    GLES30.glActiveTexture(texture)
    checkGlError { "glActiveTexture($texture) failed" }
}
internal fun glGenTextures(count: Int): IntArray {
    val textures = IntArray(count)
    GLES30.glGenTextures(count, textures, 0)
    checkGlError { "glGenTextures($count, $textures, 0) failed" }
    return textures
}
internal fun glGenFramebuffers(count: Int): IntArray {
    val fbos = IntArray(count)
    GLES30.glGenFramebuffers(count, fbos, 0)
    checkGlError { "glGenFramebuffers($count, $fbos, 0) failed" }
    return fbos
}
internal fun glDeleteTextures(textures: IntArray) {
    GLES30.glDeleteTextures(textures.size, textures, 0)
    checkGlError { "glDeleteTextures(${textures.size}, ${textures.joinToString()}, 0) failed" }
}
@Throws(GLException::class, IOException::class)
internal fun glDeleteFramebuffers(fbos: IntArray) {
    GLES30.glDeleteFramebuffers(fbos.size, fbos, 0)
    checkGlError { "glDeleteFramebuffers(${fbos.size}, ${fbos.joinToString()}) failed" }
}
internal fun glBindTexture(target: Int, texture: Int) {
    GLES30.glBindTexture(target, texture)
    checkGlError { "glBindTexture($target, $texture) failed" }
}
internal fun glTexParameteri(target: Int, pname: Int, param: Int) {
    GLES30.glTexParameteri(target, pname, param)
    checkGlError { "glTexParameteri($target, $pname, $param) failed" }
}
internal fun glViewport(x: Int, y: Int, width: Int, height: Int) {
    GLES30.glViewport(x, y, width, height)
    checkGlError { "glViewport(x=$x, y=$y, width=$width, height=$height) failed" }
}
internal fun glGetViewport(): IntArray {
    val myIntArray = IntArray(4)
    // Fills the array with x, y, width and height in that order.
    GLES30.glGetIntegerv(GLES30.GL_VIEWPORT, myIntArray, 0)
    checkGlError { "glGetIntegerv(GL_VIEWPORT) failed" }

    return myIntArray
}
internal fun glClear(mask: Int) {
    GLES30.glClear(mask)
    checkGlError { "glClear(mask=$mask) failed" }
}
internal fun glClearColor(r: Float, g: Float, b: Float, a: Float) {
    GLES30.glClearColor(r, g, b, a)
    checkGlError { "glClearColor(r=$r, g=$g, b=$b, a=$a) failed" }
}
internal fun glCheckFramebufferStatus(target: Int): Int {
    // An incomplete framebuffer is reported only through this status, not as a GL error, so
    // callers must compare it with GL_FRAMEBUFFER_COMPLETE themselves.
    val status = GLES30.glCheckFramebufferStatus(target)
    checkGlError { "glCheckFramebufferStatus(target=$target) failed" }
    return status
}
internal fun glBindFramebuffer(target: Int, texture: Int) {
    GLES30.glBindFramebuffer(target, texture)
    checkGlError { "glBindFramebuffer($target, $texture) failed" }
}
internal fun glTexImage2D(target: Int, level: Int, internalFormat: Int, width: Int, height: Int, border: Int, format: Int, type: Int, pixels: Buffer?) {
    // A null pixels buffer allocates storage without uploading data.
    GLES30.glTexImage2D(target, level, internalFormat, width, height, border, format, type, pixels)
    checkGlError { "glTexImage2D($target, $level, $internalFormat, $width, $height, $border, $format, $type, $pixels) failed" }
}
internal fun glFramebufferTexture2D(fbo: Int, color: Int, type: Int, texture: Int, level: Int) {
    // The attachment goes to whatever framebuffer is currently bound to GL_FRAMEBUFFER, so
    // glBindFramebuffer must come first.
    GLES30.glFramebufferTexture2D(GLES30.GL_FRAMEBUFFER, color, type, texture, level)
    checkGlError { "glFramebufferTexture2D(fbo=$fbo, color=$color, type=$type, texture=$texture, level=$level) failed" }
}
