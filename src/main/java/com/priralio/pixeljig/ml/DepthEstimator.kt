/*
 * Estimates a per-pixel depth map with a TensorFlow Lite model and returns it as a grayscale
 * bitmap the same size as the input. initialize loads the model from assets and allocates two
 * direct, native-order buffers that every segment call reuses. It must succeed before segment is
 * called; otherwise segment logs a warning and returns null. segment resizes the photo to 256x256
 * and writes its RGB values as floats. It then runs a GPU-delegated interpreter, stretches the
 * single-channel output between its own minimum and maximum to 0..255, and scales the result back
 * up.
 */
package com.priralio.pixeljig.ml

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.util.Log
import com.priralio.pixeljig.imaging.VmgProc
import assets.AssetFiles
import java.nio.Buffer
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.nio.MappedByteBuffer
import org.tensorflow.lite.Interpreter
import org.tensorflow.lite.gpu.GpuDelegate

class DepthEstimator : segmenter.ImageSegmenter {
    var mModelBuffer: MappedByteBuffer? = null
    private var mImageData: ByteBuffer? = null
    private var mOutputs: ByteBuffer? = null

    companion object {
        private val TAG = DepthEstimator::class.java.name
        private const val MODEL_PATH = "nn/midas.tflite"
        private const val BYTES_PER_POINT = 4
        private const val NUM_CLASSES = 1
        private const val COLOR_CHANNELS = 3
        const val INPUT_WIDTH = 256
        const val INPUT_HEIGHT = 256
    }

    override fun initialize(context: Context?): Boolean {
        if (context == null) return false
        mModelBuffer = AssetFiles.loadTfliteModelFile(context, MODEL_PATH)
        if (mModelBuffer == null)
            return false

        // Three floats of four bytes per pixel: 256*256*3*4 = 786,432 bytes of RGB input.
        mImageData = ByteBuffer.allocateDirect(INPUT_WIDTH * INPUT_HEIGHT * BYTES_PER_POINT *
                COLOR_CHANNELS)
        mImageData!!.order(ByteOrder.nativeOrder())
        // One float per pixel for the single output channel: 256*256*4 = 262,144 bytes.
        mOutputs = ByteBuffer.allocateDirect(INPUT_WIDTH * INPUT_HEIGHT * BYTES_PER_POINT *
                NUM_CLASSES)
        mOutputs!!.order(ByteOrder.nativeOrder())

        return mModelBuffer != null
    }

    override fun segment(bitmap: Bitmap?): Bitmap? {
        if (mModelBuffer == null) {
            Log.w(TAG, "tf model is NOT initialized.")
            return null
        }
        if (bitmap == null) return null

        val inputBitmapWidth = bitmap.width
        val inputBitmapHeight = bitmap.height
        var scaledBitmap = VmgProc.tfResizeBilinear(bitmap, INPUT_WIDTH, INPUT_HEIGHT)
                ?: return null
        val bitmapWidth = scaledBitmap.width
        val bitmapHeight = scaledBitmap.height

        // Convert bitmap to bytebuffer.
        (mImageData!! as Buffer).rewind()
        (mOutputs!! as Buffer).rewind()
        val bitmapSize = bitmapWidth * bitmapHeight
        val bitmapData = IntArray(bitmapSize)
        scaledBitmap.getPixels(bitmapData, 0, bitmapWidth, 0, 0, bitmapWidth,
            bitmapHeight)
        var pixel = 0
        // Pixels are written in bitmapData's row-major order. Once bitmapSize pixels are written,
        // the break ends each remaining inner pass and leaves the rest of the buffer as it was.
        for (i in 0 until INPUT_WIDTH) {
            for (j in 0 until INPUT_HEIGHT) {
                if (pixel >= bitmapSize) break
                val p = bitmapData[pixel]
                // Raw 0..255 channel values with alpha dropped: 0xFF336699 gives 51, 102 and 153.
                mImageData!!.putFloat((p shr 16 and 0xFF).toFloat())
                mImageData!!.putFloat((p shr 8 and 0xFF).toFloat())
                mImageData!!.putFloat((p and 0xFF).toFloat())
                pixel++
            }
        }

        // The delegate and interpreter live only for this call and are closed right after run.
        val gpuDelegate = GpuDelegate()
        val tfOptions = Interpreter.Options().addDelegate(gpuDelegate)
        val tfLite = Interpreter(mModelBuffer!!, tfOptions)
        val start = java.lang.System.currentTimeMillis()

        Log.d(TAG, "inference starts $start")
        tfLite.run(mImageData, mOutputs)
        val end = java.lang.System.currentTimeMillis()
        Log.d(TAG, "inference finishes at $end")
        val elapsed = end - start
        Log.d(TAG, "$elapsed millis per core segment call.")
        tfLite.close()
        gpuDelegate.close()

        val buffer = Bitmap.createBitmap(bitmapWidth, bitmapHeight, Bitmap.Config.ARGB_8888)

        var minValue = Float.POSITIVE_INFINITY
        var maxValue = Float.NEGATIVE_INFINITY
        for (y in 0 until bitmapHeight) {
            for (x in 0 until bitmapWidth) {
                // These are absolute reads, so the position left by run does not matter; pixel (3,
                // 1) sits at byte (1*256+3)*4 = 1036.
                val rawValue = mOutputs!!.getFloat((y * bitmapWidth + x) * BYTES_PER_POINT)

                maxValue = Math.max(maxValue, rawValue)
                minValue = Math.min(minValue, rawValue)
            }
        }

        var stretchFactor = 0f
        // A flat output leaves the factor at 0, so every pixel turns black instead of dividing by
        // zero.
        if (maxValue - minValue > 0) {
            stretchFactor = 255/(maxValue - minValue)
        }
        for (y in 0 until bitmapHeight) {
            for (x in 0 until bitmapWidth) {
                var rawValue = mOutputs!!.getFloat((y * bitmapWidth + x) * BYTES_PER_POINT)
                // With a min of 2 and a max of 12, the factor is 25.5; a raw 7 gives 127.5, which
                // toInt truncates to 127.
                rawValue = (rawValue - minValue) * stretchFactor
                val color = rawValue.toInt()
                buffer.setPixel(x, y, Color.argb(255, color, color, color))
            }
        }

        scaledBitmap = Bitmap.createScaledBitmap(buffer, inputBitmapWidth,
            inputBitmapHeight, true)
        return scaledBitmap
    }

    override fun destroy() {
        TODO("Not yet implemented")
    }
}
