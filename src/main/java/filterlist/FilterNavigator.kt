/*
 * Declares the two callbacks for opening or previewing a filter item.
 */
package filterlist

import app.filter.FilterItem

interface FilterNavigator {
    fun openFilter(item: FilterItem)
    fun previewFilter(item: FilterItem)
}
