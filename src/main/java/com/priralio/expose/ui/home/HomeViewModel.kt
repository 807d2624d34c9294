package com.priralio.expose.ui.home

import androidx.lifecycle.ViewModel
import com.priralio.expose.ui.data.DataSource
import com.priralio.expose.ui.data.Filter
import com.priralio.expose.ui.data.FilterGroup

class HomeViewModel : ViewModel() {
    var selectedComposition: Filter? = null
    /**
     * Must be assigned before getFilters or getCategoryList are called, or reading it throws.
     */
    lateinit var dataSource: DataSource

    fun getFilters(): List<Filter> = dataSource.getDashboardFilters()
    fun getCategoryList(): List<FilterGroup> = dataSource.getFilterGroups()
}
