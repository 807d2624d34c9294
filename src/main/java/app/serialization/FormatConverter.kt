package app.serialization

import kotlinx.serialization.StringFormat
import okhttp3.MediaType
import retrofit2.Converter

/**
 * Returns a converter factory ([Converter.Factory]) that serializes with [this] format and sends
 * request bodies as [contentType].
 */
fun StringFormat.asConverterFactory(contentType: MediaType): Converter.Factory {
  // Each call builds a new factory around this format.
  return SerializationConverterFactory(contentType, Serializer.FormatSerializer(this))
}
