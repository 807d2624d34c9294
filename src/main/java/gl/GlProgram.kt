/*
 * Builds one GL program from a vertex and a fragment source: each is compiled by compile, both are
 * attached, and the program is linked.
 */
package gl

import android.opengl.GLES20

/**
 * Compiles the two shaders and links them into programId. Needs a current GL context.
 */
class GlProgram(vertex: String, fragment: String) {
    val programId: Int

    init {
        val vertexId = compile(GLES20.GL_VERTEX_SHADER, vertex)
        val fragmentId = compile(GLES20.GL_FRAGMENT_SHADER, fragment)
        programId = GLES20.glCreateProgram()
        GLES20.glAttachShader(programId, vertexId)
        GLES20.glAttachShader(programId, fragmentId)
        GLES20.glLinkProgram(programId)
        // Deleting after the link only flags the shaders, and GL frees them once no program holds
        // them, so programId stays usable.
        GLES20.glDeleteShader(vertexId)
        GLES20.glDeleteShader(fragmentId)
    }

    private fun compile(type: Int, source: String): Int {
        val shader = GLES20.glCreateShader(type)
        GLES20.glShaderSource(shader, source)
        GLES20.glCompileShader(shader)
        return shader
    }
}
