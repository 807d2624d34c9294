/*
 * Always returns Size.UNDEFINED, so every instance equals every other and all share one hash code.
 */
package app.size

class OriginalSizeResolver : SizeResolver {

    val size = Size.UNDEFINED

    override suspend fun size(): Size = size

    override fun equals(other: Any?) = this === other || other is OriginalSizeResolver && size == other.size

    override fun hashCode() = size.hashCode()
}
