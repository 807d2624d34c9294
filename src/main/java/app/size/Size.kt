/*
 * Pairs a width and a height Dimension with value equality: two sizes are equal when both sides
 * are, and UNDEFINED is a shared instance with both sides undefined.
 */
package app.size

class Size(
    val width: Dimension,
    val height: Dimension,
) {

    companion object {

        val UNDEFINED = Size(Dimension.Undefined, Dimension.Undefined)
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is Size) return false

        if (width != other.width) return false
        if (height != other.height) return false

        return true
    }

    override fun hashCode(): Int = width.hashCode() * 31 + height.hashCode()

    override fun toString(): String = "Size(width=$width, height=$height)"
}
