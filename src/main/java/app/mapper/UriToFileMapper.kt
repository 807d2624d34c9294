/*
 * Converts absolute paths or file-scheme URIs into File objects, and returns null for anything
 * else.
 */
package app.mapper

import coil.request.Options

import android.content.ContentResolver
import android.net.Uri


import java.io.File

class UriToFileMapper : Mapper<Uri, File?> {

    override fun map(value: Uri, options: Options): File? {
        val isValid = !(value.scheme == ContentResolver.SCHEME_FILE && value.pathSegments.firstOrNull() == "android_asset") && (value.scheme == null || value.scheme == ContentResolver.SCHEME_FILE) && value.path.orEmpty().startsWith('/') && value.pathSegments.firstOrNull() != null

        return if (isValid) {
            if (value.scheme != ContentResolver.SCHEME_FILE) {
                // A scheme-less URI such as /data/a.png is used verbatim as the path.
                File(value.toString())
            } else {
                value.path?.let(::File)
            }
        } else {
            null
        }
    }
}
