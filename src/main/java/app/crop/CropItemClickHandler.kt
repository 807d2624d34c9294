package app.crop

import android.view.View
import app.filter.CropItem

/**
 * A tap on a ratio of the strip, handed to the adapter's listener.
 */
class CropItemClickHandler(private val adapter: CropItemAdapter, private val item: CropItem) : View.OnClickListener {
    override fun onClick(v: View?) {
        adapter.itemClickListener.onItemClick(item)
    }
}
