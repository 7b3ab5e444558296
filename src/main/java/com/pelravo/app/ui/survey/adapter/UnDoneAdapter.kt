/*
 * Shows pending exam targets in a RecyclerView with one extra footer row whose look follows a load
 * state. getItemCount adds the footer only when there is data, and getItemViewType marks the last
 * position as that footer. onBindViewHolder then either styles the footer from loadState or fills
 * an item row and wires its click. The owner calls setLoadState with one of the companion
 * constants to switch the footer between spinner, idle prompt and hidden. A click on an item opens
 * one of two start screens, chosen by the exam's answer type.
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
import com.pelravo.app.ui.exambegin.ExamBeginActivity
import com.pelravo.app.ui.survey.SurveyAnswerBeginActivity

class UnDoneAdapter() : BaseRecyclerAdapter<ExamTarget, RecyclerView.ViewHolder>() {

    private val TYPE_ITEM = 1
    private val TYPE_FOOTER = 2

    /**
     * Starts at LOADING_COMPLETE, so the footer first shows its idle prompt without a spinner.
     */
    private var loadState = LOADING_COMPLETE

    fun setLoadState(loadState : Int){
        // notifyDataSetChanged rebinds every row, not only the footer, so the new state shows at
        // once.
        this.loadState = loadState
        notifyDataSetChanged()
    }

    override fun getItemViewType(position: Int): Int {
        // The footer is always the last position: with 10 items itemCount is 11 and position 10 is
        // the footer, so item positions 0 to 9 map straight to getItem.
        return if (position == itemCount - 1) TYPE_FOOTER else TYPE_ITEM
    }

    override fun getItemCount(): Int {
        // An empty list yields 0 rather than 1, so no lone footer is drawn before data arrives.
        return if (isEmpty()) 0 else super.getItemCount() + 1
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return if (viewType == TYPE_FOOTER) {
            val view: View = LayoutInflater.from(parent.context).inflate(
                R.layout.adapter_load_more,
                parent, false
            )
            FootViewHolder(view)
        } else {
            val view: View =
                LayoutInflater.from(parent.context).inflate(R.layout.adapter_un_done_survey, parent, false)
            ItemViewHolder(view)
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val type = getItemViewType(position)
        if (type == TYPE_FOOTER) {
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
                    // Hides the whole footer row; LOADING and LOADING_COMPLETE show it again.
                    footViewHolder.itemView.visibility= View.GONE
                    footViewHolder.pbLoading.visibility = View.GONE
                    footViewHolder.tvLoading.text = "没有更多"
                }
            }
        } else if (type == TYPE_ITEM) {
            val itemViewHolder = holder as ItemViewHolder
            val item = getItem(position)
            itemViewHolder.create.text = "来源：${item.createBy?.name}"
            // Keeps the first ten characters of createDate; a null createDate or creator name is
            // shown as the text null.
            itemViewHolder.time.text = "发布时间：${item.createDate?.substring(0,10)}"
            itemViewHolder.name.text = item.bizExam?.vcName

            itemViewHolder.item.debounceClick {
                // Putting the literal first means a null bizExam or answer type takes the else
                // branch to ExamBeginActivity.
                if("answer" == item.bizExam?.vcAnswerType){
                    val intent = Intent(holder.item.context,SurveyAnswerBeginActivity::class.java)
                    intent.putExtra("examDetail", item)
                    holder.item.context.startActivity(intent)
                }else{
                    ExamBeginActivity.startSurvey(item,holder.item.context)
                }

            }
        }
    }

    private inner class FootViewHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView) {
        var pbLoading: ProgressBar = itemView.findViewById(R.id.pb_loading)
        var tvLoading: TextView = itemView.findViewById(R.id.tv_hint)
    }

    inner class ItemViewHolder(view: View) : RecyclerView.ViewHolder(view){
        var item: ViewGroup = view.findViewById(R.id.cl_item_view)
        var name: TextView = view.findViewById(R.id.tv_exam_name)
        var time : TextView = view.findViewById(R.id.tv_time)
        var create: TextView = view.findViewById(R.id.tv_create_by)
    }

    companion object{
        /**
         * Load states for setLoadState; any other value matches no branch and leaves the footer's
         * views as last bound.
         */
        const val LOADING = 1
        const val LOADING_COMPLETE = 2
        const val LOADING_END = 3

    }
}
