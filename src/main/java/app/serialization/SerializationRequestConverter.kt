/*
 * Turns an outgoing value into a Retrofit request body by handing it, with the saver strategy and
 * content type, to the shared Serializer.
 */
package app.serialization

import kotlinx.serialization.SerializationStrategy
import okhttp3.MediaType
import okhttp3.RequestBody
import retrofit2.Converter

@Suppress("NewApi")
internal class SerializationRequestConverter<T>(
  private val contentType: MediaType,
  private val saver: SerializationStrategy<T>,
  private val serializer: Serializer
) : Converter<T, RequestBody> {
  override fun convert(value: T): RequestBody = serializer.toBody(contentType, saver, value)
}
