/*
 * Generic holder whose public constructor inflates item_pexels, detached from the parent, and
 * casts the binding to V, so V must be a type that ItemPexelsBinding satisfies; the private
 * primary constructor makes every subclass go through that path.
 */
package app.list

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import com.priralio.expose.R
import databinding.ItemPexelsBinding

abstract class ViewBindingHolder<V : ViewBinding> private constructor(val binding: V) : RecyclerView.ViewHolder(binding.root) {

    // Inflates the item layout into the parent without attaching it.
    @Suppress("UNCHECKED_CAST")
    constructor(parent: ViewGroup) : this(inflatePexelsItem(LayoutInflater.from(parent.context), parent, false) as V)
}

private fun inflatePexelsItem(inflater: LayoutInflater, parent: ViewGroup, attachToParent: Boolean): ItemPexelsBinding =
    DataBindingUtil.inflate(inflater, R.layout.item_pexels, parent, attachToParent, null)
