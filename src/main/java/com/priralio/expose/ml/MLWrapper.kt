package com.priralio.expose.ml

import android.content.Context
import android.graphics.Bitmap

import com.priralio.pixeljig.ml.ForegroundObjectDetector

/**
 * Initialization runs in the constructor, so segment can be called once the wrapper exists.
 */
class MLWrapper(context: Context) {

    private val foregroundObjectDetector: ForegroundObjectDetector = ForegroundObjectDetector()

    init {
        foregroundObjectDetector.initialize(context)
    }

    fun segment(bitmap: Bitmap): Bitmap {
        return foregroundObjectDetector.segment(bitmap)
    }

    fun destroy() {
        foregroundObjectDetector.destroy()
    }
}
