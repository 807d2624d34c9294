/*
 * Shows a list of Filter items as rows, each with a name and a thumbnail loaded through Fresco,
 * and hands a tapped row's Filter to the FilterNavigator given at construction. The list starts
 * empty and is replaced as a whole through setItems, which redraws every row. onBindViewHolder
 * reads the list by position, so any change in its size needs another setItems or notify call
 * before the next bind.
 */
package com.priralio.expose.ui.adapter

import android.content.Context
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.drawee.view.SimpleDraweeView
import com.priralio.expose.R
import com.priralio.expose.ui.data.Filter

class CompositionAdapter(
    private val context: Context,
    private var filterNavigator: FilterNavigator
) : RecyclerView.Adapter<CompositionAdapter.CompositionHolder>() {
    private var compositions: MutableList<Filter> = mutableListOf()

    inner class CompositionHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var textViewName: TextView = itemView.findViewById(R.id.text_view_name)
        var imageViewThumbnail: SimpleDraweeView = itemView.findViewById(R.id.image_view_thumbnail)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CompositionHolder {
        val itemView = LayoutInflater.from(parent.context).inflate(
            R.layout.item_composition,
            parent,
            false
        )
        return CompositionHolder(itemView)
    }

    override fun onBindViewHolder(holder: CompositionHolder, position: Int) {
        val currentComposition: Filter = compositions[position]

        holder.textViewName.text = currentComposition.name
        // The listener captures this row's Filter when the row is bound, and binding the recycled
        // holder to another row replaces the listener.
        holder.itemView.setOnClickListener {
            filterNavigator.onItemClick(currentComposition)
        }
        // Builds a Uri with the res scheme and the text of thumbnailUri as its path, and Fresco
        // resolves res Uris to app resources.
        val uri = Uri.Builder()
            .scheme("res")
            .path(currentComposition.thumbnailUri.toString())
            .build()

        // Animated thumbnails start playing as soon as they are loaded.
        val controller = Fresco.newDraweeControllerBuilder()
            .setUri(uri)
            .setAutoPlayAnimations(true)
            .build()

        holder.imageViewThumbnail.controller = controller
    }

    override fun getItemCount(): Int {
        return compositions.size
    }

    /**
     * Keeps the caller's list itself rather than a copy, so later edits the caller makes to it
     * show only after a notify call.
     */
    fun setItems(items: MutableList<Filter>) {
        compositions = items
        notifyDataSetChanged()
    }
}
