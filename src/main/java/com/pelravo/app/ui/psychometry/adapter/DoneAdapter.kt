/*
 * Shows finished assessments as a list with a trailing load-more footer row, and reports taps on
 * an assessment to the listener given at construction. getItemCount adds one extra row after the
 * data, getItemViewType marks that last row as the footer, and onCreateViewHolder and
 * onBindViewHolder branch on that type. The footer's look follows loadState. The owner changes
 * loadState through setLoadState while it pages in more data, and that call rebinds every row so
 * the footer picks up the new state.
 */
package com.pelravo.app.ui.psychometry.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView.ViewHolder

import com.android.common.base.BaseRecyclerAdapter
import com.android.common.ktextensions.debounceClick
import com.pelravo.app.R
import com.pelravo.app.bean.ExamTarget

/**
 * @description 已经完成的测评列表适配器
 */
class DoneAdapter(val listener: BaseRecyclerAdapter.OnItemClickListener<ExamTarget>) :
    BaseRecyclerAdapter<ExamTarget, ViewHolder>() {

    /**
     * Load states passed to setLoadState; each one selects a single footer look in
     * onBindViewHolder.
     */
    companion object {
        const val LOADING = 1
        const val LOADING_COMPLETE = 2
        const val LOADING_END = 3
    }

    private val TYPE_ITEM = 1
    private val TYPE_FOOTER = 2
    /**
     * Starts as LOADING_COMPLETE, so a fresh list shows the load-more prompt without a spinner.
     */
    private var loadState = LOADING_COMPLETE

    override fun getItemViewType(position: Int): Int {
        // itemCount here is the overridden count that includes the footer, so with 5 exams
        // positions 0 to 4 are items and position 5 is the footer.
        return if (position == itemCount - 1) {
            TYPE_FOOTER
        } else {
            TYPE_ITEM
        }
    }

    override fun getItemCount(): Int {
        // When isEmpty() reports true the list shows nothing at all, not even the footer.
        if (isEmpty()) {
            return 0
        }
        return super.getItemCount() + 1
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val holder: ViewHolder
        if (viewType == TYPE_FOOTER) {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.adapter_load_more, parent, false)
            holder = FootViewHolder(view)
        } else {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.adapter_done_psychometry, parent, false)
            holder = ItemViewHolder(view)
        }
        return holder
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val type = getItemViewType(position)
        if (type == TYPE_FOOTER) {
            val footViewHolder = holder as FootViewHolder
            // A state outside the three constants matches no branch, so a recycled footer keeps
            // whatever it showed last.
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
                    // Hides the whole footer row; LOADING and LOADING_COMPLETE show it again.
                    footViewHolder.itemView.visibility = View.GONE
                    footViewHolder.pbLoading.visibility = View.GONE
                    footViewHolder.tvLoading.text = "没有更多"
                }
            }
        } else if (type == TYPE_ITEM) {
            val item = holder as ItemViewHolder
            // The footer sits at the position just past the data, so item positions stay inside
            // the data.
            val data = getItem(position)

            item.time.text = "完成时间：${data.finishDate}"
            // A null exam type or exam leaves the text null, which TextView shows as empty.
            item.type.text = data.bizExamType?.vcName
            item.name.text = data.bizExam?.vcName

            item.item.debounceClick {
                // The listener gets the position and the ExamTarget captured at this bind.
                listener.onClick(position, data)
            }
        }
    }

    fun setLoadState(loadState: Int) {
        this.loadState = loadState
        // Rebinds every row, not just the footer, even though only the footer depends on
        // loadState.
        notifyDataSetChanged()
    }

    /**
     * 底部加载更多ViewHolder
     */
    private inner class FootViewHolder(itemView: View) : ViewHolder(itemView) {
        var pbLoading: ProgressBar = itemView.findViewById<ProgressBar>(R.id.pb_loading)
        var tvLoading: TextView = itemView.findViewById<TextView>(R.id.tv_hint)
    }

    /**
     * 条目ViewHolder
     */
    private inner class ItemViewHolder(view: View) : ViewHolder(view) {
        var item: ViewGroup = view.findViewById<ViewGroup>(R.id.cl_item_view)
        var time = view.findViewById<TextView>(R.id.tv_time)
        var type = view.findViewById<TextView>(R.id.tv_type)
        var name = view.findViewById<TextView>(R.id.tv_exam_name)
    }
}
