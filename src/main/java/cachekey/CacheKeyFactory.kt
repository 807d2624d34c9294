package cachekey

import coil.request.Options

/** A class that can generate a custom cache key for a data type. */
fun interface CacheKeyFactory<T : Any> {
    /**
     * Implementations may read options as well as data, as UriKeyFactory does for night mode.
     */
    fun generateKey(data: T, options: Options): String
}
