/*
 * Drives MainActivity under Robolectric and checks the home screen: the filter grid, the category
 * strip that narrows it, the pro badge tied to PurchaseViewModel.proEnabled, and the players
 * attached to visible tiles. Most tests begin with startHome. It builds and resumes the activity,
 * drains the main looper so the navigation start destination is attached, and then takes the
 * HomeFragment out of the NavHostFragment. The grid and strip helpers read the fragment's own
 * view, so they only work after startHome has returned. One test instead creates the activity
 * without full setup, to check that a copy started while it is not the task root finishes early.
 */
package com.priralio.expose

import android.content.Intent
import android.os.Looper
import android.view.View
import androidx.fragment.app.Fragment
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.RecyclerView
import app.filter.FilterCategory
import com.priralio.expose.ui.home.HomeFragment
import filtergroup.FilterGroupAdapter
import filterlist.FilterAdapter
import im.ene.toro.widget.Container
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import purchase.PurchaseViewModel
import tracking.AnalyticsTracker

@RunWith(RobolectricTestRunner::class)
class HomeScreenTest {
    /**
     * Runs every task queued on the main looper, so posted adapter updates, clicks and navigation
     * have taken effect before the next assertion.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun startHome(): HomeFragment {
        // setup drives create, start, resume and visibility; the idle that follows lets the posted
        // fragment transactions finish, otherwise primaryNavigationFragment can still be null.
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        idle()
        return home(activity)
    }

    private fun home(activity: MainActivity): HomeFragment {
        val navHost = activity.supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment
        // The cast throws if any destination other than home is current, so this is only valid
        // right after start.
        return navHost.childFragmentManager.primaryNavigationFragment as HomeFragment
    }

    private fun Fragment.grid() = requireView().findViewById<Container>(R.id.container)
    private fun Fragment.strip() = requireView().findViewById<RecyclerView>(R.id.recycler_view_categories)

    @Test
    fun startsToTheFilterGridAndTheCategoryStrip() {
        val home = startHome()
        // Starting the activity has run the Application's onCreate, which sets the static context
        // and the analytics instance checked here.
        assertSame(RuntimeEnvironment.getApplication(), VimageZApp.appContext)
        assertNotNull(AnalyticsTracker.firebaseAnalytics)
        val grid = home.grid()
        // 49 is the unfiltered filter count; the same number comes back later when the first chip
        // is tapped.
        assertEquals(49, grid.adapter!!.itemCount)
        // findViewHolderForAdapterPosition only returns bound holders, so position 0 must be on
        // screen after the idle.
        val first = grid.findViewHolderForAdapterPosition(0) as FilterAdapter.PlayerViewHolder
        assertEquals("Ring 1", first.titleView.text.toString())
        assertEquals(10, home.strip().adapter!!.itemCount)
    }

    @Test
    fun aCopyStartedFromTheIconWhileNotTaskRootFinishesAtOnce() {
        val intent = Intent(RuntimeEnvironment.getApplication(), MainActivity::class.java)
            .putExtra("onAppIconClick", true)
        val controller = Robolectric.buildActivity(MainActivity::class.java, intent)
        shadowOf(controller.get()).setIsTaskRoot(false)
        // Only create runs, after the shadow reports that the activity is not task root; with
        // onAppIconClick set it finishes before the nav host fragment is added, hence the null
        // lookup below.
        controller.create()
        assertTrue(controller.get().isFinishing)
        assertNull(controller.get().supportFragmentManager.findFragmentById(R.id.nav_host_fragment))
    }

    @Test
    fun tappingACategoryShowsItsFiltersAndAllShowsThemAgain() {
        val home = startHome()
        val strip = home.strip()
        val categories = (strip.adapter as FilterGroupAdapter).items
        // Looking the chip up by enum keeps the test independent of strip order; the !! fails
        // loudly if that chip is not laid out.
        strip.findViewHolderForAdapterPosition(categories.indexOf(FilterCategory.CYBER))!!.itemView.performClick()
        idle()
        val shown = (home.grid().adapter as FilterAdapter).items
        assertEquals(listOf("cyber_1", "cyber_2", "cyber_3", "cyber_4", "cyber_5", "cyber_6", "cyber_7"), shown.map { it.id })
        val chip = strip.findViewHolderForAdapterPosition(categories.indexOf(FilterCategory.CYBER)) as FilterGroupAdapter.FilterGroupHolder
        assertEquals(View.VISIBLE, chip.textViewNameSelected.visibility)
        // A selected chip swaps its plain label for the selected-style one.
        assertEquals(View.GONE, chip.textViewName.visibility)

        // cyber_4 is in CYBER and THREED: it shows under both
        strip.findViewHolderForAdapterPosition(categories.indexOf(FilterCategory.THREED))!!.itemView.performClick()
        idle()
        assertTrue((home.grid().adapter as FilterAdapter).items.any { it.id == "cyber_4" })

        // Position 0 acts as the all-filters chip: it restores the 49 items and moves
        // selectedPosition back to 0.
        strip.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        idle()
        assertEquals(49, home.grid().adapter!!.itemCount)
        assertEquals(0, (strip.adapter as FilterGroupAdapter).selectedPosition)
    }

    @Test
    fun theProBadgeOpensThePurchaseScreenWhileTheOfferIsOnAndIsInertOtherwise() {
        val home = startHome()
        val activity = home.requireActivity()
        val badge = home.requireView().findViewById<View>(R.id.button_pro)
        assertEquals(View.VISIBLE, badge.visibility)
        // Fully opaque while the offer is on; it drops to 0.25 once proEnabled turns false.
        assertEquals(1f, badge.alpha)
        badge.performClick()
        idle()
        assertEquals("com.priralio.expose.ui.purchase.PurchaseActivity", shadowOf(activity).nextStartedActivity.component!!.className)

        // This is the activity-scoped ViewModel that the fragment observes; setting the LiveData
        // on the main thread notifies at once, so the alpha changes without an idle.
        val purchase = ViewModelProvider(activity)[PurchaseViewModel::class.java]
        (purchase.proEnabled as MutableLiveData).value = false
        assertEquals(0.25f, badge.alpha)
        badge.performClick()
        idle()
        // The first start was already popped by nextStartedActivity, so null here means the second
        // click started nothing.
        assertNull(shadowOf(activity).nextStartedActivity)
    }

    @Test
    fun visibleTilesAreHandedToTheirPlayersAndKeepTheirThumbnailsWithoutNetwork() {
        val grid = startHome().grid()
        // activePlayers holds the holders the toro Container picked to play, so it is not empty
        // only once the visible tiles are bound.
        assertFalse(grid.activePlayers.isEmpty())
        for (player in grid.activePlayers) {
            val holder = player as FilterAdapter.PlayerViewHolder
            assertNotNull(holder.controller)
            // Each attached player still shows its thumbnail image.
            assertEquals(View.VISIBLE, holder.playerView.thumbnail.visibility)
        }
    }
}
