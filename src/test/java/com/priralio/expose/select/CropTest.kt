/*
 * Exercises the crop screen that the photo selector leads to: how the picked photo is scaled over
 * a bitmap background, how the aspect-ratio strip sizes the crop window, how dragging pans inside
 * it, and how the crop button hands a square bitmap to the editor. The @Before hook clears the
 * ViewModel factory's cached Application and writes an 800×1200 PNG into the app's files. openCrop
 * then navigates from the selector with that path and the cyber_1 preset, and returns the crop
 * fragment's view. Tests tap or drag, then call waitFor so the main looper runs the posted work
 * before they assert.
 */
package com.priralio.expose.select

import android.content.res.Resources
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import android.os.SystemClock
import android.util.Base64
import android.view.MotionEvent
import android.view.View
import androidx.core.os.bundleOf
import androidx.recyclerview.widget.RecyclerView
import app.crop.CropItemAdapter
import com.priralio.expose.MainActivity
import com.priralio.expose.R
import com.priralio.expose.ui.crop.CropImageView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File

@RunWith(RobolectricTestRunner::class)
class CropTest {
    private val app get() = RuntimeEnvironment.getApplication()
    private lateinit var activity: MainActivity
    private lateinit var photo: File

    @Before
    fun photo() {
        // This must run before any activity is built, or AndroidViewModels would get the previous
        // test's Application.
        forgetOldApplication()
        // A 2:3 portrait photo; the scaled sizes and crop bands asserted below all follow from
        // 800×1200.
        photo = writePhoto(File(app.filesDir, "DCIM/Camera/tall.png"), 800, 1200)
    }

    /** The crop screen for [photoUri], reached from the photo selector as its gallery, picker and stock taps do. */
    private fun openCrop(photoUri: String = photo.path): View {
        activity = openSelector()
        // The same action and argument keys the selector uses, so the crop screen starts as if a
        // gallery item had been tapped.
        activity.nav.navigate(R.id.action_navigate_photo_select_to_crop, bundleOf("presetId" to "cyber_1", "photoUri" to photoUri))
        waitFor()
        return activity.screen.requireView()
    }

    /**
     * Returns the laid-out (width, height) of the child view with that id.
     */
    private fun size(view: View, id: Int) = view.findViewById<View>(id).run { width to height }

    @Test
    fun showsThePhotoScaledOnABlurredCopy() {
        val picked = Uri.parse("content://com.example.photos/7")
        // The content URI streams the same file through the shadow resolver, so the file path and
        // the content URI must give identical results.
        shadowOf(app.contentResolver).registerInputStreamSupplier(picked) { photo.inputStream() }
        for (uri in listOf(photo.path, picked.toString())) {
            val screen = openCrop(uri)
            val image = screen.findViewById<CropImageView>(R.id.crop_image_view)
            assertEquals(View.VISIBLE, image.visibility)
            // 800×1200 scaled by 0.75 is 600×900: the aspect ratio is kept.
            assertEquals(600 to 900, size(screen, R.id.crop_image_view))
            assertTrue(screen.findViewById<View>(R.id.crop_root_layout).background is BitmapDrawable)
        }
    }

    @Test
    fun ratioStripSetsTheWindowAndShowsTheSelection() {
        val screen = openCrop()
        val strip = screen.findViewById<RecyclerView>(R.id.crop_recycler_view)
        val items = (strip.adapter as CropItemAdapter).items
        assertEquals(listOf("1:1", "9:16", "4:5", "2:3", "16:9", "3:2", "5:4"), items.map { it.name })
        // Only 1:1, the first ratio, is active when the screen opens.
        assertEquals(listOf(true, false, false, false, false, false, false), items.map { it.isActive })
        // 150 matches (900 − 600) / 2, the band left above a 600-wide square window on the
        // 900-tall photo.
        assertEquals(150, size(screen, R.id.crop_top_view).second)
        assertEquals(1, size(screen, R.id.crop_left_view).first)

        strip.tap(1)
        waitFor()
        assertEquals(listOf(false, true, false, false, false, false, false), items.map { it.isActive })
        assertEquals(1, size(screen, R.id.crop_top_view).second)
        // For 9:16 the window is 900 tall and 900 × 9 / 16 = 506.25 wide, leaving (600 − 506.25) /
        // 2 ≈ 47 on each side.
        assertEquals(47, size(screen, R.id.crop_left_view).first)
    }

