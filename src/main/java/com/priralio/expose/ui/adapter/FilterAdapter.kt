/*
 * Shows Filter thumbnails as cards with a name and a pro badge for premium entries. A selected
 * card gets different margins and padding. Tapping a card makes its Filter the only selected one
 * in the shared list, tells the FilterNavigator and then redraws every card. The selected card
 * also shows a settings icon over a dark overlay when its Filter has controllers. setItems
 * supplies the list by reference, and updateToPremiumState clears the premium flags in that list.
 */
package com.priralio.expose.ui.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.priralio.expose.R
import com.priralio.expose.ui.data.Filter

class FilterAdapter(
    private val context: Context,
    private var filterNavigator: FilterNavigator
) : RecyclerView.Adapter<FilterAdapter.FilterHolder>() {
    private var filters: MutableList<Filter> = mutableListOf()

    inner class FilterHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var textViewName: TextView = itemView.findViewById(R.id.text_view_filter_name)
        var imageViewThumbnail: ImageView = itemView.findViewById(R.id.image_view_thumbnail)
        var cardView: CardView = itemView.findViewById(R.id.card_view)
        var imageViewPro: ImageView = itemView.findViewById(R.id.image_view_pro)
        var darkOverlay: View = itemView.findViewById(R.id.view_dark_overlay)
        var imageViewSettings: ImageView = itemView.findViewById(R.id.image_view_settings)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FilterHolder {
        val itemView = LayoutInflater.from(parent.context).inflate(
            R.layout.item_filter,
            parent,
            false
        )
        return FilterHolder(
            itemView
        )
    }

    override fun onBindViewHolder(holder: FilterHolder, position: Int) {
        val currentFilter: Filter = filters[position]

        if (currentFilter.premium) {
            holder.imageViewPro.visibility = View.VISIBLE
        } else {
            holder.imageViewPro.visibility = View.GONE
        }

        // Each branch sets every margin, padding and visibility value that the other branch
        // changes, because a recycled holder keeps these values from its previous row.
        if (currentFilter.selected) {
            // RecyclerView.LayoutParams extends MarginLayoutParams, so this cast holds for items
            // that the RecyclerView lays out.
            val holderParams = holder.itemView.layoutParams as ViewGroup.MarginLayoutParams
            // Values are raw pixels. A selected card sits 5 px from the top instead of 20, which
            // places it 15 px higher than the unselected cards.
            holderParams.setMargins(15, 5, 0,0 )
            holder.itemView.layoutParams = holderParams

            // Adds 4 px of content padding on each side, and the unselected branch resets it to 0.
            holder.cardView.setContentPadding(4,4,4,4)

            // The settings icon and the overlay appear only when the card is selected and its
            // Filter has controllers.
            if (currentFilter.hasControllers) {
                holder.imageViewSettings.visibility = View.VISIBLE
                holder.darkOverlay.visibility = View.VISIBLE
            } else {
                holder.imageViewSettings.visibility = View.GONE
                holder.darkOverlay.visibility = View.GONE
            }
        } else {
            val holderParams = holder.itemView.layoutParams as ViewGroup.MarginLayoutParams
            holderParams.setMargins(15, 20, 0,0 )
            holder.itemView.layoutParams = holderParams

            holder.cardView.setContentPadding(0,0,0,0)

            holder.imageViewSettings.visibility = View.GONE
            holder.darkOverlay.visibility = View.GONE
        }

        holder.textViewName.text = currentFilter.name
        holder.itemView.setOnClickListener {
            this.filters.forEach {
                // Changes the flags in place, so the Filter objects the caller passed to setItems
                // change as well.
                it.selected = it == currentFilter
            }

            // The navigator is called after the flags are updated but before the cards are
            // redrawn.
            filterNavigator.onItemClick(currentFilter)
            notifyDataSetChanged()
        }

        // Glide loads the image with the ImageView's own context, and into() replaces any earlier
        // request for this reused view.
        Glide.with(holder.imageViewThumbnail.context)
            .load(currentFilter.thumbnailUri)
            .into(holder.imageViewThumbnail);
    }

    override fun getItemCount(): Int {
        return filters.size
    }

    fun setItems(items: MutableList<Filter>) {
        filters = items
        notifyDataSetChanged()
    }

    /**
     * Clears each premium flag in place without a notify call, so badges disappear only as rows
     * are bound again.
     */
    fun updateToPremiumState() {
        filters.forEach {
            it.premium = false
        }
    }
}
