// Stand-in for Groupie (not served on Maven Central): only the members this app calls.
package com.xwray.groupie

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import java.util.concurrent.atomic.AtomicLong

open class GroupieViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

abstract class Item<VH : GroupieViewHolder> {
    val id: Long = ids.decrementAndGet()

    abstract fun getLayout(): Int

    abstract fun bind(viewHolder: VH, position: Int)

    @Suppress("UNCHECKED_CAST")
    open fun createViewHolder(itemView: View): VH = GroupieViewHolder(itemView) as VH

    companion object {
        private val ids = AtomicLong(0)
    }
}

class GroupAdapter<VH : GroupieViewHolder> : RecyclerView.Adapter<VH>() {
    private val items = mutableListOf<Item<*>>()

    fun add(item: Item<*>) {
        items.add(item)
        notifyItemInserted(items.size - 1)
    }

    fun clear() {
        items.clear()
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = items.size

    override fun getItemViewType(position: Int): Int = items[position].getLayout()

    override fun getItemId(position: Int): Long = items[position].id

    @Suppress("UNCHECKED_CAST")
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH {
        val item = items.first { it.getLayout() == viewType }
        return item.createViewHolder(LayoutInflater.from(parent.context).inflate(viewType, parent, false)) as VH
    }

    /**
     * Binds with no payloads and no item click listeners; Groupie passes both through its payload
     * overload.
     */
    @Suppress("UNCHECKED_CAST")
    override fun onBindViewHolder(holder: VH, position: Int) {
        (items[position] as Item<VH>).bind(holder, position)
    }
}
