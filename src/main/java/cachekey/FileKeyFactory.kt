package cachekey

import coil.request.Options
import java.io.File

/**
 * A [CacheKeyFactory] that uses [File.path] as the cache key.
 *
 * @param useLastModified If true, the file's lastModified attribute will be added to the key.
 */
class FileKeyFactory(private val useLastModified: Boolean) : CacheKeyFactory<File> {
    override fun generateKey(data: File, options: Options): String {
        // With useLastModified, editing a file changes its key: "/a.jpg" becomes, for example,
        // "/a.jpg:1700000000000".
        val lastModifiedKey = if (useLastModified) ":${data.lastModified()}" else ""
        return "${data.path}$lastModifiedKey"
    }
}
