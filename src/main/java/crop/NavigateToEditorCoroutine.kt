/*
 * Crops the image at a file path to the ratio chosen on the crop screen and hands the result to
 * the editor. On the IO dispatcher it loads the bitmap, rebuilds the crop view's pan and zoom as a
 * matrix, and draws the cropped region into a new bitmap. It then rescales that bitmap to the
 * screen width and encodes it as Base64 PNG text. Finally it switches to the main thread to
 * navigate with that text, the crop ratio and the preset id, and hides the progress indicator once
 * that step ends.
 */
package crop

import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Paint
import android.util.Base64
import androidx.navigation.fragment.findNavController
import app.media.BitmapUtils
import com.priralio.expose.ui.crop.CropFragment
import image.BitmapHelper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.io.ByteArrayOutputStream

/**
 * The fragment supplies cropScale and its image view's matrix, bitmapPath names the source file,
 * and navigation needs a non-null presetId.
 */
class NavigateToEditorCoroutine(private val fragment: CropFragment, private val bitmapPath: String, private val presetId: String?) {

    /**
     * Requires fragment.binding and the image view's matrix to be non-null while the IO block
     * runs, or the !! accesses throw. If loadBitmap returns null, nothing is drawn or navigated
     * and only the progress indicator is hidden.
     */
    suspend fun invokeSuspend() {
        withContext(Dispatchers.IO) {
            var croppedBitmap = BitmapHelper.loadBitmap(bitmapPath)
            croppedBitmap?.let { originalBitmap ->
                val bitmapRatio = fragment.cropScale
                val screenWidth = Resources.getSystem().displayMetrics.widthPixels
                val originalImageView = fragment.binding!!.cropImageView
                val w = originalBitmap.width
                val h = originalBitmap.height
                // shorter side divided by longer side
                val originalBitmapRatio = if (originalBitmap.width > originalBitmap.height) {
                    originalBitmap.height.toFloat() / originalBitmap.width
                } else {
                    originalBitmap.width.toFloat() / originalBitmap.height
                }
                // Because originalBitmapRatio is never above 1, the screen width is used only for
                // square images. For example, 1200x800 gives a ratio of 0.667, so previewSize is
                // 600 and differenceRatio below is 800 / 600 ≈ 1.333.
                val previewSize = if (originalBitmapRatio >= 1) Resources.getSystem().displayMetrics.widthPixels else 600
                val differenceRatio = Math.min(w, h).toFloat() / previewSize
                val matrixValues = FloatArray(9)
                originalImageView.imageMatrix!!.getValues(matrixValues)
                val xTrans = matrixValues[Matrix.MTRANS_X]
                val yTrans = matrixValues[Matrix.MTRANS_Y]
                val scaleX = matrixValues[Matrix.MSCALE_X]
                val scaleY = matrixValues[Matrix.MSCALE_Y]
                // Only the view's translation is converted from preview pixels to bitmap pixels;
                // the view's zoom factors are reused unchanged.
                val scaledTransX = xTrans * differenceRatio
                val scaledTransY = yTrans * differenceRatio

                val originalScaleMatrix = Matrix()
                originalScaleMatrix.setScale(scaleX, scaleY)
                val originalTranslationMatrix = Matrix()
                originalTranslationMatrix.setTranslate(scaledTransX, scaledTransY)
                val originalCropMatrix = Matrix()
                // setConcat(translate, scale) applies the scale first and then the translation.
                originalCropMatrix.setConcat(originalTranslationMatrix, originalScaleMatrix)

                val croppingData = BitmapUtils.calculateCrop(originalBitmap.width, originalBitmap.height, bitmapRatio)

                val finalBitmap = Bitmap.createBitmap(croppingData.croppedWidth, croppingData.croppedHeight, Bitmap.Config.ARGB_8888)
                val canvas = Canvas(finalBitmap)
                val paint = Paint()
                paint.isAntiAlias = true
                paint.isDither = true
                paint.isFilterBitmap = true

                // Shifting by minus the crop origin puts the crop's top-left corner at (0,0) of
                // finalBitmap, so anything outside croppedWidth by croppedHeight falls off the
                // canvas.
                val croppingTransX = -croppingData.startingX
                val croppingTransY = -croppingData.startingY

                val croppingMatrix = Matrix()
                croppingMatrix.setTranslate(croppingTransX, croppingTransY)

                val cropMatrix = Matrix()
                cropMatrix.setConcat(croppingMatrix, originalCropMatrix)

                canvas.drawBitmap(originalBitmap, cropMatrix, paint)
                // This factor brings the shorter side to the screen width; for example, an
                // 800x1000 crop on a 1080-pixel screen gives 1080 / 800 = 1.35. A square result
                // uses its height, which gives the same factor.
                val scale = if (finalBitmap.width < finalBitmap.height) screenWidth.toFloat() / finalBitmap.width
                else screenWidth.toFloat() / finalBitmap.height

                croppedBitmap = BitmapUtils.scaleBitmap(finalBitmap, scale)
            }
            val bitmapString = croppedBitmap?.let {
                val byteArrayOutputStream = ByteArrayOutputStream()
                // PNG is lossless, so the quality value 100 has no effect; Base64.DEFAULT output
                // includes line breaks.
                it.compress(Bitmap.CompressFormat.PNG, 100, byteArrayOutputStream)
                val byteArray = byteArrayOutputStream.toByteArray()
                byteArrayOutputStream.close()
                Base64.encodeToString(byteArray, Base64.DEFAULT)
            }

            // Directions exist only when a bitmap was encoded, so a failed load skips both
            // argument setup and navigation.
            val directions = if (bitmapString != null) CropToEditorDirections() else null
            if (directions != null) {
                directions.arguments.put("photoRatio", fragment.cropScale)
            }
            if (directions != null) {
                directions.arguments.put("bitmapString", bitmapString)
            }
            withContext(Dispatchers.Main) {
                // Only IllegalArgumentException (no presetId, or from navigation) is ignored; the
                // progress indicator is hidden in every case.
                try {
                    if (directions != null) {
                        if (presetId == null) {
                            throw IllegalArgumentException("Argument \"presetId\" is marked as non-null but was passed a null value.")
                        }
                        directions.arguments.put("presetId", presetId)
                        fragment.findNavController().navigate(directions)
                    }
                } catch (e: IllegalArgumentException) {
                    //no-ops
                } finally {
                    CropFragment.hideProgress(fragment)
                }
            }
        }
    }
}
