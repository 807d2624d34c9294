/*
 * Binds local image paths into the same photo selector cell layout, starting from an empty list;
 * tapping a cell passes its path to onPhotoSelected.
 */
package photoselect

import app.databinding.ItemPhotoSelectorBinding
import app.list.BaseBindingAdapter
import com.bumptech.glide.Glide
import com.priralio.expose.R
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.bitmap.CenterCrop

class PhotoPathAdapter(private val listener: PhotoSelectorListener) :
    BaseBindingAdapter<ItemPhotoSelectorBinding, String?>(arrayListOf()) {

    override val layoutResId = R.layout.item_photo_selector

    override fun bindItem(binding: ItemPhotoSelectorBinding, item: String?, position: Int) {
        // A null entry leaves the binding untouched, so no listener or image is set for it.
        if (item != null) {
            binding.apply {
                root.setOnClickListener {
                    listener.onPhotoSelected(item)
                }

                Glide.with(root.context)
                    .load(item)
                    .override(300, 300)
                    .transform(CenterCrop())
                    .diskCacheStrategy(DiskCacheStrategy.DATA)
                    .dontAnimate()
                    .placeholder(R.drawable.thumbnail_placeholder)
                    .into(thumbnail)
            }
        }
    }
}
