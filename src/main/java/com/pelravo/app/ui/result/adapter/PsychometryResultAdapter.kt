/*
 * Lists completed psychometry exam records with a trailing footer row that reflects the paging
 * state. getItemCount reserves one slot past the data, getItemViewType treats that final slot as
 * the footer, and onBindViewHolder dispatches on that type. Record rows show the finish time, the
 * person who answered, the exam type and the exam name. Tapping a row opens ReportActivity with a
 * PsychometryReport built from the record's fields. The owner calls setLoadState as pages arrive,
 * and that rebinds the whole list.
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
import com.pelravo.app.bean.PsychometryReport
import com.pelravo.app.ui.psychometry.ReportActivity

/**
 * 心理测量结果适配器
 */
class PsychometryResultAdapter : BaseRecyclerAdapter<ExamTarget, RecyclerView.ViewHolder>() {
    private val TYPE_ITEM = 1
    private val TYPE_FOOTER = 2
    /**
     * The initial value makes the first footer read "加载更多" with the spinner hidden.
     */
    private var loadState: Int = LOADING_COMPLETE

    /**
     * Accepted by setLoadState. An unknown value leaves a recycled footer showing its previous
     * state.
     */
    companion object {
        const val LOADING = 1  /// 正在加载
        const val LOADING_COMPLETE = 2  /// 加载完成
        const val LOADING_END = 3 /// 加载到底
    }

    override fun getItemViewType(position: Int): Int {
        // The last position is the footer. With 5 records itemCount is 6, so position 5 is the
        // footer.
        if (position == itemCount - 1) return TYPE_FOOTER
        return TYPE_ITEM
    }

    override fun getItemCount(): Int {
        // An empty list yields zero rows, so no lone footer appears before any data arrives.
        if (isEmpty()) {
            return 0
        }
        return super.getItemCount() + 1
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return if (viewType == TYPE_FOOTER) {
            FootViewHolder(
                LayoutInflater.from(parent.context)
                    .inflate(R.layout.adapter_load_more, parent, false)
            )
        } else {
            ItemViewHolder(
                LayoutInflater.from(parent.context)
                    .inflate(R.layout.adapter_result_psychometry, parent, false)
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

                    // The whole footer is hidden once paging has ended, so the "没有更多" text never
                    // shows.
                    LOADING_END -> {
                        holder.itemView.visibility = View.GONE
                        holder.pbLoading.visibility = View.GONE
                        holder.tvLoading.text = "没有更多"
                    }
                }
            }

            TYPE_ITEM -> {
                holder as ItemViewHolder
                // Footer positions are handled above, so position always falls within the data
                // here.
                val item = getItem(position)
                holder.time.text = "完成时间：" + item.finishDate
                holder.answerName.text = "答题人：" + item.answerUser?.name
                // The exam type label comes from bizExamType. A null bizExamType or bizExam leaves
                // that TextView with null text.
                holder.type.text = item.bizExamType?.vcName
                holder.name.text = item.bizExam?.vcName
                holder.item.debounceClick {
                    val intent = Intent(holder.item.context, ReportActivity::class.java)
                    // The report screen gets a small PsychometryReport built from the exam name
                    // and four ids, not the whole ExamTarget. The arguments are positional, so
                    // their order must match the PsychometryReport constructor.
                    val report = PsychometryReport(
                        item.bizExam?.vcName,
                        item.id,
                        item.vcBindId,
                        item.vcUserId,
                        item.vcExamId
                    )
                    // ReportActivity is expected to read the report under the "examDetail" key, so
                    // the key and the report type must stay in step with that screen.
                    intent.putExtra("examDetail", report)
                    holder.item.context.startActivity(intent)
                }
            }
        }
    }


    inner class ItemViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        var item: ViewGroup = view.findViewById<ConstraintLayout>(R.id.cl_item_view)
        var name: TextView = view.findViewById(R.id.tv_exam_name)
        var answerName: TextView = view.findViewById(R.id.tv_answer_name)
        var time: TextView = view.findViewById(R.id.tv_time)
        var type: TextView = view.findViewById(R.id.tv_type)
    }


    private inner class FootViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var pbLoading: ProgressBar = itemView.findViewById(R.id.pb_loading)
        var tvLoading: TextView = itemView.findViewById(R.id.tv_hint)
    }


    /**
     * The footer is the only row affected by loadState, yet the whole list is rebound.
     */
    fun setLoadState(loadState: Int) {
        this.loadState = loadState
        notifyDataSetChanged()
    }
}
