package app.serialization

import java.io.IOException
import java.nio.charset.Charset
import ni.j_2
import ni.l_2
import ni.r_2
import vi.c0_2
import vi.d0_2
import vi.f0_2
import vi.w

/**
 * Sealed, so FormatSerializer is the only implementation.
 */
internal sealed class Serializer {
  internal abstract fun format(): j_2

  @Throws(IOException::class)
  internal abstract fun <T> deserialize(loader: ni.a<T>, body: f0_2): T

  internal abstract fun <T> toBody(
    contentType: w,
    saver: l_2<T>,
    value: T
  ): d0_2

  class FormatSerializer(
    private val format: r_2
  ): Serializer() {
    override fun format() = format

    @Throws(IOException::class)
    override fun <T> deserialize(loader: ni.a<T>, body: f0_2): T =
      format.c(loader, body.j())

    override fun <T> toBody(contentType: w, saver: l_2<T>, value: T): d0_2 {
      val content = format.b(saver, value)
      // Use the content type's charset; without one, encode as UTF-8 and add it to the type.
      var mediaType = contentType
      var charset: Charset = bi.a.b
      val contentCharset = contentType.a(null)
      if (contentCharset == null) {
        // For example "application/json" becomes "application/json; charset=utf-8".
        mediaType = w.d.b("$contentType; charset=utf-8")
      } else {
        charset = contentCharset
      }
      // The length counts encoded bytes, not characters: "é" is one character but two UTF-8 bytes.
      val bytes = content.toByteArray(charset)
      val length = bytes.size
      xi.b_2.d(bytes.size, 0, length)
      return c0_2(mediaType, length, bytes, 0)
    }
  }
}
