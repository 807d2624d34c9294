/*
 * Opens the editor destination directly with the arguments the crop screen passes, built from a
 * 120×120 blue PNG encoded as Base64, and checks what the editor does with it. The checks cover
 * preset rendering on the SceneView, the filter strip, the adjustment sliders, mask painting, pro
 * gating, video generation and the exit path. openEditor waits up to 20 s until the
 * EditorViewModel reports ready and the full-screen loading dialog is gone. Under Robolectric
 * there is no GL surface, so drawFrame calls the renderer's surface and frame callbacks by hand,
 * which lets a posted preset get sized and build its controls. Two tests swap in encoder shadows
 * through @Config to make generation succeed or fail. The activity controller is kept in a field
 * so a test can pause and resume it.
 */
package com.priralio.expose.ui.editor

import android.graphics.Bitmap
import android.graphics.Color
import android.os.Bundle
import android.os.Looper
import android.os.SystemClock
import android.util.Base64
import android.view.MotionEvent
import android.view.View
import android.widget.SeekBar
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.RecyclerView
import app.list.ControllerListAdapter
import app.list.FilterListAdapter
import com.priralio.expose.MainActivity
import com.priralio.expose.R
import com.priralio.pixeljig.scene.MaskingView
import com.priralio.pixeljig.scene.SceneView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowMediaCodec
import app.media.AppPrefs
import tracking.AnalyticsTracker
import android.media.MediaFormat
import java.io.File
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowBitmapFactory
import org.robolectric.shadows.ShadowToast
import java.io.ByteArrayOutputStream

@RunWith(RobolectricTestRunner::class)
class EditorScreenTest {
    private lateinit var activity: MainActivity
    private lateinit var controller: org.robolectric.android.controller.ActivityController<MainActivity>
    private lateinit var navHost: NavHostFragment

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * Unlike the shared waitFor, this throws IllegalStateException after 20 s instead of returning
     * quietly; it sleeps before each idle so background threads have time to post.
     */
    private fun waitUntil(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 20_000
        while (!condition()) {
            check(System.currentTimeMillis() < end) { "condition not met in time" }
            Thread.sleep(20)
            idle()
        }
    }

