package app.mapper

import coil.request.Options

/**
 * A mapper that is used to transform data of type [T] to type [V].
 */
interface Mapper<T, V> {
    /**
     * Transform [value] into type [V].
     */
    fun map(value: T, options: Options): V?
}
