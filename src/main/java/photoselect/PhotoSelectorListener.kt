/*
 * Callbacks for a tapped local photo path or stock photo item.
 */
package photoselect

import stock.PhotoItem

interface PhotoSelectorListener {
    fun onPhotoSelected(filePath: String)
    fun onStockItemClick(photo: PhotoItem?)
}
