/*
 * Listens for layout passes until the filter list contains the view model's presetId. It then
 * marks that filter selected, sets the mask alpha from it, scrolls the strip there, refreshes that
 * row and unregisters itself.
 */
package app.editor

import android.view.ViewTreeObserver
import com.priralio.expose.ui.editor.EditorFragment

class ScrollToSelectedFilter(val fragment: EditorFragment) : ViewTreeObserver.OnGlobalLayoutListener {
    override fun onGlobalLayout() {
        val id = fragment.editorViewModel.presetId
        for (d in fragment.editorViewModel.filters) {
            // Only the first filter with a matching id is handled, because the method returns
            // right after it.
            if (d.id == id) {
                fragment.updateUpgradeVisibility(d)
                if (d.maskOpaque) {
                    fragment.imageViewMask.imageAlpha = 255
                } else {
                    // A mask that isn't opaque is drawn at half alpha, 128 of 255.
                    fragment.imageViewMask.imageAlpha = 128
                }
                d.selected = true
                val pos: Int = fragment.editorViewModel.filters.indexOf(d)
                fragment.recyclerViewFilters.scrollToPosition(pos)
                fragment.filterAdapter.notifyItemChanged(pos)
                fragment.recyclerViewFilters.viewTreeObserver.removeOnGlobalLayoutListener(this)
                return
            }
        }
        // No filter has the selected id yet, so a later layout pass looks again.
    }
}
