package app.serialization

import java.lang.reflect.Type
import nj.f_2
import nj.y
import v.L
import vi.d0_2
import vi.f0_2
import vi.w

@Suppress("NewApi")
internal class SerializationConverterFactory(
  private val contentType: w,
  private val serializer: Serializer
) : f_2.a() {
  /**
   * Annotations are not consulted, so every request type gets a converter.
   */
  override fun a(
    type: Type,
    annotations: Array<Annotation>,
    methodAnnotations: Array<Annotation>,
    retrofit: y
  ): f_2<*, d0_2> = SerializationRequestConverter(
    contentType,
    serializer.format().a().L(type),
    serializer
  )

  /**
   * The lookup by type runs once when the converter is built, not on every response.
   */
  override fun b(
    type: Type,
    annotations: Array<Annotation>,
    retrofit: y
  ): f_2<f0_2, *> = ResponseBodyConverter(serializer.format().a().L(type), serializer)
}
