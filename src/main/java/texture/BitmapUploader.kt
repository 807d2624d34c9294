package texture

import android.graphics.Bitmap
import app.shader.TextureOverlayFilter

/**
 * Uploads the overlay bitmap into the filter's overlay texture, on the draw thread.
 */
class BitmapUploader(val filter: TextureOverlayFilter, val bitmap: Bitmap?) : Runnable {
    override fun run() {
        filter.overlayTexture.setBitmap(bitmap)
    }
}
