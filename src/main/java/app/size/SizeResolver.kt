/*
 * Supplies a Size, suspending when an implementation must wait before it can know it.
 */
package app.size

interface SizeResolver {

    suspend fun size(): Size
}
