package app.serialization

import java.io.IOException
import nj.f_2
import vi.f0_2

@Suppress("NewApi")
internal class ResponseBodyConverter<T>(
  private val loader: ni.a<T>,
  private val serializer: Serializer
) : f_2<f0_2, T> {

  /**
   * Decoding failures reach the caller as IOException from the serializer; nothing is caught here.
   */
  @Throws(IOException::class)
  override fun a(value: f0_2): T = serializer.deserialize(loader, value)
}
