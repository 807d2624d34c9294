package image

import android.content.ContentResolver
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.net.Uri
import androidx.exifinterface.media.ExifInterface
import com.priralio.pixeljig.imaging.VmgProc
import com.priralio.expose.VimageZApp
import java.io.FileInputStream
import java.io.InputStream

/**
 * Loads the chosen photo for the crop screen, and blurs a copy of it for the background.
 */
object BitmapHelper {
    /**
     * Full-size photo from a file path or a content:// URI, turned upright per its EXIF
     * orientation; null if it cannot be decoded.
     */
    fun loadBitmap(path: String): Bitmap? {
        val bitmap = open(path).use { BitmapFactory.decodeStream(it) } ?: return null
        val degrees = open(path).use { ExifInterface(it).rotationDegrees }
        if (degrees == 0) return bitmap
        val matrix = Matrix().apply { postRotate(degrees.toFloat()) }
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, matrix, true)
    }

    private fun open(path: String): InputStream =
        if (path.startsWith(ContentResolver.SCHEME_CONTENT)) {
            VimageZApp.appContext.contentResolver.openInputStream(Uri.parse(path))!!
        } else {
            FileInputStream(path)
        }

    // Blurs a copy of the bitmap (VmgProc.blurBitmap), leaving the shown bitmap as it is; null
    // without a bitmap or context.
    fun createBlurredBackground(bitmapIn: Bitmap?, context: Context?): Bitmap? =
        VmgProc.blurBitmap(bitmapIn?.copy(Bitmap.Config.ARGB_8888, true), context)
}
