/*
 * Adapts a deserialization strategy into Retrofit's response converter, so each response body is
 * decoded by the shared Serializer.
 */
package app.serialization

import java.io.IOException
import kotlinx.serialization.DeserializationStrategy
import okhttp3.ResponseBody
import retrofit2.Converter

@Suppress("NewApi")
internal class ResponseBodyConverter<T>(
  private val loader: DeserializationStrategy<T>,
  private val serializer: Serializer
) : Converter<ResponseBody, T> {

  @Throws(IOException::class)
  override fun convert(value: ResponseBody): T = serializer.deserialize(loader, value)
}
