package com.priralio.expose.ui.editor

import android.media.MediaCodec
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowMediaCodec

/**
 * The device's encoder with a Surface input, as far as the generator sees it: frames drawn on the
 * surface need no input buffers; after end of input it reports its format, then end of stream.
 */
@Implements(MediaCodec::class)
class SurfaceEncoderShadow : ShadowMediaCodec() {
    private var endOfInput = false
    private var formatSent = false

    @Implementation
    protected fun signalEndOfInputStream() {
        endOfInput = true
    }

    @Implementation
    override fun native_dequeueOutputBuffer(info: MediaCodec.BufferInfo, timeoutUs: Long): Int {
        if (!endOfInput) return MediaCodec.INFO_TRY_AGAIN_LATER
        if (!formatSent) {
            formatSent = true
            return MediaCodec.INFO_OUTPUT_FORMAT_CHANGED
        }
        info.set(0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM)
        return 0
    }

    @Implementation
    override fun releaseOutputBuffer(index: Int, render: Boolean) {}
}

/** A device whose encoder can't give an input surface (it fails as MediaCodec does). */
@Implements(MediaCodec::class)
class FailingEncoderShadow : ShadowMediaCodec() {
    @Implementation
    protected fun createInputSurface(): android.view.Surface = throw IllegalStateException("no input surface")
}
