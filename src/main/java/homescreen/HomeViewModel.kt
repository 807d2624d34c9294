package homescreen

import androidx.lifecycle.ViewModel
import app.filter.FilterCatalog
import app.filter.FilterItem

class HomeViewModel : ViewModel() {
    lateinit var selectedComposition: FilterItem
    /**
     * Must be assigned before compositions is called, or reading it throws.
     */
    lateinit var dataSource: FilterCatalog

    fun compositions(): MutableList<FilterItem> = dataSource.filters.toMutableList()
}
