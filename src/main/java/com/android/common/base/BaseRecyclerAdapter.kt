/*
 * Keeps the adapter's items in an internal list and calls notifyDataSetChanged after each clear,
 * addAll or remove, so subclasses only bind views; getItem and getItemCount read that list.
 */
package com.android.common.base

import androidx.recyclerview.widget.RecyclerView

/**
 * 基础的RecyclerView Adapter，对数据进行管理，包含增加、清除、删除功能，同时提供点击监听接口
 */
abstract class BaseRecyclerAdapter<T, VH : RecyclerView.ViewHolder> : RecyclerView.Adapter<VH>() {

    private var mObjects: MutableList<T> = ArrayList()

    fun isEmpty(): Boolean
        = mObjects.size == 0

    interface OnItemClickListener<in T> {
        fun onClick(position: Int, item: T)
    }

    open fun clear() {
        mObjects.clear()
        notifyDataSetChanged()
    }

    fun addAll(collection: Collection<T>) {
        mObjects.addAll(collection)
        notifyDataSetChanged()
    }

    fun remove(data: T) {
        // Removes only the first equal item; if none matches, the list stays the same but a full
        // refresh still happens.
        mObjects.remove(data)
        notifyDataSetChanged()
    }

    fun getItem(index: Int): T {
        return mObjects[index]
    }

    override fun getItemCount(): Int {
        return if (isEmpty()) 0 else mObjects.size
    }
}
