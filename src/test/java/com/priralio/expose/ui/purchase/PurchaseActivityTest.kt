package com.priralio.expose.ui.purchase

import android.graphics.Bitmap
import android.graphics.Color
import android.os.Bundle
import android.os.Looper
import android.util.Base64
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.NavHostFragment
import com.priralio.expose.MainActivity
import com.priralio.expose.R
import com.priralio.expose.ui.editor.EditorFragment
import io.purchasely.ext.Purchasely
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import purchase.PurchaseViewModel
import java.io.ByteArrayOutputStream

@RunWith(RobolectricTestRunner::class)
class PurchaseActivityTest {
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    @Test
    fun theProBadgeOpensThePaywallWhoseCloseReturnsWithNothingGranted() {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup()
        idle()
        val home = (main.get().supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment)
            .childFragmentManager.primaryNavigationFragment!!
        val badge = home.requireView().findViewById<View>(R.id.button_pro)
        badge.performClick()
        idle()

        val purchase = Robolectric.buildActivity(PurchaseActivity::class.java, shadowOf(main.get()).nextStartedActivity).setup()
        val paywall = purchase.get().findViewById<ViewGroup>(R.id.purchasely_container).getChildAt(0) as ViewGroup
        val views = (0 until paywall.childCount).map { paywall.getChildAt(it) }
        assertEquals("BASE_PLACEMENT", views.filterIsInstance<TextView>().first { it !is Button }.text.toString())
        views.filterIsInstance<Button>().single().performClick()
        assertTrue(purchase.get().isFinishing)

        val state = ViewModelProvider(main.get())[PurchaseViewModel::class.java]
        assertEquals(false, state.purchased.value)
        assertEquals(View.VISIBLE, badge.visibility)
        (state.purchased as MutableLiveData).value = true // paid, from test code only: the gate opens
        assertEquals(View.GONE, badge.visibility)

        main.pause().stop().destroy()
        assertTrue(Purchasely.presentations.isEmpty())
    }

    @Test
    fun theEditorsUpgradeAndWatermarkRemoveButtonsOpenThePaywall() {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val navHost = main.supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment
        val photo = Bitmap.createBitmap(120, 120, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.BLUE) }
        val png = ByteArrayOutputStream().also { photo.compress(Bitmap.CompressFormat.PNG, 100, it) }.toByteArray()
        navHost.navController.navigate(R.id.navigation_editor, Bundle().apply {
            putString("presetId", "vhs")
            putFloat("photoRatio", 1f)
            putString("bitmapString", Base64.encodeToString(png, Base64.DEFAULT))
        })
        idle()
        val editor = navHost.childFragmentManager.primaryNavigationFragment as EditorFragment
        val end = System.currentTimeMillis() + 20_000
        while (!editor.editorViewModel.ready) {
            check(System.currentTimeMillis() < end) { "editor not ready in time" }
            Thread.sleep(20)
            idle()
        }
        for (id in listOf(R.id.view_upgrade, R.id.image_view_watermark_remove)) {
            editor.requireView().findViewById<View>(id).performClick()
            idle()
            assertEquals(PurchaseActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)
        }
    }
}
