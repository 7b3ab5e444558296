/*
 * Lists psychometry warning records in a RecyclerView, with one extra load-more footer row after
 * the last record. getItemCount adds the footer slot, and getItemViewType marks the final position
 * as that footer. onCreateViewHolder and onBindViewHolder then pick and fill the matching holder.
 * The footer's look follows loadState, which callers change through setLoadState, and each change
 * forces a full rebind. Tapping a record opens ReportActivity with a PsychometryReport built from
 * that record.
 */
package com.pelravo.app.ui.result.adapter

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
import com.pelravo.app.bean.PsychometryReport
import com.pelravo.app.bean.PsychometryWarn
import com.pelravo.app.ui.psychometry.ReportActivity

class PsychometryWarnAdapter: BaseRecyclerAdapter<PsychometryWarn,RecyclerView.ViewHolder>(){

    /**
     * Public states that callers pass to setLoadState; any other value matches no branch, so the
     * footer keeps whatever its layout or an earlier bind left.
     */
    companion object {
        const val LOADING = 1
        const val LOADING_COMPLETE = 2
        const val LOADING_END = 3
    }
    private val TYPE_ITEM = 1
    private val TYPE_FOOTER = 2

    /**
     * Starts as LOADING_COMPLETE, so the footer first shows the load-more text without a spinner.
     */
    private var loadState = LOADING_COMPLETE

    // the last position is the load-more footer
    override fun getItemViewType(position: Int): Int {
        // Relies on getItemCount counting the footer: with 3 records the count is 4, positions 0
        // to 2 are records and position 3 is the footer.
        return if (position == itemCount - 1) TYPE_FOOTER else TYPE_ITEM
    }

    override fun getItemCount(): Int {
        // An empty list reports 0, so no footer appears until records arrive.
        return if (isEmpty()) 0 else super.getItemCount() + 1
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val holder: RecyclerView.ViewHolder
        // Any view type other than TYPE_FOOTER gets an item holder.
        if (viewType == TYPE_FOOTER) {
            val view =
                LayoutInflater.from(parent.context).inflate(R.layout.adapter_load_more, parent, false)
            holder = FootViewHolder(view)
        } else {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.adapter_warn_psychometry, parent, false)
            holder = ItemViewHolder(view)
        }
        return holder
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val type = getItemViewType(position)
        if (type == TYPE_FOOTER){
            // The cast holds because onCreateViewHolder creates FootViewHolder exactly for
            // TYPE_FOOTER.
            val footHolder = holder as FootViewHolder
            when(loadState){
                LOADING->{
                    footHolder.itemView.visibility = View.VISIBLE
                    footHolder.pbLoading.visibility = View.VISIBLE
                    footHolder.tvLoading.text = "加载中"
                }
                LOADING_COMPLETE->{
                    footHolder.itemView.visibility = View.VISIBLE
                    footHolder.pbLoading.visibility = View.GONE
                    footHolder.tvLoading.text = "加载更多"
                }
                LOADING_END->{
                    // In the end state the whole footer row is hidden, not only the spinner.
                    footHolder.itemView.visibility = View.GONE
                    footHolder.pbLoading.visibility = View.GONE
                    footHolder.tvLoading.text = "没有更多"
                }
            }
        }else if (type == TYPE_ITEM){
            val itemHolder = holder as ItemViewHolder
            // Record positions equal data indexes because the footer sits after all of them.
            val data = getItem(position)
            itemHolder.time.text = "预警时间：" + data.createDate
            // If user is null, string concatenation writes the text null after the label.
            itemHolder.answerName.text = "答题人：" + data.user?.name
            itemHolder.type.text = data.vcExamTypeName
            itemHolder.name.text = data.bizExam?.vcName
            // The listener is replaced on every bind, so a recycled row captures the record it now
            // shows.
            itemHolder.item.debounceClick {
                val intent = Intent(itemHolder.item.context,ReportActivity::class.java)
                // Only the exam name and the target, bind, user and exam ids are passed on, not
                // the whole warning record.
                intent.putExtra("examDetail",
                    PsychometryReport(
                        data.bizExam?.vcName,
                        data.examTargetId,
                        data.vcBindId,
                        data.vcUserId,
                        data.vcExamId))
                itemHolder.item.context.startActivity(intent)
            }
        }
    }


    inner class ItemViewHolder(view: View): RecyclerView.ViewHolder(view) {
        lateinit var item: ViewGroup
        lateinit var name: TextView
        lateinit var answerName: TextView
        lateinit var time: TextView
        lateinit var type: TextView

        init {
            item = view.findViewById<ConstraintLayout>(R.id.cl_item_view)
            name = view.findViewById(R.id.tv_exam_name)
            answerName = view.findViewById(R.id.tv_answer_name)
            time = view.findViewById(R.id.tv_time)
            type = view.findViewById(R.id.tv_type)
        }
    }

    private inner class FootViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        lateinit var pbLoading: ProgressBar
        lateinit var tvLoading: TextView

        init {
            pbLoading = itemView.findViewById(R.id.pb_loading)
            tvLoading = itemView.findViewById(R.id.tv_hint)
        }
    }
    /**
     * Rebinds every row, not just the footer, on each state change.
     */
    fun setLoadState(loadState: Int) {
        this.loadState = loadState
        notifyDataSetChanged()
    }
}
