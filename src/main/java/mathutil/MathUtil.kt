/*
 * Linear remap between ranges, plus float rounding; remap(0, 10, 0, 100, 5) gives 50.
 */
package mathutil

import kotlin.math.roundToInt

object MathUtil {
    fun remap(low1: Float, high1: Float, low2: Float, high2: Float, value: Float): Float {
        return low2 + (value - low1) * (high2 - low2) / (high1 - low1)
    }

    fun round(value: Float): Int = value.roundToInt()
}
