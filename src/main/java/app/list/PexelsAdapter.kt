/*
 * Binds a list of VideoItem to rows of ItemPexelsBinding built by ViewBindingHolder; each bind
 * starts a center-cropped Glide request on the row's imageView and makes a tap on the image report
 * the item to the listener.
 */
package app.list

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import databinding.ItemPexelsBinding
import java.util.Objects
import model.VideoItem

class PexelsAdapter(itemClickListener: OnPexelsClickListener) : RecyclerView.Adapter<PexelsAdapter.PexelsViewHolder>() {

    private var listener: OnPexelsClickListener = itemClickListener
    var items = arrayListOf<VideoItem>()

    override fun onBindViewHolder(holder: PexelsViewHolder, position: Int) {
        val requestManager = Glide.with(holder.binding.root.context)
        // Throws NullPointerException when the item at this position is null, before any image
        // request starts.
        Objects.requireNonNull(items[position])

        // No thumbnail source is handed to the request.
        requestManager.load(null as String?).centerCrop().into(holder.binding.imageView)

        // The position is captured at bind time.
        holder.binding.imageView.setOnClickListener { listener.onPexelsClick(items[position]) }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = PexelsViewHolder(parent)

    override fun getItemCount() = items.size

    /**
     * Listener for clicks on a Pexels item.
     */
    interface OnPexelsClickListener {
        fun onPexelsClick(item: VideoItem?)
    }

    class PexelsViewHolder(parent: ViewGroup) : ViewBindingHolder<ItemPexelsBinding>(parent)
}
