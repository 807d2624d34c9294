/*
 * Holds mutable opacity, brightness, hue, saturation and value settings, with defaults.
 */
package effect

data class Graphics(var opacity: Float = 1f, var brightness: Float = 0f,
                    var hue: Float = 1f, var saturation: Float = 1f, var value: Float = 1f)
