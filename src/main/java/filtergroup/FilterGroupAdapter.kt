/*
 * Shows filter categories in a RecyclerView, drawing the row at selectedPosition underlined in its
 * own TextView and every other row as plain text. setItems swaps the list and redraws all rows.
 * onBindViewHolder reads selectedPosition each time a row binds, so a change to it shows only once
 * rows are rebound. Clicks pass the row's category to the listener, and the adapter itself never
 * changes selectedPosition.
 */
package filtergroup

import android.text.SpannableString
import android.text.style.UnderlineSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.priralio.expose.R
import app.filter.FilterCategory

/**
 * Single-choice row of filter categories. The selected name is underlined and shown in its own
 * TextView.
 */
class FilterGroupAdapter(
    private var listener: FilterGroupListener
) : RecyclerView.Adapter<FilterGroupAdapter.FilterGroupHolder>() {
    private var filterGroups: List<FilterCategory> = listOf()
    val items: List<FilterCategory>
        get() = filterGroups
    /**
     * Starts at 0, so the first item is selected. It is not checked against the list size, and an
     * out-of-range value leaves no row selected.
     */
    var selectedPosition = 0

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
        val currentFilterGroup: FilterCategory = filterGroups[position]

        val name = currentFilterGroup.name

        // Both branches set both visibilities because holders are recycled, so a holder that was
        // once selected must be reset to plain.
        if (position == selectedPosition) {
            holder.textViewNameSelected.visibility = View.VISIBLE
            holder.textViewName.visibility = View.GONE
            val spannableString = SpannableString(name)
            // Underlines the whole string, from 0 to its length, with no span flags.
            spannableString.setSpan(UnderlineSpan(), 0, name.length, 0)
            holder.textViewNameSelected.text = spannableString
        } else {
            holder.textViewNameSelected.visibility = View.GONE
            holder.textViewName.visibility = View.VISIBLE
            holder.textViewName.text = name
        }

        // Captures this bind's category, and each rebind replaces the listener, so a recycled row
        // reports its current item.
        holder.itemView.setOnClickListener {
            // The listener sets selectedPosition and rebinds the strip.
            listener.onCategorySelected(currentFilterGroup)
        }
    }

    override fun getItemCount(): Int {
        return filterGroups.size
    }

    fun setItems(items: List<FilterCategory>) {
        filterGroups = items
        // Rebinds every row, with no diffing, so a new selectedPosition also shows here.
        notifyDataSetChanged()
    }
}
