/*
 * Hands a non-empty list of names to the fragment's galleryFolderAdapter; an empty list leaves the
 * adapter's items unchanged.
 */
package app.gallery

import com.priralio.expose.ui.dialog.photoSelector.PhotoSelectorDialogFragment

class StockListObserver(val fragment: PhotoSelectorDialogFragment) : (List<String>) -> Unit {

    override fun invoke(data: List<String>) {
        with(fragment) {
            if (data.isNotEmpty()) {
                galleryFolderAdapter.setItems(data)
            }
        }
    }
}
