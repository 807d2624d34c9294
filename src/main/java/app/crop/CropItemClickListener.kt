/*
 * Callback that hands a chosen crop item back to its listener.
 */
package app.crop

import app.filter.CropItem

interface CropItemClickListener {
    fun onItemClick(item: CropItem)
}
