/*
 * Hides which kotlinx format is in use behind three operations: exposing the format for serializer
 * lookup, decoding a response body and encoding a request body. FormatSerializer implements them
 * for any text format by going through a string in both directions.
 */
package app.serialization

import java.io.IOException
import java.nio.charset.Charset
import kotlinx.serialization.DeserializationStrategy
import kotlinx.serialization.SerialFormat
import kotlinx.serialization.SerializationStrategy
import kotlinx.serialization.StringFormat
import okhttp3.MediaType
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.ResponseBody

internal sealed class Serializer {
  internal abstract fun format(): SerialFormat

  @Throws(IOException::class)
  internal abstract fun <T> deserialize(loader: DeserializationStrategy<T>, body: ResponseBody): T

  internal abstract fun <T> toBody(
    contentType: MediaType,
    saver: SerializationStrategy<T>,
    value: T
  ): RequestBody

  class FormatSerializer(
    private val format: StringFormat
  ): Serializer() {
    override fun format() = format

    @Throws(IOException::class)
    override fun <T> deserialize(loader: DeserializationStrategy<T>, body: ResponseBody): T =
      format.decodeFromString(loader, body.string())

    override fun <T> toBody(contentType: MediaType, saver: SerializationStrategy<T>, value: T): RequestBody {
      val content = format.encodeToString(saver, value)
      // Use the content type's charset; without one, encode as UTF-8 and add it to the type.
      var mediaType = contentType
      var charset: Charset = Charsets.UTF_8
      val contentCharset = contentType.charset()
      if (contentCharset == null) {
        // For example, application/json becomes application/json; charset=utf-8 and the text is
        // encoded as UTF-8, while text/plain; charset=iso-8859-1 is kept as it is and its charset
        // is used.
        mediaType = "$contentType; charset=utf-8".toMediaType()
      } else {
        charset = contentCharset
      }
      val bytes = content.toByteArray(charset)
      val length = bytes.size
      // Offset 0 and the full length send every encoded byte.
      return bytes.toRequestBody(mediaType, 0, length)
    }
  }
}
