/*
 * Base for RecyclerView adapters that keep their own list and bind rows through data binding:
 * onCreateViewHolder inflates layoutResId into a BindingHolder, and onBindViewHolder passes its
 * binding, the item and the position to the subclass's bindItem.
 */
package app.list

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.recyclerview.widget.RecyclerView

/**
 * Holds its own list, and every item is shown with the one layout from layoutResId, whatever
 * the view type.
 */
abstract class BaseBindingAdapter<BINDING : ViewDataBinding, T>(var items: ArrayList<T>) : RecyclerView.Adapter<BaseBindingAdapter.BindingHolder<BINDING>>() {

    /**
     * Copies the list, so later changes to the caller's list stay outside the adapter, then
     * redraws all rows with no per-item diff.
     */
    fun setItems(list: List<T>) {
        items = ArrayList(list)
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: BindingHolder<BINDING>, position: Int) {
        bindItem(holder.binding, items[position], position)
    }

    abstract fun bindItem(binding: BINDING, item: T, position: Int)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BindingHolder<BINDING> {
        val binding: BINDING = DataBindingUtil.inflate(LayoutInflater.from(parent.context), layoutResId, parent, false, null)
        return BindingHolder(binding)
    }

    abstract val layoutResId: Int

    override fun getItemCount(): Int {
        return items.size
    }

    class BindingHolder<BINDING: ViewDataBinding>(val binding : BINDING) : RecyclerView.ViewHolder(binding.root)
}
