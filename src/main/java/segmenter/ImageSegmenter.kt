/*
 * The contract both detectors implement: initialize, then segment bitmaps, then destroy.
 */
package segmenter

import android.content.Context
import android.graphics.Bitmap

interface ImageSegmenter {
    fun initialize(context: Context?): Boolean
    fun segment(bitmap: Bitmap?): Bitmap?
    fun destroy()
}
