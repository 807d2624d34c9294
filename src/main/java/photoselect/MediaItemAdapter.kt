package photoselect

import app.databinding.ItemPhotoSelectorBinding
import app.list.BaseBindingAdapter
import app.photo.PhotoItem
import com.bumptech.glide.b_2
import com.priralio.expose.R
import t2.h_2

class MediaItemAdapter(private val listener: PhotoSelectorListener) :
    BaseBindingAdapter<ItemPhotoSelectorBinding, PhotoItem>(mutableListOf()) {

    override val layoutResId = R.layout.item_photo_selector

    /**
     * Unlike PhotoPathAdapter, items are never null here, and a tap passes the whole PhotoItem
     * rather than only its src.
     */
    override fun bindItem(binding: ItemPhotoSelectorBinding, item: PhotoItem, position: Int) {
        binding.apply {
            root.setOnClickListener {
                listener.onPhotoUpdated(item)
            }

            b_2.e(root.context)
                .n(item.src)
                .g(300, 300)
                .r(h_2())
                .h(R.drawable.thumbnail_placeholder)
                .C(thumbnail)
        }
    }
}
