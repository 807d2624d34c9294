package app.shader

import android.opengl.GLES20

/**
 * Two-input pass: the input on unit 0 and a second texture, given by id, on unit 3 as
 * inputImageTexture2.
 */
open class BlendFilter(fragmentShader: String) : GpuFilter(fragmentShader) {
    var overlayTextureId = 0
    var secondTextureLocation = 0

    override fun onInit(width: Int, height: Int) {
        super.onInit(width, height)
        secondTextureLocation = GLES20.glGetUniformLocation(program, "inputImageTexture2")
    }

    override fun bindExtraTextures() {
        GLES20.glActiveTexture(GLES20.GL_TEXTURE3)
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, overlayTextureId)
        GLES20.glUniform1i(secondTextureLocation, 3)
    }
}
