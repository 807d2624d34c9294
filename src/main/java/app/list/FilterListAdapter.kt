/*
 * Shows FilterItems as cards from item_filter with a name, a Glide-loaded thumbnail and a Pro
 * badge when isPro. A selected item gets a smaller top margin and inner padding, plus the settings
 * icon and dark overlay only if it hasSettings. Every other item resets those values. Taps go to
 * FilterNavigator.openFilter and long presses to previewFilter. items has no change notification
 * of its own, so callers must notify the adapter after changing it.
 */
package app.list

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView
import app.filter.FilterItem
import com.bumptech.glide.Glide
import com.priralio.expose.R
import filterlist.FilterNavigator

class FilterListAdapter(context: Context, filterNavigator: FilterNavigator) : RecyclerView.Adapter<FilterListAdapter.FilterViewHolder>() {

    private var navigator = filterNavigator
    var items = mutableListOf<FilterItem>()

    override fun onBindViewHolder(holder: FilterViewHolder, position: Int) {
        val filter = items[position]

        // If it's a Pro Filter, show the Pro indicator on the Filter Item.
        holder.proImage.visibility = if (filter.isPro) View.VISIBLE else View.GONE

        // Check if its the first item so we can resize it.
        if (filter.selected) {
            // The cast needs margin layout params; RecyclerView.LayoutParams extends
            // MarginLayoutParams, so rows inflated against this parent meet it.
            val params = holder.itemView.layoutParams as ViewGroup.MarginLayoutParams

            // Margins are raw pixels, not dp: selected rows use a top margin of 5 against 20 for
            // others, so the selected card sits 15 pixels higher, and its 4-pixel content padding
            // insets what the card shows.
            params.setMargins(15, 5, 0, 0)
            holder.itemView.layoutParams = params
            holder.cardView.setContentPadding(4, 4, 4, 4)

            // Check if the Filter has any Settings and show the Dark Overlay and the Settings icon indicator.
            if (filter.hasSettings) {
                holder.settingsImage.visibility = View.VISIBLE
                holder.darkOverlay.visibility = View.VISIBLE
            } else {
                holder.settingsImage.visibility = View.GONE
                holder.darkOverlay.visibility = View.GONE
            }
        } else {
            // Every value set in the selected branch is reset here, since a recycled holder may
            // still carry a selected item's margins, padding and overlay.
            val params = holder.itemView.layoutParams as ViewGroup.MarginLayoutParams

            params.setMargins(15, 20, 0, 0)
            holder.itemView.layoutParams = params
            holder.cardView.setContentPadding(0, 0, 0, 0)
            holder.settingsImage.visibility = View.GONE
            holder.darkOverlay.visibility = View.GONE
        }

        holder.nameText.text = filter.name

        holder.itemView.setOnClickListener { navigator.openFilter(filter) }

        holder.itemView.setOnLongClickListener {
            navigator.previewFilter(filter)
            // Returning true consumes the long press, so no click follows it.
            true
        }

        Glide.with(holder.thumbnail.context).load(filter.previewURI).centerCrop().into(holder.thumbnail)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FilterViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_filter, parent, false)
        return FilterViewHolder(view)
    }

    override fun getItemCount(): Int {
        return items.size
    }

    inner class FilterViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val nameText: TextView = itemView.findViewById(R.id.text_view_filter_name)
        val thumbnail: ImageView = itemView.findViewById(R.id.image_view_thumbnail)
        val cardView: CardView = itemView.findViewById(R.id.card_view)
        val proImage: ImageView = itemView.findViewById(R.id.image_view_pro)
        val darkOverlay: View = itemView.findViewById(R.id.view_dark_overlay)
        val settingsImage: ImageView = itemView.findViewById(R.id.image_view_settings)
    }
}
