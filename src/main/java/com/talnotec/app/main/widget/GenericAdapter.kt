/*
 * Base for lists whose rows a subclass defines. getLayoutId picks each row's layout resource,
 * which also serves as the view type, so onCreateViewHolder inflates exactly that layout and
 * getViewHolder wraps it. setItems keeps the given list itself, not a copy, and rebinds all rows.
 */
package com.talnotec.app.main.widget

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

/** A list adapter whose item layouts come from [getLayoutId] and whose holders bind their item. */
abstract class GenericAdapter<T> : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private var items: List<T> = emptyList()

    fun setItems(items: List<T>) {
        this.items = items
        notifyDataSetChanged()
    }

    abstract fun getLayoutId(position: Int, item: T): Int

    abstract fun getViewHolder(view: View, viewType: Int): RecyclerView.ViewHolder

    override fun getItemViewType(position: Int): Int = getLayoutId(position, items[position])

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        getViewHolder(LayoutInflater.from(parent.context).inflate(viewType, parent, false), viewType)

    /**
     * Every holder that getViewHolder returns must implement Binder of the same T, or this cast
     * fails at bind time.
     */
    @Suppress("UNCHECKED_CAST")
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as Binder<T>).bind(items[position])
    }

    override fun getItemCount(): Int = items.size

    interface Binder<T> {
        fun bind(item: T)
    }
}
