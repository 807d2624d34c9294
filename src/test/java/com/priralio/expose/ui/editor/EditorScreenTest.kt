package com.priralio.expose.ui.editor

import android.graphics.Bitmap
import android.graphics.Color
import android.os.Bundle
import android.os.Looper
import android.util.Base64
import android.view.View
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.RecyclerView
import com.priralio.expose.MainActivity
import com.priralio.expose.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.ByteArrayOutputStream

@RunWith(RobolectricTestRunner::class)
class EditorScreenTest {
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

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
        return Base64.encodeToString(bytes, Base64.DEFAULT)
    }

    private fun openEditor(presetId: String): EditorFragment {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val navHost = activity.supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment
        navHost.navController.navigate(R.id.navigation_editor, Bundle().apply {
            putString("presetId", presetId)
            putFloat("photoRatio", 1f)
            putString("bitmapString", photo())
        })
        idle()
        val editor = navHost.childFragmentManager.primaryNavigationFragment as EditorFragment
        waitUntil { editor.editorViewModel.ready && editor.view?.findViewById<View>(R.id.dialog_full_screen)?.visibility == View.GONE }
        return editor
    }

    @Test
    fun opensWithThePresetOverThePhotoAndTheFilterStrip() {
        val editor = openEditor("vhs")
        val strip = editor.requireView().findViewById<RecyclerView>(R.id.recycler_view_filters)
        assertEquals(49, strip.adapter!!.itemCount)
        assertTrue(editor.editorViewModel.filters.first { it.id == "vhs" }.selected)
        val controls = editor.requireView().findViewById<RecyclerView>(R.id.recycler_view_controller_groups)
        waitUntil { controls.adapter!!.itemCount > 0 }
    }
}
