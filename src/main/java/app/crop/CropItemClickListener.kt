package app.crop

import app.filter.CropItem

interface CropItemClickListener {
    /**
     * The item can be null, so implementations must handle it.
     */
    fun onItemClick(item: CropItem?)
}
