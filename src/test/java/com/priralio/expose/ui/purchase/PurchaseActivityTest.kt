/*
 * One Robolectric test follows the pro badge from the home screen into PurchaseActivity and back.
 * The intent the badge started is replayed to build PurchaseActivity, whose paywall inside
 * purchasely_container is read and closed. The PurchaseViewModel scoped to MainActivity is then
 * checked and changed to see the badge react.
 */
package com.priralio.expose.ui.purchase

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.NavHostFragment
import com.priralio.expose.MainActivity
import com.priralio.expose.R
import io.purchasely.ext.Purchasely
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import purchase.PurchaseViewModel

@RunWith(RobolectricTestRunner::class)
class PurchaseActivityTest {
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    @Test
    fun theProBadgeOpensThePaywallWhoseCloseReturnsWithNothingGranted() {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup()
        idle()
        // primaryNavigationFragment is the fragment of the current destination, here the home
        // screen.
        val home = (main.get().supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment)
            .childFragmentManager.primaryNavigationFragment!!
        val badge = home.requireView().findViewById<View>(R.id.button_pro)
        badge.performClick()
        idle()

        val purchase = Robolectric.buildActivity(PurchaseActivity::class.java, shadowOf(main.get()).nextStartedActivity).setup()
        val paywall = purchase.get().findViewById<ViewGroup>(R.id.purchasely_container).getChildAt(0) as ViewGroup
        val views = (0 until paywall.childCount).map { paywall.getChildAt(it) }
        // Button is a TextView too, so it is excluded to reach the placement label.
        assertEquals("BASE_PLACEMENT", views.filterIsInstance<TextView>().first { it !is Button }.text.toString())
        views.filterIsInstance<Button>().single().performClick()
        assertTrue(purchase.get().isFinishing)

        val state = ViewModelProvider(main.get())[PurchaseViewModel::class.java]
        assertEquals(false, state.purchased.value)
        assertEquals(View.VISIBLE, badge.visibility)
        (state.purchased as MutableLiveData).value = true // paid, from test code only: the gate opens
        assertEquals(View.GONE, badge.visibility)

        // Taking MainActivity through pause, stop and destroy must leave no paywall presentation
        // behind.
        main.pause().stop().destroy()
        assertTrue(Purchasely.presentations.isEmpty())
    }
}
