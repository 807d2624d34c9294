package app.shader

/**
 * Loads overlay bitmap i into its texture and records the texture id, on the draw thread.
 */
class OverlayTextureLoader(val filter: MultiOverlayFilter, val index: Int) : Runnable {
    override fun run() {
        val bitmap = filter.overlayBitmaps[index] ?: return
        filter.overlayTextures[index].setBitmap(bitmap)
        filter.overlayTextureIds[index] = filter.overlayTextures[index].textureId
    }
}
