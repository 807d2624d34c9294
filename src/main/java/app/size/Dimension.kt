/*
 * A side length: either a positive pixel count, where zero or less throws at construction, or the
 * single Undefined value.
 */
package app.size

sealed class Dimension {

    class Pixels(val px: Int) : Dimension() {
        init {
            require(px > 0) { "px must be > 0." }
        }

        override fun equals(other: Any?) = this === other || other is Pixels && px == other.px

        override fun hashCode() = px

        override fun toString() = "$px"
    }

    object Undefined : Dimension() {
        override fun toString() = "Dimension.Undefined"
    }
}
