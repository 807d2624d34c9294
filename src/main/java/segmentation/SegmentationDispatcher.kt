/*
 * Wraps a foreground object detector: construction initialises it with the given context, segment
 * forwards to it and may return null, and destroy forwards to its destroy.
 */
package segmentation

import android.content.Context
import android.graphics.Bitmap

import com.priralio.pixeljig.ml.ForegroundObjectDetector

class SegmentationDispatcher(context: Context?) {

    val segmenter = ForegroundObjectDetector()

    init {
        segmenter.initialize(context)
    }

    fun segment(bitmap: Bitmap): Bitmap? {
        return segmenter.segment(bitmap)
    }

    fun destroy() {
        segmenter.destroy()
    }
}
