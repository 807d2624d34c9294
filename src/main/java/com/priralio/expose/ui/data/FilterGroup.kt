/*
 * Holds a category id, its string resource id and a selection flag.
 */
package com.priralio.expose.ui.data

data class FilterGroup(var id: String,
                       var name: Int,
                       var selected: Boolean)
{}
