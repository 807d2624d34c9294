package photoselect

import app.photo.PhotoItem

/**
 * PhotoPathAdapter reports taps by path; MediaItemAdapter reports them by PhotoItem.
 */
interface PhotoSelectorListener {
    fun onPhotoSelected(filePath: String)
    fun onPhotoUpdated(item: PhotoItem)
}
