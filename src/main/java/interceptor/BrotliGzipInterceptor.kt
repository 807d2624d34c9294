package interceptor

import bj.e_2
import jj.h_2
import jj.q_2
import jj.w
import vi.a0_2
import vi.e0_2
import vi.g0_2
import vi.v_2
import java.io.IOException
import java.util.Collections
import java.util.LinkedHashMap

object BrotliGzipInterceptor : v_2 {
    @Throws(IOException::class)
    override fun intercept(chain: v_2.a): e0_2 {
        // Only requests without an Accept-Encoding header are rewritten. If the caller set one,
        // the request goes on unchanged and its response is returned as received.
        return if (chain.request().c.a("Accept-Encoding") == null) {
            val originalRequest = chain.request()
            val url = originalRequest.a_4
            val method = originalRequest.b
            val requestBody = originalRequest.d_3
            val tags: MutableMap<Class<*>, Any> = if (originalRequest.e.isEmpty()) {
                LinkedHashMap()
            } else {
                originalRequest.e.toMutableMap()
            }
            val headers = originalRequest.c.d()
            // This interceptor adds br,gzip itself, so it also decodes those encodings below.
            headers.g("Accept-Encoding", "br,gzip")
            checkNotNull(url) { "url == null" }
            val requestTags: Map<Class<*>, Any> = if (tags.isEmpty()) {
                emptyMap()
            } else {
                Collections.unmodifiableMap(LinkedHashMap(tags))
            }
            val response: e0_2 = chain.a(a0_2(url, method, headers.d(), requestBody, requestTags))
            if (e_2.a(response)) {
                val body = response.g ?: return response
                // A response with no body or no Content-Encoding, or with an encoding other than
                // br or gzip (compared case-insensitively), is returned as received.
                val contentEncoding = e0_2.d(response, "Content-Encoding") ?: return response
                val source: h_2 = if (contentEncoding.equals("br", true)) {
                    w.c(w.h(lj.b_2(body.g().K0())))
                } else if (contentEncoding.equals("gzip", true)) {
                    w.c(q_2(body.g()))
                } else {
                    return response
                }

                val builder = e0_2.a(response)
                // The body is now decoded, so the old encoding and length no longer describe it.
                // The -1 below marks the length as unknown.
                builder.f.f("Content-Encoding")
                builder.f.f("Content-Length")
                builder.g = g0_2(body.d(), -1L, source)
                builder.a()
            } else {
                response
            }
        } else {
            chain.a(chain.request())
        }
    }
}
