/*
 * Lists completed exam records as a paged list with one extra footer row that shows the loading
 * state. getItemCount adds a slot after the data, and getItemViewType marks that last slot as the
 * footer. onBindViewHolder then either paints the footer from loadState or binds an ExamTarget.
 * Tapping a record opens ResultActivity with that record as the "examDetail" extra. The caller
 * reports paging progress through setLoadState, and each call rebinds every row.
 */
package com.pelravo.app.ui.result.adapter

import android.annotation.SuppressLint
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

class InvestResultAdapter : BaseRecyclerAdapter<ExamTarget, RecyclerView.ViewHolder>() {

    /**
     * View type ids, returned by getItemViewType and checked in onCreateViewHolder to pick a
     * layout.
     */
    private val TYPE_ITEM = 1
    private val TYPE_FOOTER = 2

    /**
     * Starts as LOADING_COMPLETE, so the first footer shows "加载更多" without a spinner.
     */
    private var loadState: Int = LOADING_COMPLETE
    /**
     * Values for setLoadState. Any other value matches no branch in onBindViewHolder, and the
     * footer keeps whatever it was last bound with.
     */
    companion object {
        const val LOADING = 1  /// 正在加载
        const val LOADING_COMPLETE = 2  /// 加载完成
        const val LOADING_END = 3 /// 加载到底
    }

    override fun getItemViewType(position: Int): Int {
        // The footer is always the last slot. For example, 10 records give itemCount 11, so
        // position 10 is the footer and positions 0 to 9 are records.
        if (position == itemCount - 1) return TYPE_FOOTER
        return TYPE_ITEM
    }

    override fun getItemCount(): Int {
        // With no data the list shows nothing at all, not even the footer.
        if (isEmpty()) {
            return 0
        }
        return super.getItemCount() + 1
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return if (viewType == TYPE_FOOTER) {
            FootViewHolder(
                LayoutInflater.from(parent.context).inflate(R.layout.adapter_load_more, parent, false)
            )
        } else {
            ItemViewHolder(
                LayoutInflater.from(parent.context).inflate(R.layout.adapter_result_invest, parent, false)
            )
        }
    }

    @SuppressLint("SetTextI18n")
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (getItemViewType(position)) {
            TYPE_FOOTER -> {
                holder as FootViewHolder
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
                        // The hint text is still set, but the whole footer row is GONE, so it is
                        // not visible.
                        holder.itemView.visibility = View.GONE
                        holder.pbLoading.visibility = View.GONE
                        holder.tvLoading.text = "没有更多"
                    }
                }
            }
            TYPE_ITEM -> {
                holder as ItemViewHolder
                // Only footer positions are excluded, so position is a valid data index here.
                val item = getItem(position)
                holder.time.text = "完成时间："+item.finishDate
                holder.answerName.text = "答题人："+item.answerUser?.name

                holder.name.text = item.bizExam?.vcName
                holder.item.debounceClick {
                    val intent = Intent(holder.item.context,ResultActivity::class.java)
                    // This overload requires ExamTarget to be Parcelable or Serializable, and the
                    // receiving screen reads it under the same "examDetail" key.
                    intent.putExtra("examDetail",item)
                    holder.item.context.startActivity(intent)
                }
            }
        }
    }

    inner class ItemViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        var item:ViewGroup = view.findViewById<ConstraintLayout>(R.id.cl_item_view)
        var name:TextView = view.findViewById(R.id.tv_exam_name)
        var answerName:TextView = view.findViewById(R.id.tv_answer_name)
        var time:TextView = view.findViewById(R.id.tv_time)
    }


    private inner class FootViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var pbLoading: ProgressBar = itemView.findViewById(R.id.pb_loading)
        var tvLoading: TextView = itemView.findViewById(R.id.tv_hint)
    }


    /**
     * Only the footer's content depends on loadState, but every row is rebound.
     */
    fun setLoadState(loadState:Int){
        this.loadState = loadState
        notifyDataSetChanged()
    }
}
