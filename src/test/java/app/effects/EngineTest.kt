/*
 * Robolectric tests that drive presets through SceneView's renderer by hand instead of on a GL
 * thread. presetContext prepares a photo context from a Base64 PNG, and showOnSceneView posts a
 * preset and then calls the renderer's surface and frame callbacks in the order a GL thread would.
 * The tests check the control lists handed to the panel, how drag and pinch gestures reach a
 * layer's transform, layer textures and shader source, and the export path with its watermark
 * layer. received is shared by every step of a test and keeps the lists in the order they arrive.
 */
package app.effects

import android.app.Application
import android.graphics.Bitmap
import android.graphics.Color
import android.os.SystemClock
import android.util.Base64
import android.view.MotionEvent
import com.priralio.pixeljig.scene.SceneView
import controls.ControlItem
import controls.ControlPanel
import core.BaseEffect
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import java.io.ByteArrayOutputStream

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class EngineTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * Every controls list the panel gets, in order, so an assertion can compare the whole sequence
     * against the presets posted so far.
     */
    private val received = mutableListOf<List<ControlItem>>()
    private val panel = object : ControlPanel {
        override fun onControllersReceived(controller: List<ControlItem>) {
            received.add(controller)
        }
    }

    /** The photo context as the editor prepares it: Base64 photo, segmentation, watermark. */
    private fun presetContext(): PresetContext {
        val photo = Bitmap.createBitmap(90, 160, Bitmap.Config.ARGB_8888)
        photo.eraseColor(Color.BLUE)
        val bytes = ByteArrayOutputStream().also { photo.compress(Bitmap.CompressFormat.PNG, 100, it) }.toByteArray()
        return PresetContext().also {
            // The assert stops the test here if prepare returns false.
            assertTrue(it.prepare(Base64.encodeToString(bytes, Base64.DEFAULT), app, 1f, 90))
            // The listener is set only after prepare, so control lists from later posts reach
            // panel.
            it.listener = panel
        }
    }

    /** SceneView with its renderer driven as the GL thread would: surface, then frames. */
    private fun showOnSceneView(effect: BaseEffect): SceneView {
        val view = SceneView(app, null)
        view.postPreset(effect)
        // The surface is sized 90x160, the photo's size, so the presets see the same dimensions as
        // the image.
        view.renderer.onSurfaceCreated(null, null)
        view.renderer.onSurfaceChanged(null, 90, 160)
        view.renderer.onDrawFrame(null)
        // Two frames are drawn; postedPresetDeliversItsControls expects frameIndex 1 after them.
        view.renderer.onDrawFrame(null)
        return view
    }

    @Test
    fun postedPresetDeliversItsControls() {
        val context = presetContext()
        val effect = PresetFactory.createPreset("switch_1", context)
        val view = showOnSceneView(effect)
        // Exactly one list, holding this preset's controls, arrives after a single post.
        assertEquals(listOf(effect.controls.toList()), received)
        assertEquals(90, effect.width)
        assertEquals(1, effect.frameIndex)

        // a filter tap swaps in the next preset on the same context
        val next = PresetFactory.createPreset("vintage", context)
        view.postPreset(next)
        view.renderer.onDrawFrame(null)
        // The second post appends a list rather than replacing the first, so received holds both
        // lists in posting order.
        assertEquals(listOf(effect.controls.toList(), next.controls.toList()), received)
        assertEquals(90, next.width)
    }

    @Test
    fun dragReachesTheEffectLayers() {
        val effect = PresetFactory.createPreset("cyber_5", presetContext()) as NeonTrianglePreset
        val view = showOnSceneView(effect)
        val t = SystemClock.uptimeMillis()
        // The finger goes down at x 10 and moves to x 55, with y fixed at 80, so the drag has no
        // vertical part and translateY is expected to be 0.
        for ((action, x) in listOf(MotionEvent.ACTION_DOWN to 10f, MotionEvent.ACTION_MOVE to 55f, MotionEvent.ACTION_MOVE to 55f)) {
            view.onTouchEvent(MotionEvent.obtain(t, t, action, x, 80f, 0))
        }
        // The transform is read only after one more frame.
        view.renderer.onDrawFrame(null)
        // 45 px right on a 90 px wide surface is a full unit in -1..1
        assertEquals(1f, effect.topNeonA.transform.translateX, 1e-4f)
        assertEquals(0f, effect.topNeonA.transform.translateY, 1e-4f)
    }

    @Test
    fun pinchScalesAndRotatesTheEffectLayers() {
        val effect = PresetFactory.createPreset("cyber_5", presetContext()) as NeonTrianglePreset
        val view = showOnSceneView(effect)
        // Builds a MotionEvent with one pointer per pair, pointer ids 0, 1 and so on, and the same
        // down and event time.
        fun touch(action: Int, vararg points: Pair<Float, Float>) {
            val properties = Array(points.size) { MotionEvent.PointerProperties().apply { id = it } }
            val coords = Array(points.size) { MotionEvent.PointerCoords().apply { x = points[it].first; y = points[it].second } }
            val t = SystemClock.uptimeMillis()
            view.onTouchEvent(MotionEvent.obtain(t, t, action, points.size, properties, coords, 0, 0, 1f, 1f, 0, 0, 0, 0))
        }
        touch(MotionEvent.ACTION_DOWN, 30f to 80f)
        // The pointer index 1 is shifted into the action bits, so the event reads as a second
        // finger going down at (60, 80), 30 px right of the first finger.
        touch(MotionEvent.ACTION_POINTER_DOWN or (1 shl MotionEvent.ACTION_POINTER_INDEX_SHIFT), 30f to 80f, 60f to 80f)
        // the fingers' distance grows from 30 to 30 * sqrt(2) and their line turns by 45 degrees
        touch(MotionEvent.ACTION_MOVE, 30f to 80f, 60f to 110f)
        touch(MotionEvent.ACTION_MOVE, 30f to 80f, 60f to 110f)
        view.renderer.onDrawFrame(null)
        // 30 * sqrt(2) / 30 gives the 1.4142 scale. The line turns from (30, 0) to (30, 30), which
        // is +45 degrees on screen, where y grows downward; the layer stores this turn as -45.
        assertEquals(1.4142f, effect.topNeonA.transform.scaleX, 1e-3f)
        assertEquals(-45f, effect.topNeonA.transform.rotation, 1e-3f)
    }

    @Test
    fun cyber8GlitchesARectangleUnderTheSubject() {
        val context = presetContext()
        val effect = PresetFactory.createPreset("cyber_8", context) as LutNoisePreset
        showOnSceneView(effect)
        // The glitch layer must have a loaded texture, and the front layer's texture must match
        // the context's foreground width.
        assertTrue(effect.glitchLayer.texture.width > 0)
        assertEquals(context.foreground.width, effect.frontLayer.texture.width)
        // the displacement's red shift stays finite at zero intensity
        assertTrue(effect.noiseEffect.fragmentShader.contains("noiseR.xz/(1. + correction)"))
    }

    @Test
    fun invertedChannelMasksScaleTheBaseByOneMinusTheOverlay() {
        val film = PresetFactory.createPreset("film", presetContext()) as FilmStripEffect
        assertTrue(film.filmRollA.fragmentShader.contains("base.r * (1.0 - overlay.a), base.g * (1.0 - overlay.a)"))
        assertTrue(film.filmRollB.fragmentShader.contains("base.r * (overlay.a)"))
    }

    /** The steps of GenerateVimageCoroutine.generate on the preset. */
    private fun export(effect: BaseEffect): Int {
        // Resets the preset and sets it to the started and exporting state at 90x160 before
        // counting frames from 0.
        effect.reset()
        effect.started = true
        effect.isExporting = true
        effect.setSize(90, 160)
        effect.frameIndex = 0
        var frames = 0
        // The range 0..frameCount is inclusive, so the loop makes frameCount + 1 advances;
        // exportAddsTheWatermarkUnlessPremium asserts that count.
        for (i in 0..effect.frameCount) {
            effect.advance()
            frames++
        }
        return frames
    }

    @Test
    fun exportAddsTheWatermarkUnlessPremium() {
        val context = presetContext()
        val effect = PresetFactory.createPreset("old_tv_1", context) as VintagePreset
        val view = showOnSceneView(effect)
        // The layer count is taken from the live preview, before any export.
        val liveLayers = effect.renderPipeline.children.size
        assertEquals(effect.frameCount + 1, export(effect))
        // Export adds exactly one layer, the watermark, which is checked by its 0.3 scale.
        assertEquals(liveLayers + 1, effect.renderPipeline.children.size)
        assertEquals(0.3f, effect.renderPipeline.children.last().transform.scaleX)
        assertEquals(1, effect.frameIndex)
        // sizing again rebuilds the passes, it does not add them twice
        assertEquals(2, effect.compositor.filters.size)

        // back in the editor the effect is live again, without the watermark layer
        view.postPreset(effect)
        view.renderer.onDrawFrame(null)
        assertEquals(liveLayers, effect.renderPipeline.children.size)

        // With isPremium set, the same export leaves the layer count at the live value.
        context.isPremium = true
        export(effect)
        assertEquals(liveLayers, effect.renderPipeline.children.size)
    }
}
