package assets

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.util.Log

import java.io.FileInputStream

/**
 * Decodes the numbered frames of an asset folder. The folder "bg1" holds "bg1/bg1.jpg" to
 * "bg1/bg<frameCount>.jpg" (the name without its digits, then 1 to frameCount), so frame index 0
 * reads "bg1/bg1.jpg".
 */
class FrameSequence(
    private val context: Context?,
    private val assetName: String?,
    private val extension: String
) {
    private val fileNames: MutableList<String> = mutableListOf()

    /**
     * The number of files in the folder.
     */
    val frameCount: Int = context?.assets?.list(assetName ?: "")?.size ?: 0

    init {
        fillFileNames()
    }

    private fun fillFileNames() {
        val prefix = assetName?.trimEnd { it.isDigit() }
        for (i in 1..frameCount) {
            fileNames.add("${assetName}/${prefix}${i}.${extension}")
        }
    }

    fun getFrame(frameNum: Int): Bitmap? {
        val frameIdx = frameNum % frameCount

        var bmp: Bitmap? = null
        val opts = BitmapFactory.Options()
        opts.inPreferredConfig = Bitmap.Config.ARGB_8888
        opts.inSampleSize = 1

        try {
            val t0 = System.nanoTime()
            // Slashes become underscores so the local copy gets a flat name, e.g. "clips/a1.jpg"
            // becomes "clips_a1.jpg".
            val fName = fileNames[frameIdx].split("/").joinToString("_")
            val f = AssetFiles.getFile(context, fileNames[frameIdx], fName)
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
