/*
 * Runs every preset id through build, draw, a slider change, reset and export under Robolectric.
 * Video metadata is faked for each bundled clip, so VideoDecodeFilter sees 60 frames at 64x112.
 * The context's fields are set directly instead of through prepare, and one context serves all
 * ids. For each id, the test checks the control lists sent to the panel and, outside jniScenes,
 * that export adds the watermark layer.
 */
package app.effects

import android.app.Application
import android.graphics.Bitmap
import android.graphics.Color
import android.media.MediaMetadataRetriever
import controls.ControlItem
import controls.ControlPanel
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowMediaMetadataRetriever
import java.io.File

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class PresetFactoryTest {
    private val app = RuntimeEnvironment.getApplication()
    private val ids = listOf(
        "clouds_2", "80s_space", "film_overlay_2", "stripes", "triangles", "split", "dual", "spike_1",
        "spike_2", "matrix", "vintage", "shadows_1", "gradient", "lights_2", "police", "trippy", "positions",
        "displace", "color_shift", "window", "film", "glitch_7", "lights_4", "ring_1", "ring_2", "ring_3",
        "ring_4", "switch_1", "switch_2", "retro_sunset", "kings_gambit", "hall", "tunnel", "bars_1",
        "grunge_1", "grunge_2", "grunge_3", "paint_1", "paint_2", "paint_3", "vhs", "faded", "cyber_1",
        "cyber_2", "cyber_3", "cyber_4", "cyber_5", "cyber_6", "cyber_7", "cyber_8", "old_tv_1", "creep", "things"
    )
    /**
     * Ids whose export is not checked for the watermark layer.
     */
    private val jniScenes = setOf("80s_space", "retro_sunset", "kings_gambit", "faded")

    @Test
    fun everyPresetBuildsRunsAndExports() {
        // The device's decoder answers for the placeholder clips (2 s, 64x112, 30 fps).
        app.assets.list("video")!!.forEach {
            // The name mirrors VideoDecodeFilter's assetPath.replace("/", "_") for a clip under
            // video/.
            val path = File(app.cacheDir, "video_$it").absolutePath
            // VideoDecodeFilter subtracts startMs * 30 / 1000 from this count, so a preset
            // starting at 1000 ms sees 30 frames.
            ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_FRAME_COUNT, "60")
            ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "64")
            ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "112")
        }
        val received = mutableListOf<List<ControlItem>>()
        val context = PresetContext().apply {
            this.context = app
            photo = Bitmap.createBitmap(90, 160, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.GREEN) }
            foreground = Bitmap.createBitmap(90, 160, Bitmap.Config.ARGB_8888)
            watermarkBitmap = Bitmap.createBitmap(40, 12, Bitmap.Config.ARGB_8888)
            listener = object : ControlPanel {
                override fun onControllersReceived(controller: List<ControlItem>) {
                    received.add(controller)
                }
            }
        }
        for (id in ids) {
            // Cleared for each id, so the checks see only this preset's lists.
            received.clear()
            val effect = PresetFactory.createPreset(id, context)
            effect.setSize(90, 160)
            effect.advance()
            // A preset with sliders sends them, never an empty list; one without sends none.
            assertTrue(id, received.isNotEmpty() == effect.controls.isNotEmpty())
            received.forEach { assertTrue(id, it.isNotEmpty()) }
            // Moves the first slider of the first list to the middle of its range and notifies it,
            // so the update path runs before the further frames.
            received.firstOrNull()?.first()?.let {
                it.value = (it.min + it.max) / 2
                it.onControllerUpdated()
            }
            repeat(3) { effect.advance() }
            effect.reset()
            effect.advance()

            // The same export steps as EngineTest's export, but with a single advance.
            effect.isExporting = true
            effect.setSize(90, 160)
            effect.frameIndex = 0
            effect.advance()
            if (id !in jniScenes) {
                // The watermark layer is recognised by its 0.3 scale and 0.6 x offset.
                assertTrue(id, effect.renderPipeline.children.any { it.transform.scaleX == 0.3f && it.transform.translateX == 0.6f })
            }
        }
    }
}
