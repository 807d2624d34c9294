/*
 * Opens the tapped filter through the adapter's navigator, which is read at tap time, not when the
 * listener is built.
 */
package filterlist

import android.view.View
import app.filter.FilterItem

class ItemClickListener(private val adapter: FilterAdapter, private val item: FilterItem) : View.OnClickListener {
    override fun onClick(v: View?) {
        adapter.navigator.openFilter(item)
    }
}
