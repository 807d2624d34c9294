package app.serialization

import ni.r_2
import nj.f_2
import vi.w

/**
 * Returns a converter factory ([f_2.a]) that serializes with [this] format and sends
 * request bodies as [contentType].
 */
fun r_2.asConverterFactory(contentType: w): f_2.a {
  // Each call builds a new factory around this format.
  return SerializationConverterFactory(contentType, Serializer.FormatSerializer(this))
}
