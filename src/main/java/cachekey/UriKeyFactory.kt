package cachekey

import coil.request.Options
import android.content.ContentResolver.SCHEME_ANDROID_RESOURCE
import android.content.res.Configuration
import android.net.Uri

/**
 * A [CacheKeyFactory] that uses [Uri.toString] as the cache key.
 * Android resource URIs also get the current night mode appended.
 */
class UriKeyFactory : CacheKeyFactory<Uri> {

    override fun generateKey(data: Uri, options: Options): String {
        // A resource URI can resolve to a different image in night mode, so the masked uiMode bits
        // go into the key, for example "<uri>-32".
        return if (data.scheme == SCHEME_ANDROID_RESOURCE) {
            "$data-${options.context.resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK}"
        } else {
            data.toString()
        }
    }
}
