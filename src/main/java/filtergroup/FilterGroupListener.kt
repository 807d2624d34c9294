package filtergroup

import app.filter.FilterCategory

/**
 * Receives the tapped category.
 */
interface FilterGroupListener {
    fun onCategorySelected(category: FilterCategory)
}
