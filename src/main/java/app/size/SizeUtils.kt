/*
 * True when a size equals Size.UNDEFINED by value, not only by identity.
 */
package app.size

val Size.isUndefined: Boolean get() = this == Size.UNDEFINED
