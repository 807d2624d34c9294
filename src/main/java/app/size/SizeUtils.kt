package app.size

/**
 * True only when both sides are Dimension.Undefined; one defined side gives false.
 */
val Size2.isUndefined: Boolean get() = this == Size2.UNDEFINED
