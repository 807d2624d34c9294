/*
 * Passes a loaded list of image paths to the fragment's photoAdapter; an empty list is ignored, so
 * the shown items stay.
 */
package app.gallery

import com.priralio.expose.ui.dialog.photoSelector.PhotoSelectorDialogFragment

class ImageListObserver(val fragment: PhotoSelectorDialogFragment) : (List<String>) -> Unit {

    override fun invoke(data: List<String>) {
        with(fragment) {
            if (data.isNotEmpty()) {
                photoAdapter.setItems(data)
            }
        }
    }
}