    private fun drag(view: View, fromY: Float, toY: Float) {
        val t = SystemClock.uptimeMillis()
        // Each event shares one timestamp and x = 100, so only y changes; the UP at toY ends the
        // gesture.
        for ((action, y) in listOf(MotionEvent.ACTION_DOWN to fromY, MotionEvent.ACTION_MOVE to toY, MotionEvent.ACTION_UP to toY)) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t, action, 100f, y, 0))
        }
    }

    /**
     * Reads the X and Y translation entries of the image's 3×3 matrix.
     */
    private fun translation(view: CropImageView) = FloatArray(9).also { view.imageMatrix.getValues(it) }
        .let { it[Matrix.MTRANS_X] to it[Matrix.MTRANS_Y] }

    @Test
    fun draggingPansThePhotoWithinTheWindow() {
        val image = openCrop().findViewById<CropImageView>(R.id.crop_image_view)
        drag(image, 300f, 260f)
        // Dragging up 40 px shifts the photo by −40 on y only.
        assertEquals(0f to -40f, translation(image))
        drag(image, 100f, 800f)
        // −40 + 700 would be 660, but the pan stops at 150, the height of the band above the 1:1
        // window.
        assertEquals(0f to 150f, translation(image))
    }

    @Test
    fun cropButtonOpensTheEditorWithTheCroppedPhotoAndSystemBackReturnsToCrop() {
        val screen = openCrop()
        screen.tap(R.id.crop_button)
        // The loading overlay shows at once, before the cropped bitmap is ready.
        assertEquals(View.VISIBLE, screen.findViewById<View>(R.id.loading_background).visibility)
        waitFor { activity.nav.currentDestination!!.id == R.id.navigation_editor }
        val args = activity.nav.currentBackStackEntry!!.arguments!!
        assertEquals("cyber_1", args.getString("presetId"))
        assertEquals(1f, args.getFloat("photoRatio"))
        val bytes = Base64.decode(args.getString("bitmapString"), Base64.DEFAULT)
        val width = Resources.getSystem().displayMetrics.widthPixels
        // The Base64 argument decodes to a square bitmap as wide as the display, matching the 1f
        // photoRatio.
        BitmapFactory.decodeByteArray(bytes, 0, bytes.size).run { assertEquals(width to width, this.width to height) }
        activity.onBackPressedDispatcher.onBackPressed()
        waitFor()
        assertEquals(R.id.navigation_crop, activity.nav.currentDestination!!.id)
    }

    @Test
    fun theCropScreenUnderTheEditorComesBackWithItsPhotoAfterTheActivityIsRecreated() {
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        activity = controller.get()
        // Going through preset_detail first puts the selector under crop, as in normal use.
        activity.nav.navigate(R.id.action_preset_detail, bundleOf("presetId" to "cyber_1"))
        waitFor()
        activity.nav.navigate(R.id.action_navigate_photo_select_to_crop, bundleOf("presetId" to "cyber_1", "photoUri" to photo.path))
        waitFor()
        activity.screen.requireView().tap(R.id.crop_button)
        waitFor { activity.nav.currentDestination!!.id == R.id.navigation_editor }
        // recreate destroys the activity and builds a new one from saved state; the old activity
        // reference would be stale.
        activity = controller.recreate().get()
        // After recreation the test expects crop to become current and its view to exist again.
        waitFor { activity.nav.currentDestination!!.id == R.id.navigation_crop && activity.screen.view != null }
        assertEquals(R.id.navigation_crop, activity.nav.currentDestination!!.id)
        assertEquals(View.VISIBLE, activity.screen.requireView().findViewById<View>(R.id.crop_image_view).visibility)
    }

    @Test
    fun exitButtonGoesBackHome() {
        openCrop().tap(R.id.image_view_exit)
        waitFor()
        // Exit leaves crop and lands on home, not back on the selector.
        assertEquals(R.id.navigation_home, activity.nav.currentDestination!!.id)
    }
}
