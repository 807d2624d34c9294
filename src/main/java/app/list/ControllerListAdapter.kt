/*
 * Lists AugmentedController names, one row each from item_controller. Each row holds two text
 * views and shows exactly one of them: the selected-style view when the item is selected, the
 * plain one otherwise. A row tap hands the wrapped ControlItem to the listener passed in the
 * constructor. items is a plain public list with no change notification, so whoever replaces or
 * edits it must notify the adapter.
 */
package app.list

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.filter.AugmentedController
import com.priralio.expose.R
import controls.ControlItem

class ControllerListAdapter(itemClickListener: OnControllerClickListener) : RecyclerView.Adapter<ControllerListAdapter.ControllerViewHolder>() {

    private var listener: OnControllerClickListener = itemClickListener
    var items = mutableListOf<AugmentedController>()

    override fun onBindViewHolder(holder: ControllerViewHolder, position: Int) {
        val item = items[position]
        val itemName = item.controller.name

        // Check if we need to show the selected item in its own text view.
        if (item.selected) {
            // Both views get an explicit visibility in both branches because holders are recycled
            // and may still show the previous item's state, such as a hidden plain name.
            holder.selectedNameText.visibility = View.VISIBLE
            holder.nameText.visibility = View.GONE
            holder.selectedNameText.text = itemName
        } else {
            holder.selectedNameText.visibility = View.GONE
            holder.nameText.visibility = View.VISIBLE
            holder.nameText.text = itemName
        }

        holder.itemView.setOnClickListener { listener.onControllerClick(item.controller) }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ControllerViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_controller, parent, false)
        return ControllerViewHolder(view)
    }

    override fun getItemCount(): Int {
        return items.size
    }

    interface OnControllerClickListener {
        fun onControllerClick(item: ControlItem)
    }

    inner class ControllerViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val nameText: TextView = itemView.findViewById(R.id.text_view_controller_name)
        val selectedNameText: TextView = itemView.findViewById(R.id.text_view_controller_name_selected)
    }

}
