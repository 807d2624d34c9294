package app.media

import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import crop.CroppingData
import kotlin.math.roundToInt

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
    fun decodeResourceWithoutUpscale(res: Resources?, id: Int): Bitmap {
        val options = BitmapFactory.Options().apply {
            // Keeps the stored pixel size. The default scales by screen density, which can upscale
            // the decoded bitmap.
            inScaled = false
        }
        return BitmapFactory.decodeResource(res, id, options)
    }

    /**
     * The largest window of width / height = ratio centred in a width x height area; startingX and
     * startingY are its top-left corner.
     */
    fun calculateCrop(width: Int, height: Int, ratio: Float): CroppingData {
        val originalRatio = width.toFloat() / height
        val croppedWidth = if (originalRatio > ratio) (height * ratio).roundToInt() else width
        val croppedHeight = if (originalRatio > ratio) height else (width / ratio).roundToInt()
        return CroppingData(width, height, croppedWidth, croppedHeight, originalRatio, ratio,
            (width - croppedWidth) / 2f, (height - croppedHeight) / 2f)
    }

    fun scaleBitmap(bitmap: Bitmap, scale: Float): Bitmap =
        Bitmap.createScaledBitmap(bitmap, (bitmap.width * scale).roundToInt(), (bitmap.height * scale).roundToInt(), true)

}
