/*
 * Shows a list of Message rows followed by one load-more footer row. Each row shows the creation
 * date, the content and one of two status labels, picked by whether the message has replies.
 * getItemCount adds the footer row only when the list is non-empty, and getItemViewType treats the
 * last position as that footer. The caller sets paging progress through setLoadState, which
 * rebinds all rows to refresh the footer. Taps on item rows go to the ItemClickListener through
 * debounceClick.
 */
package com.pelravo.app.ui.message.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.android.common.base.BaseRecyclerAdapter
import com.android.common.ktextensions.debounceClick
import com.pelravo.app.R
import com.pelravo.app.bean.Message

class MessageAdapter(
    private val listener: ItemClickListener
) : BaseRecyclerAdapter<Message, RecyclerView.ViewHolder>() {

    /**
     * Load states for setLoadState. The footer binding handles only these three, and any other
     * value leaves the footer as last bound.
     */
    companion object {
        const val LOADING = 1
        const val LOADING_COMPLETE = 2
        const val LOADING_END = 3
    }

    /**
     * View types used by getItemViewType and onCreateViewHolder. They are distinct from the load
     * states even though the numbers overlap.
     */
    private val TYPE_ITEM = 1
    private val TYPE_FOOTER = 2

    /**
     * Defaults to LOADING_COMPLETE, so the first footer shown offers to load more.
     */
    private var loadState: Int = LOADING_COMPLETE

    interface ItemClickListener {
        fun onItemClick(item: Message, position: Int)
    }

    // The last row is always the load-more footer
    override fun getItemViewType(position: Int): Int {
        // Example: with 5 messages itemCount is 6, so position 5 is the footer and positions 0 to
        // 4 are messages.
        return if (position == itemCount - 1)
            TYPE_FOOTER
        else
            TYPE_ITEM
    }

    override fun getItemCount(): Int {
        // Returns 0 for an empty list, so the footer never shows alone; otherwise it adds one row
        // for the footer.
        return if (isEmpty()) 0 else super.getItemCount() + 1
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return if (viewType == TYPE_FOOTER) {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.adapter_load_more, parent, false)
            return FootViewHolder(view)
        } else {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.adapter_message, parent, false)
            ItemViewHolder(view)
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (getItemViewType(position)) {
            TYPE_FOOTER -> {
                val holder = holder as FootViewHolder
                when (loadState) {
                    LOADING -> {
                        holder.itemView.visibility = View.VISIBLE
                        holder.pbLoading.visibility = View.VISIBLE
                        holder.tvLoading.text = "加载中"
                    }
                    LOADING_COMPLETE -> {
                        holder.itemView.visibility = View.VISIBLE
                        holder.pbLoading.visibility = View.GONE
                        holder.tvLoading.text = "加载更多"
                    }
                    LOADING_END -> {
                        // At the end of the data the footer view is hidden, but its row is still
                        // counted.
                        holder.itemView.visibility = View.GONE
                        holder.pbLoading.visibility = View.GONE
                        holder.tvLoading.text = "没有更多"
                    }
                }
            }
            TYPE_ITEM -> {
                val holder = holder as ItemViewHolder
                // Message rows come before the footer, so position matches the list index
                // directly.
                val item = getItem(position)
                // Only one of the two status labels is visible at a time. status1 is shown when
                // replyCount is at least 1, and status0 when it is 0 or negative.
                if (item.replyCount > 0) {
                    holder.status0.visibility = View.GONE
                    holder.status1.visibility = View.VISIBLE
                } else {
                    holder.status0.visibility = View.VISIBLE
                    holder.status1.visibility = View.GONE
                }
                holder.time.text = item.createDate
                holder.msg.text = item.vcContent
                holder.item.debounceClick {
                    // The position handed to the listener is the one captured at bind time.
                    listener.onItemClick(item, position)
                }
            }
        }
    }

    fun setLoadState(loadState: Int) {
        this.loadState = loadState
        // Rebinds the whole list rather than only the footer, so the new state shows immediately.
        notifyDataSetChanged()
    }

    private inner class ItemViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        var item: ViewGroup = view.findViewById(R.id.cl_item_view)
        var status0: TextView = view.findViewById(R.id.tv_status_0)
        var status1: TextView = view.findViewById(R.id.tv_status_1)
        var time: TextView = view.findViewById(R.id.tv_time)
        var msg: TextView = view.findViewById(R.id.tv_msg)
    }

    private inner class FootViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var pbLoading: ProgressBar = itemView.findViewById(R.id.pb_loading)
        var tvLoading: TextView = itemView.findViewById(R.id.tv_hint)
    }
}
