/*
 * Resolves a square size whose sides both equal the larger of the display's pixel width and
 * height, so 1080×2400 gives 2400×2400; resolvers with equal contexts are equal.
 */
package app.size

import android.content.Context
import kotlin.math.max

class ContextSizeResolver(val context: Context) : SizeResolver {

    override suspend fun size(): Size {
        val displayMetrics = context.resources.displayMetrics
        val px = Dimension.Pixels(max(displayMetrics.widthPixels, displayMetrics.heightPixels))
        return Size(px, px)
    }

    override fun equals(other: Any?) = this === other || other is ContextSizeResolver && context == other.context

    override fun hashCode() = context.hashCode()
}
