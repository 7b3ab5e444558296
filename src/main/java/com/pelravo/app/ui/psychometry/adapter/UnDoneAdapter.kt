/*
 * Shows assessments not yet taken as a list with a trailing load-more footer, and opens
 * PsychometryDetailActivity for the tapped one. getItemCount appends one row after the data,
 * getItemViewType marks that last row as the footer, and the create and bind methods branch on
 * that type. loadState drives the footer's spinner and hint. The owner sets it through
 * setLoadState, which rebinds all rows.
 */
package com.pelravo.app.ui.psychometry.adapter

import android.content.Intent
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
import com.pelravo.app.ui.psychometry.PsychometryDetailActivity

/**
 * @description 未完成的测评列表适配器
 */
class UnDoneAdapter : BaseRecyclerAdapter<ExamTarget, ViewHolder>() {

    /**
     * Values for setLoadState; onBindViewHolder maps each one to a single footer look.
     */
    companion object {
        const val LOADING = 1
        const val LOADING_COMPLETE = 2
        const val LOADING_END = 3
    }

    private val TYPE_ITEM = 1
    private val TYPE_FOOTER = 2
    /**
     * Begins as LOADING_COMPLETE, which shows the load-more hint with the spinner hidden.
     */
    private var loadState = LOADING_COMPLETE

    override fun getItemViewType(position: Int): Int {
        // Compares against the overridden count, so with 3 assessments rows 0 to 2 are items and
        // row 3 is the footer.
        return if (position == itemCount - 1) {
            TYPE_FOOTER
        } else {
            TYPE_ITEM
        }
    }

    override fun getItemCount(): Int {
        // When isEmpty() reports true there are no rows, so no footer is shown either.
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
                .inflate(R.layout.adapter_un_done_psychometry, parent, false)
            holder = ItemViewHolder(view)
        }
        return holder
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val type = getItemViewType(position)
        if (type == TYPE_FOOTER) {
            val footViewHolder = holder as FootViewHolder
            // A value other than the three constants changes nothing, which leaves a recycled
            // footer as it was last bound.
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
            val data = getItem(position)

            // Keeps the first ten characters of createDate; a non-null value shorter than that
            // makes substring throw.
            item.time.text = "发布时间：${data.createDate?.substring(0, 10)}"
            item.type.text = data.bizExamType?.vcName
            item.name.text = data.bizExam?.vcName

            item.item.debounceClick {
                // Uses the row's own context to start the detail screen, and passes this row's
                // ExamTarget under the extra key examDetail.
                val itent = Intent(item.item.context, PsychometryDetailActivity::class.java)
                itent.putExtra("examDetail", data)
                item.item.context.startActivity(itent)
            }
        }
    }

    fun setLoadState(loadState: Int) {
        this.loadState = loadState
        // notifyDataSetChanged rebinds the footer along with every item, so the new state appears
        // at once.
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
