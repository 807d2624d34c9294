package random

import java.util.Random

/** A [IntSource] implementation backed by a [Random]. */
abstract class RandomIntSource : IntSource() {
    /**
     * Final, so every subclass draws its values from [random].
     */
    final override fun nextInt(): Int = random.nextInt()

    abstract val random: Random
}
