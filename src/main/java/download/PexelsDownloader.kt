package download

import android.content.Context
import android.util.Log
import androidx.fragment.app.Fragment
import stock.PhotoItem
import java.io.File
import java.io.IOException
import java.net.URL

/**
 * Downloads a stock photo to tmp_pexels.png in the app's private "pexels" directory, where the
 * photo selector hands it to the crop screen. Blocking: call it off the main thread.
 */
class PexelsDownloader private constructor() {

    /** Returns false when the photo could not be downloaded. */
    fun download(photo: PhotoItem, fragment: Fragment): Boolean {
        val file = File(fragment.requireContext().getDir("pexels", Context.MODE_PRIVATE), "tmp_pexels.png")
        return try {
            URL(photo.src).openStream().use { input -> file.outputStream().use { input.copyTo(it) } }
            true
        } catch (e: IOException) {
            Log.w("PexelsDownloader", "download failed: ${photo.src}", e)
            false
        }
    }

    companion object {
        private val instance = PexelsDownloader()

        @JvmStatic
        fun getInstance() = instance
    }
}
