/*
 * Robolectric tests that drive the preview screen inside a real MainActivity. Each test navigates
 * to navigation_preview with an aspectRatio, vimageUri and presetId bundle and idles the main
 * looper so the fragment exists before it is touched. Results are read from the navigation
 * destination, the latest toast, the Expose folder in external storage, the SAVE_COUNT preference
 * and firebaseAnalytics.loggedEvents. The activity and nav fields must be set first, by
 * openPreview or by the test itself, because host, current and push all read them.
 */
package com.priralio.expose.ui.preview

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.media.MediaPlayer
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.os.Looper
import android.util.Base64
import android.view.View
import androidx.navigation.NavController
import androidx.navigation.fragment.NavHostFragment
import app.editor.EditorToPreviewArgs
import app.media.AppPrefs
import com.priralio.expose.MainActivity
import com.priralio.expose.R
import com.priralio.expose.ui.dialog.RateUsDialogFragment
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.ShadowVideoView
import org.robolectric.util.ReflectionHelpers
import tracking.AnalyticsTracker.firebaseAnalytics
import java.io.ByteArrayOutputStream
import java.io.File

@RunWith(RobolectricTestRunner::class)
class PreviewFragmentTest {
    private val app: Context = RuntimeEnvironment.getApplication()
    /**
     * Both are replaced on every openPreview call, or set directly in backReturnsToTheEditor.
     */
    private lateinit var activity: MainActivity
    private lateinit var nav: NavController

    /**
     * Writes eight fixed bytes into the app's external files folder, so a saved or shared copy can
     * be compared byte for byte; the same name is overwritten on each call.
     */
    private fun video(name: String = "clip.mp4") =
        File(app.getExternalFilesDir(null), name).apply { writeBytes(byteArrayOf(0, 0, 0, 24, 102, 116, 121, 112)) }

    /**
     * presetId defaults to glitch_1, the value the save and share tests expect as preset_id in the
     * logged event.
     */
    private fun args(ratio: Float, path: String, presetId: String? = "glitch_1") =
        Bundle().apply { putFloat("aspectRatio", ratio); putString("vimageUri", path); putString("presetId", presetId) }

    /** Opens the preview as the editor's editor_to_preview does and returns it. */
    private fun openPreview(ratio: Float = 0.5f, path: String = video().path): PreviewFragment {
        activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        nav = host().navController
        return push(ratio, path)
    }

    private fun host() = activity.supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment
    /**
     * push can stack several previews; the last PreviewFragment in the list is the one on top, and
     * last throws if there is none.
     */
    private fun current() = host().childFragmentManager.fragments.last { it is PreviewFragment } as PreviewFragment

