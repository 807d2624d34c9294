/*
 * Renders the view model's preset frame by frame into an MP4 through VideoEncoder and reports
 * whether encoding finished without an exception. generate() resets and starts the preset, gives
 * the encoder even dimensions and binds its EGL surface. It then loops over the frames: for each
 * one it drains the encoder, advances the preset, stamps a presentation time and swaps buffers.
 * The encoder is released in every case, and its output path is stored on the view model.
 */
package app.editor

import android.content.Context
import android.opengl.EGL14
import android.opengl.EGLExt
import android.util.Log
import app.video.VideoEncoder
import java.util.Calendar

class GenerateVimageCoroutine(
    val viewModel: EditorViewModel,
    val context: Context?,
    val width: Int,
    val height: Int
) {

    fun generate(): Boolean {
        val preset = viewModel.preset
        preset.reset()
        preset.started = true
        val ve = VideoEncoder(preset)
        ve.outputPath =
            context?.getExternalFilesDir(null)
                ?.absolutePath + "/" + Calendar.getInstance().timeInMillis
                .toString() + ".mp4"
        // Adding width % 2 rounds an odd size up to even, so 721 becomes 722 and 720 stays 720.
        val evenWidth = width % 2 + width
        val evenHeight = height % 2 + height
        ve.bitRate = 10000000
        ve.width = evenWidth
        ve.height = evenHeight
        var success = true
        try {
            ve.prepare()
            val eglCore = ve.eglCore
            if (eglCore != null) {
                // Binds the encoder's EGL surface and context on this thread, so the buffer swaps
                // below post to that surface.
                EGL14.eglMakeCurrent(
                    eglCore.display,
                    eglCore.eglSurface,
                    eglCore.eglSurface,
                    eglCore.context
                )
                eglCore.checkEglError("eglMakeCurrent")
            }
            preset.isExporting = true
            preset.setSize(ve.width, ve.height)
            preset.frameIndex = 0
            val fps = 30
            // The range is inclusive, so frameCount + 1 frames are encoded.
            for (i in 0..preset.frameCount) {
                ve.drainEncoder(false)

                preset.advance()
                var eglCore = ve.eglCore
                if (eglCore != null) {
                    // The timestamp is in nanoseconds at 30 fps. The Long literal keeps the
                    // product from overflowing Int; for example, frame 45 gets 1,500,000,000 ns.
                    EGLExt.eglPresentationTimeANDROID(
                        eglCore.display,
                        eglCore.eglSurface,
                        1000000000L * i / fps
                    )
                    eglCore.checkEglError("eglPresentationTimeANDROID")
                }
                eglCore = ve.eglCore
                if (eglCore != null) {
                    EGL14.eglSwapBuffers(eglCore.display, eglCore.eglSurface)
                    eglCore.checkEglError("eglSwapBuffers")
                }
            }
            ve.drainEncoder(true)
            preset.reset()
        } catch (ex: Exception) {
            Log.d("Zencoder", "Error encoding SceneComposition " + ex.message)
            success = false
        } finally {
            try {
                ve.release()
            } catch (ex: IllegalStateException) {
                // ignore those
            }
        }

        // The path is stored even when encoding failed.
        viewModel.outputPath = ve.outputPath
        return success
    }
}