    private fun photo(): String {
        val bitmap = Bitmap.createBitmap(120, 120, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.BLUE) }
        val bytes = ByteArrayOutputStream().also { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }.toByteArray()
        // Base64.DEFAULT, the same form the crop screen puts in bitmapString.
        return Base64.encodeToString(bytes, Base64.DEFAULT)
    }

    /** Navigates to the editor with the crop screen's arguments, from the home screen. */
    private fun navigateToEditor(presetId: String, bitmapString: String) {
        controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        activity = controller.get()
        navHost = activity.supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment
        // Navigates by destination id from home, skipping the selector and crop.
        navHost.navController.navigate(R.id.navigation_editor, Bundle().apply {
            putString("presetId", presetId)
            // 1f matches the square 120×120 photo.
            putFloat("photoRatio", 1f)
            putString("bitmapString", bitmapString)
        })
        idle()
    }

    private fun openEditor(presetId: String): EditorFragment {
        navigateToEditor(presetId, photo())
        val editor = navHost.childFragmentManager.primaryNavigationFragment as EditorFragment
        // Both conditions are needed: ready alone can hold while the loading dialog is still
        // shown.
        waitUntil { editor.editorViewModel.ready && editor.find<View>(R.id.dialog_full_screen).visibility == View.GONE }
        return editor
    }

    private fun EditorFragment.scene() = requireView().findViewById<SceneView>(R.id.scene_view)
    private fun <T : View> EditorFragment.find(id: Int) = requireView().findViewById<T>(id)

    /** One frame of the GL thread, which the host runs: the posted preset is sized, builds its controls. */
    private fun EditorFragment.drawFrame() {
        // Passes null for GL10 and a 120×120 surface, the photo's size.
        scene().renderer.onSurfaceChanged(null, 120, 120)
        scene().renderer.onDrawFrame(null)
        idle()
    }

    private fun EditorFragment.tapFilter(id: String) {
        val strip = find<RecyclerView>(R.id.recycler_view_filters)
        val position = (strip.adapter as FilterListAdapter).items.indexOfFirst { it.id == id }
        // Scrolling first matters, because findViewHolderForAdapterPosition only finds bound
        // holders; the id must be in the strip, or the lookup fails.
        strip.scrollToPosition(position)
        idle()
        strip.findViewHolderForAdapterPosition(position)!!.itemView.performClick()
        idle()
    }

    private fun touch(view: View, action: Int, x: Float, y: Float) {
        val now = SystemClock.uptimeMillis()
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0))
    }

    @Test
    fun opensWithThePresetOverThePhotoItsControlsAndTheFilterStrip() {
        val editor = openEditor("vhs")
        assertTrue(editor.editorViewModel.ready)
        assertNotNull(editor.find<android.widget.ImageView>(R.id.image_view_photo).drawable)
        // Before any frame the renderer's effect can still be null, so the elvis lets this pass
        // either way; after drawFrame the stricter check below applies.
        assertSame(editor.editorViewModel.preset, editor.scene().renderer.effect ?: editor.editorViewModel.preset)
        val strip = editor.find<RecyclerView>(R.id.recycler_view_filters)
        // The strip lists the same 49 filters as the home grid.
        assertEquals(49, strip.adapter!!.itemCount)
        // single also fails if vhs appears zero times or more than once.
        assertTrue(editor.editorViewModel.filters.single { it.id == "vhs" }.selected)

        editor.drawFrame()
        assertSame(editor.editorViewModel.preset, editor.scene().renderer.effect)
        val controls = editor.find<RecyclerView>(R.id.recycler_view_controller_groups).adapter as ControllerListAdapter
        assertTrue(controls.items.isNotEmpty())
        // The first control group starts selected.
        assertTrue(controls.items.first().selected)
    }

    @Test
    fun aPhotoThatCannotBePreparedShowsTheErrorAndGoesBack() {
        // With invalid data disallowed, the shadow BitmapFactory returns null for bytes that are
        // not an image.
        ShadowBitmapFactory.setAllowInvalidImageData(false)
        navigateToEditor("vhs", bitmapString = "AAAA")
        waitUntil { ShadowToast.getLatestToast() != null }
        assertEquals(activity.getString(R.string.init_error_msg), ShadowToast.getTextOfLatestToast())
        // An unusable photo shows init_error_msg and navigates back to home.
        assertEquals(R.id.navigation_home, navHost.navController.currentDestination!!.id)
    }

    @Test
    fun aPresetTheStripLacksOpensWithNoFilterSelected() {
        val editor = openEditor("cyber_8")
        editor.drawFrame()
        // cyber_8 has no entry to mark, so no filter is selected.
        assertTrue(editor.editorViewModel.filters.none { it.selected })
    }

    @Test
    fun switchingFiltersAndAdjustingTheSelectedOne() {
        val editor = openEditor("vhs")
        editor.drawFrame()
        val first = editor.editorViewModel.preset
        editor.tapFilter("dual")
        assertEquals("dual", editor.editorViewModel.presetId)
        // Switching filters builds a new preset instance rather than reusing the old one.
        assertNotSame(first, editor.editorViewModel.preset)
        editor.drawFrame()
        val adapter = editor.find<RecyclerView>(R.id.recycler_view_controller_groups).adapter as ControllerListAdapter
        // At least two groups, so the test can move the selection between them below.
        assertTrue(adapter.items.size >= 2)

        // the selected filter tapped again: the adjustments panel
        editor.tapFilter("dual")
        val seekBar = editor.find<SeekBar>(R.id.seek_bar_controller)
        // The second tap on the selected filter swaps the strip for the slider.
        assertEquals(View.VISIBLE, seekBar.visibility)
        assertEquals(View.GONE, editor.find<View>(R.id.recycler_view_filters).visibility)

        val control = adapter.items[0].controller
        shadowOf(seekBar).onSeekBarChangeListener.onProgressChanged(seekBar, 80, true)
        // Progress 80 maps to min + 0.8 × (max − min); with min 0 and max 2 that is 1.6.
        assertEquals(control.min + 0.8f * (control.max - control.min), control.value, 0.001f)

        val list = editor.find<RecyclerView>(R.id.recycler_view_controller_groups)
        // Tapping the second group moves the selection, and the slider now drives that control.
        list.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        idle()
        assertTrue(adapter.items[1].selected)
        assertFalse(adapter.items[0].selected)
        val second = adapter.items[1].controller
        val before = second.value
        // Chooses a progress far from the current one, so the value must change.
        shadowOf(seekBar).onSeekBarChangeListener.onProgressChanged(seekBar, if (seekBar.progress > 50) 10 else 90, true)
        assertNotEquals(before, second.value)

        // Apply closes the panel and brings the filter strip back.
        editor.find<View>(R.id.btn_controller_apply).performClick()
        assertEquals(View.GONE, seekBar.visibility)
        assertEquals(View.VISIBLE, editor.find<View>(R.id.recycler_view_filters).visibility)
    }

    @Test
    fun draggingOnTheSceneMovesTheLayer() {
        val editor = openEditor("vhs")
        editor.drawFrame()
        val scene = editor.scene()
        touch(scene, MotionEvent.ACTION_DOWN, 10f, 10f)
        touch(scene, MotionEvent.ACTION_MOVE, 60f, 10f)
        touch(scene, MotionEvent.ACTION_UP, 60f, 10f)
        // A 50 px horizontal drag must move translateX off 0.
        assertNotEquals(0f, scene.renderer.gestureState.translateX)
    }

    @Test
    fun maskModePaintsAndApplyHandsTheMaskToThePreset() {
        val editor = openEditor("vhs")
        editor.drawFrame()
        editor.find<View>(R.id.image_view_mask_btn).performClick()
        val masking = editor.find<MaskingView>(R.id.masking_view)
        for (id in listOf(R.id.image_view_photo, R.id.masking_view, R.id.image_view_brush, R.id.image_view_erase, R.id.btn_mask_apply, R.id.btn_mask_exit)) {
            assertEquals(View.VISIBLE, editor.find<View>(id).visibility)
        }
        // Mask mode turns the renderer's mask on as well as showing the tools.
        assertTrue(editor.scene().renderer.maskEnabled)
        editor.find<View>(R.id.image_view_erase).performClick()
        assertTrue(masking.isErasing)
        editor.find<View>(R.id.image_view_brush).performClick()
        // Erase and brush toggle isErasing between them.
        assertFalse(masking.isErasing)

        // exit leaves without applying
        val mask = editor.editorViewModel.presetLoader.maskBitmap()
        // Exit keeps the same mask bitmap instance and turns the renderer's mask off.
        editor.find<View>(R.id.btn_mask_exit).performClick()
        assertSame(mask, editor.editorViewModel.presetLoader.maskBitmap())
        assertFalse(editor.scene().renderer.maskEnabled)

        editor.find<View>(R.id.image_view_mask_btn).performClick()
        touch(masking, MotionEvent.ACTION_DOWN, 10f, 10f)
        touch(masking, MotionEvent.ACTION_MOVE, 80f, 80f)
        touch(masking, MotionEvent.ACTION_UP, 80f, 80f)
        // After a stroke, apply replaces the preset's mask bitmap.
        editor.find<View>(R.id.btn_mask_apply).performClick()
        assertNotSame(mask, editor.editorViewModel.presetLoader.maskBitmap())
        assertEquals(View.VISIBLE, editor.find<View>(R.id.recycler_view_filters).visibility)
        // The masking view becomes INVISIBLE, not GONE.
        assertEquals(View.INVISIBLE, masking.visibility)
    }

    @Test
    fun whileUnpaidProFiltersAreGatedAndUpgradeOpensThePurchaseScreen() {
        val editor = openEditor("vhs")
        assertEquals(View.VISIBLE, editor.find<View>(R.id.view_upgrade).visibility)
        assertEquals(View.GONE, editor.find<View>(R.id.view_save).visibility)
        // While unpaid, upgrade replaces save and the watermark shows; the vhs tile carries the
        // pro icon.
        assertEquals(View.VISIBLE, editor.find<View>(R.id.image_view_watermark).visibility)
        val strip = editor.find<RecyclerView>(R.id.recycler_view_filters)
        val vhs = strip.findViewHolderForAdapterPosition((strip.adapter as FilterListAdapter).items.indexOfFirst { it.id == "vhs" })
        assertEquals(View.VISIBLE, (vhs as FilterListAdapter.FilterViewHolder).proImage.visibility)

        editor.find<View>(R.id.view_upgrade).performClick()
        idle()
        // The preset is paused before the purchase screen starts.
        assertTrue(editor.editorViewModel.preset.paused)
        assertEquals("com.priralio.expose.ui.purchase.PurchaseActivity", shadowOf(activity).nextStartedActivity.component!!.className)
        // the paywall closes: the editor comes back and its preset plays again
        controller.pause().resume()
        // Resuming the activity un-pauses the preset.
        assertFalse(editor.editorViewModel.preset.paused)

        // a free filter: Save instead of Upgrade
        editor.tapFilter("tunnel")
        // tunnel is free, so save shows even while unpaid.
        assertEquals(View.VISIBLE, editor.find<View>(R.id.view_save).visibility)
        assertEquals(View.GONE, editor.find<View>(R.id.view_upgrade).visibility)
        editor.find<View>(R.id.image_view_watermark_remove).performClick()
        idle()
        // The watermark's remove button also starts an activity; only its presence is checked.
        assertNotNull(shadowOf(activity).nextStartedActivity)
    }

    @Test
    @Config(shadows = [SurfaceEncoderShadow::class])
    fun saveGeneratesTheVideoAndOpensThePreview() {
        // Registers an AVC encoder with the shadow MediaCodec so the codec lookup for generation
        // finds one.
        ShadowMediaCodec.addEncoder(MediaFormat.MIMETYPE_VIDEO_AVC, ShadowMediaCodec.CodecConfig(64, 64) { _, _ -> })
        val editor = openEditor("tunnel")
        // Reads GEN_COUNT first, so the +1 below isolates this save.
        val before = AppPrefs.getInstance(activity).sharedPreferences!!.getInt("GEN_COUNT", 0)
        editor.find<View>(R.id.view_save).performClick()
        waitUntil { navHost.navController.currentDestination!!.id == R.id.navigation_preview }
        val args = navHost.navController.currentBackStackEntry!!.arguments!!
        assertEquals("tunnel", args.getString("presetId"))
        assertEquals(1f, args.getFloat("aspectRatio"))
        val video = File(args.getString("vimageUri")!!)
        // The video lands in the external files dir as an .mp4.
        assertEquals(activity.getExternalFilesDir(null), video.parentFile)
        assertTrue(video.name.endsWith(".mp4"))
        assertEquals(before + 1, AppPrefs.getInstance(activity).sharedPreferences!!.getInt("GEN_COUNT", 0))
        // The last analytics event's name must be "generate".
        assertEquals("generate", AnalyticsTracker.firebaseAnalytics.loggedEvents.last().first)
    }

    @Test
    @Config(shadows = [FailingEncoderShadow::class])
    fun aFailedGenerationShowsTheErrorAndTheEditorStaysUsable() {
        val editor = openEditor("tunnel")
        editor.find<View>(R.id.view_save).performClick()
        waitUntil { ShadowToast.getLatestToast() != null }
        assertEquals(activity.getString(R.string.save_error_msg), ShadowToast.getTextOfLatestToast())
        // After a failure the loading dialog is hidden again.
        assertEquals(View.GONE, editor.find<View>(R.id.dialog_full_screen).visibility)
        editor.tapFilter("ring_1")
        // The strip still switches filters after the failure.
        assertEquals("ring_1", editor.editorViewModel.presetId)
    }

    @Test
    fun exitGoesBack() {
        val editor = openEditor("tunnel")
        editor.find<View>(R.id.image_view_exit).performClick()
        idle()
        assertEquals(R.id.navigation_home, navHost.navController.currentDestination!!.id)
        // No toast, which separates a plain exit from the error paths that also end on home.
        assertNull(ShadowToast.getLatestToast())
    }
}
