package app.media

import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.BitmapFactory

/**
 *  Util functions for bitmaps.
 */
object BitmapUtils {

    /**
     * Decode resource without upscaling when first decoding
     *
     * @param res Resources, or null for none
     * @param id Integer id
     * @return Decoded bitmap
     */
    fun decodeResource2(res: Resources?, id: Int): Bitmap {
        val options = BitmapFactory.Options().apply {
            // Keeps the stored pixel size. The default scales by screen density, which can upscale
            // the decoded bitmap.
            inScaled = false
        }
        return BitmapFactory.decodeResource(res, id, options)
    }

}
