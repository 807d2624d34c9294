package app.serialization

import ni.l_2
import nj.f_2
import vi.d0_2
import vi.w

@Suppress("NewApi")
internal class SerializationRequestConverter<T>(
  private val contentType: w,
  private val saver: l_2<T>,
  private val serializer: Serializer
) : f_2<T, d0_2> {
  /**
   * Charset and media type are settled in Serializer.toBody.
   */
  override fun a(value: T): d0_2 = serializer.toBody(contentType, saver, value)
}
