/*
 * Draws its input unchanged through a pass-through fragment shader, but on a quad scaled to
 * cropWidth by cropHeight of the viewport, and it samples only the matching centred part of the
 * texture. The first init builds the base program. calcCropVertices then rewrites the vertex array
 * and both texture-coordinate arrays in place. It packs them into new buffers stored in the
 * inherited vertexBuffer, textureBuffer and flippedTextureBuffer. Because cropped blocks any later
 * recomputation, cropWidth and cropHeight must be set before that first init.
 */
package com.priralio.pixeljig.scene.filter

import geometry.GlCoordinates
import java.nio.ByteBuffer
import java.nio.ByteOrder

class CropFilter() : Filter(
    Filter.NO_FILTER_VERTEX_SHADER,
    "varying highp vec2 textureCoordinate;\n" +
            "uniform sampler2D inputImageTexture;\n" +
            "void main() \n" +
            "{\n" +
            "    gl_FragColor = texture2D(inputImageTexture, textureCoordinate);\n" +
            "}"
) {

    /**
     * Four x, y corners in clip space, from bottom-left to top-right; calcCropVertices overwrites
     * every entry.
     */
    private var vertices = floatArrayOf(
        -1f, -1f, 1f, -1f, -1f, 1f, 1f,
        1f
    )

    private var texCoords: FloatArray
    private var texCoordsFlipped: FloatArray
    var cropped = false
    var cropWidth = 1.0f
    var cropHeight = 1.0f

    private fun calcTexVerts(inTex: FloatArray, flipped: Boolean) {
        // Even indices are x, centred on 0.5 like y: cropWidth 0.8 samples x from 0.1 to 0.9, and
        // 1.0 keeps the full 0 to 1 range.
        inTex[0] = 0.5f - cropWidth / 2
        inTex[2] = 0.5f + cropWidth / 2
        inTex[4] = 0.5f - cropWidth / 2
        inTex[6] = 0.5f + cropWidth / 2
        // Upper y bound: cropHeight 0.8 gives 0.9, so the unflipped array puts 0.9 on the first
        // two corners and 0.1 on the last two, and the flipped array swaps them.
        val magicSpecialYTexCrop = (0.5 + cropHeight / 2).toFloat()
        if (flipped) {
            inTex[1] = 1 - magicSpecialYTexCrop
            inTex[3] = inTex[1]
            inTex[5] = magicSpecialYTexCrop
            inTex[7] = magicSpecialYTexCrop
        } else {
            inTex[1] = magicSpecialYTexCrop
            inTex[3] = magicSpecialYTexCrop
            inTex[5] = 1 - magicSpecialYTexCrop
            inTex[7] = inTex[5]
        }
    }

    private fun calcCropVertices() {
        // The quad spans plus or minus cropWidth and cropHeight, so 0.8 covers the middle 80% of
        // each axis while the texture coordinates sample the middle 80%, which keeps the image at
        // its original scale.
        vertices[0] = -cropWidth
        vertices[2] = cropWidth
        vertices[4] = -cropWidth
        vertices[6] = cropWidth
        vertices[1] = -cropHeight
        vertices[3] = -cropHeight
        vertices[5] = cropHeight
        vertices[7] = cropHeight
        calcTexVerts(texCoords, false)
        calcTexVerts(texCoordsFlipped, true)

        // Direct buffers in native byte order are what GLES20 attribute pointers read; the
        // position is reset to 0 so reads start at the first float.
        var buf = ByteBuffer.allocateDirect(vertices.size * FLOAT_SIZE_BYTES)
        buf.order(ByteOrder.nativeOrder())
        val vertexBuf = buf.asFloatBuffer()
        vertexBuf.put(vertices)
        vertexBuf.position(0)
        vertexBuffer = vertexBuf

        buf = ByteBuffer.allocateDirect(texCoordsFlipped.size * FLOAT_SIZE_BYTES)
        buf.order(ByteOrder.nativeOrder())
        val texBufFlipped = buf.asFloatBuffer()
        texBufFlipped.put(texCoordsFlipped)
        texBufFlipped.position(0)
        flippedTextureBuffer = texBufFlipped

        buf = ByteBuffer.allocateDirect(texCoords.size * FLOAT_SIZE_BYTES)
        buf.order(ByteOrder.nativeOrder())
        val texBuf = buf.asFloatBuffer()
        texBuf.put(texCoords)
        texBuf.position(0)
        textureBuffer = texBuf
    }

    // The crop geometry is only computed once; later calls are ignored.
    override fun init(viewportWidth: Int, viewportHeight: Int) {
        if (cropped) return
        super.init(viewportWidth, viewportHeight)
        calcCropVertices()
        cropped = true
    }

    init {
        // These are copies, so the in-place writes in calcTexVerts never change the shared
        // GlCoordinates arrays.
        texCoords = GlCoordinates.textureCoords.clone()
        texCoordsFlipped = GlCoordinates.flippedTextureCoords.clone()
    }
}
