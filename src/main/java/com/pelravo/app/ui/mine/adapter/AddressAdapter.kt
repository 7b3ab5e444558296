/*
 * Shows Area items as one column of an address picker, where the constructor's type (0, 1 or 2)
 * picks the row colors and is passed back on each click. A single selectedPosition marks the
 * highlighted row. A click on another row reports the item to the listener, moves the selection
 * and redraws the old and new rows. clear drops the data and the selection together.
 */
package com.pelravo.app.ui.mine.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.android.common.base.BaseRecyclerAdapter
import com.android.common.ktextensions.debounceClick
import com.android.utils.AppMethods
import com.pelravo.app.R
import com.pelravo.app.bean.Area

class AddressAdapter(
    private val type: Int,
    private val itemClickListener: OnItemClickListener
) : BaseRecyclerAdapter<Area, AddressAdapter.AddressViewHolder>() {

    /**
     * -1 means no row is selected; clicks set it and clear resets it.
     */
    private var selectedPosition = -1

    interface OnItemClickListener {
        fun onItemClicked(type: Int, item: Area)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AddressViewHolder {
        return AddressViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.adapter_address, parent, false)
        )
    }

    override fun onBindViewHolder(holder: AddressViewHolder, position: Int) {

        val item = getItem(position)

        // Each type pairs a selected color with an unselected one: type 0 uses list_2 over list_1,
        // type 1 white over list_2, and type 2 list_2 over white. For example, with type 1 and row
        // 2 selected, row 2 is white and every other row is list_2.
        when (type) {
            0 -> {
                holder.name.text = item.name
                holder.name.setBackgroundColor(
                    if (selectedPosition == position) AppMethods.getResColor(R.color.list_2) else AppMethods.getResColor(
                        R.color.list_1
                    )
                )
            }
            1 -> {
                holder.name.text = item.name
                holder.name.setBackgroundColor(
                    if (selectedPosition == position) AppMethods.getResColor(R.color.white) else AppMethods.getResColor(
                        R.color.list_2
                    )
                )
            }
            2 -> {
                holder.name.text = item.name
                holder.name.setBackgroundColor(
                    if (selectedPosition == position) AppMethods.getResColor(R.color.list_2) else AppMethods.getResColor(
                        R.color.white
                    )
                )
            }
        }

        holder.itemView.debounceClick {
            // A click on the row already selected does nothing, so the listener fires only when
            // the selection changes.
            if (selectedPosition != position) {
                itemClickListener.onItemClicked(type, item)
                // Redraw both the previously selected and the newly selected row
                val rawPosition = selectedPosition
                selectedPosition = position
                notifyItemChanged(rawPosition)
                notifyItemChanged(selectedPosition)
            }
        }
    }

    fun getSelelctedItem(): Area? {
        return getItem(selectedPosition)
    }

    class AddressViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        var name: TextView = view.findViewById(R.id.tv_name)
    }

    /**
     * Resetting the selection stops an index from the old data from being highlighted or returned
     * by getSelelctedItem for new rows.
     */
    override fun clear() {
        super.clear()
        selectedPosition = -1
    }
}
