package random

import java.util.Random

internal class ThreadLocalRandomSource : RandomIntSource() {
    /**
     * Each thread gets its own Random on first use, so threads never share one instance.
     */
    private val storage = object : ThreadLocal<Random>() {
        override fun initialValue(): Random = Random()
    }

    /** A [Random] instance associated with the current thread. */
    override val random: Random
        get() = storage.get()
}
