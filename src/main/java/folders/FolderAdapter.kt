/*
 * Shows folder names in a list, colouring the row at selectedIndex active and every other row
 * inactive. It reports taps to the ThemeProvider by folder name.
 */
package folders

import app.list.BaseBindingAdapter
import androidx.core.content.ContextCompat
import com.priralio.expose.R
import databinding.ItemFolderBinding

/**
 * Horizontal strip of folder names; the one at selectedIndex is shown in the active colour.
 */
class FolderAdapter(private val listener: ThemeProvider) :
    BaseBindingAdapter<ItemFolderBinding, String>(arrayListOf()) {

    /**
     * Changing this does not redraw any rows; a colour changes only when its row is bound again.
     */
    var selectedIndex = 0

    override val layoutResId = R.layout.item_folder

    override fun bindItem(binding: ItemFolderBinding, item: String, position: Int) {
        binding.textViewFolderName.text = item
        binding.textViewFolderName.setTextColor(ContextCompat.getColor(binding.root.context,
            if (position == selectedIndex) R.color.select_active else R.color.select_inactive))
        // Reports the name, not the position. A recycled row gets a new listener on every bind, so
        // a tap always reports the item it currently shows.
        binding.root.setOnClickListener { listener.onFolderSelected(item) }
    }
}
