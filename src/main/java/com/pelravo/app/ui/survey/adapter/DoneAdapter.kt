/*
 * Binds completed surveys to rows, followed by one footer row that shows the paging state. Each
 * item row shows a finish time and an exam name, and a tap opens ResultActivity with that
 * ExamTarget. The footer's look depends on loadState, which setLoadState changes before rebinding
 * every row. The load-state constants are public so that the list's owner can drive the footer.
 */
package com.pelravo.app.ui.survey.adapter

import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.android.common.base.BaseRecyclerAdapter
import com.android.common.ktextensions.debounceClick
import com.pelravo.app.R
import com.pelravo.app.bean.ExamTarget
import com.pelravo.app.ui.survey.ResultActivity

class DoneAdapter : BaseRecyclerAdapter<ExamTarget, RecyclerView.ViewHolder>() {

    private val TYPE_ITEM = 1
    private val TYPE_FOOTER = 2

    companion object {
        const val LOADING = 1
        const val LOADING_COMPLETE = 2
        const val LOADING_END = 3
    }

    /**
     * Starts in the idle "load more" state until the owner sets another.
     */
    private var loadState = LOADING_COMPLETE

    // One extra row at the end for the load-more footer
    override fun getItemCount(): Int {
        // An empty list returns 0, so a footer never appears alone; 5 items give 6 rows.
        return if (isEmpty()) 0 else super.getItemCount() + 1
    }


    override fun getItemViewType(position: Int): Int {
        // Only the last position is the footer, so with 5 items position 5 is the footer and 0–4
        // are items.
        return if (position == itemCount - 1) {
            TYPE_FOOTER
        } else {
            TYPE_ITEM
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            TYPE_ITEM -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.adapter_done_survey, parent, false)
                ItemViewHolder(view)
            }

            TYPE_FOOTER -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.adapter_load_more, parent, false)
                FootViewHolder(view)
            }

            else -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.adapter_done_survey, parent, false)
                ItemViewHolder(view)
            }
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val viewType = getItemViewType(position)
        if (viewType == TYPE_FOOTER) {
            // onCreateViewHolder builds a FootViewHolder for TYPE_FOOTER, so this cast matches the
            // view type.
            val footHolder = holder as FootViewHolder
            when (loadState) {
                LOADING -> {
                    footHolder.itemView.visibility = View.VISIBLE
                    footHolder.pbLoading.visibility = View.VISIBLE
                    footHolder.tvLoading.text = "加载中"
                }

                LOADING_COMPLETE -> {
                    footHolder.itemView.visibility = View.VISIBLE
                    footHolder.pbLoading.visibility = View.GONE
                    footHolder.tvLoading.text = "加载更多"
                }

                LOADING_END -> {
                    // Hides the whole footer row; LOADING and LOADING_COMPLETE show it again.
                    footHolder.itemView.visibility = View.GONE
                    footHolder.pbLoading.visibility = View.GONE
                    footHolder.tvLoading.text = "没有更多"
                }

            }

        } else if (viewType == TYPE_ITEM) {
            val itemHolder = holder as ItemViewHolder
            // Item positions stop before the footer, so the position stays within the data.
            val data = getItem(position)
            itemHolder.time.text = "完成时间：${data.finishDate}"
            itemHolder.name.text = data.bizExam?.vcName
            // The click handler is set again on every bind, so a recycled row opens the survey it
            // currently shows; the extra is read under the key "examDetail".
            itemHolder.item.debounceClick {
                val intent = Intent(itemHolder.item.context,ResultActivity::class.java)
                intent.putExtra("examDetail",data)
                itemHolder.item.context.startActivity(intent)
            }
        }
    }

    inner class ItemViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        var item: ViewGroup = view.findViewById(R.id.cl_item_view)
        var name: TextView = view.findViewById(R.id.tv_exam_name)
        var time: TextView = view.findViewById(R.id.tv_time)

    }

    private inner class FootViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var pbLoading: ProgressBar = itemView.findViewById(R.id.pb_loading)
        var tvLoading: TextView = itemView.findViewById(R.id.tv_hint)
    }

    /**
     * notifyDataSetChanged rebinds all rows, not only the footer, whenever the state changes.
     */
    fun setLoadState(loadState: Int) {
        this.loadState = loadState
        notifyDataSetChanged()
    }
}
