package geometry

/**
 * Texture coordinates for the four quad corners, in bottom-left, bottom-right, top-left,
 * top-right order.
 */
object GlCoordinates {
    /** Frame buffer textures, sampled as drawn. */
    val textureCoords = floatArrayOf(0f, 0f, 1f, 0f, 0f, 1f, 1f, 1f)

    /** Upside down: bitmaps are uploaded top row first. */
    val flippedTextureCoords = floatArrayOf(0f, 1f, 1f, 1f, 0f, 0f, 1f, 0f)

    /** Bitmap layers, mirrored. */
    val mirroredTextureCoords = floatArrayOf(1f, 1f, 0f, 1f, 1f, 0f, 0f, 0f)
}
