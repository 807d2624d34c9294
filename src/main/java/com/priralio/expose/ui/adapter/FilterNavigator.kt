/*
 * Callback that receives the Filter tapped in the composition and filter lists.
 */
package com.priralio.expose.ui.adapter

import com.priralio.expose.ui.data.Filter

interface FilterNavigator {
    fun onItemClick(filter: Filter)
}
