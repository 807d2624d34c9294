/*
 * Supplies Retrofit with request and response converters built from one Serializer and content
 * type. For each type Retrofit asks about, it looks up the kotlinx serializer for that Java type
 * in the format's serializers module.
 */
package app.serialization

import java.lang.reflect.Type
import kotlinx.serialization.serializer
import okhttp3.MediaType
import okhttp3.RequestBody
import okhttp3.ResponseBody
import retrofit2.Converter
import retrofit2.Retrofit

@Suppress("NewApi")
internal class SerializationConverterFactory(
  private val contentType: MediaType,
  private val serializer: Serializer
) : Converter.Factory() {
  /**
   * This never returns null, so Retrofit uses this factory for any body type offered to it. A type
   * with no registered serializer makes the serializer lookup throw.
   */
  override fun requestBodyConverter(
    type: Type,
    annotations: Array<Annotation>,
    methodAnnotations: Array<Annotation>,
    retrofit: Retrofit
  ): Converter<*, RequestBody> = SerializationRequestConverter(
    contentType,
    serializer.format().serializersModule.serializer(type),
    serializer
  )

  override fun responseBodyConverter(
    type: Type,
    annotations: Array<Annotation>,
    retrofit: Retrofit
  ): Converter<ResponseBody, *> = ResponseBodyConverter(serializer.format().serializersModule.serializer(type), serializer)
}
