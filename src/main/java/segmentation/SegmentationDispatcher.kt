package segmentation

import android.content.Context
import android.graphics.Bitmap

import com.priralio.pixeljig.ml.ForegroundObjectDetector

/**
 * Initialization runs in the constructor, so segment can be called once the wrapper exists.
 */
class SegmentationDispatcher(context: Context?) {

    private val foregroundObjectDetector: ForegroundObjectDetector = ForegroundObjectDetector()

    val segmenter: ForegroundObjectDetector
        get() = foregroundObjectDetector
    val model: ForegroundObjectDetector
        get() = foregroundObjectDetector

    init {
        foregroundObjectDetector.initialize(context)
    }

    fun segment(bitmap: Bitmap): Bitmap? {
        return foregroundObjectDetector.segment(bitmap)
    }

    fun destroy() {
        foregroundObjectDetector.destroy()
    }
}
