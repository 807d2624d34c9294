/*
 * Passes every posted list of names, even an empty one, straight to the fragment's
 * stockFolderAdapter.
 */
package app.gallery

import com.priralio.expose.ui.dialog.photoSelector.PhotoSelectorDialogFragment

class FolderListObserver(val fragment: PhotoSelectorDialogFragment) : (List<String>) -> Unit {

    override fun invoke(data: List<String>) {
        with(fragment) {
            stockFolderAdapter.setItems(data)
        }
    }
}