    private fun click(f: PreviewFragment, id: Int) {
        f.requireView().findViewById<View>(id).performClick()
        // Idling runs what the click posted, such as navigation and toasts, before the caller
        // asserts.
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * Navigates to another preview on top of the current back stack; with the default path it
     * rewrites clip.mp4 first.
     */
    private fun push(ratio: Float = 0.5f, path: String = video().path): PreviewFragment {
        nav.navigate(R.id.navigation_preview, args(ratio, path))
        shadowOf(Looper.getMainLooper()).idle()
        return current()
    }

    private fun prefs() = AppPrefs.getInstance(app).sharedPreferences!!
    /**
     * Pairs the latest event's name with its preset_id; fails if nothing was logged or the event
     * has no parameters.
     */
    private fun lastEvent() = firebaseAnalytics.loggedEvents.last().let { it.first to it.second!!.getString("preset_id") }
    /**
     * listFiles gives null while the folder does not exist, so orEmpty lets tests expect an empty
     * gallery before the first save.
     */
    private fun gallery() = File(Environment.getExternalStorageDirectory(), "Expose").listFiles().orEmpty()

    @Before
    fun freshPrefs() {
        // commit writes synchronously, so no count from an earlier test leaks in.
        prefs().edit().clear().commit()
    }

    @Test
    fun playsTheVideoInALoopSizedFromTheRatio() {
        val path = video().path
        val preview = openPreview(0.5f, path)
        val videoView = preview.videoViewVimage
        val width = app.resources.displayMetrics.widthPixels
        // Worked example at ratio 0.5 on a 320 px wide screen: width 320, height 640, so the
        // height is the width divided by the ratio.
        assertEquals(width, videoView.layoutParams.width)
        assertEquals(width * 2, videoView.layoutParams.height)
        // a landscape clip, twice as wide as high
        assertEquals(width / 2, push(2f).videoViewVimage.layoutParams.height)
        val shadow = shadowOf(videoView)
        assertEquals(path, shadow.videoPath)
        val player = MediaPlayer()
        // Calling the stored prepared listener with a fresh MediaPlayer simulates the player
        // becoming ready; the fragment must then loop it and start playback.
        shadow.onPreparedListener.onPrepared(player)
        assertTrue(player.isLooping)
        assertEquals(ShadowVideoView.START, shadow.currentVideoState)
    }

    @Test
    fun backReturnsToTheEditor() {
        // Builds the stack by hand as editor then preview, so back has an editor to return to; the
        // editor gets presetId and a Base64 PNG of a 120 by 120 bitmap.
        activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        nav = host().navController
        val photo = Bitmap.createBitmap(120, 120, Bitmap.Config.ARGB_8888)
        val png = ByteArrayOutputStream().also { photo.compress(Bitmap.CompressFormat.PNG, 100, it) }.toByteArray()
        nav.navigate(R.id.navigation_editor, Bundle().apply { putString("presetId", "vhs"); putString("bitmapString", Base64.encodeToString(png, Base64.DEFAULT)) })
        nav.navigate(EditorToPreviewArgs(0.5f, video().path, "vhs"))
        shadowOf(Looper.getMainLooper()).idle()
        click(current(), R.id.image_view_back)
        assertEquals(R.id.navigation_editor, nav.currentDestination!!.id)
    }

    @Test
    fun exitGoesUpThreeStepsToHome() {
        // After openPreview and two pushes three previews sit above home; exit from the top one
        // must land on navigation_home, not on an earlier preview.
        openPreview()
        push()
        click(push(), R.id.image_view_exit)
        assertEquals(R.id.navigation_home, nav.currentDestination!!.id)
    }

    @Test
    fun saveCopiesIntoTheGalleryOnceCountsAndLogs() {
        val preview = openPreview()
        // The first save shows the success toast, leaves one gallery file with the source's bytes,
        // sets SAVE_COUNT to 1 and logs save.
        click(preview, R.id.view_save)
        assertEquals(app.getString(R.string.save_success_msg), ShadowToast.getTextOfLatestToast())
        assertArrayEquals(File(preview.args.vimageUri).readBytes(), gallery().single().readBytes())
        assertEquals(1, prefs().getInt("SAVE_COUNT", 0))
        assertEquals("save" to "glitch_1", lastEvent())
        // A second click on the same preview copies nothing and leaves the count at 1.
        click(preview, R.id.view_save)
        assertEquals(1, gallery().size)
        assertEquals(1, prefs().getInt("SAVE_COUNT", 0))
    }

    @Test
    fun aFailedCopyShowsTheErrorAndAllowsARetry() {
        // missing.mp4 is never written, so the copy must fail.
        val preview = openPreview(path = File(app.getExternalFilesDir(null), "missing.mp4").path)
        click(preview, R.id.view_save)
        assertEquals(app.getString(R.string.save_error_msg), ShadowToast.getTextOfLatestToast())
        // saved staying false is what lets a later click try again.
        assertFalse(preview.saved)
        assertTrue(gallery().isEmpty())
    }

    @Test
    fun beforeApi33SaveAsksForWriteAndARefusalSavesNothing() {
        val preview = openPreview()
        // SDK_INT is restored in finally, so an exception in the click cannot leave later code and
        // tests on API 32.
        ReflectionHelpers.setStaticField(Build.VERSION::class.java, "SDK_INT", 32)
        try {
            click(preview, R.id.view_save)
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION::class.java, "SDK_INT", 35)
        }
        val request = shadowOf(activity).lastRequestedPermission
        assertArrayEquals(arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE), request.requestedPermissions)
        // The recorded request is answered with a denial, as the system would.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, intArrayOf(PackageManager.PERMISSION_DENIED))
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(app.getString(R.string.permission_not_granted_msg), ShadowToast.getTextOfLatestToast())
        assertTrue(gallery().isEmpty())
    }

    @Test
    fun rateUsOpensAfterAnEvenCountUntilTheUserRates() {
        // The count starts at 1; the first save keeps the preview on screen, and the second, from
        // a pushed preview, opens navigation_rate_us.
        prefs().edit().putInt("SAVE_COUNT", 1).commit()
        click(openPreview(), R.id.view_save)
        assertEquals(R.id.navigation_preview, nav.currentDestination!!.id)
        click(push(), R.id.view_save)
        assertEquals(R.id.navigation_rate_us, nav.currentDestination!!.id)
        val dialog = host().childFragmentManager.fragments.filterIsInstance<RateUsDialogFragment>().single()
        // With checkActivities(true) Robolectric throws when no activity resolves the intent, so
        // the rate button must show its error toast; once off, the intent is recorded.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true)
        dialog.viewRateUs.performClick()
        assertEquals(app.getString(R.string.error_open_play_store), ShadowToast.getTextOfLatestToast())
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(false)
        dialog.viewRateUs.performClick()
        assertEquals(Uri.parse("market://details?id=com.priralio.expose"), shadowOf(activity).nextStartedActivity.data)
        dialog.viewSendUs.performClick()
        assertEquals(Uri.parse("https://www.instagram.com/example/"), shadowOf(activity).nextStartedActivity.data)
        dialog.viewCancel.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(R.id.navigation_preview, nav.currentDestination!!.id)
        // The rate button was used above, so even at a count of 4 the next save keeps the preview
        // on screen.
        prefs().edit().putInt("SAVE_COUNT", 4).commit()
        click(push(), R.id.view_save)
        assertEquals(R.id.navigation_preview, nav.currentDestination!!.id)
    }

    @Test
    fun shareSendsTheVideoThroughTheFileProviderInAChooser() {
        val preview = openPreview()
        click(preview, R.id.view_share)
        val chooser = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val send = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!
        assertEquals(Intent.ACTION_SEND, send.action)
        assertEquals("video/*", send.type)
        assertTrue(send.flags and Intent.FLAG_GRANT_READ_URI_PERMISSION != 0)
        val uri = send.getParcelableExtra(Intent.EXTRA_STREAM, Uri::class.java)!!
        assertEquals("com.priralio.expose.provider", uri.authority)
        // Reading the URI through the content resolver must give the source file's bytes, showing
        // the provider serves that same file.
        assertArrayEquals(File(preview.args.vimageUri).readBytes(), app.contentResolver.openInputStream(uri)!!.readBytes())
        assertEquals("share" to "glitch_1", lastEvent())
    }
}
