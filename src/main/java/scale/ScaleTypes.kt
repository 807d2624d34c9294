package scale

/**
 * Layer scale types: 1 fits the width, 2 fits the height, others keep the ratios.
 */
object ScaleTypes {
    fun ordinal(scaleType: Int): Int = scaleType - 1
}
