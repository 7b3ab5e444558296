/*
 * Lists finished ExamTarget entries followed by one load-more footer row, and opens ResultActivity
 * for a tapped entry. getItemCount adds the footer slot after the data, getItemViewType marks that
 * last slot as the footer, and onCreateViewHolder and onBindViewHolder branch on that type to
 * build and fill each row. The footer's look depends on loadState, which the list owner sets
 * through setLoadState as page requests start, finish or run out of data.
 */
package com.pelravo.app.ui.investigation.adapter

import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.android.common.base.BaseRecyclerAdapter
import com.android.common.ktextensions.debounceClick
import com.pelravo.app.R
import com.pelravo.app.bean.ExamTarget
import com.pelravo.app.ui.investigation.ResultActivity

class DoneAdapter : BaseRecyclerAdapter<ExamTarget, RecyclerView.ViewHolder>() {

    /**
     * View type codes produced by getItemViewType and compared when creating and binding rows;
     * they only need to differ from each other.
     */
    private val TYPE_ITEM = 1
    private val TYPE_FOOTER = 2

    /**
     * 上拉加载更多
     */
    companion object {
        const val LOADING = 1 //正在加载
        const val LOADING_COMPLETE = 2 //加载完成
        const val LOADING_END = 3 //加载到底
    }

    /**
     * Starts as LOADING_COMPLETE, so the footer shows its idle prompt until setLoadState is
     * called.
     */
    private var loadState = LOADING_COMPLETE

    /**
     * The footer is always the last position: with 3 entries itemCount is 4, so position 3 is the
     * footer and positions 0 to 2 are entries.
     */
    override fun getItemViewType(position: Int) =
        if (position == itemCount - 1) TYPE_FOOTER else TYPE_ITEM

    /**
     * An empty list gets no footer and shows no rows at all; otherwise the count is the base
     * adapter's count plus one for the footer.
     */
    override fun getItemCount() = if (isEmpty()) 0 else super.getItemCount() + 1

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return if (viewType == TYPE_FOOTER) {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.adapter_load_more, parent, false)
            FootViewHolder(view)
        } else {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.adapter_done_investigation, parent, false)
            ItemViewHolder(view)
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val viewType = getItemViewType(position)
        if (viewType == TYPE_FOOTER) {
            (holder as FootViewHolder).also {
                when (loadState) {
                    LOADING -> {
                        it.itemView.visibility = View.VISIBLE
                        it.pbLoading.visibility = View.VISIBLE
                        it.tvLoading.text = "加载中"
                    }
                    LOADING_COMPLETE -> {
                        it.itemView.visibility = View.VISIBLE
                        it.pbLoading.visibility = View.GONE
                        it.tvLoading.text = "加载更多"
                    }
                    LOADING_END -> {
                        // Hides the whole footer row; LOADING and LOADING_COMPLETE show it again.
                        it.itemView.visibility = View.GONE
                        it.pbLoading.visibility = View.GONE
                        it.tvLoading.text = "没有更多"
                    }
                }
            }
        } else if (viewType == TYPE_ITEM) {
            (holder as ItemViewHolder).run {
                // Entry positions come before the footer, so position indexes the data directly.
                val item = getItem(position)
                time.text = "提交时间：${item.finishDate}"
                // A null bizExam sets null text, which clears a name left behind by a recycled
                // row.
                name.text = if (item.bizExam != null) item.bizExam?.vcName else null

                // ResultActivity reads the item under the key "examDetail".
                this.item.debounceClick {
                    this.item.context.startActivity(Intent(this.item.context, ResultActivity::class.java).apply {
                        putExtra("examDetail", item)
                    })
                }
            }
        }
    }

    /**
     * The owner calls this when a page request starts, finishes or finds no more data;
     * notifyDataSetChanged rebinds every row, although only the footer reads loadState.
     */
    fun setLoadState(loadState: Int) {
        this.loadState = loadState
        notifyDataSetChanged()
    }

    /**
     * Looks up the row's views once, so rebinding only sets text and the click listener.
     */
    inner class ItemViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        var item: ViewGroup = view.findViewById<ConstraintLayout>(R.id.cl_item_view)
        var name: TextView = view.findViewById(R.id.tv_exam_name)
        var time: TextView = view.findViewById(R.id.tv_time)
    }

    private inner class FootViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var pbLoading: ProgressBar = itemView.findViewById(R.id.pb_loading)
        var tvLoading: TextView = itemView.findViewById(R.id.tv_hint)
    }
}
