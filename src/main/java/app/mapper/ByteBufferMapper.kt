/*
 * Wraps a byte array in a ByteBuffer that shares the same backing array.
 */
package app.mapper

import coil.request.Options

import java.nio.ByteBuffer

class ByteBufferMapper : Mapper<ByteArray, ByteBuffer> {

    override fun map(value: ByteArray, options: Options): ByteBuffer {
        return ByteBuffer.wrap(value)
    }
}
