/*
 * Supplies Int values; DEFAULT draws them from a per-thread java.util.Random through
 * PLATFORM_SOURCE.
 */
package random

import java.io.Serializable

/** A source of [Int] values. */
abstract class IntSource {
    abstract fun nextInt(): Int

    private class SerializedIntSource : IntSource(), Serializable {

        override fun nextInt(): Int {
            return PLATFORM_SOURCE.nextInt()
        }

        private object SerializedForm : Serializable {
            private const val serialVersionUID = 0L

            private fun readResolve(): Any {
                return DEFAULT
            }
        }

        /**
         * Serializing DEFAULT writes the SerializedForm singleton, whose readResolve returns
         * DEFAULT, so deserializing yields the same shared instance.
         */
        private fun writeReplace(): Any {
            return SerializedForm
        }
    }

    companion object {
        internal val PLATFORM_SOURCE: IntSource = ThreadLocalRandomSource()
        val DEFAULT: IntSource = SerializedIntSource()
    }
}
