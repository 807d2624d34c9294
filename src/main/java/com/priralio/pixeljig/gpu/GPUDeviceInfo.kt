/*
 * Reads the GL renderer, vendor, version and extension strings once, at construction, and logs the
 * first three, printing UNKNOWN for any that came back null.
 */
package com.priralio.pixeljig.gpu

import android.util.Log

import com.priralio.pixeljig.annotation.GLThread

import javax.microedition.khronos.opengles.GL10

@GLThread
class GPUDeviceInfo(gl: GL10?) {
    /**
     * glGetString needs a current GL context. A null gl leaves all four strings null.
     */
    private val glRenderer: String? = gl?.glGetString(GL10.GL_RENDERER)
    private val glVendor: String? = gl?.glGetString(GL10.GL_VENDOR)
    private val glVersion: String? = gl?.glGetString(GL10.GL_VERSION)
    private val glExtension: String? = gl?.glGetString(GL10.GL_EXTENSIONS)

    companion object {
        const val GL_UNKNOWN = "UNKNOWN"
    }

    fun print() {
        Log.d("GPU INFO", glRenderer ?: GL_UNKNOWN)
        Log.d("GPU VENDOR", glVendor ?: GL_UNKNOWN)
        Log.d("GPU GL VERSION", glVersion ?: GL_UNKNOWN)
    }
}
