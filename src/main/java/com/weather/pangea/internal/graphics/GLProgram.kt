package com.weather.pangea.internal.graphics

/**
 * A linked GL program of one vertex and one fragment shader.
 */
internal class GLProgram private constructor(id: Int) {

    internal var id: Int = id
        private set

    internal fun getUniformLocation(name: String): GLUniformLocation =
        GLUniformLocation(glGetUniformLocation(id, name))

    internal fun destroy() {
        // Resetting id to 0 makes a repeated destroy a no-op.
        if (id != 0) {
            glDeleteProgram(id)
            id = 0
        }
    }

    internal companion object {
        // 35714 is GL_LINK_STATUS, 35633 GL_VERTEX_SHADER and 35632 GL_FRAGMENT_SHADER
        private const val GL_LINK_STATUS = 35714
        private const val GL_VERTEX_SHADER = 35633
        private const val GL_FRAGMENT_SHADER = 35632

        /**
         * Compiles both shaders and links them; null when either does not compile or the program
         * does not link. The shaders are deleted once linked.
         */
        internal fun create(vertexShaderSource: String, fragmentShaderSource: String): GLProgram? {
            val vertexShader = Shader()
            val fragmentShader = Shader()
            var programId = 0
            return try {
                vertexShader.create(GL_VERTEX_SHADER)
                vertexShader.compile(vertexShaderSource)
                fragmentShader.create(GL_FRAGMENT_SHADER)
                fragmentShader.compile(fragmentShaderSource)
                programId = glCreateProgram()
                glAttachShader(programId, vertexShader.id)
                glAttachShader(programId, fragmentShader.id)
                glLinkProgram(programId)
                if (glGetProgramiv(programId, GL_LINK_STATUS) == 0) {
                    throw GLException("Cannot link an OpenGL program. ${glGetProgramInfoLog(programId)}", 0)
                }
                GLProgram(programId)
            } catch (e: GLException) {
                if (programId != 0) glDeleteProgram(programId)
                null
            } finally {
                vertexShader.destroy()
                fragmentShader.destroy()
            }
        }
    }
}

/**
 * The location of a uniform in a program; setting [NULL] (-1) is ignored by GL.
 */
internal class GLUniformLocation(internal val location: Int) {

    internal fun setUniform1(value: Int) = glUniform1i(location, value)

    internal fun setUniform1(value: Float) = glUniform1f(location, value)

    internal fun setUniform2f(x: Float, y: Float) = glUniform2f(location, x, y)

    internal fun setUniformMatrix4fv(matrix: FloatArray) = glUniformMatrix4fv(location, 1, false, matrix, 0)

    internal companion object {
        internal val NULL = GLUniformLocation(-1)
    }
}

/**
 * A GL array buffer holding vertex data.
 */
internal class GLArrayBuffer private constructor(internal val id: IntArray) {

    internal fun destroy() {
        if (id[0] != 0) {
            glDeleteBuffers(id)
            id[0] = 0
        }
    }

    internal companion object {
        private const val GL_ARRAY_BUFFER = 34962
        private const val GL_STATIC_DRAW = 35044

        internal fun create(vararg vertices: Float): GLArrayBuffer {
            val buffer = java.nio.ByteBuffer.allocateDirect(vertices.size * Float.SIZE_BYTES)
                .order(java.nio.ByteOrder.nativeOrder())
                .asFloatBuffer()
            buffer.put(vertices).position(0)
            val id = glGenBuffers(1)
            glBindBuffer(GL_ARRAY_BUFFER, id[0])
            try {
                glBufferData(GL_ARRAY_BUFFER, vertices.size * Float.SIZE_BYTES, buffer, GL_STATIC_DRAW)
            } finally {
                glBindBuffer(GL_ARRAY_BUFFER, 0)
            }
            return GLArrayBuffer(id)
        }
    }
}

/**
 * A GL vertex array: it records the attribute layout of the array buffer bound while it is set up.
 */
internal class GLVertexArray private constructor(internal val id: IntArray) {

    internal fun floatAttribPointer(index: Int, size: Int, normalized: Boolean, stride: Int, offset: Int) =
        glVertexAttribPointer(index, size, GL_FLOAT, normalized, stride, offset)

    internal fun enableAttribArray(index: Int) = glEnableVertexAttribArray(index)

    internal fun destroy() {
        if (id[0] != 0) {
            android.opengl.GLES30.glDeleteVertexArrays(id.size, id, 0)
            id[0] = 0
        }
    }

    internal companion object {
        private const val GL_FLOAT = 5126

        internal fun create(): GLVertexArray = GLVertexArray(glGenVertexArrays(1))
    }
}
