/*
 * Holds mutable translation, scale, rotation and a flip flag, unflipped by default.
 */
package effect

data class Transform(var translateX: Float, var translateY: Float,
                     var scaleX: Float, var scaleY: Float, var rotation: Float,
                     var flipped: Boolean = false)
