/*
 * Lists controllers by name and draws a selected entry's name in a separate TextView. Tapping a
 * row marks that entry as the only selected one by changing the flags of the AugmentedController
 * wrappers in place. It then passes the row's ControlItem to the ItemClickListener and redraws
 * every row so that the old highlight clears. The wrappers come from setItems, which replaces the
 * whole list.
 */
package com.priralio.expose.ui.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.priralio.expose.R
import com.priralio.expose.ui.data.AugmentedController
import controls.ControlItem

class ControllerAdapter(
    private var itemClickListener: ItemClickListener
    ) : RecyclerView.Adapter<ControllerAdapter.ControllerHolder>() {
    private var controllers: MutableList<AugmentedController> = mutableListOf()

    inner class ControllerHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var textViewName: TextView = itemView.findViewById(R.id.text_view_controller_name)
        var textViewNameSelected: TextView = itemView.findViewById(R.id.text_view_controller_name_selected)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ControllerHolder {
        val itemView = LayoutInflater.from(parent.context).inflate(
            R.layout.item_controller,
            parent,
            false
        )
        return ControllerHolder(
            itemView
        )
    }

    override fun onBindViewHolder(holder: ControllerHolder, position: Int) {
        val currentController: AugmentedController = controllers[position]

        val name = currentController.controller.name

        // Both TextViews are set on every bind because a recycled holder keeps the visibility it
        // had for its previous row.
        if (currentController.selected) {
            holder.textViewNameSelected.visibility = View.VISIBLE
            holder.textViewName.visibility = View.GONE
            holder.textViewNameSelected.text = name
        } else {
            holder.textViewNameSelected.visibility = View.GONE
            holder.textViewName.visibility = View.VISIBLE
            holder.textViewName.text = name
        }

        holder.itemView.setOnClickListener {
            // Sets the flag on this entry and clears it on every other entry, working directly in
            // the list passed to setItems.
            this.controllers.forEach {
                it.selected = it == currentController
            }

            itemClickListener.onItemClick(currentController.controller)
            // A full redraw is needed because the row that was selected before must also switch
            // back to the plain TextView.
            notifyDataSetChanged()
        }
    }

    override fun getItemCount(): Int {
        return controllers.size
    }

    /**
     * Receives the unwrapped ControlItem of the tapped row.
     */
    interface ItemClickListener {
        fun onItemClick(controller: ControlItem)
    }

    /**
     * Takes the list as given, selection flags included, and redraws all rows.
     */
    fun setItems(items: MutableList<AugmentedController>) {
        controllers = items
        notifyDataSetChanged()
    }

}
