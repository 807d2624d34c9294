package com.priralio.expose.ui.adapter

import android.content.Context
import android.text.SpannableString
import android.text.style.UnderlineSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.priralio.expose.R
import com.priralio.expose.ui.data.FilterGroup

/**
 * Single-choice row of filter groups. The selected name is underlined and shown in its own
 * TextView.
 */
class FilterGroupAdapter(
    private val context: Context,
    private var filterGroupNavigator: FilterGroupNavigator
) : RecyclerView.Adapter<FilterGroupAdapter.FilterGroupHolder>() {
    private var filterGroups: MutableList<FilterGroup> = mutableListOf()

    inner class FilterGroupHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var textViewName: TextView = itemView.findViewById(R.id.text_view_filter_group_name)
        var textViewNameSelected: TextView = itemView.findViewById(R.id.text_view_filter_group_name_selected)
        var holderView: RelativeLayout = itemView.findViewById(R.id.relative_layout_holder)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FilterGroupHolder {
        val itemView = LayoutInflater.from(parent.context).inflate(
            R.layout.item_filter_group,
            parent,
            false
        )
        return FilterGroupHolder(
            itemView
        )
    }

    override fun onBindViewHolder(holder: FilterGroupHolder, position: Int) {
        val currentFilterGroup: FilterGroup = filterGroups[position]

        // name is a string resource id, resolved with the context given to the constructor.
        val name = context.getString(currentFilterGroup.name)

        if (currentFilterGroup.selected) {
            holder.textViewNameSelected.visibility = View.VISIBLE
            holder.textViewName.visibility = View.GONE
            val spannableString = SpannableString(name)
            // Underlines the whole string, from 0 to its length, with no span flags.
            spannableString.setSpan(UnderlineSpan(), 0, name.length, 0)
            holder.textViewNameSelected.text = spannableString
        } else {
            holder.textViewNameSelected.visibility = View.GONE
            holder.textViewName.visibility = View.VISIBLE
            holder.textViewName.text = context.getString(currentFilterGroup.name)
        }

        holder.itemView.setOnClickListener {
            this.filterGroups.forEach {
                // Selection lives in the items themselves. Only groups equal to the clicked one
                // stay selected.
                it.selected = it == currentFilterGroup
            }

            filterGroupNavigator.onItemClick(currentFilterGroup)
            // Full rebind, since the old selected row must swap back to the plain TextView.
            notifyDataSetChanged()
        }
    }

    override fun getItemCount(): Int {
        return filterGroups.size
    }

    /**
     * Keeps the caller's list, so clicks also change selected in that list.
     */
    fun setItems(items: MutableList<FilterGroup>) {
        filterGroups = items
        notifyDataSetChanged()
    }
}
