/*
 * Binds crop choices into list rows. Each row shows the item's name. Every item except the one
 * with id "original" also gets a thumbnail that Glide loads from the active or inactive URI,
 * depending on isActive. A row click goes to a CropItemClickHandler built from this adapter and
 * that row's item.
 */
package app.crop

import android.view.View
import androidx.databinding.ViewDataBinding
import com.bumptech.glide.Glide
import com.priralio.expose.R
import app.filter.CropItem
import app.list.BaseBindingAdapter
import databinding.CropItemBinding

class CropItemAdapter(
    var itemClickListener: CropItemClickListener, cropItemList: List<CropItem>
) : BaseBindingAdapter<ViewDataBinding, CropItem>(ArrayList<CropItem>(cropItemList)) {
    override val layoutResId: Int

    init {
        this.layoutResId = R.layout.item_crop
    }

    override fun bindItem(binding: ViewDataBinding, item: CropItem, index: Int) {
        binding as CropItemBinding
        // The item is read from the adapter's own items by index, not from the item parameter, so
        // the two must agree for the row to show the right choice.
        val cropItem: CropItem = items.get(index)
        binding.textName.text = cropItem.name
        if (cropItem.id == "original") {
            binding.imageThumbnail.visibility = View.GONE
        } else {
            binding.imageThumbnail.visibility = View.VISIBLE
            Glide.with(binding.imageThumbnail.context)
                .load(if (cropItem.isActive) cropItem.activeThumbnailUri else cropItem.inActiveThumbnailUri)
                .into(binding.imageThumbnail)
        }
        binding.layoutItem.setOnClickListener(CropItemClickHandler(this, cropItem))
    }
}
