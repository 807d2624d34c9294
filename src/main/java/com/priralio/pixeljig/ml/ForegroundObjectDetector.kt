/*
 * Finds the most salient object with a PyTorch model and returns its mask at the input's size.
 * initialize loads the module from an asset file path. segment resizes the bitmap to 320x320,
 * normalizes it with the torchvision mean and standard deviation, and runs the module. It converts
 * the first element of the returned tuple to a 320x320 bitmap and resizes that back. destroy frees
 * the module and clears the field.
 */
package com.priralio.pixeljig.ml

import android.content.Context
import android.graphics.Bitmap
import android.util.Log
import com.priralio.pixeljig.imaging.VmgProc
import assets.AssetFiles
import java.io.IOException
import org.pytorch.IValue
import org.pytorch.Tensor
import org.pytorch.torchvision.TensorImageUtils
import segmenter.ImageSegmenter

/**
 * Class used for the most prominent object detection task.
 */
class ForegroundObjectDetector : ImageSegmenter {
    var module: org.pytorch.Module? = null

    companion object {
        private val TAG = ForegroundObjectDetector::class.java.name
        private const val MODEL_NAME = "nn/saliency.net"

        const val INPUT_SIZE = 320
        const val OUTPUT_SIZE = 320
    }

    fun isInitialized(): Boolean {
        return false
    }

    fun getInputSize(): Int {
        return 0
    }

    override fun initialize(context: Context?): Boolean {
        return try {
            // A load failure is logged and reported as false, and module keeps its previous value.
            module = org.pytorch.Module.load(
                AssetFiles.assetFilePath(
                    context,
                    MODEL_NAME
                )
            )
            true
        } catch (e: IOException) {
            Log.d(TAG, "Error loading pytorch module: " + e.message)
            false
        }
    }

    override fun segment(bitmap: Bitmap?): Bitmap? {
        if (bitmap == null) return null
        val inputBitmap = VmgProc.tfResizeBilinear(bitmap, INPUT_SIZE, INPUT_SIZE)
        val inputTensor: Tensor = TensorImageUtils.bitmapToFloat32Tensor(
            inputBitmap,
            TensorImageUtils.TORCHVISION_NORM_MEAN_RGB,
            TensorImageUtils.TORCHVISION_NORM_STD_RGB
        )
        // The !! throws if initialize never succeeded or destroy has already run.
        val outputTensor = module!!.forward(IValue.from(inputTensor)).toTuple()
        // Only the first tensor of the output tuple is used.
        val resultBitmap = VmgProc.pytorchTensorToBitmap(outputTensor[0].toTensor(), OUTPUT_SIZE, OUTPUT_SIZE)
        return VmgProc.tfResizeBilinear(resultBitmap, bitmap.width, bitmap.height)
    }

    override fun destroy() {
        if (module != null) {
            module!!.destroy()
        }
        module = null
    }
}
