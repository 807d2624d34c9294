package app.media

import android.content.Context
import android.os.Environment
import okhttp3.ResponseBody
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.nio.channels.FileChannel
import java.text.SimpleDateFormat
import java.util.Date

object MediaSaver {
    /**
     * With a null context or no external files dir, the prefix renders as the text "null".
     */
    fun getVimageFile(context: Context?, name: String) = "${context?.getExternalFilesDir(null)?.absolutePath}/${name}$EXTENSION_MP4"

    /**
     * Copies vmg into the Expose folder at the external storage root. Returns the copy; throws
     * IOException when that folder cannot be created or the copy fails.
     */
    fun saveToGallery(vmg: File, context: Context): File {
        val exposeFolder = File(Environment.getExternalStorageDirectory().toString() + File.separator + EXPOSE_DIR)
        if (!exposeFolder.exists()) exposeFolder.mkdir()
        val savedExposeFolder = File(Environment.getExternalStorageDirectory().toString() + File.separator + EXPOSE_DIR + File.separator)
        return exportFile(vmg, savedExposeFolder) ?: throw IOException("cannot create $savedExposeFolder")
    }

    /**
     * Writes a downloaded body to a new mp4 in the app's external files dir (see getVimageFile);
     * with toGallery, copies it on into the Expose folder. Returns the last file written.
     */
    fun saveResponse(response: ResponseBody, context: Context, toGallery: Boolean): File {
        val file = File(getVimageFile(context, SimpleDateFormat("yyyyMMdd_HHmmss").format(Date())))
        response.byteStream().use { input -> FileOutputStream(file).use { input.copyTo(it) } }
        return if (toGallery) saveToGallery(file, context) else file
    }

    private fun exportFile(src: File, dst: File): File? {
        // Returns null only when the folder is missing and cannot be created.
        if ((!dst.exists() && !dst.mkdir()))
            return null

        // Second resolution, so two exports within one second get the same name and the later one
        // truncates the earlier.
        val date = SimpleDateFormat("yyyyMMdd_HHmmss").format(Date())
        val file = File(dst.path + File.separator + "${EXPOSE_DIR}_$date${EXTENSION_MP4}")
        var inChannel: FileChannel? = null
        var outChannel: FileChannel? = null

        try {
            inChannel = FileInputStream(src).channel
            outChannel = FileOutputStream(file).channel
            inChannel?.transferTo(0, inChannel.size(), outChannel)
        } finally {
            inChannel?.close()
            outChannel?.close()
        }

        return file
    }

    const val EXPOSE_DIR = "Expose"
    const val EXTENSION_MP4 = ".mp4"
}
