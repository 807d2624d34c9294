/*
 * OkHttp interceptor that asks for Brotli or gzip and decodes the response body itself, but only
 * when the caller has not set Accept-Encoding. Requests that already carry that header pass
 * through unchanged, leaving decoding to whoever set it. Responses with no body, no
 * Content-Encoding, or an encoding other than br or gzip (compared ignoring case) are returned as
 * received.
 */
package interceptor

import okhttp3.Interceptor
import okhttp3.Response
import okhttp3.ResponseBody.Companion.asResponseBody
import okhttp3.internal.http.promisesBody
import okio.BufferedSource
import okio.GzipSource
import okio.buffer
import okio.source
import org.brotli.dec.BrotliInputStream
import java.io.IOException

object BrotliGzipInterceptor : Interceptor {
    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        return if (chain.request().header("Accept-Encoding") == null) {
            val originalRequest = chain.request()
            val request = originalRequest.newBuilder().header("Accept-Encoding", "br,gzip").build()
            val response: Response = chain.proceed(request)
            if (response.promisesBody()) {
                val body = response.body ?: return response
                val contentEncoding = response.header("Content-Encoding") ?: return response
                val source: BufferedSource = if (contentEncoding.equals("br", true)) {
                    BrotliInputStream(body.source().inputStream()).source().buffer()
                } else if (contentEncoding.equals("gzip", true)) {
                    GzipSource(body.source()).buffer()
                } else {
                    return response
                }

                val builder = response.newBuilder()
                // The body is now decoded, so the encoding header and the compressed length no
                // longer describe it; -1 marks the new length as unknown.
                builder.removeHeader("Content-Encoding")
                builder.removeHeader("Content-Length")
                builder.body(source.asResponseBody(body.contentType(), -1L))
                builder.build()
            } else {
                response
            }
        } else {
            chain.proceed(chain.request())
        }
    }
}
