package com.priralio.pixeljig.framesource

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.util.Log

import com.priralio.pixeljig.util.FileUtils

import java.io.FileInputStream

/**
 * Decodes numbered JPEG frames from assets. Names run from 1 to frameCount, so frame index 0 reads
 * "<assetName>1.jpg".
 */
class JPEGFrameSource(
    private val context: Context?,
    private val assetName: String,
    private val frameCount: Int,
    private val bounce: Boolean
) {
    private val fileNames: MutableList<String> = mutableListOf()

    init {
        fillFileNames()
    }

    private fun fillFileNames() {
        for (i in 1..frameCount) {
            fileNames.add("${assetName}${i}.jpg")
        }
    }

    fun decodeFrame(frameNum: Int): Bitmap? {
        // In bounce mode, frames past 74 play back in reverse over a 150-frame cycle
        val frameIdx =
            if (frameNum > 74 && bounce)
                // With bounce on, frameNum 75 maps to index 74 and 149 maps to 0. Other frames
                // wrap with modulo.
                150 - frameNum - 1
            else
                frameNum % frameCount

        var bmp: Bitmap? = null
        val opts = BitmapFactory.Options()
        opts.inPreferredConfig = Bitmap.Config.ARGB_8888
        opts.inSampleSize = 1

        try {
            val t0 = System.nanoTime()
            // Slashes become underscores so the local copy gets a flat name, e.g. "clips/a1.jpg"
            // becomes "clips_a1.jpg".
            val fName = fileNames[frameIdx].split("/").joinToString("_")
            val f = FileUtils.getFileFromAssets(context, fileNames[frameIdx], fName)
            val fIs = FileInputStream(f)
            bmp = BitmapFactory.decodeStream(fIs, null, opts)
            fIs.close()
            Log.d("DECODING", "${(System.nanoTime() - t0) / 1e6f} ms.")
        } catch (e: Exception) {
            // Any failure is only logged, and the method returns null.
            e.printStackTrace()
        }

        return bmp
    }
}
