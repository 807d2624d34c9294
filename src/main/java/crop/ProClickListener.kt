package crop

import android.view.View
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.NavHostFragment
import homescreen.HomeFragmentDirections

/** The home screen's pro badge: opens the purchase screen. */
class ProClickListener(private val fragment: Fragment) : View.OnClickListener {
    override fun onClick(v: View?) {
        NavHostFragment.findNavController(fragment)
            .navigate(HomeFragmentDirections.actionNavigationHomeToNavigationPurchase())
    }
}
