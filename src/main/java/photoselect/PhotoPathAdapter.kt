package photoselect

import app.databinding.ItemPhotoSelectorBinding
import app.list.BaseBindingAdapter
import com.bumptech.glide.b_2
import com.priralio.expose.R
import m2.l_2
import t2.h_2

class PhotoPathAdapter(private val listener: PhotoSelectorListener) :
    BaseBindingAdapter<ItemPhotoSelectorBinding, String?>(mutableListOf()) {

    override val layoutResId = R.layout.item_photo_selector

    /**
     * Null paths are skipped entirely: the view gets neither a click handler nor an image request.
     */
    override fun bindItem(binding: ItemPhotoSelectorBinding, item: String?, position: Int) {
        if (item != null) {
            binding.apply {
                // item is captured after the null check, so the listener always receives a
                // non-null path.
                root.setOnClickListener {
                    listener.onPhotoSelected(item)
                }

                b_2.e(root.context)
                    .n(item)
                    .g(300, 300)
                    .r(h_2())
                    .d(l_2.c)
                    .n()
                    .h(R.drawable.thumbnail_placeholder)
                    .C(thumbnail)
            }
        }
    }
}
