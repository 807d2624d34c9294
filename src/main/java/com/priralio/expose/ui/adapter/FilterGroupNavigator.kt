package com.priralio.expose.ui.adapter

import com.priralio.expose.ui.data.FilterGroup

/**
 * Receives the tapped group after the adapter has marked it selected.
 */
interface FilterGroupNavigator {
    fun onItemClick(group: FilterGroup)
}
