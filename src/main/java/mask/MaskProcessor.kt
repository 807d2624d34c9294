package mask

import android.content.Context
import android.graphics.Bitmap
import com.priralio.pixeljig.imaging.VmgProc

/**
 * Mask steps of the photo context, on VmgProc's image functions.
 */
object MaskProcessor {
    /**
     * The photo pixels where the mask is opaque; the mask must match the photo's size.
     */
    fun extractForeground(photo: Bitmap?, mask: Bitmap?): Bitmap? = VmgProc.maskOut(photo, mask, false)

    /**
     * The mask resized to width x height.
     */
    fun scaleMask(mask: Bitmap?, width: Int, height: Int): Bitmap? = VmgProc.tfResizeBilinear(mask, width, height)

    /**
     * The softened copy of the mask, as the segmentation step leaves it. Nothing reads it.
     */
    fun blurMask(mask: Bitmap?, context: Context?): Bitmap? = VmgProc.blurBitmap(mask, context)
}
