package image

import android.content.ContentResolver
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.net.Uri
import android.renderscript.Allocation
import android.renderscript.Element
import android.renderscript.RenderScript
import android.renderscript.ScriptIntrinsicBlur
import androidx.exifinterface.media.ExifInterface
import com.priralio.expose.VimageZApp
import java.io.FileInputStream
import java.io.InputStream

/**
 * Loads the chosen photo for the crop screen, and blurs a copy of it for the background.
 */
object BitmapHelper {
    private const val BLUR_RADIUS = 10.0f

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

    // Blurs a copy of the bitmap with RenderScript (as VmgProc.blurBitmap); null without a bitmap
    // or context.
    fun createBlurredBackground(bitmapIn: Bitmap?, context: Context?): Bitmap? {
        if (bitmapIn == null || context == null) return null
        val bitmapOut = bitmapIn.copy(Bitmap.Config.ARGB_8888, true)
        val rs = RenderScript.create(context)
        val theIntrinsic = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs))
        val tmpIn = Allocation.createFromBitmap(rs, bitmapIn)
        val tmpOut = Allocation.createFromBitmap(rs, bitmapOut)
        theIntrinsic.setRadius(BLUR_RADIUS)
        theIntrinsic.setInput(tmpIn)
        theIntrinsic.forEach(tmpOut)
        tmpOut.copyTo(bitmapOut)
        rs.destroy()
        return bitmapOut
    }
}
