/*
 * Copies bundled raw resources and assets out to app storage, and memory-maps model files straight
 * from the assets. The helpers share no state; TAG is only used for the log line when a model
 * fails to load. getFile copies into the cache directory and assetFilePath into the files
 * directory, and both reuse an existing non-empty copy instead of copying again.
 */
package assets

import android.content.Context
import android.text.TextUtils
import android.util.Log
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.nio.MappedByteBuffer
import java.nio.channels.FileChannel

class AssetFiles {


    companion object {
        val TAG = AssetFiles::class.qualifiedName

        @Throws(IOException::class)
        @JvmStatic
        fun copyRawAssetToInternalStorage(context: Context, id: Int, path: String) {

            val input: InputStream = context.resources.openRawResource(id)
            // If the output cannot be opened, the input is closed before rethrowing so it is not
            // left open.
            val output = try { FileOutputStream(path) } catch (e: IOException) { input.close(); throw e }

            val buf = ByteArray(1024)
            var len: Int
            try {
                // read returns -1 at end of stream, so the loop stops there.
                while (input.read(buf).also { len = it } > 0) {
                    output.write(buf, 0, len)
                }
            } finally {
                input.close()
                output.close()
            }


        }

        @JvmStatic
        fun loadTfliteModelFile(context: Context?, modelFile: String): MappedByteBuffer? {
            // A null context or an empty name returns null without touching the assets.
            if (context == null || TextUtils.isEmpty(modelFile)) return null
            var retFile: MappedByteBuffer? = null
            try {
                val fileDescriptor = context.assets.openFd(modelFile)
                val inputStream = FileInputStream(fileDescriptor.fileDescriptor)
                val fileChannel: FileChannel = inputStream.channel
                val startOffset = fileDescriptor.startOffset
                val declaredLength = fileDescriptor.declaredLength
                // The asset lives inside the APK, so the mapping covers only the slice from
                // startOffset for declaredLength bytes, not the whole file.
                retFile = fileChannel.map(FileChannel.MapMode.READ_ONLY, startOffset, declaredLength)
                // The mapping stays valid once the stream and descriptor are closed.
                inputStream.close()
                fileDescriptor.close()
            } catch (e: IOException) {
                // Any failure is only logged, and null is returned.
                Log.d(TAG, "load tflite model failed: " + e.message)
            }
            return retFile
        }

        @JvmStatic
        @Throws(IOException::class)
        fun getFile(context: Context?, fileName: String, cacheFileName: String): File {
            val file = File(context?.cacheDir, cacheFileName)
            // Copied again when missing, or left empty by a copy that failed
            if (!file.exists() || file.length() == 0L) {
                FileOutputStream(file).use { os ->
                    context?.assets?.open(fileName)?.use { `is` ->
                        `is`.copyTo(os)
                    }
                }
            }
            return file
        }


        @Throws(IOException::class)
        fun assetFilePath(context: Context?, assetName: String): String {
            if (context == null) {
                return ""
            }
            // Only the second path segment names the copy, so "models/net.pt" becomes "net.pt"; a
            // name with no "/" makes res[1] throw.
            var res = assetName.split("/")
            val file = File(context.filesDir, res[1])
            // An existing non-empty copy is returned without reading the asset.
            if (file.exists() && file.length() > 0) {
                return file.absolutePath
            }
            context.assets.open(assetName).use { streams ->
                FileOutputStream(file).use { os ->
                    val buffer = ByteArray(4096)
                    var read: Int
                    while (streams.read(buffer).also { read = it } != -1) {
                        os.write(buffer, 0, read)
                    }
                    os.flush()
                }
                return file.absolutePath
            }
        }


    }
}
