/*
 * Encodes frames rendered through OpenGL ES into an H.264 (AVC) MP4 file. prepare builds an AVC
 * MediaCodec encoder, wraps its input surface in an EGL window surface held by eglCore, and opens
 * a MediaMuxer at outputPath. Callers render into that surface and call drainEncoder to move
 * encoded output into the muxer, passing true at the end to flush until end of stream. The muxer
 * starts only when drainEncoder sees the encoder's output format, and release tears everything
 * down, stopping the muxer only if it started.
 */
package app.video

import android.media.MediaCodec
import android.media.MediaCodecInfo
import android.media.MediaFormat
import android.media.MediaMuxer
import android.opengl.EGL14
import android.opengl.EGLConfig
import android.opengl.EGLContext
import android.opengl.EGLDisplay
import android.opengl.EGLExt
import android.opengl.EGLSurface
import android.util.Log
import android.view.Surface
import core.BaseEffect
import java.io.IOException
import java.nio.ByteBuffer

/**
 * prepare() must run before drainEncoder(), since it creates bufferInfo, the encoder and the
 * muxer.
 */
class VideoEncoder {
    /**
     * Every dequeueOutputBuffer call reuses this object, and drainEncoder reads and rewrites its
     * offset, size, flags and timestamp.
     */
    private lateinit var bufferInfo: MediaCodec.BufferInfo
    private var encoder: MediaCodec? = null
    private var muxer: MediaMuxer? = null
    var outputPath: String? = null
    /**
     * This holds the track returned by addTrack and is only meaningful once muxerStarted is true.
     */
    private var trackIndex = 0
    private var muxerStarted = false
    /**
     * Timestamp of the last written sample in microseconds; 0 means none has been assigned yet.
     */
    private var presentationTimeUs = 0L
    private lateinit var config: BaseEffect
    internal var eglCore: EglCore? = null

    /**
     * Frames per second, used both as the encoder's frame rate and as the step between rewritten
     * timestamps.
     */
    private val frameRate = 30


    /**
     * width, height and bitRate start at -1 and must be set before prepare, which passes them to
     * the encoder format.
     */
    var width = -1
    var height = -1
    var bitRate = -1
    constructor(config: BaseEffect) {
        this.config = config
    }

    /**
     * Sets up EGL on the default display with a recordable ES 2.0 RGB config, then creates a
     * context and a window surface bound to the given Surface. If any step fails, init throws.
     */
    internal inner class EglCore(var surface: Surface?) {
        var display: EGLDisplay? = EGL14.EGL_NO_DISPLAY
        var context: EGLContext? = EGL14.EGL_NO_CONTEXT
        var eglSurface: EGLSurface? = EGL14.EGL_NO_SURFACE

        /**
         * Throws if the last EGL call reported an error.
         */
        fun checkEglError(`msg`: String) {
            val error = EGL14.eglGetError()
            if (error != EGL14.EGL_SUCCESS) {
                throw RuntimeException(`msg` + ": EGL error: 0x" + Integer.toHexString(error))
            }
        }

        init {
            display = EGL14.eglGetDisplay(EGL14.EGL_DEFAULT_DISPLAY)
            if (display == EGL14.EGL_NO_DISPLAY) {
                throw RuntimeException("unable to initialize EGL14")
            }
            // eglInitialize writes the major version into version[0] and the minor version into
            // version[1].
            val version = IntArray(2)
            if (!EGL14.eglInitialize(display, version, 0, version, 1)) {
                throw RuntimeException("unable to initialize EGL14")
            }

            // Configure EGL for recording and OpenGL ES 2.0, 24-bit RGB.
            val attribList = intArrayOf(
                EGL14.EGL_RED_SIZE, 8,
                EGL14.EGL_GREEN_SIZE, 8,
                EGL14.EGL_BLUE_SIZE, 8,
                EGL14.EGL_RENDERABLE_TYPE, EGL14.EGL_OPENGL_ES2_BIT,
                EGLExt.EGL_RECORDABLE_ANDROID, 1,
                EGL14.EGL_NONE
            )
            // Only one matching config is requested, and configs[0] is used for both the context
            // and the window surface.
            val configs: Array<EGLConfig?> = arrayOfNulls(1)
            val numConfigs = IntArray(1)
            EGL14.eglChooseConfig(display, attribList, 0, configs, 0, configs.size,
                numConfigs, 0)
            checkEglError("eglCreateContext RGB888+recordable ES2")


            // Configure context for OpenGL ES 2.0.
            val attrib_list = intArrayOf(
                EGL14.EGL_CONTEXT_CLIENT_VERSION, 2,
                EGL14.EGL_NONE
            )
            // Passing EGL_NO_CONTEXT as the share context means this context shares no objects
            // with any other context.
            context = EGL14.eglCreateContext(display, configs[0], EGL14.EGL_NO_CONTEXT,
                attrib_list, 0)
            checkEglError("eglCreateContext")
            // Create a window surface, and attach it to the Surface we received.
            eglSurface = EGL14.eglCreateWindowSurface(
                display, configs[0], surface, intArrayOf(EGL14.EGL_NONE), 0
            )
            checkEglError("eglCreateWindowSurface")
        }
    }

