/*
 * Binds stock photo items into the photo selector grid, starting from an empty list. Tapping a
 * cell passes its PhotoItem to the listener's onStockItemClick. Glide loads the thumbnail from
 * item.src, decodes it at 300x300, center-crops it and shows a placeholder until it arrives.
 */
package photoselect

import app.databinding.ItemPhotoSelectorBinding
import app.list.BaseBindingAdapter
import stock.PhotoItem
import com.bumptech.glide.Glide
import com.priralio.expose.R
import com.bumptech.glide.load.resource.bitmap.CenterCrop

class MediaItemAdapter(private val listener: PhotoSelectorListener) :
    BaseBindingAdapter<ItemPhotoSelectorBinding, PhotoItem>(arrayListOf()) {

    override val layoutResId = R.layout.item_photo_selector

    override fun bindItem(binding: ItemPhotoSelectorBinding, item: PhotoItem, position: Int) {
        binding.apply {
            root.setOnClickListener {
                listener.onStockItemClick(item)
            }

            Glide.with(root.context)
                .load(item.src)
                .override(300, 300)
                .transform(CenterCrop())
                .placeholder(R.drawable.thumbnail_placeholder)
                .into(thumbnail)
        }
    }
}
