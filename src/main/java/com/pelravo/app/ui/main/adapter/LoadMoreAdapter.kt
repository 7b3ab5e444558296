/*
 * Shows a list of Project rows followed by one footer row whose look follows a load state.
 * getItemCount adds a position for the footer only when there is data, and getItemViewType treats
 * the last position as that footer. onBindViewHolder fills a project row's three texts and a
 * debounced click that goes to the listener, or fills the footer from loadState. setLoadState
 * stores the state and rebinds every row, so callers switch it to LOADING before fetching a page
 * and to LOADING_COMPLETE or LOADING_END afterwards.
 */
package com.pelravo.app.ui.main.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.android.common.base.BaseRecyclerAdapter
import com.android.common.ktextensions.debounceClick
import com.pelravo.app.R
import com.pelravo.app.bean.Project

class LoadMoreAdapter(val listener: ItemClickListener) :
    BaseRecyclerAdapter<Project, RecyclerView.ViewHolder>() {

    /**
     * Public load states that callers pass to setLoadState; onBindViewHolder matches the footer
     * against them.
     */
    companion object {
        const val LOADING = 1
        const val LOADING_COMPLETE = 2
        const val LOADING_END = 3
    }

    private val TYPE_ITEM = 1
    private val TYPE_FOOTER = 2
    /**
     * Starts as LOADING_COMPLETE, so the footer shows the idle hint until a caller changes it.
     */
    private var loadState = LOADING_COMPLETE

    fun setLoadState(loadState: Int) {
        this.loadState = loadState
        // Rebinds all rows, not just the footer, because the adapter does not track the footer
        // position separately.
        notifyDataSetChanged()
    }

    override fun getItemViewType(position: Int): Int {
        // With 3 projects, itemCount is 4, so position 3 is the footer and positions 0 to 2 are
        // items; an empty list has itemCount 0, so no footer is asked for.
        return if (position == itemCount - 1) {
            TYPE_FOOTER
        } else {
            TYPE_ITEM
        }
    }

    override fun getItemCount(): Int {
        // One extra row for the footer when there is data
        return if (isEmpty()) {
            0
        } else {
            super.getItemCount() + 1
        }

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return if (viewType == TYPE_FOOTER) {
            val footView = LayoutInflater.from(parent.context)
                .inflate(R.layout.adapter_load_more, parent, false)
            FootViewHolder(footView)
        } else {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.adapter_project, parent, false)
            ItemViewHolder(view)
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val viewType = getItemViewType(position)
        if (viewType == TYPE_FOOTER) {
            val footViewHolder = holder as FootViewHolder
            when (loadState) {
                LOADING -> {
                    footViewHolder.itemView.visibility = View.VISIBLE
                    footViewHolder.pbLoading.visibility = View.VISIBLE
                    footViewHolder.tvLoading.text = "加载中"
                }
                LOADING_COMPLETE -> {
                    footViewHolder.itemView.visibility = View.VISIBLE
                    footViewHolder.pbLoading.visibility = View.GONE
                    footViewHolder.tvLoading.text = "加载更多"
                }
                LOADING_END -> {
                    // The end state hides the whole footer row, so the text set below is not seen.
                    footViewHolder.itemView.visibility = View.GONE
                    footViewHolder.pbLoading.visibility = View.GONE
                    footViewHolder.tvLoading.text = "没有更多"
                }
            }
        } else if (viewType == TYPE_ITEM) {
            val itemViewHolder = holder as ItemViewHolder
            // Only item positions reach here, and they are always below the data size, so the
            // footer's extra position never indexes the data.
            val item = getItem(position)
            itemViewHolder.title.text = item.title
            itemViewHolder.desc.text = item.desc
            itemViewHolder.url.text = item.projectLink
            // The handler is set again on every bind, so a recycled view always reports the item
            // bound most recently.
            holder.itemView.debounceClick {
                listener.onItemClick(item)
            }
        }
    }

    private inner class FootViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var pbLoading: ProgressBar = itemView.findViewById(R.id.pb_loading)
        var tvLoading: TextView = itemView.findViewById(R.id.tv_hint)
    }

    private inner class ItemViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        var title = view.findViewById<TextView>(R.id.tv_title)
        var desc = view.findViewById<TextView>(R.id.tv_desc)
        var url = view.findViewById<TextView>(R.id.tv_url)
    }

    /**
     * Receives the Project of the tapped row.
     */
    interface ItemClickListener {
        fun onItemClick(item: Project)
    }
}