    @Throws(IOException::class)
    fun prepare() {

        bufferInfo = MediaCodec.BufferInfo()
        val format = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, width, height)
        // COLOR_FormatSurface makes the encoder take its input from a Surface instead of byte
        // buffers.
        format.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface)
        format.setInteger(MediaFormat.KEY_BIT_RATE, bitRate)
        format.setInteger(MediaFormat.KEY_FRAME_RATE, frameRate)
        // KEY_I_FRAME_INTERVAL is in seconds, so 1 requests a key frame every second.
        format.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 1)
        encoder = MediaCodec.createEncoderByType(MediaFormat.MIMETYPE_VIDEO_AVC)

        encoder?.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE)
        // createInputSurface must come after configure and before start, which is why these three
        // calls run in this order.
        eglCore = EglCore(encoder?.createInputSurface())
        encoder?.start()
        try {
            muxer = MediaMuxer(outputPath ?: "", MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4)
        } catch (e: IOException) {
            throw RuntimeException("MediaMuxer creation failed", e)
        }
        // Stays -1 until drainEncoder sees the format change and adds the track.
        trackIndex = -1
        muxerStarted = false
    }

    fun release() {
        // The encoder is stopped and released first. Then EGL is unbound from the thread before
        // its surface and context are destroyed and the display is terminated.
        encoder?.stop()
        encoder?.release()
        encoder = null
        eglCore?.let {
            if (it.display != EGL14.EGL_NO_DISPLAY) {
                EGL14.eglMakeCurrent(
                    it.display, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_SURFACE,
                    EGL14.EGL_NO_CONTEXT
                )
                EGL14.eglDestroySurface(it.display, it.eglSurface)
                EGL14.eglDestroyContext(it.display, it.context)
                EGL14.eglReleaseThread()
                EGL14.eglTerminate(it.display)
            }
            it.surface?.release()
            it.display = EGL14.EGL_NO_DISPLAY
            it.context = EGL14.EGL_NO_CONTEXT
            it.eglSurface = EGL14.EGL_NO_SURFACE
        }
        eglCore = null
        // A muxer that never received the format was never started, and stop() would throw.
        if (muxerStarted) muxer?.stop()
        muxer?.release()
    }

    /**
     * With endOfStream false, this returns as soon as no output is ready within the timeout. With
     * true, it first signals end of input and then keeps polling until a buffer flagged as end of
     * stream arrives.
     */
    fun drainEncoder(endOfStream: Boolean) {
        Log.d("Zencoder", "drainEncoder($endOfStream)")
        if (endOfStream) {
            Log.d("Zencoder", "sending EOS to encoder")
            encoder?.signalEndOfInputStream()
        }

        var encoderOutputBuffers: Array<ByteBuffer?>? = encoder?.outputBuffers
        while (true) {
            // The timeout is 10000 microseconds, so each poll waits at most 10 ms.
            val encoderStatus = encoder?.dequeueOutputBuffer(bufferInfo, 10000)
            if (encoderStatus == MediaCodec.INFO_TRY_AGAIN_LATER) {
                // no output available yet
                if (!endOfStream) {
                    break // out of while
                } else {
                    Log.d("Zencoder", "no output available, spinning to await EOS")
                }
            } else if (encoderStatus == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED) {
                // not expected for an encoder
                encoderOutputBuffers = encoder?.outputBuffers
            } else if (encoderStatus == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                // should happen before receiving buffers, and should only happen once
                if (muxerStarted) {
                    throw RuntimeException("format changed twice")
                }
                // The output format carries the codec config data, so the track is added from it
                // and the muxer is started only here, once.
                val newFormat = encoder?.outputFormat
                Log.d("Zencoder", "encoder output format changed: $newFormat")

                // now that we have the Magic Goodies, start the muxer
                trackIndex = muxer!!.addTrack(newFormat!!)
                muxer!!.start()
                muxerStarted = true
            } else if (encoderStatus!! < 0) {
                Log.w(
                    "Zencoder", "unexpected result from encoder.dequeueOutputBuffer: " +
                             encoderStatus
                )
                // let's ignore it
            } else {
                val encodedData  = encoderOutputBuffers!![encoderStatus]
                  ?: throw RuntimeException(
                    "encoderOutputBuffer " + encoderStatus +
                            " was null"
                )

                if (bufferInfo.flags and MediaCodec.BUFFER_FLAG_CODEC_CONFIG != 0) {
                    // The codec config data was pulled out and fed to the muxer when we got
                    // the INFO_OUTPUT_FORMAT_CHANGED status.  Ignore it.
                    Log.d("Zencoder", "ignoring BUFFER_FLAG_CODEC_CONFIG")
                    bufferInfo.size = 0
                }
                // Zero-size buffers, including cleared codec config buffers, are released without
                // being written.
                if (bufferInfo.size != 0) {
                    if (!muxerStarted) {
                        throw RuntimeException("muxer hasn't started")
                    }

                    // adjust the ByteBuffer values to match BufferInfo
                    encodedData.position(bufferInfo.offset)
                    encodedData.limit(bufferInfo.offset + bufferInfo.size)
                    // While presentationTimeUs is still 0, the encoder's timestamp is copied.
                    // After that, each sample gets 1000*1000/30 = 33,333 µs more than the previous
                    // one, so a first time of 500,000 gives 533,333, 566,666 and 599,999 for the
                    // next three samples.
                    if (presentationTimeUs == 0L) {
                        presentationTimeUs = bufferInfo.presentationTimeUs
                    } else {
                        presentationTimeUs += (1000 * 1000 / frameRate).toLong()
                    }
                    bufferInfo.presentationTimeUs = (presentationTimeUs)
                    muxer!!.writeSampleData(trackIndex, encodedData, bufferInfo)
                    Log.d("Zencoder", "sent " + bufferInfo.size + " bytes to muxer")
                }
                // Each dequeued buffer goes back to the encoder whether or not it was written;
                // false means it is not rendered to a surface.
                encoder?.releaseOutputBuffer(encoderStatus, false)
                // The end-of-stream flag ends the loop whether or not it was expected.
                if (bufferInfo.flags and MediaCodec.BUFFER_FLAG_END_OF_STREAM != 0) {
                    if (!endOfStream) {
                        Log.w("Zencoder", "reached end of stream unexpectedly")
                    } else {
                        Log.d("Zencoder", "end of stream reached")
                    }
                    break // out of while
                }
            }
        }
    }


}
