package app.gallery

import com.priralio.expose.ui.dialog.photoSelector.PhotoSelectorDialogFragment
import stock.PhotoItem

class FolderListUpdater(val fragment: PhotoSelectorDialogFragment) : (List<PhotoItem>) -> Unit {

    override fun invoke(data: List<PhotoItem>) {
        with(fragment) {
            // Empty data leaves the adapter as is but still updates selectedFolder and isLoading
            // below.
            if (data.isNotEmpty()) {
                // Same category as the last load extends the list in place; another one replaces
                // all items and scrolls to the top.
                if (selectedCategory == selectedFolder) {
                    // update
                    val size = stockAdapter.items.size

                    stockAdapter.items = ArrayList(data)
                    // Old 20 items and new 50 give a range starting at 20 with 30 items.
                    stockAdapter.notifyItemRangeInserted(size, stockAdapter.items.size - size)
                } else {
                    stockAdapter.setItems(data)
                    staggeredLayoutManager.scrollToPosition(0)
                }
            }
            selectedFolder = selectedCategory
            isLoading = false
        }
    }
}
